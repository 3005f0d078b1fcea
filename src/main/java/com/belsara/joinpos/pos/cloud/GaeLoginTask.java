/*
 * Fetches a fresh auth token for a device account on a background thread and reports to an
 * OnGaeLoginListener. The listener is told of the start in onPreExecute. The outcome arrives
 * either in onPostExecute, or in onCancelled with a TimeOut reason. onPostExecute gets the token,
 * an empty string when user action was launched, or null on failure. A helper thread waits on this
 * task's own result and cancels the task if it overruns.
 */
package com.belsara.joinpos.pos.cloud;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class GaeLoginTask extends AsyncTask<Account, Void, String> {
    private static final String TAG = GaeLoginTask.class.getSimpleName();

    Activity mActivity;
    AccountManager mAccountManager;
    PosCloudService.OnGaeLoginListener mListener;
    /**
     * Timeout in milliseconds (20 s); zero or less skips starting the watchdog thread.
     */
    private long mTimeOut = 20 * 1000;
    private Runnable mTimeOutTask = new Runnable() {

        @Override
        public void run() {
            // Blocks the watchdog thread on the task's result; a TimeoutException after mTimeOut
            // cancels a still-running task, which sends the outcome to onCancelled instead of
            // onPostExecute.
            try {
                get(mTimeOut, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Log.e(TAG, null, e);
            } catch (ExecutionException e) {
                Log.e(TAG, null, e);
            } catch (TimeoutException e) {
                Log.i(TAG, "Running task has timed out GaeLoginTask !!", e);
                if (getStatus() == Status.RUNNING) {
                    cancel(true);
                }
            }
        }
    };

    public GaeLoginTask(PosCloudService.OnGaeLoginListener listener, Activity activity, AccountManager accountManager) {
        mListener = listener;
        mActivity = activity;
        mAccountManager = accountManager;
    }

    @Override
    protected void onPreExecute() {
        mListener.onGaeLoginPreExecute();
    }

    @Override
    protected void onPostExecute(String result) {
        mListener.onGaeLoginPostExecute(result, "");
    }

    @Override
    protected String doInBackground(Account... params) {
        if (params == null) return null;
        if (params[0] == null) {
            Log.d(TAG, "account is null");
            return null;
        }

        if (mTimeOut > 0) {
            // Started from inside doInBackground, so the watchdog's clock begins only once the
            // background work does.
            new Thread(mTimeOutTask).start();
        }

        AccountManagerFuture<Bundle> amf;

        String AUTH_TOKEN_TYPE = "ah"; // 例：App Engine
        amf = mAccountManager.getAuthToken(params[0], AUTH_TOKEN_TYPE, true, null, null);
        Bundle bnd;
        try {
            bnd = amf.getResult();
            String errorCode = bnd.getString(AccountManager.KEY_ERROR_CODE);
            Intent intent = (Intent) bnd.get(AccountManager.KEY_INTENT);
            // No KEY_INTENT means a token was issued; it is invalidated and requested again so the
            // cached token is not the one returned.
            if (intent == null) {
                // AM経由でトークンを取得
                String token = bnd.getString(AccountManager.KEY_AUTHTOKEN);
                // トークン無効化
                mAccountManager.invalidateAuthToken("com.google", token);
                // AM経由でトークンを再取得
                bnd = mAccountManager.getAuthToken(params[0], AUTH_TOKEN_TYPE, true, null, null).getResult();
                intent = (Intent) bnd.get(AccountManager.KEY_INTENT);
                token = bnd.getString(AccountManager.KEY_AUTHTOKEN);
                return token;
            } else{
                // An intent means the account needs user action; it is launched for result with
                // request code 42, and the empty string tells the listener there is no token yet.
                if ( intent.getExtras() != null ) {
                    String tmp = bnd.toString();
                    Log.d(TAG, "intent extra ==> " + tmp);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mActivity.startActivityForResult(intent, 42);
                return "";
            }
        } catch (OperationCanceledException e) {
            e.printStackTrace();
        } catch (AuthenticatorException e) {
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, "network error.");
            e.printStackTrace();
        }
        // Reached only after a caught exception, so null reports failure.
        return null;
    }

    /**
     * The watchdog's cancel lands here: the listener gets an empty token and a TimeOut message.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        mListener.onGaeLoginPostExecute("", "TimeOut");
    }
}
