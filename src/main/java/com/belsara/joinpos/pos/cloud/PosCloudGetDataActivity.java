/*
 * Screen that downloads master data from the cloud service, sometimes followed by product images,
 * and reports the outcome in a modal dialog before finishing with a result code. onResume builds
 * the query from saved settings and starts the request once. The JSON reply arrives in
 * onGetCloudDataPostExecute, which registers the data and may chain an image download that reports
 * back in onGetCloudImagePostExecute.
 */
package com.belsara.joinpos.pos.cloud;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.TextView;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.PosApplication;
import com.belsara.joinpos.pos.bl.MasterManager;
import com.belsara.joinpos.pos.commons.Constants;
import com.belsara.joinpos.pos.commons.Settings;
import com.belsara.joinpos.pos.utils.DialogHelper;

import java.util.List;

import org.json.JSONObject;

public class PosCloudGetDataActivity extends Activity implements PosCloudService.OnGetCloudDataListener, GetCloudImageTask.OnGetCloudImageListener {
	private static final String TAG = PosCloudGetDataActivity.class.getSimpleName();

	protected Settings settings = PosApplication.getInstance().getSettings();

	PosCloudService mPosCloudService;
	
	ProgressDialog mProgress;
	
	String type;
	String serviceUrl;
	CountDownTimer timer;

	MasterManager manager;
	TextView tvMessage;
	
