/*
 * Lets a web page start a payment through the com.androids payment library and, when the payment
 * succeeds, load a return URL. There is one shared instance, created on first use, which holds the
 * Activity and the last request. pay parses the request into mFeiLiPuPayApiEntry, copies its
 * fields into a PaymentBuilder and starts the payment with mHandler attached. The result arrives
 * later as a message on mHandler, which reads the return URL from that same stored entry. So
 * setActivity must be called before pay, and a second pay made before the first result arrives
 * replaces the entry that the first result will use.
 */
package com.example.ottweb.webapi;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.androids.app.payment.api.Payment;
import com.androids.app.payment.builder.PaymentBuilder;
import com.androids.app.payment.builder.PaymentBuilderRequest;
import com.example.ottweb.R;
import com.example.ottweb.entity.EventBusUtil;
import com.example.ottweb.entity.FeiLiPuPayApiEntry;

public class FeiLiPuPayApi extends BaseApi {
    public static final String JS_NAME = "FeiLiPuPay";
    private static final String TAG = FeiLiPuPayApi.class.getSimpleName();
    public static final int START_ACTIVITY_REQUEST_CODE = 0;
    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static FeiLiPuPayApi mInstance = null;

    public static boolean isPay = false;
    public static boolean isRePay = false;
    public static boolean isFirstLogin = true;

    private Activity mActivity = null;
    /**
     * The last request parsed by pay. mHandler reads it when a result comes in, so it must still
     * hold the request that result belongs to.
     */
    private FeiLiPuPayApiEntry mFeiLiPuPayApiEntry = null;

    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
     * payment results are handled on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is cast without a check, so every message sent to this handler must carry a
            // PaymentBuilderRequest.
            PaymentBuilderRequest builderRequest = (PaymentBuilderRequest) msg.obj;
            String handlerMessage = "builderRequest.getPaymentResult():" + builderRequest.getPaymentResult() + "\n" +
                    "builderRequest.getPaymentID():" + builderRequest.getPaymentID() + "\n" +
                    "builderRequest.getPaymentError():" + builderRequest.getPaymentError() + "\n" +
                    "builderRequest.getVersionCode():" + builderRequest.getVersionCode();
            Log.e(TAG, "handlerMessage = " + handlerMessage);
            // 支付回调结果
            if (builderRequest.getPaymentResult() == PaymentBuilderRequest.RESULT_PAID)
                EventBusUtil.postWebViewLoadUrl(mFeiLiPuPayApiEntry.getReturnUrl());
        }
    };

    /**
     * Private, so the only way to get an instance is through getInstance.
     */
    private FeiLiPuPayApi() { }

    public static FeiLiPuPayApi getInstance() {
        if (null == mInstance) {
            mInstance = new FeiLiPuPayApi();
        }
        return mInstance;
    }

    @Override
    protected String getJsName() {
        return JS_NAME;
    }

    public FeiLiPuPayApiEntry getPayEntry() {
        return mFeiLiPuPayApiEntry;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Parses reqJson with fastjson into FeiLiPuPayApiEntry and maps its fields onto a
     * PaymentBuilder. Any exception, including malformed JSON, is caught and printed, and the page
     * receives no error reply.
     */
    @JavascriptInterface
    public void pay(String reqJson) {
        try {
            Log.e(TAG, "Fei Li Pu pay request json : " + reqJson);
            mFeiLiPuPayApiEntry = JSON.parseObject(reqJson, FeiLiPuPayApiEntry.class);
            if (null != mFeiLiPuPayApiEntry) {
                PaymentBuilder paymentBuilder = new PaymentBuilder();
                paymentBuilder.setPluginType(1);
                paymentBuilder.setLoadPluginIndex(0);
                paymentBuilder.setBuyID(0);
                paymentBuilder.setChannelID(mFeiLiPuPayApiEntry.getChannelID());
                paymentBuilder.setPayMoney(mFeiLiPuPayApiEntry.getPayMoney());
                paymentBuilder.setOrderSource(mFeiLiPuPayApiEntry.getOrderSource());
                paymentBuilder.setOrderTitle(mFeiLiPuPayApiEntry.getOrderTitle());
                paymentBuilder.setOrderDesc(mFeiLiPuPayApiEntry.getOrderDesc());
                // The icon URL is set only when it is non-empty. The drawable icon below is set in
                // every case.
                if (!TextUtils.isEmpty(mFeiLiPuPayApiEntry.getOrderIconUrl())) {
                    paymentBuilder.setOrderIconUrl(mFeiLiPuPayApiEntry.getOrderIconUrl());
                }
                paymentBuilder.setOrderIcon(mActivity.getResources().getDrawable(R.drawable.app_logo_aiyinyue));
                paymentBuilder.setPackageName("com.example.ottweb");
                paymentBuilder.setDevOrderID(mFeiLiPuPayApiEntry.getOrderID());
                paymentBuilder.setDevBackURL(mFeiLiPuPayApiEntry.getNotifyUrl());
                Log.e(TAG, "Fei Li Pu mFeiLiPuPayApiEntry = " + mFeiLiPuPayApiEntry);
                paymentBuilder.setHandler(mHandler);

                // The result comes back asynchronously through the handler set above, not as a
                // return value.
                Payment payment = new Payment(mActivity);
                payment.callStart(mActivity, paymentBuilder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
