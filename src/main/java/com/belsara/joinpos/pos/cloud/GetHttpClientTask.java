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

@SuppressWarnings("deprecation")
public class GetHttpClientTask extends AsyncTask<Void,Void,String>  {
	PosCloudService.OnGetCloudDataListener mListener;
	String mUrl;
	private static final String TAG = "GetHttpClientTask";
	
	public GetHttpClientTask(PosCloudService.OnGetCloudDataListener listener, String protocol, String url, String param) {
		mListener = listener;
		mUrl = "http://" + protocol + "/" + url;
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
				connection.setRequestMethod("GET");
				connection.connect();
				
				// Only HTTP 200 yields a body; any other status falls through to the final return
				// null, so the listener cannot tell a server error from a network failure.
				if(connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// 取得したデータを処理
					InputStream is = null;
					String result = null;
					is = connection.getInputStream();
					// 取得したInputStreamを文字列に変換
					// レスポンスのcontent-encodingを取り出し
					String contentEncoding = connection.getContentEncoding();
					// 取り出し時点でnullなら「UTF-8」
					if (contentEncoding == null) {
						// The Content-Encoding header value is used as the reader's charset, with
						// UTF-8 when the header is absent; a name the runtime does not support
						// ends in UnsupportedEncodingException and a null result.
						contentEncoding = "UTF-8";
					}
					StringBuffer sb = new StringBuffer();
					InputStreamReader isr = new InputStreamReader(is, contentEncoding);
					BufferedReader br = new BufferedReader(isr);
					String tmp = null;
					// readLine drops line breaks, so lines are concatenated without separators.
					while((tmp = br.readLine()) != null) {
						sb.append(tmp);
					}
					br.close();
					isr.close();
					is.close();
					result = sb.toString();
					return result;
				}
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