	/**
	 * Set on the first onResume and never cleared here, so returning to the screen does not start
	 * a second download.
	 */
	boolean isRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);        
    	mPosCloudService = PosApplication.getInstance().getCloudService();
    	manager = PosApplication.getInstance().getMasterManager();
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		// サービス情報画面へ遷移
		setContentView(R.layout.pos_cloud_service);
		// 処理2重起動防止
		if (isRunning) return;
		isRunning = true;

		// 受信するデータの種類を取得
		type = getIntent().getStringExtra("type");

		// 取得パラメータを付与
		//    アカウント名, 店舗、最終更新日時
		String params = "";
		// アカウント
		String accountName = settings.getString("accountName", "");
		if (accountName.isEmpty() == false) {
			params = "account=" + accountName;
		}
		// 店舗
		String shopNo = settings.getString("shopNo", "");
		if (shopNo.isEmpty() == false) {
			if (params.isEmpty() == false) {
				params = params + "&";
			}
			params = params + "shop_no=" + shopNo;
		}
		// 最終更新日時（データ更新時のみ指定）
		if(!getIntent().getBooleanExtra("is_nolimite", false)) {
			String updateTime = manager.getLastUpdateTime();
			Log.i(TAG,"last_update_time ==> " + updateTime);
			if (params.isEmpty() == false) {
				params = params + "&";
			}
			params = params + "last_update=" + updateTime;
		}
		// クラウドサービス接続
		mPosCloudService.getCloudData(this, type, params);
		// 進捗ダイアログ表示
		showProgressDialog(R.string.msg_info_doing_download_data);
		// タイムアウトタイマー
		timer = new CountDownTimer(60*1000,1*1000) {
			public void onTick(long millisUntilFinished) {}
			public void onFinish() {
				// 通信失敗
				dismissProgressDialog();
				showFailMessage(R.string.msg_err_download_data_fail);
			}
		}.start();
	}
	
    /**
     * 通信開始時処理
     */
    @Override
    public void onGetCloudDataPreExecute() {
    	Log.d(TAG,"onGetCloudDataPreExecute()");
    	// do nothing
    }
    
    /**
     * 通信結果処理
     * @param result 通信結果文字列（JSON）
     */
    @Override
    public void onGetCloudDataPostExecute(String result) {
    	Log.d(TAG,"onGetCloudDataPostExecute()");
		if (result == null) {
			// 通信失敗
			setResult(RESULT_CANCELED);
			showFailMessage("データダウンロード失敗：：resultCode => null");
			timer.cancel();
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			Log.i(TAG,"result:\n" + json.toString(4));
			// Result 0 is success, and 4 is handled as no update, which still counts as success.
			// RESULT_UNKNOWN_ACCOUNT sets its own result code. Any other value shows its code and
			// is then thrown into the catch block, which also shows the generic failure dialog.
			int resultCode = json.getInt("result");
			if (resultCode == 0) {
				//----
				// 通信成功
				//----
				JSONObject items = json.getJSONObject("items");

				// Only a full load registers the items, reinitialises the application and
				// increments the master version; other types go straight to the image check.
				if (type.equals(Constants.CLOUD_GET_ALL_DATA)) {
					manager.registerMaster(items);
					PosApplication.getInstance().initialize();
					PosApplication.getInstance().incrementMasterVersion();
					setResult(RESULT_OK);
				}

				// An image flag of 0 finishes here; otherwise images are fetched for the order
				// system's PLU list, and a null or empty list counts as success.
				if(manager.getImageUpdateFlag() == 0){
					timer.cancel();
					showSuccessMessage(R.string.msg_info_download_data_success);
				} else {
					List<String> plu_codes = PosApplication.getInstance().getOrderSystem().getImagePluCodeList();
					timer.cancel();
					if(plu_codes != null && plu_codes.size() > 0){
						// The final dialog then comes from onGetCloudImagePostExecute.
						mPosCloudService.getCloudImage(this, plu_codes);
					}else{
						showSuccessMessage(R.string.msg_info_download_data_success);
					}
				}

			} else if (resultCode == 4) {
				//----
				// 更新なし
				//----
				timer.cancel();
				setResult(RESULT_OK);
                showSuccessMessage(R.string.msg_info_download_data_success);
			} else if (resultCode == Constants.RESULT_UNKNOWN_ACCOUNT) {
				//----
				// アカウント不正
				//----
				setResult(Constants.RESULT_UNKNOWN_ACCOUNT);
				showFailMessage("データダウンロード失敗：：UNKNOWN_ACCOUNT");
			} else {
				//----
				// その他のエラー
				//----
				showFailMessage("データダウンロード失敗：：resultCode =>" + resultCode);
				Exception e = new Exception("resultCode==>" + resultCode);
				throw e;
			}
		} catch (Exception e) {
			timer.cancel();
			e.printStackTrace();
			showFailMessage(R.string.msg_err_download_data_fail);
			return;
		}
		timer.cancel();
    }
    
	protected void showProgressDialog(int resId) {
    	if (mProgress != null && mProgress.isShowing()) return;
    	mProgress = ProgressDialog.show(this,null, getResources().getString(resId), true);
    }
    
    protected void dismissProgressDialog() {
    	if (mProgress != null && mProgress.isShowing()) {
        	mProgress.dismiss();    		
    	}
    }

	void showSuccessMessage(int resId) {
		dismissProgressDialog();
		DialogHelper.showMsgModalDialog(this, R.string.cloud_service, resId, new DialogHelper.OkCallBack() {
			@Override
			public void onPressOkButton(DialogInterface dialog) {
				// Setting the result again on OK overrides any earlier setResult;
				// showFailMessage(int) does the same with RESULT_CANCELED.
				setResult(RESULT_OK);
				finish();
			}
		});

	}

	void showFailMessage(int resId) {
		dismissProgressDialog();
		DialogHelper.showMsgModalDialog(this, R.string.cloud_service, resId, new DialogHelper.OkCallBack() {
			@Override
			public void onPressOkButton(DialogInterface dialog) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

	}

	/**
	 * Unlike the int overload, this leaves the previously set result untouched when OK is pressed.
	 */
	void showFailMessage(String msg) {
		dismissProgressDialog();
		DialogHelper.showMsgModalDialog(this, "クラウドサービス", msg, new DialogHelper.OkCallBack() {
			@Override
			public void onPressOkButton(DialogInterface dialog) {
				finish();
			}
		});

	}

	@Override
	public void onGetCloudImagePreExecute() {
	}

	@Override
	public void onGetCloudImagePostExecute(int result) {
		if(result == 0){
			showSuccessMessage(R.string.msg_info_download_data_success);
		}else{
			showFailMessage(R.string.msg_err_download_data_fail);
		}
	}

}
