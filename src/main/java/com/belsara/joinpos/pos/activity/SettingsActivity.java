/*
 * Main settings menu. Most buttons open a sub-screen, while a few act directly: launching a
 * remote-support app, toggling training mode, and switching the cloud server with a long press.
 * Register-info settings sit behind a login dialog, and onLoginCompleted opens them once login
 * succeeds. The training toggle changes the trainningMode setting and writes an audit record
 * itself, or, when credit cards are enabled, asks A920Client to switch the terminal and lets
 * A920SettingReturn apply the result. Choosing a different cloud server stores the host, clears
 * shopNo and exits the process so the app starts again against the new host.
 */
package com.belsara.joinpos.pos.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.client.A920Client;
import com.belsara.joinpos.pos.fragment.LoginDialogFragment;
import com.belsara.joinpos.pos.utils.DialogHelper;

import org.json.JSONObject;

import java.util.List;

public class SettingsActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {
    private static final String TAG = SettingsActivity.class.getSimpleName();
    Button btnGotoMain;
    Button btnQuickSupport;
    Button btnRegiInfo;
    Button btnCloud;
    Button btnPrinter;
    Button btnSearch;
    Button btnTimecard;
    Button btnTrainning;
    Button btnCloudServer;
    Button btnManual;
    Button btnBackup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        activityList.add(this);

        btnGotoMain = (Button) findViewById(R.id.btn_goto_main);
        btnGotoMain.setOnClickListener(this);

