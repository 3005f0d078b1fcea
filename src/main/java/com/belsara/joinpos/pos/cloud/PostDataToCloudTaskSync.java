/*
 * Sends one JSON POST and blocks until the reply is read or the request fails. Each call holds the
 * application's shared HTTP lock for the whole exchange. Requests that go through that lock
 * therefore run one after another, and a slow server delays all of them.
 */
package com.belsara.joinpos.pos.cloud;

import com.belsara.joinpos.pos.PosApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts JSON to http://host/ajax/path on the calling thread. The session cookie goes with the
 * request through the CookieManager that PosCloudService installed as the default handler.
 * Returns the body on HTTP 200, null otherwise.
 */
class PostDataToCloudTaskSync {
	private static final String TAG = "PostDataToCloudTaskSync";
	CookieManager mManager;
	String mUrl;
	private int connectTimeout = 4000;
	private int readTimeout = 10000;

	public PostDataToCloudTaskSync(CookieManager manager, String host, String path) {
		mManager = manager;
		// Host and path are joined as plain text after the fixed scheme and the /ajax/ prefix,
		// with no escaping.
		mUrl = "http://" + host + "/ajax/" + path;
	}

	public String execute(String json) {
		synchronized(PosApplication.getInstance().getHttpLock()) {
			try {
				HttpURLConnection connection = (HttpURLConnection)new URL(mUrl).openConnection();
				// A call that runs into both timeouts holds the lock for about 14 s before it
				// returns null.
				connection.setConnectTimeout(connectTimeout);
				connection.setReadTimeout(readTimeout);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				connection.setRequestProperty("accept", "application/json");
				connection.setDoOutput(true);
				OutputStream os = connection.getOutputStream();
				os.write(json.getBytes("UTF-8"));
				os.close();

				// Any other status, including redirects and 4xx or 5xx replies, gives null without
				// reading the body.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream is = connection.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int len;
				while ((len = is.read(buf)) != -1) {
					body.write(buf, 0, len);
				}
				is.close();
				return body.toString("UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
}
