/*
 * Base for the app's screens. Its fields copy the managers from the PosApplication singleton when
 * the activity is constructed. onResume refreshes orderSystem and makes this screen
 * currentActivity. An idle timer clears the stored loginStaffId; every user interaction stops and
 * restarts it, and onPause stops it, so the countdown runs only while a screen is in front.
 * Finishing a login stores the staff id and sets that staff as the order system's logged-in staff.
 */
package com.belsara.joinpos.pos.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.belsara.joinpos.pos.IdleHandler;
import com.belsara.joinpos.pos.PosApplication;
import com.belsara.joinpos.pos.bl.OrderSystem;
import com.belsara.joinpos.pos.cloud.PosCloudService;
import com.belsara.joinpos.pos.cloud.PosCloudServiceActivity;
import com.belsara.joinpos.pos.commons.Settings;
import com.belsara.joinpos.pos.escpos.USBAdapter;
import com.belsara.joinpos.pos.fragment.LoginDialogFragment;
import com.belsara.joinpos.pos.print2.PrintManager2;

import java.util.ArrayList;

/**
 * Common base of the screens: hands them the application's managers, tracks the resumed screen and
 * logs the staff out after "logoutTime" seconds without input when staff login is on.
 */
public class BaseActivity extends Activity implements LoginDialogFragment.OnLoginListener {

    /** The screen in front, used by the order service to show its errors. */
    public static Activity currentActivity;

    protected OrderSystem orderSystem = PosApplication.getInstance().getOrderSystem();
    protected Settings settings = PosApplication.getInstance().getSettings();
    protected PrintManager2 printManager = PosApplication.getInstance().getPrintManager();
    protected PosCloudService cloudService = PosApplication.getInstance().getCloudService();
    protected USBAdapter usbAdapter = PosApplication.getInstance().getUsbAdapter();
    protected ArrayList<Activity> activityList = PosApplication.getInstance().getActivityList();
    protected ProgressDialog mProgress;
    protected String serviceDate;

    /**
     * Clears only the stored id; the order system's login staff is not changed here.
     */
    private final Runnable logoutRunnable = () -> settings.putString("loginStaffId", null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once at creation; unlike orderSystem, it is not read again in onResume.
        serviceDate = orderSystem.getServiceDate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        orderSystem = PosApplication.getInstance().getOrderSystem(); // a master download builds a new one
        currentActivity = this;
        startIdleLogout();
    }

    @Override
    protected void onPause() {
        super.onPause();
        IdleHandler.getInstance().stop(logoutRunnable);
        // Cleared only if it still points here, so a screen that has already taken over is not
        // wiped.
        if (currentActivity == this) {
            currentActivity = null;
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // The pending logout is stopped before it is scheduled again, so repeated touches keep a
        // single countdown that restarts from zero.
        IdleHandler.getInstance().stop(logoutRunnable);
        startIdleLogout();
    }

    private void startIdleLogout() {
        // A logoutTime of 0 (the default) or less, or loginCheck switched off, leaves no logout
        // scheduled.
        int logoutTime = settings.getInt("logoutTime", 0);
        if (settings.getBoolean("loginCheck") && logoutTime > 0) {
            IdleHandler.getInstance().reRun(logoutRunnable, logoutTime);
        }
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        activityList.remove(this);
        super.onDestroy();
    }

    protected void loginToCloud() {
        startActivity(new Intent(this, PosCloudServiceActivity.class));
    }

    protected void showProgressDialog(int messageId) {
        // Any earlier dialog is closed first, because mProgress tracks only one.
        dismissProgressDialog();
        mProgress = ProgressDialog.show(this, null, getResources().getString(messageId), true);
    }

    protected void dismissProgressDialog() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    @Override
    public void onLoginCompleted(String staffId) {
        settings.putString("loginStaffId", staffId);
        // parseInt throws NumberFormatException if the id is not numeric; the staff lookup is
        // given the parsed number.
        orderSystem.setLoginStaff(orderSystem.getStaffById(Integer.parseInt(staffId)));
    }
}
