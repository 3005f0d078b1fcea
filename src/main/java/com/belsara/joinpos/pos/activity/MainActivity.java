/*
 * Runs the POS home screen, which routes staff to opening the store, the table list, the
 * end-of-day adjustment and other tools. onCreate binds the buttons and labels them from the order
 * system's service state, comparing the stored service date with today. It also checks the order
 * server, the USB printer, the cloud login and the card terminal. onResume refreshes these labels
 * and registers a receiver for network changes, and onPause unregisters it. Every click first
 * passes loginCheck. Opening the store can go through a cloud download whose result returns in
 * onActivityResult before startService opens the cash check screen.
 */
package com.belsara.joinpos.pos.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.PosApplication;
import com.belsara.joinpos.pos.beans.Adjustment;
import com.belsara.joinpos.pos.beans.Staff;
import com.belsara.joinpos.pos.client.A920Client;
import com.belsara.joinpos.pos.cloud.PosCloudGetDataActivity;
import com.belsara.joinpos.pos.commons.Constants;
import com.belsara.joinpos.pos.fragment.LoginDialogFragment;
import com.belsara.joinpos.pos.server.OrderService;
import com.belsara.joinpos.pos.utils.DialogHelper;
import com.belsara.joinpos.pos.utils.DialogHelper.OkCancelCallBack;
import com.belsara.joinpos.pos.utils.NF;
import com.belsara.joinpos.pos.utils.NetworkUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for its own buttons and receives the staff id picked in LoginDialogFragment
 * through onLoginCompleted.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, LoginDialogFragment.OnLoginListener {
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Used both as the permission request code in onCreate and as the activity request code for
     * the cloud download that precedes opening the store; onRequestPermissionsResult and
     * onActivityResult each branch on it separately.
     */
    private static final int START_SERVICE = 1;
    /**
     * Request code for the master data download launched on first login; its result only updates
     * the login label or reports an unknown account.
     */
    private static final int DOWNLOAD_MASTER = 2;

    /**
     * Read from "autoCashDrawer" in onResume; values 1 or 2 send opening and adjustment to
     * CheckAutoCashActivity, and any other value sends them to CheckCashActivity. It stays 0 until
     * the first onResume.
     */
    int autodrawer;

    Button btnSettings;
    Button btnGotoTableList;
    TextView tvAppVersion;
    Button btnAccounts;
    Button btnUpdate;
    Button btnCheckDevice;

    Button btnTimecard;
    Button btnSearch;
    Button btnPrinter;
    Button btnLogin;
    Button btnTrainnigMode;
    Button btnCloud;
    TextView tvNetworkInfo;
    /**
     * Refreshes the network label on connectivity or signal-strength broadcasts while the screen
     * is resumed.
     */
    private BroadcastReceiver networkChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshNetworkInfo();
        }
    };
    // onResume may return before registering the receiver
    private boolean networkReceiverRegistered = false;

    /**
     * Scratch buffer for building button and label text; no method relies on its value from an
     * earlier call.
     */
    String tmpString;
    /**
     * Becomes true once the first-login master download has been launched or found unnecessary, or
     * when a service is already running. onResume copies it into "ignoreLogin", so a later
     * onCreate skips the cloud login.
     */
    boolean masterDownloadChecked = false;

    /**
     * Holds the last SSID read. It is rewritten by refreshNetworkInfo, tryToReadSSID and the
     * permission result.
     */
    String gSSID = "";
    /**
     * Set only when a service is still running from an earlier date; a non-null result clears the
     * stored running flag.
     */
    Adjustment adjustmentData = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activityList.add(this);

        // The dialog does not block, so the rest of onCreate still runs; the activity finishes
        // only when the dialog is dismissed.
        if (settings.getBoolean("order_server") &&
                !isOrderServiceRunning()) {
            DialogHelper.showMsgDialog(this, R.string.title_error, R.string.msg_err_order_server_cannot_run,
                    di -> finish());
        }

        btnSettings = (Button) findViewById(R.id.btn_settings);
        btnSettings.setOnClickListener(this);

        btnGotoTableList = (Button) findViewById(R.id.btn_goto_table_list);
        btnGotoTableList.setOnClickListener(this);

        btnUpdate = (Button) findViewById(R.id.btn_update);
        btnUpdate.setOnClickListener(this);

        btnAccounts = (Button) findViewById(R.id.btn_accounts);

        // Both dates are compared as strings, so a stale service is detected only by inequality
        // with today's value from NF.fr.
        String serviceDate = orderSystem.getServiceDate();
        String today = NF.fr(new Date());

        // A service left running from an earlier day that already has an adjustment history for
        // that day is marked not running in settings. isServiceRunning is queried again below.
        if (orderSystem.isServiceRunning() && !serviceDate.equals(today)) {
            adjustmentData = orderSystem.getAdjustmentHistory(serviceDate);
            if (adjustmentData != null) {
                settings.putBoolean("isServiceRunning", false);
            }
        }
        // Running on an earlier date puts red warning text on the table list button, and the
        // accounts button becomes adjustment in both running cases. When not running but a service
        // date exists, the table list button shows today's date with the open-store text. For
        // example, a stored date from yesterday with a non-empty "serviceDate" setting offers to
        // revert that date's adjustment.
        if (orderSystem.isServiceRunning()) {
            if (!serviceDate.equals(today)) {
                btnGotoTableList.setText("売上登録\n未精算注意");
                btnGotoTableList.setTextColor(Color.RED);
            }
            btnAccounts.setText(R.string.adjustment);
            btnAccounts.setOnClickListener(this);
        } else {
            if (serviceDate != null && !serviceDate.isEmpty()) {
                if (settings.getString("serviceDate", "").isEmpty()) {
                    // No click listener is attached in this branch, so the blank accounts button
                    // does nothing.
                    btnAccounts.setText("");
                } else {
                    tmpString = NF.fr2(NF.date(serviceDate)) +
                            "\n" + getResources().getString(R.string.revert_adjustment);
                    btnAccounts.setText(tmpString);
                    btnAccounts.setOnClickListener(this);
                }

                tmpString = NF.fr2(new Date()) + "\n" + getResources().getString(R.string.btn_open_store);
                btnGotoTableList.setText(tmpString);
            } else {
                // No service date at all: nothing to adjust or revert, so the accounts button is
                // blank and inert.
                btnAccounts.setText("");
                btnGotoTableList.setText(getResources().getString(R.string.btn_open_store));
            }
        }

        btnTrainnigMode = (Button) findViewById(R.id.btn_trainning_mode);
        if (settings.getBoolean("trainningMode")) {
            tmpString = getResources().getString(R.string.btn_trainning_setting) +
                    "\n" + getResources().getString(R.string.in_use);
            btnTrainnigMode.setText(tmpString);
        } else {
            btnTrainnigMode.setText("");
        }

        btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);

        tvNetworkInfo = (TextView) findViewById(R.id.tv_network_info);
        tvAppVersion = (TextView) findViewById(R.id.tv_app_version);
        displayAppVersion();

        // PC-type terminals with a USB printer try to open the connection here if it is not
        // already up, passing the launching intent.
        if (orderSystem.isPcType() && !settings.getBoolean("notUsbPrinter")) {
            if(!usbAdapter.isConnectedUSB(MainActivity.this)) {
                usbAdapter.createConnection(this, getIntent());
            }
        }

        // A running service implies master data is already present, so the first-login download in
        // onResume is skipped.
        if(orderSystem.isServiceRunning())  masterDownloadChecked = true;

        // "ignoreLogin" was written by a previous onResume from masterDownloadChecked.
        if (!settings.getBoolean("ignoreLogin") && !cloudService.isAuthenticated()) {
            Log.d(TAG, "not authenticated.");
            loginToCloud();
        }

        btnCloud = (Button) findViewById(R.id.btn_cloud);
        btnCloud.setOnClickListener(this);

        btnPrinter = (Button) findViewById(R.id.btn_printer);
        btnPrinter.setOnClickListener(this);

        btnSearch = (Button) findViewById(R.id.btn_receipt_search);
        btnSearch.setOnClickListener(this);

        btnTimecard = (Button) findViewById(R.id.btn_timecard);
        btnTimecard.setOnClickListener(this);
        // Returning true consumes the long press, so the normal click that opens the timecard page
        // does not also fire.
        btnTimecard.setOnLongClickListener(v -> { if (loginCheck()) startActivity(new Intent(this, StocksActivity.class)); return true; });
        btnCheckDevice = (Button) findViewById(R.id.btn_check_device);
        // Without the credit card switch the device check button is blank and has no listener.
        if(settings.getBoolean("swCreditCard")) {
            btnCheckDevice.setOnClickListener(this);
        }
        else {
            btnCheckDevice.setText("");
        }

        // The result arrives in onRequestPermissionsResult, which uses it to read the Wi-Fi SSID.
        ActivityCompat.requestPermissions(
                this, new String[] {
                        Manifest.permission.ACCESS_FINE_LOCATION
                }, START_SERVICE);
        // When the card terminal is not yet connected, an empty IP or a failed ping sends the user
        // to printer settings with "para" 1. Otherwise a test exchange runs and its Message is
        // handled by A920CommunicationReturn. Any exception is only printed.
        if(settings.getBoolean("swCreditCard")) {
            if (!orderSystem.isA920Connected()) {
                try {
                    if (orderSystem.getA920IpAddress().isEmpty() || !NetworkUtil.ping(orderSystem.getA920IpAddress())) {
                        Intent intent = new Intent(MainActivity.this, SettingsPrinterActivity.class);
                        intent.putExtra("para", 1);
                        startActivity(intent);
                    } else {
                        A920Client.doCommunication(orderSystem, msg -> {
                            A920CommunicationReturn(msg);
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                btnCheckDevice.setText("端末チェック\nOK");
                btnCheckDevice.setTextColor(Color.WHITE);
            }
        }
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume()");
        // Written before super.onResume so the stored flag matches this instance's state.
        settings.putBoolean("ignoreLogin", masterDownloadChecked);
        super.onResume();

        downloadMasterOnFirstLogin();

        // When staff login is not required the login button is left blank.
        if (!settings.getBoolean("loginCheck")) {
            btnLogin.setText("");
        }

        if (settings.getBoolean("trainningMode")) {
            tmpString = getResources().getString(R.string.btn_trainning_setting) +
                    "\n" + getResources().getString(R.string.in_use);
            btnTrainnigMode.setText(tmpString);
        } else {
            btnTrainnigMode.setText("");
        }

        // Re-read on each resume so a change made in settings applies to the next open or
        // adjustment.
        autodrawer = settings.getInt("autoCashDrawer", 0);

        // USB PrinterのConnection確認
        if (orderSystem.isPcType() && !settings.getBoolean("notUsbPrinter")) {
            boolean isConnected = usbAdapter.isConnectedUSB(this);
            // Stored on the application so the btn_update click can decide whether to open printer
            // settings.
            PosApplication.getInstance().setConnectedUsbPrinter(isConnected);
            if (!isConnected) {
                btnUpdate.setText("USB Printer\n異常");
                btnUpdate.setBackgroundResource(R.drawable.btn_red);
            } else
                btnUpdate.setBackgroundResource(R.drawable.btn_yellow);
            // For PC-type terminals with a USB printer, the rest of onResume is skipped: the auto
            // cash drawer IP check, the network label, receiver registration, version text and
            // login display.
            return;
        }

        // 自動釣銭機のＩＰセッティング確認
        if ((autodrawer == 1) || (autodrawer == 2) ) {
            String tsurisenkiIp = settings.getString("tsurisenkiIp", "");
            if ((tsurisenkiIp == null) || tsurisenkiIp.isEmpty()) {
                btnUpdate.setText("自動釣銭機\nIP設定");
                btnUpdate.setBackgroundResource(R.drawable.btn_red);
            }
        }

        refreshNetworkInfo();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        registerReceiver(networkChangedReceiver, filter);
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // onPause checks this flag first.
        networkReceiverRegistered = true;

        displayAppVersion();

        loginDisplay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (networkReceiverRegistered) {
            unregisterReceiver(networkChangedReceiver);
            networkReceiverRegistered = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        // The mi_main entry is hidden on this screen.
        MenuItem mainMenu = menu.findItem(R.id.mi_main);
        mainMenu.setVisible(false);
        return true;
    }

    /**
     * 自動ログインかつマスタデータをダウンロードしていないとき, マスタダウンロードする.
     */
    private void downloadMasterOnFirstLogin() {
        // Downloads only when not yet checked and no "shopNo" is stored. If the cloud session is
        // not authenticated, the flag stays false, so each later onResume retries. Any other case
        // just marks the check done.
        if (!masterDownloadChecked && settings.getString("shopNo", null) == null) {
            if (cloudService.isAuthenticated()) {
                downloadCloudData(DOWNLOAD_MASTER);
                masterDownloadChecked = true;
            }
        } else {
            masterDownloadChecked = true;
        }
    }

    @Override
    public void onClick(View v) {

        // When login is required and no staff is logged in, loginCheck opens the login dialog and
        // the click is dropped, including clicks on the login button itself.
        if (!loginCheck())  return;

        String serviceDate = orderSystem.getServiceDate();
        String today = NF.fr(new Date());

        int id = v.getId();
        if (id == R.id.btn_goto_table_list) {

            // A service left running from an earlier day asks first. OK goes to adjustment, while
            // Cancel still opens the table list.
            if (orderSystem.isServiceRunning() && serviceDate != null && !serviceDate.equals(today)) {
                // 売上登録-> 未精算注意
                DialogHelper.showConfirmDialog(this, R.string.table_list, R.string.msg_before_not_finished,
                        new OkCancelCallBack() {
                            @Override
                            public void onPressOkButton(DialogInterface dialog) {
                                checkAdjustment();
                            }
                            @Override
                            public void onPressCancelButton(DialogInterface dialog) {
                                gotoTableList();
                            }
                        });
            } else {
                gotoTableList();
            }

        } else if (id == R.id.btn_update) {
            // プリンター当たり確認
            if (orderSystem.isPcType() && !settings.getBoolean("notUsbPrinter")) {
                if(!PosApplication.getInstance().isConnectedUsbPrinter()) {
                    Intent intent = new Intent(this, SettingsPrinterActivity.class);
                    startActivity(intent);
                }
            }

        } else if (id == R.id.btn_accounts) {

            // While running this button adjusts. Otherwise it reverts the last adjustment,
            // provided a service date exists.
            if (orderSystem.isServiceRunning()) {
                checkAdjustment();
            } else {
                if (serviceDate != null && !serviceDate.isEmpty()) {
                    doRevertAdjustment();
                }
            }
        } else if (id == R.id.btn_login) {
            doLogin();
        } else if (id == R.id.btn_settings) {
            gotoSettings();
        } else if (id == R.id.btn_cloud) {
            Intent intent = new Intent(MainActivity.this, SettingsAccountActivity.class);
            startActivity(intent);
        } else if (id == R.id.btn_timecard) {
            Intent intent = new Intent(this, StockWebviewActivity.class);
            // Mode 6 is the value passed for the timecard page.
            intent.putExtra("mode", 6);
            startActivity(intent);
        } else if (id == R.id.btn_printer) {
            Intent intent = new Intent(MainActivity.this, SubregiListSearchActivity.class);
            startActivity(intent);
        } else if (id == R.id.btn_receipt_search) {
            Intent intent = new Intent(MainActivity.this, ReceiptListSearchActivity.class);
            startActivity(intent);
        } else if (id == R.id.btn_check_device) {
            // Runs the same card terminal exchange as onCreate, on demand.
            A920Client.doCommunication(orderSystem, (msg ) -> {
                A920CommunicationReturn(msg ); });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult()");
        Log.d(TAG, "resultCode ==> " + resultCode);
        // START_SERVICE results come from the cloud download started by syncCloud. OK opens the
        // store and an unknown account prompts registration. Any other result is an error if no
        // shop number is stored; otherwise it offers to open without syncing.
        if (requestCode == START_SERVICE) {
            if (resultCode == Activity.RESULT_OK) {
                startService();
            } else if (resultCode == Constants.RESULT_UNKNOWN_ACCOUNT) {
                showMessageRegisterAccount();
            } else {
                if (settings.getString("shopNo", null) == null) {
                    DialogHelper.showMsgDialog(this, R.string.btn_open_store, R.string.msg_err_cloud_not_synced_2, null);
                } else {
                    DialogHelper.showConfirmDialog(this, R.string.btn_open_store, R.string.msg_confirm_start_service_not_sync, new OkCancelCallBack() {
                        @Override
                        public void onPressOkButton(DialogInterface dialog) {
                            startService();
                        }
                        @Override
                        public void onPressCancelButton(DialogInterface dialog) {

                        }
                    });
                }
            }
        } else if (requestCode == DOWNLOAD_MASTER) {
            if (resultCode == Activity.RESULT_OK) {
                if (!settings.getBoolean("loginCheck"))   btnLogin.setText("");
            } else if (resultCode == Constants.RESULT_UNKNOWN_ACCOUNT) {
                showMessageRegisterAccount();
            }
        }
    }

    /**
     * When currentMode is above 0, the menu mode is switched by time of day before entering. Times
     * compare as strings: changeTime 17 becomes "1700", so "1030" lies after "0900" and before
     * "1700" and selects mode 1, while "1800" or "0800" selects mode 2. changeMenu runs only when
     * the mode actually changes, and mode 0 disables switching.
     */
    private void gotoTableList() {
        int currentModeValue = settings.getInt("currentMode", 0);

        if (currentModeValue > 0) {
            String changeTime = String.format("%02d00", settings.getInt("changeTime", 0));

            String time = NF.ft2(new Date());

            if ((time.compareTo(changeTime)) < 0 && (time.compareTo("0900")) > 0) {
                if (currentModeValue != 1) {
                    currentModeValue = 1;
                    settings.putInt("currentMode", currentModeValue);
                    orderSystem.changeMenu(currentModeValue);
                }
            } else {
                if (currentModeValue != 2) {
                    currentModeValue = 2;
                    settings.putInt("currentMode", currentModeValue);
                    orderSystem.changeMenu(currentModeValue);
                }
            }
        }

        // With no running service it offers to open the store. Otherwise it opens the floor map
        // when "tableLayoutCheck" is set, or the plain table list when it is not.
        if (!orderSystem.isServiceRunning()) {
            DialogHelper.showConfirmDialog(MainActivity.this, R.string.table_list, R.string.msg_confirm_service_is_not_running, new OkCancelCallBack() {
                @Override
                public void onPressOkButton(DialogInterface dialog) {
                    confirmStartService();
                }
                @Override
                public void onPressCancelButton(DialogInterface dialog) {

                }
            });
        } else {
            if (settings.getBoolean("tableLayoutCheck")) {
                Intent intent = new Intent(this, FloorMapActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, TableListActivity.class);
                startActivity(intent);
            }
        }
    }

    private void gotoSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    /**
     * A day already finished goes to the restart confirmation. If "swNotEmptyTable" is on and some
     * tables are occupied, it opens directly without a cloud sync. Otherwise a positive
     * "available_printers" count syncs with the cloud first, whose result reaches startService via
     * onActivityResult. The sync-error flag is cleared only on these non-returning paths.
     */
    private void confirmStartService() {
        if (orderSystem.isServiceRunning()) {
            DialogHelper.showMsgDialog(this, R.string.btn_open_store, R.string.msg_err_service_is_running, null);
            return;
        }
        if (orderSystem.isTodayFinished()) {
            confirmRestartService();
            return;
        } else {
            if (settings.getBoolean("swNotEmptyTable") && !orderSystem.isAllTableEmpty()) {
                startService();
            } else {
                boolean networkPrinter = settings.getStrInt("available_printers", 0) > 0;
                if (networkPrinter) {
                    syncCloud();
                } else {
                    startService();
                }
            }
        }
        settings.putBoolean("databaseSyncError", false);
    }

    /**
     * Stops with a message when the sub-register address list cannot be built; a JSONException is
     * only printed and opening continues. It records the start time, resets the receipt update
     * flag and opens the cash check screen with mode 1.
     */
    private void startService() {
        try {
            if (!orderSystem.makeSendSubRegiIpAddress()) {
                DialogHelper.showMsgDialog(this, R.string.main_ip_check, R.string.msg_main_ip_check, null);
                return;
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        Date curTime = new Date();
        String time = NF.ff3(curTime);
        settings.putString("swStartTime", time);
        settings.putBoolean("swReceiptUpdateChk", false);

        Intent intent;
        if ((autodrawer == 1) || (autodrawer == 2) ) {
            intent = new Intent(this, CheckAutoCashActivity.class);
        } else {
            intent = new Intent(this, CheckCashActivity.class);
        }
        intent.putExtra("mode", 1);
        startActivity(intent);
    }

    private void confirmRestartService() {
        DialogHelper.showConfirmDialog(this, R.string.btn_open_store, R.string.msg_confirm_restart_service, new OkCancelCallBack() {
            @Override
            public void onPressOkButton(DialogInterface dialog) {
                restartService();
            }
            @Override
            public void onPressCancelButton(DialogInterface dialog) {

            }
        });
    }

    /**
     * On success it deletes the adjustment history for the current service date and writes an
     * audit record tagged 11. It then clears activities above TableListActivity and opens it. On
     * failure only an error message is shown.
     */
    private void restartService() {
        if (orderSystem.restartService()) {
            orderSystem.deleteAdjustmentHistory(orderSystem.getServiceDate());
            orderSystem.registerAuditingTableWithMessage(
                    11, "restartService");

            Intent intent = new Intent(this, TableListActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            DialogHelper.showMsgDialog(this, R.string.key_service_start, R.string.msg_system_error, null);
        }
    }

    /**
     * With all tables empty it adjusts at once. Otherwise, if "swNotEmptyTable" is off, it refuses
     * and dismissing the message opens the table list. If the switch is on, it asks, and OK saves
     * the occupied tables before adjusting.
     */
    private void checkAdjustment() {
        if (!orderSystem.isServiceRunning()) {
            DialogHelper.showMsgDialog(this, R.string.key_adjustment, R.string.msg_cannot_do_adjustment_service_not_running, null);
            return;
        }

        if (orderSystem.isAllTableEmpty()) {
            doAdjustment();
        } else {
            if (!settings.getBoolean("swNotEmptyTable")) {
                DialogHelper.showMsgDialog(this, R.string.key_adjustment, R.string.msg_cannot_do_adjustment_table_not_empty,
                        di -> {
                            gotoTableList();
                        });
            } else {
                DialogHelper.showConfirmDialog(this, R.string.key_adjustment, R.string.msg_confirm_adjustment_table_not_empty,
                        new OkCancelCallBack() {
                            @Override
                            public void onPressOkButton(DialogInterface dialog) {
                                orderSystem.saveNotEmptyTable();
                                doAdjustment();
                            }
                            @Override
                            public void onPressCancelButton(DialogInterface dialog) {

                            }
                        });
            }
        }
    }

    /**
     * Same cash check screens as opening, distinguished by mode 2.
     */
    private void doAdjustment() {
        Intent intent;
        if ((autodrawer == 1) || (autodrawer == 2) ) {
            intent = new Intent(this, CheckAutoCashActivity.class);
        } else {
            intent = new Intent(this, CheckCashActivity.class);
        }
        intent.putExtra("mode", 2);
        startActivity(intent);
    }

    /**
     * The confirmation shows the service date; OK takes the same restartService path as reopening
     * a finished day.
     */
    private void doRevertAdjustment() {
        String serviceDate = orderSystem.getServiceDate();

        DialogHelper.showConfirmDialog(this, getResources().getString(R.string.btn_revert_accounts),
                String.format(getResources().getString(R.string.msg_confirm_restart_service2),
                        NF.fr2(NF.date(serviceDate))),
                new OkCancelCallBack() {
                    @Override
                    public void onPressOkButton(DialogInterface dialog) {
                        restartService();
                    }
                    @Override
                    public void onPressCancelButton(DialogInterface dialog) {

                    }
                });
    }

    /**
     * マスタデータダウンロード後, START_SERVICEを実行
     */
    private void syncCloud() {
        // When not authenticated, the download is launched right after loginToCloud without
        // waiting on its outcome.
        if (cloudService.isAuthenticated()) {
            Log.d(TAG, "status : login.");
            downloadCloudData(START_SERVICE);
        }  else {
            loginToCloud();
            downloadCloudData(START_SERVICE);
        }
    }

    /**
     * Always requests all cloud data; the request code only selects the branch taken in
     * onActivityResult.
     */
    void downloadCloudData(int requestCode) {
        Intent intent = new Intent(this, PosCloudGetDataActivity.class);
        intent.putExtra("type", Constants.CLOUD_GET_ALL_DATA);
        startActivityForResult(intent, requestCode);
    }

    private boolean isOrderServiceRunning() {
        Log.d(TAG , "isOrderServiceRunning()");
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Matches running services by OrderService's class name and returns true on the first
        // match.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (OrderService.class.getName().equals(service.service.getClassName())) {
                Log.d(TAG , "order service is running");
                return true;
            }
        }
        Log.d(TAG , "order service is not running");
        return false;
    }

    void showMessageRegisterAccount() {
        // The progress dialog is dismissed first. When the message is closed, the registration
        // page opens and this activity finishes with RESULT_UNKNOWN_ACCOUNT.
        dismissProgressDialog();
        DialogHelper.showMsgDialog(this, R.string.title_error, R.string.msg_info_please_register_account,
                di -> {
                    openRegistrationUrl();
                    setResult(Constants.RESULT_UNKNOWN_ACCOUNT);
                    finish();
                });
    }

    private void openRegistrationUrl() {
        // Builds a plain http address from the "cloud_host" setting, falling back to a built-in
        // default host, and opens it in a browser.
        String url = "http://" + settings.getString("cloud_host", "www.pos-cloud.example") + "/intro/about";
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * When login is required and no staff id is stored, it opens the login dialog and returns
     * false. When login is not required, an empty id is filled with "1" and it returns true.
     */
    private boolean loginCheck() {
        String loginStaffId = settings.getString("loginStaffId", null);
        if (settings.getBoolean("loginCheck") ) {
            if (loginStaffId == null || loginStaffId.isEmpty()) {
                doLogin();
                return false;
            }
        }
        else {
            if (loginStaffId == null || loginStaffId.isEmpty())
                settings.putString("loginStaffId", "1");
        }
        return true;
    }
    /**
     * Acts only when login is required. A valid stored id becomes the order system's login staff
     * and labels the button with the name plus LOGOUT.
     */
    private void loginDisplay() {
        String loginStaffId = settings.getString("loginStaffId", null);
        if (settings.getBoolean("loginCheck") ) {
            if (loginStaffId == null || loginStaffId.isEmpty()) {
                btnLogin.setText("LOGIN");
            }
            else {
                // The stored id must be numeric; a value that does not parse throws here. An id
                // with no matching staff is cleared and shows LOGIN.
                Staff loginStaff = orderSystem.getStaffById(Integer.parseInt(settings.getString("loginStaffId", null)));
                if(loginStaff == null) {
                    settings.putString("loginStaffId", null);

                    btnLogin.setText("LOGIN");
                } else {
                    orderSystem.setLoginStaff(loginStaff);
                    btnLogin.setText(String.format("%1$s\nLOGOUT", loginStaff.getName()));
                }
            }
        }
    }

    private void doLogin() {
        // Does nothing when login is not required.
        if (!settings.getBoolean("loginCheck") )   return;

        String loginStaffId = settings.getString("loginStaffId", null);

        // A null id opens the staff picker, whose choice arrives in onLoginCompleted; any other
        // stored id asks to log out, which clears it.
        if (loginStaffId == null) {
            LoginDialogFragment dlg = LoginDialogFragment.newInstance(orderSystem.getStaffPairs());
            dlg.show(getFragmentManager(), "login dialog");
        }
        else {
            DialogHelper.showConfirmDialog(this, "LOGOUT",
                    getResources().getString(R.string.msg_logout),
                    new DialogHelper.OkCancelCallBack() {
                        @Override
                        public void onPressOkButton(DialogInterface dialog) {
                            btnLogin.setText("LOGIN");
                            settings.putString("loginStaffId", null);
                        }
                        @Override
                        public void onPressCancelButton(DialogInterface dialog) {

                        }
                    });
        }
    }

    @Override
    public void onLoginCompleted(String staffId) {
        // The id is stored first, then parsed as an int to look up the staff.
        // invalidateOptionsMenu makes the action bar menu rebuild for the new login.
        settings.putString("loginStaffId", staffId);
        Staff loginStaff = orderSystem.getStaffById(Integer.parseInt(staffId));
        orderSystem.setLoginStaff(loginStaff);
        btnLogin.setText(String.format("%1$s\nLOGOUT", loginStaff.getName()));
        invalidateOptionsMenu();
    }


    /**
     * Builds up to four lines. With a register number set, it shows that number and, on a slave
     * register, the main register IP. With none, it shows the sub-register count when
     * "clientServer" is set. A non-empty rear display text comes next, then the version. For
     * example, register 2 on a slave with no IP gives "RegiNo.2", "MainRegi IP: " and the version,
     * in red.
     */
    private void displayAppVersion() {
        String displayData = "";

        String customerDisplayDisplay = orderSystem.displayCustomerDisplay(0L, 0L, 0L);
        int regiNo = settings.getInt("regiNumber", 0);

        if (regiNo > 0) {
            displayData = "RegiNo." + regiNo + "\n";
            if (orderSystem.isSlaveRegi()) {
                String mainRegiIp = settings.getString("mainRegiIp", "");
                displayData += "MainRegi IP: " + mainRegiIp + "\n";
                if (mainRegiIp.isEmpty()) {
                    tvAppVersion.setTextColor(getResources().getColor(R.color.red));
                }
            }
        } else if (settings.getBoolean("clientServer")) {
            displayData = "SubRegi Count: " + orderSystem.getSubRegiList().size() + "\n";
        }

        // A recorded database sync error also turns the text red; this method sets red but never
        // switches the color back.
        if (settings.getBoolean("databaseSyncError")) {
            tvAppVersion.setTextColor(getResources().getColor(R.color.red));
        }

        if (customerDisplayDisplay.length() > 0) {
            tmpString = displayData + "RearDisp: " + customerDisplayDisplay + "\n" +
                    ("Ver. " + PosApplication.getInstance().getAppVersion());
        } else {
            tmpString = displayData + ("Ver. " + PosApplication.getInstance().getAppVersion());
        }
        tvAppVersion.setText(tmpString);
        // The displayed version is also saved to settings under "versionNumber".
        settings.putString("versionNumber", PosApplication.getInstance().getAppVersion());
    }

    private void refreshNetworkInfo() {
        // The color is reset to black first, so only this call's checks decide whether it ends
        // red.
        tvNetworkInfo.setTextColor(getResources().getColor(R.color.black));

        String ip = NetworkUtil.getLocalIpAddress();

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Red only when Wi-Fi is off and no local IP exists; a wired link with Wi-Fi off still has
        // an IP and takes the branch below.
        if (!wifiManager.isWifiEnabled() && (ip == null)) {
            tvNetworkInfo.setTextColor(getResources().getColor(R.color.red));
            tvNetworkInfo.setText(R.string.msg_err_network_check_wifi);
        } else {
            ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
                String netInfo = "";
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    if (wifiInfo != null) {
                        // calculateSignalLevel with 10 levels returns 0 to 9, so the shown level
                        // runs from 1 to 10. For example, level 3 shows as 4, which is below 5 and
                        // turns the text red.
                        int signal = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 10) + 1;
                        gSSID = wifiInfo.getSSID();
                        // On API levels above 26 the SSID can come back unknown without location
                        // permission, so a second read is attempted.
                        if (gSSID.equals(WifiManager.UNKNOWN_SSID) && Build.VERSION.SDK_INT > 26) {
                            tryToReadSSID();
                        }
                        netInfo = "Wi-Fi : " + gSSID + ",  Level : " + signal + '\n';
                        if (signal < 5) {
                            tvNetworkInfo.setTextColor(getResources().getColor(R.color.red));
                        }
                    } else {
                        tvNetworkInfo.setTextColor(getResources().getColor(R.color.red));
                        netInfo = "WiFi : 有線接続１" + '\n';
                    }
                } else {
                    netInfo = "WiFi : 有線接続２" + '\n';
                }

                // The same text is handed to the order system, and a positive "networkStatus"
                // setting is appended.
                netInfo += "IP : " + NetworkUtil.getLocalIpAddress();
                int networkStatus = settings.getInt("networkStatus", 0);
                if (networkStatus > 0) {
                    netInfo += "\nNetStatus : " + networkStatus;
                }
                tvNetworkInfo.setText(netInfo);
                orderSystem.setWifiInfo(netInfo);
            } else {
                tvNetworkInfo.setTextColor(getResources().getColor(R.color.red));
                tvNetworkInfo.setText(R.string.msg_err_network_check_router);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // Only the first permission, fine location, is requested, so only index 0 is examined. A
        // grant reads the SSID once the supplicant has completed association, and a denial stores
        // a marker string.
        if (requestCode == START_SERVICE) {
            for (int i = 0; i < permissions.length; ++i) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if(i == 0) {
                        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                            gSSID = wifiInfo.getSSID();
                        }
                    }
                } else {
                    if (i == 0) {
                        gSSID = "PERMISSION_NOT_GRANTED";
                    }
                }
            }
        }
    }

    private void tryToReadSSID() {
        // Without the coarse location grant a placeholder is stored. With it, the SSID is read
        // only once association has completed, and gSSID is otherwise left as it was.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            gSSID = "<unknown ssid:>";
        } else {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                gSSID = wifiInfo.getSSID();
            }
        }
    }
    private void A920CommunicationReturn(Message msg) {
        try {
            // A positive what marks the terminal connected and shows OK. Otherwise, -3 carries
            // error text in obj, -2 a JSONObject with "resultCode", and any other non-positive
            // value a JSONObject with "responseCode". A failed cast or missing key is caught and
            // printed, and no dialog appears.
            if (msg.what > 0) {
                orderSystem.setA920Connect(true);
                btnCheckDevice.setText("端末チェック\nOK");
                btnCheckDevice.setTextColor(Color.WHITE);
            } else {
                btnCheckDevice.setText("端末チェック\nERROR");
                btnCheckDevice.setTextColor(Color.RED);
                String info = "";
                if (msg.what == -3) {
                    info = "カード処理エラーが発生しました。通信などのエラー\n\n詳細内容：" + msg.obj.toString();
                } else {
                    JSONObject json = (JSONObject) msg.obj;
                    if (msg.what == -2) {
                        info = "カード処理エラーが発生しました。resultCode：" + json.getString("resultCode") + "\n\n詳細内容：" + msg.obj.toString();
                    } else {
                        info = "カード処理エラーが発生しました。responseCode：" + json.getString("responseCode") + "\n\n詳細内容：" + msg.obj.toString();
                    }
                }
                DialogHelper.showMsgDialog(MainActivity.this, "ERROR 端末間疎通", info, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
