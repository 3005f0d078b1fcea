/*
 * Signs the POS into the cloud service with a Google account and reports success or failure to the
 * caller. On the first resume it checks the GET_ACCOUNTS permission, then uses the saved account
 * or lets the user choose one from a list or the system chooser. loginGae fetches an auth token,
 * and its callback passes the token to loginPos. A successful POS login copies the ACSID session
 * cookie into the WebView cookie store and saves the account name, while failures lead to retry or
 * cancel dialogs, and cancelling sets the ignoreLogin setting.
 */
package com.belsara.joinpos.pos.cloud;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.PosApplication;
import com.belsara.joinpos.pos.activity.SettingsAccountActivity;
import com.belsara.joinpos.pos.utils.DialogHelper;

import java.net.HttpCookie;

public class PosCloudServiceActivity extends Activity  implements
		PosCloudService.OnGaeLoginListener, PosCloudService.OnPosLoginListener, ActivityCompat.OnRequestPermissionsResultCallback{
	private static final String TAG = PosCloudServiceActivity.class
			.getSimpleName();
	PosCloudService mPosCloudService;
	ProgressDialog mProgress;
	Account account;
	/**
	 * Request codes tell the system account chooser (99) and the GET_ACCOUNTS permission request
	 * (112) apart in their result callbacks.
	 */
	private static final int CHOOSE_ACCOUNT_REQUEST = 99;
	private static final int MIN_SDK_FOR_REQUESTING_GET_ACCOUNTS = 22; // Build.VERSION_CODES.LOLLIPOP_MR1
	private static final int GET_ACCOUNTS_PERMISSION_REQUEST_CODE = 112;	
	/**
	 * When true, the saved account name is ignored and the user always picks an account.
	 */
	boolean setNewAccount = false;
	
	/**
	 * Only the first resume starts the permission check and login. Later resumes, for example
	 * after the chooser or permission dialog returns, skip it and the flow continues in the result
	 * callbacks.
	 */
	boolean isRunning = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNewAccount = getIntent().getBooleanExtra("setNewAccount", false);
	}

	@Override
	protected void onResume() {
		super.onResume();

		setContentView(R.layout.pos_cloud_service);
		if (!isRunning) {
			isRunning = true;
		} else {
			return;
		}

		if(!isGetAccountsPermissionAllowed()) {
			requestGetAccountsPermission();
		} else {
			getAccountAndLogin();
		}
	}
	
	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		super.onDestroy();
	}
	
	/** requires runtime permission */
	private void getAccountAndLogin() {
		// The service is fetched here rather than in onCreate, so loginCloud, getAccount and
		// onActivityResult rely on this method having run first.
		mPosCloudService = PosApplication.getInstance().getCloudService();

		if (!setNewAccount) {
			String accountName = PosApplication.getInstance().getSettings()
					.getString("accountName", "");
			// A saved name that no longer matches a device account leaves account null, which
			// falls through to selection.
			if (!accountName.isEmpty())
				account = getAccount(accountName);
		}

		if (account == null) {
			final Account accounts[] = mPosCloudService.getAccountManager()
					.getAccountsByType("com.google");

			// if none exists, then add an account
			if (accounts == null || accounts.length == 0) {
				// The chooser is restricted to Google accounts; its selection comes back in
				// onActivityResult with CHOOSE_ACCOUNT_REQUEST.
				Intent intent = AccountManager.newChooseAccountIntent(null, null,
						new String[] { "com.google" }, false, null, null,
						null, null);

				startActivityForResult(intent, CHOOSE_ACCOUNT_REQUEST);
				return;
			}
			// get account selection from user if any exist.
			else {
				// list account names
				String[] accountNames = new String[accounts.length];
				for (int i = 0; i < accounts.length; i++)
					accountNames[i] = accounts[i].name;
	
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.msg_info_select_cloud_account);
	
				// popup list account dialog
				builder.setItems(accountNames,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								account = accounts[which];
								loginCloud();
							}
						});
	
				// Back and outside touches cannot dismiss the list. Cancel finishes without
				// setting a result, so the caller sees RESULT_CANCELED.
				builder.setCancelable(false);
	
				builder.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						});
	
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						Log.d(TAG, "dialog canceled.");
					}
				});
	
				AlertDialog alert = builder.create();
				alert.show();
			}

		} else { //account != null
			loginCloud();
		}
	}
	
	private boolean isGetAccountsPermissionAllowed() {
		String permission = Manifest.permission.GET_ACCOUNTS;
		if (ContextCompat.checkSelfPermission(this, permission)
				== PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		return false;
	}

	private void requestGetAccountsPermission() {
		String permission = Manifest.permission.GET_ACCOUNTS;
		ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
		// The answer arrives in onRequestPermissionsResult with
		// GET_ACCOUNTS_PERMISSION_REQUEST_CODE.
		ActivityCompat.requestPermissions(this,
				new String[] { permission },
				GET_ACCOUNTS_PERMISSION_REQUEST_CODE);
	}
	
	private void loginCloud(){
		mPosCloudService.loginGae(this, this, account);
	}

	/*************************************************
	 * @ interface OnGaeLoginListener / OnPosLoginListener
	 **************************************************/
	@Override
	public void onGaeLoginPreExecute() {
		showProgressDialog(R.string.msg_info_doing_login);
	}

	@Override
	public void onGaeLoginPostExecute(String authToken, String error) {
		dismissProgressDialog();
		// A null token or a "TimeOut" error shows a dialog: an empty or "TimeOut" error uses the
		// built-in no-connection or timeout text, and any other error string is shown as is. In
		// both dialogs, OK relaunches this activity with its own intent for a fresh attempt, and
		// Cancel stores ignoreLogin before finishing.
		if (authToken == null || error.equals( "TimeOut" )) {
			if( error.isEmpty() || error.equals( "TimeOut" ) ) {
				int id = R.string.msg_err_internet_not_connected;
				if(error != null && error.equals( "TimeOut" ))
					id = R.string.msg_timeout;
				
				DialogHelper.showConfirmDialog(this, R.string.cloud_service, id, new DialogHelper.OkCancelCallBack() {
					
					@Override
					public void onPressOkButton(DialogInterface dialog) {
						//retry
						startActivity(getIntent());
						finish();
					}
					
					@Override
					public void onPressCancelButton(DialogInterface dialog) {
						setIgnoreLogin();
						finish();
					}
				});
				return;
			}
			
			// The title here is a fixed literal instead of the cloud_service resource, and the
			// message is the error text received.
			DialogHelper.showConfirmDialog(this, "クラウドサービス", error, new DialogHelper.OkCancelCallBack() {
				
				@Override
				public void onPressOkButton(DialogInterface dialog) {
					//retry
					startActivity(getIntent());
					finish();
				}
				
				@Override
				public void onPressCancelButton(DialogInterface dialog) {
					setIgnoreLogin();
					finish();
				}
			});
		} else {
			// A non-null empty token ends the flow here, with the activity still open and no
			// dialog.
			if (authToken.isEmpty())
				return;
			mPosCloudService.loginPos(this, authToken);
		}
	}

	@Override
	public void onPosLoginPreExecute() {
		showProgressDialog(R.string.msg_info_doing_login);
	}

	@Override
	public void onPosLoginPostExecute(Boolean result) {
		dismissProgressDialog();
		// The result is three-valued: TRUE is a successful POS login, FALSE a failed one, and null
		// is handled as an invalid account or password.
		if (result == Boolean.TRUE) {
			if (syncCookie()) {
				setResult(RESULT_OK);
				// The account name is saved only after the cookie copy succeeds, so the next run
				// can reuse it without asking.
				saveAccount();
				finish();
				return;
			} else {
				setResult(RESULT_CANCELED);
				showFailMessage(R.string.msg_err_auth_cloud_service);
				finish();
				return;
			}
		} else if (result == Boolean.FALSE) {
			setResult(RESULT_CANCELED);
			showFailMessage(R.string.msg_err_auth_cloud_service);
			finish();
		}		
		else if(result == null){
			// On OK, ignoreLogin is stored and SettingsAccountActivity opens in place of this
			// screen.
			dismissProgressDialog();
			DialogHelper.showMsgDialog(this, R.string.cloud_service, R.string.msg_invalid_account_password, new DialogHelper.OkCallBack() {
				@Override
				public void onPressOkButton(DialogInterface dialog) {
					PosApplication.getInstance().getSettings().putBoolean("ignoreLogin", true);
					//show Settings.
					Intent intent = new Intent(PosCloudServiceActivity.this, SettingsAccountActivity.class);
					startActivity(intent);
					finish();
				}
			});
		}
	}

	/*************************************************
	 * @ Sub Methods
	 **************************************************/
	// no progress dialog is shown on this screen
	protected void showProgressDialog(int message) {
	}

	protected void dismissProgressDialog() {
	}

	void showSuccessMessage(int messageId) {
		dismissProgressDialog();

		DialogHelper.showMsgDialog(this, R.string.cloud_service, messageId,
				new DialogHelper.OkCallBack() {
					@Override
					public void onPressOkButton(DialogInterface dialog) {
						finish();
					}
				});
	}

	void showFailMessage(int messageId) {
		dismissProgressDialog();

		DialogHelper.showMsgDialog(this, R.string.cloud_service, messageId,
				new DialogHelper.OkCallBack() {
					@Override
					public void onPressOkButton(DialogInterface dialog) {
						finish();
					}
				});
	}

	/**
	 * Copies the service's ACSID cookie into the WebView cookie store so web content shares the
	 * login session, as a string like "ACSID=v; domain=d". No cookie counts as success; any
	 * exception returns false, which onPosLoginPostExecute treats as an auth failure.
	 */
	boolean syncCookie() {
		try {
			CookieSyncManager.createInstance(this);
			CookieManager cookieManager = CookieManager.getInstance();
			HttpCookie hc = mPosCloudService.getCookie();
			if (hc == null)
			{
				return true;
			}
			// Existing WebView session cookies are cleared first, so the copied cookie replaces
			// any earlier session.
			cookieManager.removeSessionCookie();
			String cookieString = hc.getName() + "=" + hc.getValue()
					+ "; domain=" + hc.getDomain();
			cookieManager.setCookie(hc.getDomain(), cookieString);
			CookieSyncManager.getInstance().sync();
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result retries the login with `account`; the chooser's result names the account
		// picked there.
		if (resultCode == RESULT_OK) {
			if (requestCode == CHOOSE_ACCOUNT_REQUEST) {
				account = new Account(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME),
						data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE));
			}
			mPosCloudService.loginGae(this, this, account);
		} else {
			// Any non-OK result, including a cancelled chooser, finishes without a result.
			finish();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case GET_ACCOUNTS_PERMISSION_REQUEST_CODE:
				// Only the first grant result is checked, since exactly one permission was
				// requested.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					getAccountAndLogin();
				} else {
					finish();
				}
				break;
		}
	}
	
	private void saveAccount(){
		PosApplication.getInstance().getSettings().putString("accountName", account.name);
	}
	
	/**
	 * Returns the Google account whose name matches exactly, or null when the name is null, no
	 * Google accounts exist, or none matches.
	 */
	private Account getAccount(String accountName) {
		if (accountName == null)
			return null;
		
		final Account accounts[] = mPosCloudService.getAccountManager()
				.getAccountsByType("com.google");

		if (accounts == null || accounts.length == 0)
			return null;
		
		for (int i = 0; i < accounts.length; i++) {
			if (accountName.equals(accounts[i].name))
				return accounts[i];
		}

		return null;
	}
	
	/** setting ignore login. */
	private void setIgnoreLogin() {
		// The same ignoreLogin key is also set on the invalid-account path of
		// onPosLoginPostExecute.
		PosApplication.getInstance().getSettings().putBoolean("ignoreLogin", true);
	}
}
