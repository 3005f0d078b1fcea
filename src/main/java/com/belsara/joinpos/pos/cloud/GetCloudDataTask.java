/*
 * Performs one JSON GET against the cloud service's ajax path off the UI thread. It hands an
 * OnGetCloudDataListener the whole body as a string, or null after any I/O failure. The request is
 * serialised with the other HTTP tasks through the application's shared HTTP lock.
 */
package com.belsara.joinpos.pos.cloud;

import android.os.AsyncTask;

import com.belsara.joinpos.pos.PosApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

class GetCloudDataTask extends AsyncTask<Void,Void,String>  {
	PosCloudService.OnGetCloudDataListener mListener;
	String mUrl;
	private static final String TAG = "GetCloudDataTask";
	
	public GetCloudDataTask(PosCloudService.OnGetCloudDataListener listener, String protocol, String url, String param) {
		mListener = listener;
		mUrl = "http://" + protocol + "/ajax/" + url;
		if (param != null && param.isEmpty() == false) {
			mUrl += "?" + param;
		}
	}

	public GetCloudDataTask(PosCloudService.OnGetCloudDataListener listener, String protocol, String url, String param, String forceUrl) {
		mListener = listener;
		// A non-empty forceUrl replaces the whole base URL; forceUrl must not be null, since
		// isEmpty is called on it.
		if(forceUrl.isEmpty()){
			mUrl = "http://" + protocol + "/ajax/" + url;
		}else{
			mUrl = forceUrl;
		}
		if (param != null && param.isEmpty() == false) {
			mUrl += "?" + param;
		}
	}
	
	@Override
	protected void onPreExecute() {
		mListener.onGetCloudDataPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		mListener.onGetCloudDataPostExecute(result);
	}
	
	@Override
	protected String doInBackground(Void... params) {
		synchronized(PosApplication.getInstance().getHttpLock()) {
			try {
				
				HttpURLConnection connection = (HttpURLConnection)new URL(mUrl).openConnection();
				// The 50 s read and 6 s connect timeouts bound how long each step can hold the
				// shared lock.
				connection.setReadTimeout(50000);
				connection.setConnectTimeout(6000);
				connection.setDoInput(true);
				connection.setRequestProperty("accept", "application/json");
				connection.connect();
				
				InputStream inputStream = connection.getInputStream();
				StringBuffer result = new StringBuffer();
				
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new InputStreamReader(inputStream));
					String line = "";
					// readLine strips line breaks, so the body is rejoined without them.
					while ((line = reader.readLine()) != null) {
						result.append(line);
					}
					reader.close();
				} finally {
					if (reader != null) reader.close();
				}
				return result.toString();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	
}
