/*
 * Gives a web page key/value storage through SharedPreferencesUtil in two forms. The two-argument
 * calls return getString's value directly. The one-argument JSON calls parse the key and value
 * themselves, and getString then replies through loadJs on the WebView given to setWebView.
 */
package com.example.ottweb.webapi;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.example.ottweb.utils.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:存储相关接口
 */

public class SaveApi extends BaseApi {
    private WebView mWebView;

    public void setWebView(WebView wv) {
        mWebView = wv;
    }

    @Override
    protected String getJsName() {
        return "save";
    }

    @JavascriptInterface
    public void saveString(String key,String value) {
        SharedPreferencesUtil.saveString(key,value);
    }

    /**
     * value is passed to SharedPreferencesUtil.getString as its second, default argument.
     */
    @JavascriptInterface
    public String getString(String key, String value) {
        return SharedPreferencesUtil.getString(key,value);
    }

    /**
     * the route's form (js/save/saveString/<param>)
     * @param json {key:'',value:''}
     */
    @JavascriptInterface
    public void saveString(String json) {
        // optString turns a missing key or value into "", so {key:'k'} stores "" under "k".
        try {
            JSONObject obj = new JSONObject(json);
            saveString(obj.optString("key"), obj.optString("value"));
        } catch (JSONException e) {
        }
    }

    /**
     * the route's form (js/save/getString/<param>): answers cb({key,value})
     * @param json {key:'',value:'(default)',callback:''}
     */
    @JavascriptInterface
    public void getString(String json) {
        // For example, {key:'k',value:'d',callback:'cb'} calls cb with {"key":"k","value":...},
        // where value is what getString returns for key "k" with the default "d".
        try {
            JSONObject obj = new JSONObject(json);
            String key = obj.optString("key");
            JSONObject rspJson = new JSONObject();
            rspJson.put("key", key);
            rspJson.put("value", getString(key, obj.optString("value")));
            loadJs(mWebView, obj.optString("callback"), rspJson.toString());
        } catch (JSONException e) {
        }
    }
}
