/*
 * Exposes a page-callable pay method under "DangBeiPay" that turns the JSON argument into a
 * DangBeiPayEntry and starts the pay SDK's DangBeiPayActivity for a result. setActivity must
 * supply the Activity first, because it both builds the Intent and receives the result. The parsed
 * entry is kept and returned by getPayEntry.
 */
package com.example.ottweb.webapi;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.example.ottweb.entity.DangBeiPayEntry;

public class DangBeiPayApi extends BaseApi{

    private static final String TAG = DangBeiPayApi.class.getSimpleName();

    /**
     * JS name
     */
    public static final String JS_NAME = "DangBeiPay";

    /**
     * 启动当贝Activity请求码
     */
    public static final int START_ACTIVITY_REQUEST_CODE = 0;

    /**
     * Lazily created shared instance; the private constructor prevents other instances.
     */
    private static DangBeiPayApi mInstance = null;

    private WebView mWebView = null;
    private Activity mActivity = null;

    /**
     * 用户惟一标识UUID
     */
    public static String UUID = null;
    /**
     * 是否首次登录
     */
    public static boolean isFirstLogin = true;

    private DangBeiPayEntry dangBeiPayEntry = null;

    public static boolean isPay = false;
    public static boolean isRePay = false;

    private DangBeiPayApi(){}

    public static DangBeiPayApi getInstance(){
        if (mInstance == null){
            mInstance = new DangBeiPayApi();
        }
        return mInstance;
    }

    /**
     * 获取JsName
     * @return js name
     */
    @Override
    protected String getJsName() {
        return JS_NAME;
    }

    /**
     * 获取当贝支付请求参数实体对象
     * @return 返回Activity中请求当贝SDK的参数即：请求当贝TV支付参数实体类
     */
    public DangBeiPayEntry getPayEntry(){
        return dangBeiPayEntry;
    }

    /**
     * 设置WebView
     * @param webView WebView
     */
    public void setWebView(WebView webView) {
        this.mWebView = webView;
    }

    /**
     * 设置Activity
     * @param activity Activity
     */
    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 支付
     * @param params 支付参数
     */
    @JavascriptInterface
    public void pay(String params) {
        try {
            Log.e(TAG, "Dang bei Pay request json : " + params);
            // The new entry replaces the previous one and stays readable through getPayEntry after
            // the call returns. A null parse result starts nothing.
            this.dangBeiPayEntry = JSON.parseObject(params, DangBeiPayEntry.class);
            if(this.dangBeiPayEntry!= null){
                Intent intent = new Intent();
                intent.setClass(mActivity, DangBeiPayActivity.class);
                // Each of the seven entry fields is copied into an extra of matching name, for
                // example getPprice() under "Pprice".
                intent.putExtra("PID", this.dangBeiPayEntry.getPID());
                intent.putExtra("Pname", this.dangBeiPayEntry.getPname());
                intent.putExtra("Pprice", this.dangBeiPayEntry.getPprice());
                intent.putExtra("Pdesc", this.dangBeiPayEntry.getPdesc());
                intent.putExtra("Pchannel", this.dangBeiPayEntry.getPchannel());
                intent.putExtra("order", this.dangBeiPayEntry.getOrder());
                intent.putExtra("extra", this.dangBeiPayEntry.getExtra());
                mActivity.startActivityForResult(intent, START_ACTIVITY_REQUEST_CODE);
            }

        }catch(Exception e){
            // Parse and launch failures are only printed; the page gets no reply.
            e.printStackTrace();
        }

    }
}
