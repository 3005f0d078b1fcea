/*
 * Lets the user back up the device database to a removable storage volume, or restore it from
 * there. onResume scans the app's external files directories and takes any path without "emulated"
 * as the SD card path. It also checks that path for the backup file, and these results decide
 * which buttons get listeners or are hidden. Backup runs on the UI thread after a confirmation
 * dialog and then records a "backup" flag in settings. Restore runs in an AsyncTask after
 * confirmation, re-initializes the application on success and offers a way back to MainActivity.
 * Every PosBackup call is built from sdcard_path, so these calls depend on onResume having set it
 * first.
 */
package com.belsara.joinpos.pos.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.PosApplication;
import com.belsara.joinpos.pos.backup.BackupException;
import com.belsara.joinpos.pos.backup.BackupResult;
import com.belsara.joinpos.pos.backup.PosBackup;
import com.belsara.joinpos.pos.utils.DialogHelper;

import java.io.File;

public class SettingsBackupActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = SettingsBackupActivity.class.getSimpleName();
    /**
     * Only used here to test whether a restorable file exists in a candidate directory, which
     * decides whether the restore button is offered.
     */
    private static final String DATABASE_BACKUP_FILE_NAME = "joinpos_database.backup";

    private TextView tvBackupComment;
    private TextView tvRestoreComment;
    private TextView tvWarningRestore;
    private Button btnGotoMain;
    private Button btnReturn;
    private Button btnBackup;
    private Button btnRestore;

    private TextView tvFileList;
    /**
     * Holds the last non-emulated external files directory found in onResume. It stays empty when
     * none exists, and then the backup and restore buttons are hidden.
     */
    private String sdcard_path = "";
    /**
     * Set to true in onResume when a removable volume or a backup file is found. Together these
     * flags choose which buttons are wired up.
     */
    Boolean isMountedSdCard = false;
    Boolean isExistBackupFile = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_backup);

        btnReturn = (Button) findViewById(R.id.btn_return);
        btnGotoMain = (Button) findViewById(R.id.btn_goto_main);
        btnRestore = (Button) findViewById(R.id.btn_restore);
        btnBackup = (Button) findViewById(R.id.btn_backup);

        // Only navigation buttons are wired here. Backup and restore listeners are attached in
        // onResume, and only when storage is found, so those buttons stay inert otherwise.
        btnReturn.setOnClickListener(this);
        btnGotoMain.setOnClickListener(this);

        tvBackupComment = (TextView)findViewById(R.id.tv_backup);
        tvRestoreComment = (TextView)findViewById(R.id.tv_restore);
        tvWarningRestore = (TextView)findViewById(R.id.warning_restore);
        tvFileList = (TextView)findViewById(R.id.list_file);
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume()");

        super.onResume();

        // Get internal and external (SD card) paths
        File[] dirs = getExternalFilesDirs("");
        String listFile = "SD CARD" + "\n-----------------------------";
        // getExternalFilesDirs can return null entries for volumes that are unavailable, hence the
        // null check. Paths containing "emulated" belong to built-in storage and are skipped. If
        // several removable volumes match, all of them are listed, but the last one wins for
        // sdcard_path.
        for (int i = 0; i < dirs.length; i++) {
            if (dirs[i] != null && !dirs[i].getAbsolutePath().contains("emulated")) {
                sdcard_path = dirs[i].getAbsolutePath();
                isMountedSdCard = true;
                File backupFile = new File(dirs[i], DATABASE_BACKUP_FILE_NAME);
                if (backupFile.exists()) isExistBackupFile = true;
                listFile += "\n" + dirs[i].getAbsolutePath();
            }
        }

        tvFileList.setText(listFile);

        // There are three outcomes. With no card, both actions are hidden. With a card but no
        // backup file, only backup is usable and the restore note is changed. With both, both
        // buttons work and both notes are hidden.
        if (isMountedSdCard) {
            btnBackup.setOnClickListener(this);
            tvBackupComment.setVisibility(View.GONE);
            if (isExistBackupFile) {
                btnRestore.setOnClickListener(this);
                tvRestoreComment.setVisibility(View.GONE);
            } else {
                btnRestore.setVisibility(View.GONE);
                tvWarningRestore.setVisibility(View.GONE);
                tvRestoreComment.setText("リストアファイルが見つかりません。");
            }
        } else {
            btnBackup.setVisibility(View.GONE);
            btnRestore.setVisibility(View.GONE);
            tvWarningRestore.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.btn_return) {
            finish();
        } else if (viewId == R.id.btn_goto_main) {
            Intent i = new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else if (viewId == R.id.btn_restore) {
            confirmRestore();
        } else if (viewId == R.id.btn_backup) {
            // Passing true shows the "set backup" confirmation, whose OK runs the actual save.
            setBackup(true);
        }
    }

    /**
     * Restarts this screen with the same intent and finishes the current instance, so onCreate and
     * onResume run again and re-evaluate storage and buttons.
     */
    private void refresh() {
        startActivity(getIntent());
        finish();
    }

    private void confirmRestore() {
        DialogHelper.showConfirmDialog(this, R.string.btn_execute_restore, R.string.msg_confirm_execute_restore,
                new DialogHelper.OkCancelCallBack() {
                    @Override
                    public void onPressOkButton(DialogInterface dialog) {
                        executeRestore();
                    }

                    @Override
                    public void onPressCancelButton(DialogInterface dialog) {

                    }
                });
    }

    private void executeRestore() {
        new RestoreTask().execute();
    }

    /**
     * doInBackground turns a BackupException into code 1 and success into code 0. onPreExecute and
     * onPostExecute run on the UI thread, showing and dismissing the progress dialog around the
     * restore.
     */
    private class RestoreTask extends AsyncTask<Void, Void, BackupResult> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(R.string.msg_restoring_data);
        }

        @Override
        protected void onPostExecute(BackupResult result) {
            super.onPostExecute(result);
            dismissProgressDialog();

            if (result.getCode() == 0) {
                // The application is re-initialized before the success dialog appears, so this
                // already happens by the time the user presses OK and returns to MainActivity.
                PosApplication.getInstance().initialize();
                DialogHelper.showMsgDialog(SettingsBackupActivity.this, R.string.btn_execute_restore, R.string.msg_success_restore, new DialogHelper.OkCallBack() {
                    @Override
                    public void onPressOkButton(DialogInterface dialog) {
                        Intent intent = new Intent(SettingsBackupActivity.this, MainActivity.class);
                        // NEW_TASK plus CLEAR_TOP brings MainActivity forward and removes the
                        // activities stacked above it, including this screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
            } else {
                DialogHelper.showMsgDialog(SettingsBackupActivity.this, R.string.btn_execute_restore, R.string.msg_fail_restore, null);
            }
        }

        @Override
        protected BackupResult doInBackground(Void... voids) {
            BackupResult result = new BackupResult();
            try {
                restoreFromSdcard();
                result.setCode(0);
            } catch (BackupException e) {
                e.printStackTrace();
                result.setCode(1);
            }
            return result;
        }
    }

    /**
     * With true, OK runs setBackup(); with false, OK runs unsetBackup(). In both cases, cancel
     * restarts the screen through refresh().
     */
    private void setBackup(boolean value) {
        if (value) {
            DialogHelper.showConfirmDialog(this, R.string.backup, R.string.msg_confirm_set_backup, new DialogHelper.OkCancelCallBack() {
                @Override
                public void onPressOkButton(DialogInterface dialog) {
                    setBackup();
                }

                @Override
                public void onPressCancelButton(DialogInterface dialog) {
                    refresh();
                }
            });
        } else {
            DialogHelper.showConfirmDialog(this, R.string.backup, R.string.msg_confirm_unset_backup, new DialogHelper.OkCancelCallBack() {
                @Override
                public void onPressOkButton(DialogInterface dialog) {
                    unsetBackup();
                }

                @Override
                public void onPressCancelButton(DialogInterface dialog) {
                    refresh();
                }
            });
        }
    }

    /**
     * The save runs synchronously on the calling thread. On failure it shows a dialog whose OK
     * restarts the screen, and it returns before the flag is written. The "backup" setting
     * therefore becomes true only after save() completes without throwing; success shows no
     * dialog.
     */
    private void setBackup() {
        try {
            backupToSdcard();
        } catch (BackupException e) {
            e.printStackTrace();
            DialogHelper.showMsgDialog(this, R.string.btn_backup_setting, R.string.msg_fail_backup, new DialogHelper.OkCallBack() {
                @Override
                public void onPressOkButton(DialogInterface dialog) {
                    refresh();
                }
            });
            return;
        }

        settings.putBoolean("backup", true);
        Log.d(TAG, "set backup");
    }

    private void unsetBackup() {
        settings.putBoolean("backup", false);
        Log.d(TAG, "unset backup");
    }

    /**
     * デバイス内部データベースをSDカードへバックアップする
     *
     * @throws BackupException 失敗時
     */
    private void backupToSdcard() throws BackupException {
        // Each helper builds a new PosBackup from the current sdcard_path, so none of them share
        // state between calls.
        new PosBackup(sdcard_path).save();
    }

    /**
     * デバイス内部データベースを同期用にバックアップする
     *
     * @throws BackupException 失敗時
     */
    private void backupForSync() throws BackupException {
        new PosBackup(sdcard_path).saveForSync();
    }

    /**
     * デバイス内部データベースをSDカードからリストアする
     *
     * @throws BackupException 失敗時
     */
    private void restoreFromSdcard() throws BackupException {
        new PosBackup(sdcard_path).restore();
    }

    /**
     * デバイス内部データベースを同期用のバックアップから復旧する
     *
     * @throws BackupException 失敗時
     */
    private void restoreForSync() throws BackupException {
        new PosBackup(sdcard_path).restoreForSync();
    }
}
