/*
 * Downloads product images one PLU code at a time and passes each body to the application's image
 * manager. The whole batch runs under the shared HTTP lock. The listener receives 0 when the loop
 * completes. It receives -1 when an exception stops the loop, and codes after that point are not
 * fetched.
 */
package com.belsara.joinpos.pos.cloud;

import android.os.AsyncTask;
import android.util.Log;

import com.belsara.joinpos.pos.PosApplication;
import com.belsara.joinpos.pos.commons.Settings;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

class GetCloudImageTask extends AsyncTask<Void,Void, Integer>  {
	protected Settings settings = PosApplication.getInstance().getSettings();
    private static final String TAG = GetCloudImageTask.class.getSimpleName();

    public interface OnGetCloudImageListener {
        public void onGetCloudImagePreExecute();
        public void onGetCloudImagePostExecute(int result);
    }

	OnGetCloudImageListener mListener;
	String mUrl;
	List<String> pluCodes;

	public GetCloudImageTask(OnGetCloudImageListener listener, String protocol, List<String> plu_codes) {
		mListener = listener;
		mUrl = "http://" + protocol + "/master/productdisp?";
		String shopNo = settings.getString("shopNo", "");
		if (shopNo.isEmpty() == false) {
			mUrl = mUrl + "shop_id=" + shopNo + "&";
		}
		mUrl = mUrl + "plucode=";
		this.pluCodes = plu_codes;
		Log.i(TAG,"mUrl: " + mUrl );
	}

	@Override
	protected void onPreExecute() {
		mListener.onGetCloudImagePreExecute();
	}

	@Override
	protected void onPostExecute(Integer result) {
		mListener.onGetCloudImagePostExecute(result);
	}

	@Override
	protected Integer doInBackground(Void... params) {
		Log.i(TAG,"doInBackground()");
		synchronized (PosApplication.getInstance().getHttpLock()) {
			
			
			try {
				for(String pluCode : pluCodes){
					Log.i(TAG,"Getting Image : " + mUrl + pluCode );
					Log.i(TAG,"Download Image Start : pluCode=" + pluCode);

					HttpURLConnection connection = (HttpURLConnection) new URL(mUrl + pluCode).openConnection();
					connection.setRequestProperty("accept", "application/json");

					// Any status other than 200 skips only that code, so a missing image does not
					// fail the batch.
					int responseCode = connection.getResponseCode();
					if (responseCode != 200) {
						Log.i(TAG,"image not found : pluCode=" + pluCode);
						connection.disconnect();
						continue;
					}
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					// Reads in 8 KB chunks into memory; readLen is used only for the log line.
					byte[] buffer = new byte[8192];
					int readLen = 0;
					int nextReadLen = 0;
					BufferedInputStream br = null;
					try {
						br = new BufferedInputStream( connection.getInputStream() );

						// 画像取得
						while ((nextReadLen = br.read(buffer, 0, buffer.length)) != -1) {
							out.write(buffer, 0, nextReadLen);
							readLen += nextReadLen;
						}
						Log.i(TAG ,"*** bytes read: " + readLen );
					} finally {
						if ( br != null ) br.close();
					}

					byte[] fileData = out.toByteArray();
					int len = fileData.length;

					// The image manager receives the complete byte array and its length; how it
					// stores them is up to that manager.
					PosApplication.getInstance().getImageManager().saveImage(pluCode, fileData, len);
					Log.i(TAG,"Download Image Success : pluCode=" + pluCode);

				}
				return 0;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}
	}

}
