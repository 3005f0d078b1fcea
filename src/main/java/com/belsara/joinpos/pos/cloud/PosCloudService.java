/*
 * Gives the app one entry point to the cloud backend: it holds the hosts and a process-wide cookie
 * store, and starts login, data, image and upload tasks against the right host. Callers first run
 * loginGae to obtain an auth token, then loginPos with that token. Cookies received by
 * HttpURLConnection requests in the process land in the shared CookieManager, where
 * isAuthenticated and getCookie look for the ACSID cookie. Most request methods are asynchronous
 * and report to the listener interfaces declared here; postDataToCloudSync returns its reply
 * directly.
 */
package com.belsara.joinpos.pos.cloud;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;

public class PosCloudService {
	private static final String TAG = PosCloudService.class.getSimpleName();
	AccountManager mAccountManager;
	/**
	 * Also installed as the JVM-wide default CookieHandler, so HttpURLConnection requests anywhere
	 * in the process read and write cookies here.
	 */
	CookieManager manager;
	URL url;
	HttpURLConnection connection;

	private String mHost, mLoginHost, memberSearchHost;
	/**
	 * Milliseconds: 4 s to connect and 10 s to read, applied by httpGet.
	 */
	private int connectTimeout = 4000;
	private int readTimeout = 10000;

	public PosCloudService(Context context, String host, String memberSearchHost, String loginHost) {
		mAccountManager = AccountManager.get(context);
		manager = new CookieManager();
		// Replaces any earlier default handler, so constructing a second PosCloudService swaps in
		// a fresh, empty store for new connections.
		CookieHandler.setDefault(manager);
		this.mHost = host;
		// An empty member-search host falls back to the main host; memberSearchHost must not be
		// null, since isEmpty is called on it.
		if(memberSearchHost.isEmpty())
			this.memberSearchHost = host;
		else
			this.memberSearchHost = memberSearchHost;
		this.mLoginHost = loginHost;
	}
	
	public PosCloudService(Context context, String host) {
		// Uses the main host for member search and an empty login host.
		this(context, host, host, "");
	}

	public String getHost(){
		return mHost;
	}
	
	/**
	 * Returns true only for HTTP 200. Any other status, a malformed URL or an
	 * IllegalStateException yields false, while timeouts and other I/O errors are rethrown
	 * unchecked, so callers must catch RuntimeException for network failures. Each call replaces
	 * the shared url and connection fields.
	 */
	public boolean httpGet(String param){
		int res;
		try {
			url = new URL(param);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(this.connectTimeout);
			connection.setReadTimeout(this.readTimeout);
			connection.setRequestMethod("GET");
			connection.connect();
			res = connection.getResponseCode();
			return res == 200;
		} catch (SocketTimeoutException e) {
			throw new RuntimeException(e);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return false;
	}
	
	public interface OnGaeLoginListener {

		void onGaeLoginPreExecute();

		void onGaeLoginPostExecute(String authToken, String error);
	}

	public void loginGae(OnGaeLoginListener listener, Activity activity,
			Account account) {
		GaeLoginTask task = new GaeLoginTask(listener, activity, mAccountManager);
		task.execute(account);
	}
	
	public interface OnPosLoginListener {

		void onPosLoginPreExecute();

		void onPosLoginPostExecute(Boolean result);
	}

	public void loginPos(OnPosLoginListener listener, String authToken) {
		PosLoginTask task = new PosLoginTask(listener, mHost);
		task.execute(authToken);
	}
	
	public interface OnGetCloudDataListener {
		void onGetCloudDataPreExecute();

		void onGetCloudDataPostExecute(String result_str);
	}
	
	public void getCloudData(OnGetCloudDataListener listener, String type, String param) {
		GetCloudDataTask task = new GetCloudDataTask(listener, mHost, type, param);
		task.execute();
	}
	
	public void getCloudDataMembership(OnGetCloudDataListener listener, String type, String param, String host) {
		GetCloudDataTask task;
		// If the requested host equals the main host, the plain task is used; otherwise the extra
		// host is passed to the task alongside mHost.
		if(this.mHost.equals(host)) {
			task = new GetCloudDataTask(listener, mHost, type, param);
		} else {
			task = new GetCloudDataTask(listener, mHost, type, param, host);
		}
		task.execute();
	}

	public void getCloudImage(GetCloudImageTask.OnGetCloudImageListener listener,
			List<String> imageURLs) {
		GetCloudImageTask task = new GetCloudImageTask(listener, mHost, imageURLs);
		task.execute();
	}

	/**
	 * Unlike the other request methods, it returns the task's result string to the caller instead
	 * of using a listener, and it shares this service's cookie manager.
	 */
	public String postDataToCloudSync(String path, String json){
		PostDataToCloudTaskSync task = new PostDataToCloudTaskSync(manager, mHost, path);
		return task.execute(json);
	}
	
	public AccountManager getAccountManager() {
		return mAccountManager;
	}
	
	/**
	 * Only a non-expired cookie named ACSID counts; other cookies are ignored.
	 */
	public boolean isAuthenticated() {
		List<HttpCookie> cookies = manager.getCookieStore().getCookies();
		for (int i = 0; i < cookies.size(); i++) {
			HttpCookie cookie = cookies.get(i);
			if (cookie.hasExpired())
				continue;
			if (cookie.getName().equals("ACSID")) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * @return the ACSID cookie, or null if there is no such cookie
	 */
	public HttpCookie getCookie() {
		try {
			// Unlike isAuthenticated, this does not skip expired cookies.
			List<HttpCookie> cookies = manager.getCookieStore().getCookies();
			for (int i = 0; i < cookies.size(); i++) {
				HttpCookie cookie = cookies.get(i);
				if (cookie.getName().equals("ACSID"))
					return cookie;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void removeCookie(){
		// Clears every cookie, so isAuthenticated returns false until a new login stores ACSID.
		manager.getCookieStore().removeAll();
	}
	
	public void setHost(String host){
		// Affects only tasks started after this call; each task receives the host when it is
		// built.
		this.mHost = host;
	}


}
