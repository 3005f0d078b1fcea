/*
 * Looks up a membership on the cloud service and hands the matches back to the calling activity.
 * On its first resume it builds a query from the intent extras, starts the asynchronous request
 * through the application's shared PosCloudService and shows a progress dialog. The service then
 * calls onGetCloudDataPostExecute, which either parses the JSON reply into CustomerInfo objects or
 * maps the server's result code to an activity result, and then finishes. Parse failures and
 * unknown codes end in an error dialog whose OK button cancels.
 */
package com.belsara.joinpos.pos.cloud;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.PosApplication;
import com.belsara.joinpos.pos.beans.CustomerInfo;
import com.belsara.joinpos.pos.bl.MasterManager;
import com.belsara.joinpos.pos.commons.Constants;
import com.belsara.joinpos.pos.utils.DialogHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PosCloudSearchMembershipActivity extends Activity implements
		PosCloudService.OnGetCloudDataListener {
	private static final String TAG = PosCloudSearchMembershipActivity.class
			.getSimpleName();
	PosCloudService mPosCloudService;
	String type, serviceUrl;
	ProgressDialog mProgress;
	TextView tvMessage;
	/**
	 * Set on the first onResume so that later resumes, such as returning from a dialog or another
	 * screen, do not start a second search.
	 */
	boolean isRunning = false;
	MasterManager manager;

	/**
	 * Key under which the list of CustomerInfo matches is put on the result intent when the search
	 * succeeds.
	 */
	public static final String EXTRA_CUSTOMER_INFO_LIST = "extra_customer_info_list";
	String membershipNo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPosCloudService = PosApplication.getInstance().getCloudService();
		manager = PosApplication.getInstance().getMasterManager();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The layout is set on every resume, even when the guard below returns early.
		setContentView(R.layout.pos_cloud_service);
		if (!isRunning) {
			isRunning = true;
		} else {
			return;
		}

		type = getIntent().getStringExtra("type");
		membershipNo = getIntent().getStringExtra("membership_no");
		boolean isBarcode = getIntent().getBooleanExtra("is_barcode", false);
		// The kbn value picks the search kind. Barcode scans always use kbn=1; otherwise keys
		// longer than 8 characters use kbn=2 and shorter ones kbn=1. For example, "123456789" (9
		// chars) sends "kbn=2&key=123456789", while "12345678" sends kbn=1. When is_barcode is
		// false, the membership_no extra must be present, since its length is read.
		String param = "";
		if (isBarcode) {
			param = "kbn=1&key=" + membershipNo;
		} else if (membershipNo.length() > 8) {
			param = "kbn=2&key=" + membershipNo;
		} else {
			param = "kbn=1&key=" + membershipNo;
		}
		String memberSearchHost = getIntent()
				.getStringExtra("memberSearchHost");
		// The service compares memberSearchHost with its own host to decide where to query; the
		// reply arrives later in onGetCloudDataPostExecute.
		mPosCloudService.getCloudDataMembership(this, type, param,
				memberSearchHost);

		showProgressDialog(R.string.msg_info_searching_membership);
	}

	@Override
	public void onGetCloudDataPreExecute() {
		Log.d(TAG, "onGetCloudDataPreExecute()");
	}

	@Override
	public void onGetCloudDataPostExecute(String result_str) {
		Log.d(TAG, "onGetCloudDataPostExecute()");

		// A null reply ends the search as cancelled, with no error dialog.
		if (result_str == null) {
			setResult(RESULT_CANCELED);
			dismissProgressDialog();
			finish();
			return;
		}

		List<CustomerInfo> cList = null;
		int result_code;
		JSONObject json;
		JSONArray jitems = null;
		CustomerInfo cInfo = null;
		try {
			json = new JSONObject(result_str);
			Log.d(TAG, "result:\n" + json.toString(4));
			result_code = json.getInt("result");
			if (result_code == 0) {
				if (this.type.equals(Constants.CLOUD_SEARCH_MEMBERSHIP)) {
					// "items" may be a single object or an array. If it is an object, json now
					// points at it and jitems stays null; if getJSONObject throws, jitems holds
					// the array and json still points at the whole reply.
					try {
						json = json.getJSONObject("items");
					} catch (JSONException e) {
						jitems = json.getJSONArray("items");
					}
					cList = new ArrayList<CustomerInfo>();
					if (jitems != null) {
						// Every array element must carry all fourteen keys read below. A missing
						// key throws JSONException and sends the whole search to the failure
						// dialog, so no partial list is returned.
						for (int j = 0; j < jitems.length(); j++) {
							json = jitems.getJSONObject(j);

							String phoneno = json.getString("telno");
							String name_kanji = json.getString("name");
							long point = json.getLong("point");
							int customer_type = json.getInt("count");
							String name_kana = json.getString("kana");
							String zip = json.getString("addrress");
							String zip_add = json.getString("birthday");
							String address = json.getString("last_visitday");
							String web_id = json.getString("ext");
							String phone = json.getString("history1");
							String fax = json.getString("history2");
							String mail_add = json.getString("history3");
							String mobile_phone = json.getString("history4");
							String comment = json.getString("history5");

							// Arguments follow the constructor's parameter order; keep the reads
							// above and this call in step when a field is added.
							cInfo = new CustomerInfo(phoneno, name_kanji,
									point, customer_type, name_kana, zip,
									zip_add, address, web_id, phone, fax,
									mail_add, mobile_phone, comment);
							cList.add(cInfo);
						}
					} else {
						if (json == null) {
							throw new Exception("resultCode==>" + result_code);
						}

						// Single-object reply: the same fourteen keys are read from the items
						// object, and the list holds exactly one entry.
						String phoneno = json.getString("telno");
						String name_kanji = json.getString("name");
						long point = json.getLong("point");
						int customer_type = json.getInt("count");
						String name_kana = json.getString("kana");
						String zip = json.getString("addrress");
						String zip_add = json.getString("birthday");
						String address = json.getString("last_visitday");
						String web_id = json.getString("ext");
						String phone = json.getString("history1");
						String fax = json.getString("history2");
						String mail_add = json.getString("history3");
						String mobile_phone = json.getString("history4");
						String comment = json.getString("history5");

						cInfo = new CustomerInfo(phoneno, name_kanji, point,
								customer_type, name_kana, zip, zip_add,
								address, web_id, phone, fax, mail_add,
								mobile_phone, comment);
						cList.add(cInfo);
					}
					// The list is attached to this activity's own launch intent, which is then
					// handed back as the result data; the cast works because the list is an
					// ArrayList.
					getIntent().putExtra(EXTRA_CUSTOMER_INFO_LIST,
							(Serializable) cList);
					setResult(RESULT_OK, getIntent());
				}
				// When result is 0 but the type is not the membership search, no result is set, so
				// the caller receives the default RESULT_CANCELED.
				dismissProgressDialog();
				finish();
			} else if (result_code == Constants.RESULT_MEMBERSHIP_NOT_FOUND) {
				getIntent().putExtra("membership_no", membershipNo);
				setResult(Constants.RESULT_MEMBERSHIP_NOT_FOUND, getIntent());
				dismissProgressDialog();
				finish();
			} else if (result_code == Constants.RESULT_MEMBERSHIP_NOT_FOUND_TELNO) {
				getIntent().putExtra("membership_no", membershipNo);
				setResult(Constants.RESULT_MEMBERSHIP_NOT_FOUND_TELNO, getIntent());
				dismissProgressDialog();
				finish();
			}
			else if (result_code == Constants.RESULT_UNKNOWN_ACCOUNT) {
				setResult(Constants.RESULT_UNKNOWN_ACCOUNT);
				dismissProgressDialog();
				finish();
			} else {
				// Any other result code becomes an exception so it shares the error-dialog path
				// below, with the code in the message.
				throw new Exception("resultCode==>" + result_code);
			}
		} catch (Exception e) {
			// The error dialog shows the exception's message; its OK button sets RESULT_CANCELED
			// and finishes.
			e.printStackTrace();
			dismissProgressDialog();
			showFailMessage(R.string.msg_err_search_membership_fail,
					e.getMessage());
		}
	}

	protected void showProgressDialog(int message) {
		// A new dialog is created only when none is showing, so repeated calls never stack
		// progress dialogs.
		if (mProgress == null || !mProgress.isShowing()) {
			mProgress = ProgressDialog.show(this, null, getResources()
					.getString(message), true);
		}
	}

	protected void dismissProgressDialog() {
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
		}
	}

	/**
	 * OK sets RESULT_OK with no data intent and finishes.
	 */
	void showSuccessMessage(int messageId) {
		dismissProgressDialog();

		DialogHelper.showMsgDialog(this, R.string.cloud_service, messageId,
				new DialogHelper.OkCallBack() {
					@Override
					public void onPressOkButton(DialogInterface dialog) {
						setResult(RESULT_OK);
						finish();
					}
				});
	}

	void showFailMessage(int messageId, String message) {
		dismissProgressDialog();

		// The dialog's title is the literal "error" and its text is the passed message.
		DialogHelper.showMsgDialog(this, "error", message, new DialogHelper.OkCallBack() {
			@Override
			public void onPressOkButton(DialogInterface dialog) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
}
