/*
 * Shows the cloud account state (host, account name, counts of receipts and reports not yet
 * uploaded, and the last network status) and offers cloud actions: open the cloud site, set a new
 * account, download shop data, upload pending data, or stop the app. Every screen refresh goes
 * through refreshContents, which runs on each resume and after each upload. The inherited settings
 * store is the shared state: onResume sets ignoreLogin, upload() reads it, and networkStatus is
 * written by the upload path and read back by refreshContents. An upload first passes the flag and
 * authentication checks in upload(), then runs UploadTask, which pauses web orders, runs
 * UploadRunnable off the UI thread, and restores them afterwards.
 */
package com.belsara.joinpos.pos.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.PosApplication;
import com.belsara.joinpos.pos.cloud.PosCloudGetDataActivity;
import com.belsara.joinpos.pos.cloud.PosCloudServiceActivity;
import com.belsara.joinpos.pos.cloud.UploadRunnable;
import com.belsara.joinpos.pos.commons.Constants;
import com.belsara.joinpos.pos.utils.DialogHelper;

public class SettingsAccountActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = SettingsAccountActivity.class.getSimpleName();
    TextView tvCloudUrl;
    Button btnSetAccount;
    Button btnDownload;
    Button btnUpload;
    private TextView tvAccountName;
    private TextView tvNewReceiptCount;
    private TextView tvDelReceiptCount;
    private TextView tvFormalReceiptCount;
    private TextView tvAdjustmentReportCount;
    private TextView tvAuditReportCount;
    private TextView tvUploadStatus;
    LinearLayout llUploadDivision;
    Button btnRestart;
    Button btnReturn;
    Button btnGotoMain;
    Button btnOpenCloudService;
    /**
     * Copy of the autoCashDrawer setting; only the values 1 and 2 enable the restart button and
     * the restart reminder after a download.
     */
    int autodrawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_account);

        tvCloudUrl = (TextView) findViewById(R.id.tv_cloud_url);
        tvCloudUrl.setText(settings.getString("cloud_host", ""));
        tvAccountName = (TextView) findViewById(R.id.tv_account_name);
        tvNewReceiptCount = (TextView) findViewById(R.id.tv_new_receipt_count);
        tvDelReceiptCount = (TextView) findViewById(R.id.tv_del_receipt_count);
        tvFormalReceiptCount = (TextView) findViewById(R.id.tv_formal_receipt_count);
        tvAdjustmentReportCount = (TextView) findViewById(R.id.tv_adjustment_report_count);
        tvAuditReportCount = (TextView) findViewById(R.id.tv_audit_report_count);
        tvUploadStatus = (TextView) findViewById(R.id.upload_status);

        btnReturn = (Button) findViewById(R.id.btn_return);
        btnGotoMain = (Button) findViewById(R.id.btn_goto_main);
        btnOpenCloudService = (Button) findViewById(R.id.btn_open_cloud_service);
        btnSetAccount = (Button) findViewById(R.id.btn_set_account);
        btnDownload = (Button) findViewById(R.id.btn_download);
        btnUpload = (Button) findViewById(R.id.btn_upload);

        btnReturn.setOnClickListener(this);
        btnGotoMain.setOnClickListener(this);
        btnOpenCloudService.setOnClickListener(this);
        btnSetAccount.setOnClickListener(this);
        btnDownload.setOnClickListener(this);

        autodrawer = settings.getInt("autoCashDrawer", 0);
        // The button is looked up in both branches. With any other value, including the default 0,
        // it gets no listener and is hidden with GONE, so it takes no layout space.
        if (autodrawer == 1 || autodrawer == 2) {
            btnRestart = (Button) findViewById(R.id.btn_restart);
            btnRestart.setOnClickListener(this);
        } else {
            btnRestart = (Button) findViewById(R.id.btn_restart);
            btnRestart.setVisibility(View.GONE);
        }

        // Only the main register can upload. On other registers the button is INVISIBLE, so it
        // keeps its place in the layout but has no listener and never reaches upload().
        if (orderSystem.isMainRegi()) {
            btnUpload.setOnClickListener(this);
        } else {
            btnUpload.setVisibility(View.INVISIBLE);
        }

        llUploadDivision = (LinearLayout) findViewById(R.id.ll_upload_division);
        // The block with the upload counts appears only when sales-data upload is enabled.
        if (settings.getBoolean("upload_sales_data")) {
            llUploadDivision.setVisibility(View.VISIBLE);
        } else {
            llUploadDivision.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume()");
        // Set on every resume, so by the time upload() runs the flag is normally true and the
        // explicit loginToCloud step is skipped.
        settings.putBoolean("ignoreLogin", true);
        super.onResume();
        refreshContents();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_return) {
            finish();
        } else if (id == R.id.btn_goto_main) {
            // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing MainActivity in the
            // task instead of stacking a new copy on top.
            finish();
            Intent intentMain = new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentMain);
        } else if (id == R.id.btn_open_cloud_service) {
            openCloudService();
        } else if (id == R.id.btn_set_account) {
            setAccount();
        } else if (id == R.id.btn_download) {
            download();
        } else if (id == R.id.btn_upload) {
            // Status 1 means an earlier authentication failure; it is reset to 0 and the cloud
            // service screen is opened to re-authenticate, while the upload goes on at once.
            if (settings.getInt("networkStatus", 1) == 1) {
                settings.putInt("networkStatus", 0);
                startActivity(new Intent(this, PosCloudServiceActivity.class));
            }
            upload();
        } else if (id == R.id.btn_restart) {
            restartApp();
        }
    }

    private void openCloudService() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + settings.getString("cloud_host", "")));
        startActivity(intent);
    }

    private void setAccount() {
        // Changing the account is refused while the order service is running.
        if (orderSystem.isServiceRunning()) {
            DialogHelper.showMsgDialog(this, R.string.btn_account_setting, R.string.msg_err_service_is_running_3, null);
        } else {
            Intent intent = new Intent(this, PosCloudServiceActivity.class);
            intent.putExtra("setNewAccount", true);
            startActivity(intent);
        }
    }

    private void download() {
        // Two guards run in order: the service must be stopped, and every table must be empty. The
        // first one that fails shows its message and stops the download.
        if (orderSystem.isServiceRunning()) {
            DialogHelper.showMsgDialog(this, R.string.btn_execute_download, R.string.msg_err_service_is_running_2, null);
            return;
        }
        if (!orderSystem.isAllTableEmpty()) {
            DialogHelper.showMsgDialog(this, R.string.btn_execute_download, R.string.msg_table_not_empty, null);
            return;
        }
        downloadCloudData();
    }

    private void downloadCloudData() {
        Intent intent = new Intent(this, PosCloudGetDataActivity.class); //ショップのマスターデータ取得
        intent.putExtra("type", Constants.CLOUD_GET_ALL_DATA);
        intent.putExtra("is_nolimite", true);
        startActivity(intent);
        // startActivity returns at once, so this reminder opens on this screen underneath the
        // download screen and is seen when that screen closes.
        if (autodrawer == 1 || autodrawer == 2) {
            DialogHelper.showMsgDialog(this, "ダウンロード実行", "ダウンロード後には、必ずアプリを再起動して下さい。", null);
        }
    }

    /**
     * 未アップロードのデータをクラウドへアップロードする
     */
    private void upload() {
        // The checks run in this order: upload forbidden, training mode, then authentication. The
        // first two return before networkStatus is touched, so they leave any earlier error on
        // screen.
        if (settings.getBoolean("up_stop")) {
            DialogHelper.showMsgDialog(this, "アップロード実行", "アップロード禁止に設定されています。", null);
            return;
        }
        if (settings.getBoolean("trainningMode")) {
            DialogHelper.showMsgDialog(this, R.string.btn_execute_upload, R.string.msg_err_trainning_mode, null);
            return;
        }

        // Clears any previous status so that a stale error is not shown if this attempt succeeds.
        settings.putInt("networkStatus", 0);

        // Login is attempted only when ignoreLogin is false. onResume sets it to true, so on this
        // screen login happens only if something has cleared the flag since then.
        if (!settings.getBoolean("ignoreLogin")) {
            if (!cloudService.isAuthenticated()) {
                loginToCloud();
            }
        }
        // On failure, status 1 is stored. The next refresh then shows "Authority Error", and the
        // next tap on the upload button opens the cloud service screen.
        if (!cloudService.isAuthenticated()) {
            settings.putInt("networkStatus", 1);
            DialogHelper.showMsgDialog(this, "認証", "認証失敗しました。もう一回実行して下さい。", null);
            return;
        }
        new UploadTask().execute();
    }

    private void refreshContents() {
        // Falls back to a single space when no account name is stored.
        String accountName = PosApplication.getInstance().getSettings().getString("accountName", " ");
        tvAccountName.setText(accountName);

        // The five counts are queried on the UI thread on every refresh, including after each
        // upload, so the numbers drop as records are sent.
        long notUploadedReceiptsCount = orderSystem.getNotUploadedReceiptsCount();
        long notUploadedDelReceiptsCount = orderSystem.getNotUploadedDelReceiptsCount();
        long notUploadedFormalReceiptsCount = orderSystem.getNotUploadedFormalReceiptsCount();
        long notUploadedAdjustmentsCount = orderSystem.getNotUploadedAdjustmentsCount();
        long notUploadedAuditsCount = orderSystem.getNotUploadedAuditsCount();

        tvNewReceiptCount.setText(String.valueOf(notUploadedReceiptsCount));
        tvDelReceiptCount.setText(String.valueOf(notUploadedDelReceiptsCount));
        tvFormalReceiptCount.setText(String.valueOf(notUploadedFormalReceiptsCount));
        tvAdjustmentReportCount.setText(String.valueOf(notUploadedAdjustmentsCount));
        tvAuditReportCount.setText(String.valueOf(notUploadedAuditsCount));

        tvUploadStatus.setVisibility(View.INVISIBLE);
        // Maps the stored status to a label: 0 or a negative value hides it, 1 to 3 show a fixed
        // message (for example 2 gives "Network not connected"), and any other positive value
        // shows the label with whatever text it already had.
        int networkStatus = settings.getInt("networkStatus", 0);
        if (networkStatus > 0) {
            tvUploadStatus.setVisibility(View.VISIBLE);
            if (networkStatus == 1) {
                tvUploadStatus.setText("NetStatus : Authority Error");
            } else if (networkStatus == 2) {
                tvUploadStatus.setText("NetStatus : Network not connected");
            } else if (networkStatus == 3) {
                tvUploadStatus.setText("NetStatus : Upload Error");
            }
        } else {
            tvUploadStatus.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Asks for confirmation first. The application's killApp runs only when OK is pressed.
     */
    public void restartApp() {
        DialogHelper.showMsgDialog(
                SettingsAccountActivity.this,
                "アプリの強制停止",
                "アプリを強制停止します。\n停止後には、アプリを再起動して下さい。",
                new DialogHelper.OkCallBack() {
                    @Override
                    public void onPressOkButton(DialogInterface dialog) {
                        PosApplication.getInstance().killApp();
                    }
                }
        );
    }

    /**
     * AsyncTask calls onPreExecute and onPostExecute on the UI thread and doInBackground on a
     * worker thread in between. The progress dialog and the web-order pause therefore cover the
     * whole upload.
     */
    class UploadTask extends AsyncTask<Void, Void, Void> {
        // アップロード中はWebオーダーを一時的に無効にし、終了後に戻す
        boolean KEY_WEB_ORDER_USE = false;

        @Override
        protected Void doInBackground(Void... params) {
            // run() is called directly, so the upload runs synchronously on the AsyncTask worker
            // thread and onPostExecute runs only after it returns.
            UploadRunnable task = new UploadRunnable(PosApplication.getInstance(), 0L);
            task.run();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Web orders are re-enabled only if onPreExecute found them on, so a setting that was
            // already off stays off.
            if (KEY_WEB_ORDER_USE) {
                settings.putBoolean("webOrderUse", true);
            }
            dismissProgressDialog();
            refreshContents();
        }

        @Override
        protected void onPreExecute() {
            // Runs before doInBackground. It records the previous web-order state in the task's
            // field so that onPostExecute can restore exactly that.
            if (settings.getBoolean("webOrderUse")) {
                KEY_WEB_ORDER_USE = true;
                settings.putBoolean("webOrderUse", false);
            }
            super.onPreExecute();
            showProgressDialog(R.string.msg_info_doing_upload_data);
        }
    }

}
