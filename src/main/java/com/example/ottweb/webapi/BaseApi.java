package com.example.ottweb.webapi;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

public abstract class BaseApi{
    /**
     * JS名称
     */
    protected abstract String getJsName();

    protected void loadJs(WebView webView, String callback, String params) {
        String load = "javascript:" + callback + "(" + params + ")";
        Log.e("DD", "load js=" + load);
        webView.loadUrl(load);
    }

    protected void loadJs(WebView webView, String callback) {
        if (webView == null || TextUtils.isEmpty(callback))
            return;
        Log.e("DD", "load js=" + "javascript:" + callback + "()");
        webView.loadUrl("javascript:" + callback + "()");
    }

    @Override
    public boolean equals(Object obj) {
        String name = null;
        boolean result = true;
        if (obj == null){
            result = false;
        }else{
            name = ((BaseApi)obj).getJsName();

            if (!TextUtils.equals(this.getJsName(), name)){
                result = false;
            }
        }
        return result;
    }
}
