/*
 * Lets an error page, under the JS name "error", reload the URL given at construction or step back
 * in the WebView's history.
 */
package com.example.ottweb.webapi;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class ErrorApi extends BaseApi {

    private String mPreUrl;

    private WebView mWebView;

    public ErrorApi(final WebView webView, String preUrl){
        this.mWebView = webView;
        this.mPreUrl = preUrl;
    }

    @Override
    protected String getJsName() {
        return "error";
    }

    @JavascriptInterface
    public void refresh(){
        // Does nothing without a WebView or a saved URL.
        if (mWebView != null && !TextUtils.isEmpty(mPreUrl)){
            mWebView.loadUrl(mPreUrl);
        }
    }
    @JavascriptInterface
    public void back(){
        if (mWebView.canGoBack()){
            mWebView.goBack();
        }
    }
}
