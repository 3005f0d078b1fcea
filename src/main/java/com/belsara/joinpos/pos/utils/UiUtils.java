/*
 * Helpers for common Android view setup: configuring a WebView, filling a Spinner or a list dialog
 * with Pair items, building Pair arrays from string-array resources or JSON, and setting the
 * activated state through a view tree. ArrayAdapter shows each Pair through its toString, while
 * Spinner preselection compares against Pair.getValue.
 */
package com.belsara.joinpos.pos.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UiUtils {
    /**
     * WebViewの初期化.
     * @param webView WebView
     */
    public static void initWebView(WebView webView) {
        // ブラウザ応答設定.
        WebSettings webSettings = webView.getSettings();
        // JavaScriptを有効にする
        webSettings.setJavaScriptEnabled(true);
        // ズームコントロール無効.
        webSettings.setBuiltInZoomControls(false);

        // ブラウザ遷移設定.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Defers to the default WebViewClient behaviour, so links load inside this WebView
                // instead of being passed to another app.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // ブラウザアラート設定.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Returning false leaves the JavaScript alert to WebChromeClient's default
                // handling.
                return false;
            }
        });
    }


    /**
     * Spinnerに選択肢を設定する.
     * @param spinner        対象Spinner.
     * @param name_value_pairs 設定するIDと表示名のペア.
     * @param set_id         設定するID.
     */
    public static void setSimpleSpinner(Context context, Spinner spinner, Pair[] name_value_pairs, String set_id) {
        // スピナーの設定
        ArrayAdapter<Pair> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, name_value_pairs);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        if (set_id != null) {
            // The loop does not stop at a match, so when several pairs share set_id the last one
            // is selected; no match, or a null set_id, leaves the Spinner on its first item.
            for (int i = 0; i < name_value_pairs.length; i++) {
                if (set_id.equals(name_value_pairs[i].getValue())) {
                    spinner.setSelection(i);
                }
            }
        }
    }

    /**
     * Spinnerに選択肢を設定する.
     * @param spinner        対象Spinner.
     * @param pairs 選択肢のリスト.
     */
    public static void setSimpleSpinner(Context context, Spinner spinner, List<Pair> pairs) {
        // スピナーの設定
        ArrayAdapter<Pair> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, pairs);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Arrays.xmlを引数にnamesとvaluesのペアを返す.
     * @param context        コンテキスト.
     * @param names 変数配列
     * @param values 配列
     * @return ペアの配列
     */
    public static Pair[] makePairs(Context context, int names, int values) {

        String[] array_names = context.getResources().getStringArray(names);
        String[] array_values= context.getResources().getStringArray(values);

        // Names and values are matched by index, so lengths that differ would mis-pair them; the
        // method raises an unchecked exception instead.
        if(array_names.length != array_values.length) {
            throw new RuntimeException("names length and values length are different.");
        }

        Pair[] pairs = new Pair[array_names.length];
        for(int i=0;i<array_names.length;i++) {
            pairs[i] = new Pair(array_names[i], array_values[i]);
        }
        return pairs;
    }

    /**
     * [{"name":"name1", "value":"value1"}, {"name":"name2", "value":"value2"}]
     * @param json 変数配列.
     * @return ペアの配列
     */
    public static Pair[] makePairs(Context context, String json) {
        Pair[]  pairs;
        try {
            JSONArray jsonArray = new JSONArray(json);
            pairs = new Pair[jsonArray.length()];
            for(int i=0;i<jsonArray.length();i++){
                JSONObject object = jsonArray.getJSONObject(i);
                // Each element must be an object with name and value keys; a missing key or input
                // that is not an array becomes a RuntimeException that carries the JSON text.
                pairs[i] = new Pair(object.getString("name"),
                        object.getString("value"));
            }


        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException("jsonArray is not structured. jsonArray=" + json);
        }

        return pairs;
    }

    /**
     * ViewGroup以下のViewのsetActivated参照を変更する.
     * @param parent  ViewGroup
     * @param flag    アクティブフラグ
     */
    public static void dispatchSetActivated(ViewGroup parent, boolean flag) {
        // Applies the flag to parent, then recurses depth-first into each child ViewGroup, so
        // nested groups at any depth get the call.
        parent.dispatchSetActivated(flag);
        int count = parent.getChildCount();
        for(int index = 0; index < count; index++) {
            View v = parent.getChildAt(index);
            if (v instanceof ViewGroup) {
                dispatchSetActivated((ViewGroup) v, flag);
            }
        }
    }

    /**
     * リストをダイアログで表示する.
     * @param context コンテキスト
     * @param pairs   リスト
     */
    public static void showListDialog(final Context context,List<Pair> pairs) {
        ListView listView = new ListView(context);
        // Each Pair appears in text1 of the built-in single-line layout through its toString. The
        // dialog has no buttons, so it closes when the user touches outside it or presses back.
        listView.setAdapter(new ArrayAdapter(context, android.R.layout.simple_list_item_1, android.R.id.text1, pairs));
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("aaaa");
        dialog.setView(listView);
        dialog.show();
    }
}
