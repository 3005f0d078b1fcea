/*
 * Opens a page from the configured cloud host in a WebView, chosen by the "mode" intent extra.
 * Modes 1–5 are stock pages that carry the logged-in staff number, and mode 6 is the timecard
 * page. SSL errors are handed to the user through a yes/no dialog, and the finish button closes
 * the screen.
 */
package com.belsara.joinpos.pos.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.beans.Staff;

public class StockWebviewActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Overwritten in onCreate from the intent. A missing extra gives 0, which matches no branch
     * and leaves the URL empty.
     */
    int mode = 1;
    private static final String TAG =
            SettingsActivity.class.getSimpleName();

    private Button btnCancel;
    /**
     * Kept so the dialog builder inside the anonymous WebViewClient can reach this activity, since
     * "this" there refers to the client.
     */
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stock_wv);
        // getStaffNo() is called on this result in modes 1–5, so those modes need a logged-in
        // staff. Mode 6 never touches it.
        Staff staff = orderSystem.getLoginStaff();

        btnCancel = (Button) findViewById(R.id.btn_wv_finish);
        btnCancel.setOnClickListener(this);

        String url = "";
        String cloud_host = settings.getString("cloud_host", "");

        mode = getIntent().getIntExtra("mode",0);
        if (mode == 1) {
            url = "http://" + cloud_host + "/stock/?wv_flag=1&staff=" + staff.getStaffNo();
        } else if (mode == 2) {
            url = "http://" + cloud_host + "/stock/history?wv_flag=1&staff=" + staff.getStaffNo();
        } else if (mode == 3) {
            url = "http://" + cloud_host + "/stock/input?wv_flag=1&staff=" + staff.getStaffNo();
        } else if (mode == 4) {
            // Modes 4 and 5 load the same output path and differ only in output_flag, 1 or 2.
            url = "http://" + cloud_host + "/stock/output?output_flag=1&wv_flag=1&staff=" + staff.getStaffNo();
        } else if (mode == 5) {
            url = "http://" + cloud_host + "/stock/output?output_flag=2&wv_flag=1&staff=" + staff.getStaffNo();
        } else if(mode == 6){
            url = "http://" + cloud_host + "/timecard/?app=1";
        }

        WebView wv = (WebView) findViewById(R.id.wv_view);
        WebSettings ws = wv.getSettings();

        // These settings allow a wide viewport, JavaScript, and pinch zoom without on-screen zoom
        // buttons.
        ws.setUseWideViewPort(true);
        ws.setJavaScriptEnabled(true);
        ws.setBuiltInZoomControls(true);
        ws.setDisplayZoomControls(false);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError er) {
                // Let the user decide whether to open a page with an invalid certificate
                String certificatError = "ssl証明書が正しくないページですが開いてもいいですか";

                // The handler is left pending until the user answers. Yes calls proceed(), while
                // no or the back key calls cancel().
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(certificatError);
                builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();

                    }
                });
                builder.setNegativeButton("no", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        handler.cancel();
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        // Reacting only to key release means cancel and dismiss run once per back
                        // press. Returning true consumes that key.
                        if (event.getAction() == KeyEvent.ACTION_UP ) {
                            switch (keyCode) {

                                case KeyEvent.KEYCODE_BACK:

                                    handler.cancel();
                                    dialog.dismiss();
                                    return true;
                            }
                        }
                        return false;
                    }
                });

                final AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        wv.setWebChromeClient(new WebChromeClient(){
        });
        wv.loadUrl(url);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_wv_finish) {
            finish();
            return;
        }
    }
}
