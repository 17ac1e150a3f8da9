/*
 * Starts payments requested by the page, exposed as "AliPay", through AliTvSdk. pay and repay
 * parse the JSON argument into an entry and record which kind was asked for in the static
 * isPay/isRePay flags. They then show a loading dialog, block the enter key, and either go
 * straight to checkAuthAndPay or start SDK initialisation when OttApplication reports it is not
 * ready. checkAuthAndPay runs the one-off or recurring payment only when the account is
 * authorised. This object is its own IPayListener: every result unblocks the enter key, and a
 * success loads the entry's return URL.
 */
package com.example.ottweb.webapi;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.de.aligame.api.AliTvSdk;
import com.de.aligame.core.api.Listeners;
import com.example.ottweb.MainActivity;
import com.example.ottweb.OttApplication;
import com.example.ottweb.activity.VideoPlayActivity;
import com.example.ottweb.activity.WelComeActivity;
import com.example.ottweb.entity.AliPayEntry;
import com.example.ottweb.entity.AliRePayEntry;
import com.example.ottweb.entity.EventBusUtil;

import java.util.Arrays;

public class AliPayApi extends BaseApi implements Listeners.IPayListener {
    /**
     * JS name
     */
    public static final String JS_NAME = "AliPay";

    private static final String TAG = AliPayApi.class.getSimpleName();

    /**
     * 阿里游戏API开发者平台提供的APPKEY
     */
    public static final String APPKEY = "YOUR_APP_KEY";

    /**
     * 生成验签用的APP_SECRET，第三方需要保证此字段的安全性
     */
    public static final String APP_SECRET = "YOUR_APP_SECRET";

    /**
     * 生成验签用的BAODIAN_SECRET，第三方需要保证此字段的安全性
     */
    public static final String BAODIAN_SECRET = "YOUR_BAODIAN_SECRET";

    /**
     * Single shared instance created on the first getInstance call; the private constructor
     * prevents other instances.
     */
    private static AliPayApi mInstance = null;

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

    /**
     * Last entry parsed from the page. It is kept after the bridge call so that checkAuthAndPay
     * and onSuccess can use it later.
     */
    private AliPayEntry payEntry = null;
    private AliRePayEntry rePayEntry = null;

    /**
     * pay and repay set exactly one of these to true. checkAuthAndPay and onSuccess use them to
     * choose the one-off or the recurring entry.
     */
    public static boolean isPay = false;
    public static boolean isRePay = false;

    private AliPayApi(){

    }

    public AliRePayEntry getRePayEntry() {
        return rePayEntry;
    }

    public AliPayEntry getPayEntry() {
        return payEntry;
    }

    public static AliPayApi getInstance(){
        if (mInstance == null){
            mInstance = new AliPayApi();
        }
        return mInstance;
    }

    @Override
    protected String getJsName() {
        return JS_NAME;
    }

