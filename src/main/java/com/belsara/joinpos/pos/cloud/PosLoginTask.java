/*
 * Logs in to a host's /_ah/login endpoint on a background thread, passing the first execute
 * argument as the auth value, and reports the outcome to an OnPosLoginListener. doInBackground
 * starts a watchdog thread that waits on this task's own result and cancels it once mTimeOut
 * elapses, and a cancelled task reports false through onCancelled. httpGetPost keeps its URL and
 * connection in fields, so httpGetData and httpPostData act on that same connection afterward. The
 * cookie helpers look in the default CookieManager for a cookie named ACSID.
 */
package com.belsara.joinpos.pos.cloud;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class PosLoginTask extends AsyncTask<String, Void, Boolean> {
    private static final String TAG = PosLoginTask.class.getSimpleName();
    /**
     * Per-connection limits in milliseconds for httpGetPost, separate from mTimeOut, which bounds
     * the whole task.
     */
    private int connectTimeout = 4000;
    private int readTimeout = 10000;
    URL url;
    HttpURLConnection connection;
    // The cookie manager PosCloudService installs as the default before it starts this task.
    CookieManager manager = (CookieManager) CookieHandler.getDefault();
    String mUrl;
    private String userEmail;
    private String userPassword;
    private String mHost;
    private boolean isGoogle;
    /**
     * Overall deadline in milliseconds; both constructors set 20000, and the watchdog starts only
     * when it is positive.
     */
    private long mTimeOut;

    PosCloudService.OnPosLoginListener mListener;

    public PosLoginTask(PosCloudService.OnPosLoginListener listener, String host) {
        mTimeOut = 20000;
        mListener = listener;
        mHost = host;
        isGoogle = true;
    }

    public PosLoginTask(PosCloudService.OnPosLoginListener listener,
                        String host, String email, String password) {
        mTimeOut = 20000;
        mListener = listener;
        mHost = host;
        userEmail = email;
        userPassword = password;
        isGoogle = false;
    }

    @Override
    protected void onPreExecute() {
        mListener.onPosLoginPreExecute();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // A cancelled task calls onCancelled instead of this, so the listener gets one
        // post-execute call either way.
        mListener.onPosLoginPostExecute(result);

    }

    @Override
    protected Boolean doInBackground(String... params) {
        if (mTimeOut > 0) {
            // The watchdog needs its own thread because get() blocks until the result arrives or
            // the deadline passes.
            new Thread(mTimeOutTask).start();
        }
        try {
            mUrl = "http://" + mHost + "/_ah/login?auth=" + params[0];

            if (!httpGetPost(mUrl, 0)) {
                return false;
            }

            return true;

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            return false;
        }
        // Reached only after an IllegalStateException, which is printed rather than rethrown.
        return false;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // cancel(true) from the watchdog leads here, so a timeout reaches the listener as a failed
        // login.
        mListener.onPosLoginPostExecute(false);
    }

    private Runnable mTimeOutTask = new Runnable() {
        @Override
        public void run() {
            try {
                get(mTimeOut, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Log.e(TAG, null, e);
            } catch (ExecutionException e) {
                Log.e(TAG, null, e);
            } catch (TimeoutException e) {
                Log.i(TAG, "Running task has timed out  PosLoginTask..!!", e);

                // The status check keeps a task that finished right at the deadline from being
                // cancelled.
                if (getStatus() == AsyncTask.Status.RUNNING) {
                    cancel(true);
                }
            }
        }
    };

    /**
     * Type 0 sends GET and any other value sends POST with output enabled. The result is true only
     * for status 200, so codes such as 302 or 401 give false. A malformed URL also gives false,
     * but timeouts and I/O errors are thrown as RuntimeException.
     */
    public boolean httpGetPost(String urlStr, int type) {
        try {
            url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();

            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);

            if (type == 0) {
                connection.setRequestMethod("GET");
            } else {
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "applicaiton/json;utf-8");
                connection.setDoOutput(true);
            }

            connection.connect();

            // The response's cookies go to the default cookie handler, which is where a login's
            // ACSID cookie comes from.
            int responseCode = connection.getResponseCode();

            return responseCode == HttpURLConnection.HTTP_OK;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            throw new RuntimeException(e);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return false;
    }

    /**
     * Reads the body of the connection httpGetPost opened and drops line breaks, so "a\nb" yields
     * "ab". The value from getContentEncoding is used as the charset, and UTF-8 is used when it is
     * null.
     */
    public String httpGetData() {
        try {
            InputStream in = connection.getInputStream();

            String encoding = connection.getContentEncoding();
            encoding = encoding == null ? "UTF-8" : encoding;

            StringBuffer buffer = new StringBuffer();
            String body = "";

            InputStreamReader isr = new InputStreamReader(in, encoding);
            BufferedReader br = new BufferedReader(isr);

            String line = "";

            while ((line = br.readLine()) != null) {
                buffer.append(line);
            }
            br.close();
            isr.close();
            in.close();

            body = buffer.toString();
            return body;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            throw new RuntimeException(e);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return "";
    }

    /**
     * Writes urlParameters as UTF-8 bytes to the current connection and returns an empty string,
     * never the response.
     */
    public String httpPostData(String urlParameters) {
        try {

            OutputStream os = connection.getOutputStream();
            byte[] input = urlParameters.getBytes("utf-8");
            os.write(input, 0, input.length);
            os.close();

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            throw new RuntimeException(e);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        return "";
    }

    /**
     * Returns the first ACSID cookie even if it has expired, or null when there is none.
     */
    public HttpCookie getCookie() {
        try {
            CookieStore store = manager.getCookieStore();
            List<HttpCookie> cookies = store.getCookies();
            for (int i = 0; i < cookies.size(); i++) {
                HttpCookie cookie = cookies.get(i);
                if (cookie.getName().equals("ACSID")) {
                    return cookie;
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isAuthenticated() {
        CookieStore store = manager.getCookieStore();
        List<HttpCookie> cookies = store.getCookies();
        for (int i = 0; i < cookies.size(); i++) {
            HttpCookie cookie = cookies.get(i);
            // cookie expire check
            if (!cookie.hasExpired() &&
                    cookie.getName().equals("ACSID")) {
                return true;
            }
        }
        return false;
    }

    public void removeCookie() {
        CookieStore store = manager.getCookieStore();
        // Clears every stored cookie, not only ACSID, so isAuthenticated returns false afterward.
        store.removeAll();
    }

}