        btnQuickSupport = (Button) findViewById(R.id.btn_quicksupport);
        // The remote-support button exists only on PC-type devices. On other devices it is removed
        // with GONE and gets no listener.
        if (orderSystem.isPcType()) {
            btnQuickSupport.setOnClickListener(this);
        } else {
            btnQuickSupport.setVisibility(View.GONE);
        }
        btnRegiInfo = (Button) findViewById(R.id.btn_regi_info);
        btnRegiInfo.setOnClickListener(this);
        btnCloud = (Button) findViewById(R.id.btn_cloud);
        btnCloud.setOnClickListener(this);
        btnPrinter = (Button) findViewById(R.id.btn_printer);
        btnPrinter.setOnClickListener(this);
        btnSearch = (Button) findViewById(R.id.btn_receipt_search);
        btnSearch.setOnClickListener(this);
        btnTimecard = (Button) findViewById(R.id.btn_timecard);
        btnTimecard.setOnClickListener(this);
        btnTrainning = (Button) findViewById(R.id.btn_trainning);
        btnTrainning.setOnClickListener(this);
        // The second line of the label names the action the button will take: "end" while training
        // mode is on, "start" otherwise.
        if (settings.getBoolean("trainningMode")) {
            btnTrainning.setText(getResources().getString(R.string.btn_trainning_setting) + "\n" + getResources().getString(R.string.end));
        } else {
            btnTrainning.setText(getResources().getString(R.string.btn_trainning_setting) + "\n" + getResources().getString(R.string.start));
        }
        btnCloudServer = (Button) findViewById(R.id.btn_cloudserver);
        String shopNo = settings.getString("shopNo", "");
        // The server-switch button stays only when shopNo is empty, equals that exact value, or
        // starts with "99", and then only while the service is stopped. It reacts to a long press
        // only. Because changeCloudHost clears shopNo, the button is offered again after the
        // restart.
        if (shopNo.isEmpty() || shopNo.equals("13001301") || shopNo.startsWith("99")) {
            if (orderSystem.isServiceRunning()) {
                btnCloudServer.setVisibility(View.GONE);
            } else {
                btnCloudServer.setOnLongClickListener(this);
            }
        } else {
            btnCloudServer.setVisibility(View.GONE);
        }
        btnManual = (Button) findViewById(R.id.btn_manual);
        btnManual.setOnClickListener(this);
        btnBackup = (Button) findViewById(R.id.btn_backup);
        btnBackup.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Same flag the account screen sets on resume; upload() reads it there to decide whether
        // to attempt a login.
        settings.putBoolean("ignoreLogin", true);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_goto_main) {
            finish();
        } else if (id == R.id.btn_quicksupport) {
            String pkgName = "com.teamviewer.quicksupport.market";

            // Returns null when the package is not installed or has no launcher entry; in that
            // case the user is told to install it instead.
            final Intent intent = getPackageManager().getLaunchIntentForPackage(pkgName);
            if (intent == null) {
                DialogHelper.showMsgDialog(this, "遠隔サポート", "Playストアから「QuickSupport」をインストールして下さい。", null);
            } else {
                DialogHelper.showConfirmDialog(this, "遠隔サポート", "起動されるアプリの使用中のIDを遠隔操作担当者に伝えて下さい。", new DialogHelper.OkCancelCallBack() {
                    @Override
                    public void onPressOkButton(DialogInterface dialog) {
                        // Points the launch intent at a fixed activity of that package before
                        // starting it, and only after the user confirms.
                        intent.setClassName("com.teamviewer.quicksupport.market", "com.teamviewer.quicksupport.ui.QSActivity");
                        startActivity(intent);
                    }

                    @Override
                    public void onPressCancelButton(DialogInterface dialog) {

                    }
                });
            }
        } else if (id == R.id.btn_regi_info) {
            doPasswdInput();
        } else if (id == R.id.btn_cloud) {
            startActivity(new Intent(this, SettingsAccountActivity.class));
        } else if (id == R.id.btn_backup) {
            startActivity(new Intent(this, SettingsBackupActivity.class));
        } else if (id == R.id.btn_printer) {
            startActivity(new Intent(this, SettingsPrinterActivity.class));
        } else if (id == R.id.btn_receipt_search) {
            startActivity(new Intent(this, ReceiptListSearchActivity.class));
        } else if (id == R.id.btn_trainning) {
            // The opposite guard to the account screen: training mode can be toggled only while
            // the service is running, and only with every table empty.
            if (!orderSystem.isServiceRunning()) {
                DialogHelper.showMsgDialog(this, R.string.btn_trainning_setting, R.string.msg_err_service_is_not_running, null);
                return;
            }
            if (!orderSystem.isAllTableEmpty()) {
                DialogHelper.showMsgDialog(this, R.string.btn_trainning_setting, R.string.msg_table_not_empty, null);
                return;
            }
            final String title = getResources().getString(R.string.btn_trainning_setting);
            String message = settings.getBoolean("trainningMode") ?
                    getResources().getString(R.string.msg_trainning_end) : getResources().getString(R.string.msg_trainning_start);
            DialogHelper.showConfirmDialog(
                    this,
                    title,
                    message,
                    new DialogHelper.OkCancelCallBack() {
                        @Override
                        public void onPressOkButton(DialogInterface dialog) {
                            // The current flag decides the direction: on means end (terminal mode
                            // 2), off means start (terminal mode 1). With credit cards enabled
                            // nothing changes here, and A920SettingReturn applies the result
                            // later.
                            if (settings.getBoolean("trainningMode")) {
                                if (settings.getBoolean("swCreditCard")) {
                                    A920Client.setTrainingMode(2, orderSystem, new A920Client.onA920Callback() {
                                        @Override
                                        public void onCallback(Message msg) {
                                            A920SettingReturn(msg);
                                        }
                                    }
                                    );
                                } else {
                                    // Without a card terminal, the switch is applied at once:
                                    // label, audit record, flag, and then the screen closes.
                                    btnTrainning.setText(title + "\n" + getResources().getString(R.string.start));
                                    orderSystem.registerAuditingTableWithMessage(11, "END TrainningMode");
                                    settings.putBoolean("trainningMode", false);
                                    finish();
                                }
                            } else {
                                if (settings.getBoolean("swCreditCard")) {
                                    A920Client.setTrainingMode(1, orderSystem, new A920Client.onA920Callback() {
                                        @Override
                                        public void onCallback(Message msg) {
                                            A920SettingReturn(msg);
                                        }
                                    }
                                    );
                                } else {
                                    btnTrainning.setText(title + "\n" + getResources().getString(R.string.end));
                                    orderSystem.registerAuditingTableWithMessage(11, "Start TrainningMode");
                                    settings.putBoolean("trainningMode", true);
                                    finish();
                                }
                            }
                        }

                        @Override
                        public void onPressCancelButton(DialogInterface dialog) {

                        }
                    }
            );
        } else if (id == R.id.btn_timecard) {
            Intent intent = new Intent(this, StockWebviewActivity.class);  //タイムカード
            intent.putExtra("mode", 6);
            startActivity(intent);
        } else if (id == R.id.btn_manual) {
            String cloudHost = settings.getString("cloud_host", "");
            Uri uri = Uri.parse("http://" + cloudHost + "/manual/faq");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    private void restartApp() {
        // Shown after a host change. OK calls System.exit(0), which ends the whole process so the
        // app restarts with the new host and an empty shopNo.
        DialogHelper.showMsgDialog(
                SettingsActivity.this,
                "クラウドサーバの変更",
                "クラウドサーバを変更しました。\nアプリを再起動します。\n再起動後には、「クラウド ⇒ ダウンロード」を実行して下さい。",
                new DialogHelper.OkCallBack() {
                    @Override
                    public void onPressOkButton(DialogInterface dialog) {
                        System.exit(0);
                    }
                }
        );
    }

    private void changeCloudHost() {
        // Captured once so the chosen item can be compared with it. Picking the host already in
        // use does nothing and leaves the dialog closed.
        final String oldHost = settings.getString("cloud_host", "");
        final String[] items = {
                "cloud-a.example",
                "cloud-b.example",
                "cloud-c.example",
                "cloud-d.example",
                "cloud-e.example",
                "cloud-f.example",
        };

        new AlertDialog.Builder(this)
                .setTitle("クラウドサーバの変更")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!oldHost.equals(items[which])) {
                            // The host is stored and shopNo cleared before the exit, so the app
                            // restarts with no shop selected and the download step in the message
                            // is needed.
                            settings.putString("cloud_host", items[which]);
                            settings.putString("shopNo", "");
                            restartApp();
                        }
                    }
                })
                .setCancelable(false)
                .create().show();
    }

    @Override
    public boolean onLongClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_cloudserver) {
            changeCloudHost();
        }
        // Returning false leaves the long press unconsumed. This button has no click listener, so
        // nothing else handles it.
        return false;
    }

    /**
     * レジ情報設定に入るためのパスワードダイアログを表示
     */
    private void doPasswdInput() {
        // The login dialog is given the staff pairs to check against; success comes back through
        // onLoginCompleted.
        LoginDialogFragment dialogFragment = LoginDialogFragment.newInstance(orderSystem.getStaffPairs());
        dialogFragment.show(getFragmentManager(), "login dialog");
    }

    @Override
    public void onLoginCompleted(String result) {
        startActivity(new Intent(this, SettingsRegiInfoActivity.class));
    }

    /**
     * Logs the package name and launcher class of every installed package that has a launch
     * intent.
     */
    private void searchPackage() {
        PackageManager pm = getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        for (PackageInfo pi : packages) {
            Intent launchIntent = pm.getLaunchIntentForPackage(pi.packageName);
            if (launchIntent != null) {
                String PACKAGE_NAME = pi.packageName;
                String CLASS_NAME = pm.getLaunchIntentForPackage(pi.packageName).getComponent().getClassName() + "";
                Log.d(TAG, "PACKA_NAME=[ " + PACKAGE_NAME);
                Log.d(TAG, "CLASS_NAME=[ " + CLASS_NAME);
            }
        }
    }

    /**
     * Applies the terminal's answer to a training-mode request. The value 1 means training started
     * and 2 means it ended; each updates the label, writes an audit record and sets the flag. Any
     * other value marks the button "ERROR" in red and shows the details.
     */
    private void A920SettingReturn(Message msg) {
        final String title = getResources().getString(R.string.btn_trainning_setting);
        if (msg.what == 1) {
            btnTrainning.setText(title + "\n" + getResources().getString(R.string.end));
            orderSystem.registerAuditingTableWithMessage(11, "START TrainningMode");
            settings.putBoolean("trainningMode", true);

        } else if (msg.what == 2) {
            btnTrainning.setText(title + "\n" + getResources().getString(R.string.start));
            orderSystem.registerAuditingTableWithMessage(11, "END TrainningMode");
            settings.putBoolean("trainningMode", false);
        } else {
            btnTrainning.setText(title + "\n" + "ERROR");
            btnTrainning.setTextColor(Color.RED);
            try {
                // msg.obj is expected to be a JSONObject. For what == -2 the resultCode field is
                // shown, and for any other error value (for example -1) the responseCode field. A
                // missing field or a wrong type throws, and the exception is only printed, so no
                // dialog appears.
                JSONObject datajson = (JSONObject) msg.obj;
                DialogHelper.showMsgDialog(this,
                        "ERROR 練習モード",
                        msg.what == -2 ? "カード処理エラーが発生しました。resultCode：" + datajson.getString("resultCode") + "\n\n詳細内容：" + datajson.toString()
                                : "カード処理エラーが発生しました。responseCode：" + datajson.getString("responseCode") + "\n\n詳細内容：" + datajson.toString(),
                        null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
