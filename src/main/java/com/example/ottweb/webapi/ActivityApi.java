/*
 * Exposes page-callable actions under the JavaScript name "activity": quitting the app, reporting
 * whether a microphone is present, placing a monthly value-added order and setting the page scale.
 * setWebView must supply the WebView and screen width before hasMic, monthOrder or initScale run,
 * because every reply and scale change goes through the stored WebView. Replies call the page
 * function named in the "callback" field of the JSON argument, through BaseApi.loadJs.
 */
package com.example.ottweb.webapi;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.ottweb.OttApplication;
import com.example.ottweb.activity.BaseActivity;
import com.example.ottweb.entity.EventBusUtil;
import com.example.ottweb.entity.response.AuthenticationResponse;
import com.example.ottweb.utils.AndroidUtils;
import com.example.ottweb.utils.ApplicationManager;
import com.example.ottweb.utils.OrderHelper;
import com.example.ottweb.utils.SharedPreferencesUtil;
import com.example.ottweb.utils.http.HttpContains;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityApi extends BaseApi {
    private WebView mWebView;
    private int mScreenWidth;

    @Override
    protected String getJsName() {
        return "activity";
    }

    @JavascriptInterface
    public void exit(){
        // Only a BaseActivity knows when its session began. For it, the elapsed milliseconds are
        // added to the stored total: a stored 5000 plus a 3000 ms session becomes 8000.
        if (ApplicationManager.getInstance().getCurrentActivity() instanceof BaseActivity){
            long startTime = ((BaseActivity) ApplicationManager.getInstance().getCurrentActivity()).getBeginTime();
            long endTime = System.currentTimeMillis();
            long useTime = SharedPreferencesUtil.getUseTime();
            SharedPreferencesUtil.setUseTime(useTime + endTime - startTime);
        }
        // The exit runs on a Timer thread 600 ms later, so this bridge call returns to the page
        // before the application shuts down.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                ApplicationManager.getInstance().exitApplication(OttApplication.getContext());
            }
        }, 600);
    }


    /**
     * 通过回调方法告知页面是否有麦克风
     * @param params
     */
    @JavascriptInterface
    public void hasMic(String params) {
        try
        {
            // A malformed argument throws JSONException, which is caught below without any reply
            // to the page.
            JSONObject o = new JSONObject(params);
            String callback = o.optString("callback");

            JSONObject post = new JSONObject();
            post.put("hasMic", HttpContains.mHasMic);
            loadJs(mWebView, callback, post.toString());

        }
        catch (JSONException e)
        {
        }
    }

    /**
     * 包月服务订单
     * @param params
     */
    @JavascriptInterface
    public void monthOrder(String params) {

        Log.d("OrderHelper", "web server params is : " + params);
        try 
		{
            JSONObject o = new JSONObject(params);
            String callback = o.optString("callback");

            String productid = o.optString("productid");
            String packageid = o.optString("packageid");

            String programid = o.optString("programid");
            String programname = o.optString("programname");

            String columnid = o.optString("columnid");
            String columnname = o.optString("columnname");

            String iscoupon = o.optString("iscoupon");

            String notificationUrl = o.optString("notifyurl");

            String isscore = o.optString("isscore");

            String fee = o.optString("fee");

            String returnUrl = o.optString("returnurl");

            // The stored authentication result falls back to an empty JSON object. Parsing
            // therefore still yields an AuthenticationResponse when nothing was saved, and its
            // CLIENTID is added to the reply below.
            String authResult = SharedPreferencesUtil.getString("AUTHENTICATION_RESULT", "{}");
            AuthenticationResponse authenticationResponse = JSON.parseObject(authResult, AuthenticationResponse.class);

            // The order goes out as a map with upper-case keys. callback and returnurl are left
            // out because this method uses them itself, for the reply and the follow-up page.
            Map<String, String> paramsInfo = new HashMap<>();
            paramsInfo.put("FEE", fee);
            paramsInfo.put("PRODUCTID", productid);
            paramsInfo.put("PACKAGEID", packageid);
            paramsInfo.put("PROGRAMID",programid);
            paramsInfo.put("PROGRAMNAME", programname);
            paramsInfo.put("COLUMNID", columnid);
            paramsInfo.put("COLUMNNAME", columnname);
            paramsInfo.put("ISCOUPON", iscoupon);
            paramsInfo.put("NOTIFICATIONURL", notificationUrl);
            paramsInfo.put("ISSCORE", isscore);

            // The order call returns its result as a JSON string. If that string is not valid
            // JSON, the JSONException skips the reply and both toasts.
            String result = OrderHelper.getInstance().ValueAddedOrder(paramsInfo);

            JSONObject resultObject = new JSONObject(result);
            resultObject.put("MAC", AndroidUtils.getMacAddress());
            resultObject.put("CLIENTID", authenticationResponse.getCLIENTID());

            loadJs(mWebView, callback, resultObject.toString());

            // The callback has already run, so the page receives the result even when RESULT is
            // missing and getString throws here. RESULT "0" gives a success toast and posts any
            // return URL for the WebView to load. Any other code is shown as RESULT:MESSAGE.
            if ("0".equalsIgnoreCase(resultObject.getString("RESULT"))) {
                Toast.makeText(OttApplication.getContext(), "订购成功!", Toast.LENGTH_LONG).show();
                if (!TextUtils.isEmpty(returnUrl)) {
                    EventBusUtil.postWebViewLoadUrl(returnUrl);
                }
            } else {
                Toast.makeText(OttApplication.getContext(), resultObject.getString("RESULT") + ":" + resultObject.getString("MESSAGE"), Toast.LENGTH_LONG).show();
            }
        }
		catch (JSONException e) 
		{
            e.printStackTrace();
        }

    }
    public void setWebView(WebView webView, int screenWidth) {
        this.mWebView = webView;
        this.mScreenWidth = screenWidth;
    }
    @JavascriptInterface
    public void initScale(){
        runOnWebView(mWebView, new Runnable() {
            @Override
            public void run() {
                // Scales a page laid out for 1920 pixels to the screen. A 1280-wide screen gives
                // 1280*100/1920 = 66 percent after integer division, and a 1920-wide one gives
                // 100.
                mWebView.setInitialScale(mScreenWidth * 100 / 1920);
            }
        });
        Log.e("DD", "setScale");
    }



}
