/*
 * Base for the bridge objects. Each names itself through getJsName and replies to the page by
 * loading a "javascript:" URL that calls a named function. WebView work is moved to the main
 * thread through runOnWebView.
 */
package com.example.ottweb.webapi;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

public abstract class BaseApi{
    /**
     * JS名称
     */
    protected abstract String getJsName();

    protected void loadJs(final WebView webView, String callback, String params) {
        // For callback "onMic" and params {"hasMic":true} this loads
        // javascript:onMic({"hasMic":true}).
        final String load = "javascript:" + callback + "(" + params + ")";
        Log.e("DD", "load js=" + load);
        runOnWebView(webView, new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(load);
            }
        });
    }

    protected void loadJs(final WebView webView, final String callback) {
        // Does nothing when there is no WebView or no function name.
        if (webView == null || TextUtils.isEmpty(callback))
            return;
        Log.e("DD", "load js=" + "javascript:" + callback + "()");
        runOnWebView(webView, new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:" + callback + "()");
            }
        });
    }

    /**
     * The page's script calls the API on the bridge's own thread, where the WebView may not be
     * used: the work is then handed on to the WebView's thread.
     */
    protected static void runOnWebView(WebView webView, Runnable work) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            work.run();
        } else {
            webView.post(work);
        }
    }

    /**
     * Two APIs are equal when their JS names match; null is never equal.
     */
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