    public void setWebView(WebView webView) {
        this.mWebView = webView;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    @JavascriptInterface
    public void pay(String params) {
        try {
            isPay = true;
            isRePay = false;

            Log.i(TAG, " ----> 页面传过来的支付参数 : " + params);

            // The previous entry is cleared before the newly parsed one replaces it.
            if (payEntry != null) {
                payEntry.clear();
            }

            payEntry = JSON.parseObject(params, AliPayEntry.class);

            Log.i(TAG, " ----> 解析页面的支付参数生成的实体类 : " + payEntry);
            EventBusUtil.postShowLoadingDialog();
            // The enter key stays blocked until a listener callback or a payment error re-enables
            // it.
            setDisableEnterKeyEvent(true);

            // If the SDK is not yet initialised, no payment starts here; this call only begins
            // initialisation.
            if (OttApplication.mALiPayInit){
                checkAuthAndPay();
            }else{
                initTvSDK(OttApplication.getContext());
            }
        }catch(Exception e){
            // Any failure while parsing or dispatching undoes the dialog and the key block set
            // above.
            EventBusUtil.postDismissLoadingDialog();
            setDisableEnterKeyEvent(false);
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void repay(String params) {
        try {
            isPay = false;
            isRePay = true;

            Log.i(TAG, " ----> 页面传过来的支付参数 : " + params);
            if (rePayEntry != null) {
                rePayEntry.clear();
            }
            rePayEntry = JSON.parseObject(params, AliRePayEntry.class);
            Log.i(TAG, " ----> 解析页面的支付参数生成的实体类 : " + rePayEntry);

            EventBusUtil.postShowLoadingDialog();
            setDisableEnterKeyEvent(true);

            // Same dispatch as pay; the flags set above make checkAuthAndPay choose aliRePay.
            if (OttApplication.mALiPayInit) {
                checkAuthAndPay();
            } else {
                initTvSDK(OttApplication.getContext());
            }
        }catch(Exception e){
            EventBusUtil.postDismissLoadingDialog();
            setDisableEnterKeyEvent(false);
            e.printStackTrace();
        }
    }

    /**
     * 设置控制键盘事件不可用
     * @param isDisabled 是否不可用
     */
    private void setDisableEnterKeyEvent(boolean isDisabled){
        // Only MainActivity and VideoPlayActivity can block the enter key; any other activity, or
        // none, leaves this doing nothing.
        if (mActivity instanceof MainActivity){
            MainActivity mainActivity = (MainActivity) mActivity;
            mainActivity.setDisableEnterKeyEvent(isDisabled);
        }else if (mActivity instanceof VideoPlayActivity){
            VideoPlayActivity videoPlayActivity = (VideoPlayActivity) mActivity;
            videoPlayActivity.setDisableEnterKeyEvent(isDisabled);
        }
    }

    public void checkAuthAndPay(){

        Log.e(TAG, "AliTvSdk.Account.isAuth() = " + AliTvSdk.Account.isAuth());

        // When authorised, the flags choose which entry to pay. When not authorised, only the
        // login is started: no payment is made and the enter key stays blocked.
        if(AliTvSdk.Account.isAuth()){
            isFirstLogin = false;
            if (isPay) {
                aliPay(payEntry);
            }else if(isRePay){
                aliRePay(rePayEntry);
            }
        }else{
            isFirstLogin = true;
            boolean result = AliTvSdk.Account.checkAuthAndLogin();
            Log.e(TAG, "Check auth and login result is : " + result);
        }
        // The loading dialog is closed in both branches, once the payment or login has been handed
        // to the SDK.
        EventBusUtil.postDismissLoadingDialog();
    }



    public AliPayEntry getAliPayEntry(){
        return payEntry;
    }

    public void aliPay(AliPayEntry aliPayEntry){

        try {
            // A null entry or an SDK failure is caught as a Throwable, reported in a toast, and
            // the key block is lifted.
            doPay(aliPayEntry.getTitle(), aliPayEntry.getAmount(), aliPayEntry.getOrderId(), aliPayEntry.getNotifyUrl(), aliPayEntry.getSubjectId(), this);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            EventBusUtil.postShowToast("支付错误：" + throwable.getMessage());
            setDisableEnterKeyEvent(false);
        }
    }

    public void aliRePay(AliRePayEntry aliRePayEntry) {
        try {
            // The price list is one string split on single spaces. "10 20 30" becomes ["10", "20",
            // "30"], while "10  20" gives an empty middle element.
            String[] split = aliRePayEntry.getPriceList().split(" ");
            AliTvSdk.repayFromServer(aliRePayEntry.getSubject(), aliRePayEntry.getOrderId(), aliRePayEntry.getInterval(),
                    Arrays.asList(split), aliRePayEntry.getDescription(),
                    aliRePayEntry.getTitle(), aliRePayEntry.getNotifyUrl(), aliRePayEntry.getSubjectId(), this);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            EventBusUtil.postShowToast("支付错误：" + throwable.getMessage());
            setDisableEnterKeyEvent(false);
        }
    }




    /**
     * 支付
     */
    private void doPay(String title, String amount, String orderId,
                       String notifyUrl, String subjectId, Listeners.IPayListener payListener){

        // One of four SDK calls is chosen by whether subjectId and notifyUrl are non-empty, and
        // orderId is passed only in the two forms that carry a notifyUrl. For example, an empty
        // subjectId with a notifyUrl uses payFromServer(title, amount, orderId, notifyUrl,
        // listener).
        if(subjectId!=null && !subjectId.isEmpty()) {
            if(notifyUrl!=null && !notifyUrl.isEmpty()) {
                // 购买商品，参数：title, amount, orderId, notifyUrl, subjectId, payListener
                Log.i(TAG, "params : title, amount, orderId, notifyUrl, subjectId, payListener");
                AliTvSdk.payFromServer(title, amount, orderId,
                        notifyUrl, subjectId, payListener);
            }else {
                // 购买商品，参数：title, subjectId, amount, payListener
                Log.i(TAG, "params : title, subjectId, amount, payListener");
                AliTvSdk.pay(title, subjectId, amount, payListener);
            }
        }else {
            if(notifyUrl!=null && !notifyUrl.isEmpty()) {
                // 购买商品，参数：title, amount, orderId, notifyUrl, payListener
                Log.i(TAG, "params : title, amount, orderId, notifyUrl, payListener");
                AliTvSdk.payFromServer(title, amount, orderId,
                        notifyUrl, payListener);
            }else {
                // 购买商品，参数：title, amount, payListener
                Log.i(TAG, "params : title, amount, payListener");
                AliTvSdk.pay(title, amount, payListener);
            }
        }
    }

    /**
     * The initialisation itself is done by WelComeActivity.initTvSDK; the context is passed
     * straight through.
     */
    public void initTvSDK(final Context context){
        WelComeActivity.initTvSDK(context);
    }

    @Override
    public void onSuccess(String s, int i) {
        EventBusUtil.postShowToast("用户支付成功");
        Log.e(TAG, " AliPay onSuccess s = " + s + ", i = " + i);
        setDisableEnterKeyEvent(false);

        // The flags select the entry whose non-empty return URL is posted for the WebView to load;
        // without a return URL the page stays where it is.
        if (isPay) {
            if (payEntry != null && !TextUtils.isEmpty(payEntry.getReturnUrl())) {
                EventBusUtil.postWebViewLoadUrl(payEntry.getReturnUrl());
            }
        }else if(isRePay){
            if (rePayEntry != null && !TextUtils.isEmpty(rePayEntry.getReturnUrl())){
                EventBusUtil.postWebViewLoadUrl(rePayEntry.getReturnUrl());
            }
        }
    }

    /**
     * Cancel and both error forms only show a toast and unblock the enter key; the page is not
     * navigated.
     */
    @Override
    public void onCancel(String s, int i) {
        EventBusUtil.postShowToast("用户取消支付");
        Log.e(TAG, "aliPay onCancel s = " + s + ", i = " + i);
        Log.e(TAG, "AliTvSdk.Account.isAuth() = " + AliTvSdk.Account.isAuth());
        setDisableEnterKeyEvent(false);
    }

    @Override
    public void onError(String s, int i, String s1) {
        EventBusUtil.postShowToast("支付错误：" + s + ", " + "i = " + i + ", s1 = " + s1);
        Log.e(TAG, "AliPay onError s = " + s + ", i = " + i + ", s1 = " + s1);
        setDisableEnterKeyEvent(false);
    }

    @Override
    public void onError(String s, String s1) {
        EventBusUtil.postShowToast("支付错误：" + s + ", s1 = " + s1);
        Log.e(TAG, " AliPay onError s = " + s + ", s1 = " + s1);
        setDisableEnterKeyEvent(false);
    }

}
