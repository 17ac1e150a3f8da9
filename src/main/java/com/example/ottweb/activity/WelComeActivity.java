/*
 * Splash screen shown at launch. It checks the network, starts the TV SDK when the configured
 * market is ALITV, and binds an external service through OrderHelper when the province code is
 * 320000. It then starts MainActivity right away, passing on the "param" extra. If authentication
 * is enabled in the config the splash stays open until a "finish_activity" event arrives;
 * otherwise it finishes at once. onDestroy unbinds under the same province check as the bind. The
 * listeners in initTvSDK drive AliPayApi: finishing init stores the UUID and resumes a pending
 * payment, and a successful authorization starts payment or renewal.
 */
package com.example.ottweb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.de.aligame.api.AliTvSdk;
import com.de.aligame.core.api.Listeners;
import com.example.ottweb.MainActivity;
import com.example.ottweb.OttApplication;
import com.example.ottweb.R;
import com.example.ottweb.entity.EventBusBaseEntry;
import com.example.ottweb.entity.EventBusStringTagEntry;
import com.example.ottweb.entity.EventBusUtil;
import com.example.ottweb.utils.ConfigUtils;
import com.example.ottweb.utils.MarketConfigUtils;
import com.example.ottweb.utils.NetworkUtils;
import com.example.ottweb.utils.OrderHelper;
import com.example.ottweb.webapi.AliPayApi;

/**
 * 用于启动主页面前的闪屏、判断网络是否连接的页面
 */
public class WelComeActivity extends BaseActivity {

    private static final String TAG = WelComeActivity.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before setContentView, which is why it is placed
        // first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        NetworkUtils.checkNetwork(this);
        // The market name from the config is compared with the ALITV enum name, ignoring case.
        if (MarketConfigUtils.Markets.ALITV.toString().equalsIgnoreCase(MarketConfigUtils.getInstance(this).getMarket())){
            initTvSDK(this);
        }
        if(ConfigUtils.getInstance(this).getProvinceCode() == 320000) {
            // The same OrderHelper connection object is passed to unbindService in onDestroy,
            // which Android requires to match the one that was bound.
            bindService(explicitIntent(new Intent("com.ott.plugin.service.IMyService")), OrderHelper.getInstance().getServiceConnection(),
                    BIND_AUTO_CREATE);
        }
        // gotoHome runs at the end of onCreate without checking the results of the steps above.
        gotoHome();
    }
    private void gotoHome() {
        Log.e(TAG,"goHome");
        Intent intent = getIntent();
        Intent startIntent = new Intent(this, MainActivity.class);
        if(intent!=null){
            // Forwards the launching intent's "param" extra, which is null when absent.
            startIntent.putExtra("param",intent.getStringExtra("param"));
        }
        startActivity(startIntent);
        // With authentication enabled, the splash stays alive and is finished later by a
        // "finish_activity" tag in onEventMainThread.
        if(!ConfigUtils.getInstance(this).getEnabledAuthentication())
            finish();
    }

    /*
     * 启动阿里TV SDK并做初始化操作
     */
    public static void initTvSDK( Context context) {
        // It is static so other code can start the SDK without this activity; results arrive
        // through the init and auth listeners.
        AliTvSdk.logSwitch(true);
        AliTvSdk.init(context, "YOUR_APP_KEY", "YOUR_APP_SECRET",
                new Listeners.IInitListener() {
                    @Override
                    public void onInitFinish() {
                        Log.d(TAG, "initTvSDK onInitFinish");
                        // The readiness flag and AliPayApi.UUID are set before a pending pay or
                        // renewal is resumed, so checkAuthAndPay can use the UUID.
                        OttApplication.mALiPayInit = true;
                        AliPayApi.UUID = AliTvSdk.Account.getUUID();
                        Log.d(TAG, "UUID is : " + AliPayApi.UUID);
                        if (AliPayApi.isPay || AliPayApi.isRePay)
                            AliPayApi.getInstance().checkAuthAndPay();
                    }
                    @Override
                    public void onInitError(String errorMsg) {
                        Log.e(TAG, "initTvSDK error " + errorMsg);
                        // On failure the application flag stays false, marking the SDK as not
                        // ready.
                        OttApplication.mALiPayInit = false;
                    }
                }, new Listeners.IAuthListener() {
                    @Override
                    public void onLogout() {
                        EventBusUtil.postShowToast("用户退出");
                        Log.e(TAG, "用户退出");
                    }

                    @Override
                    public void onAuthSucess(int arg0) {
                        // Only the first login triggers a purchase; the renewal branch clears
                        // isFirstLogin before calling aliRePay, while the pay branch leaves it
                        // set.
                        if (AliPayApi.isFirstLogin) {
                            if (AliPayApi.isPay) {
                                Log.e(TAG, "授权成功, 调起支付");
                                AliPayApi.getInstance().aliPay(AliPayApi.getInstance().getPayEntry());
                            } else if (AliPayApi.isRePay) {
                                Log.e(TAG, "授权成功, 调起续订");
                                AliPayApi.isFirstLogin = false;
                                AliPayApi.getInstance().aliRePay(AliPayApi.getInstance().getRePayEntry());
                            }
                        }
                    }

                    @Override
                    public void onAuthError(int errCode, String errMsg) {
                        Log.d(TAG, "Alipay onAuthError:" + errCode + " errMsg:" + errMsg);
                        // Errors are shown to the user as toasts posted through EventBusUtil.
                        EventBusUtil.postShowToast("授权失败：" + errMsg);
                    }

                    @Override
                    public void onAuthCancel() {
                        Log.e(TAG, "用户取消授权");
                        EventBusUtil.postShowToast("用户取消授权");
                    }
                });
    }


    @Override
    public void onEventMainThread(EventBusBaseEntry eventBusBaseEntry) {
        // Only a string-tag entry with tag "finish_activity" closes the screen; every other event
        // is ignored.
        if (eventBusBaseEntry instanceof EventBusStringTagEntry){
            if ("finish_activity".equals(((EventBusStringTagEntry)eventBusBaseEntry).getTag())){
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("OrderHelper", "unbindService");
        // This is the same check as in onCreate, so the unbind pairs with the bind as long as the
        // province code does not change in between.
        if(ConfigUtils.getInstance(this).getProvinceCode() == 320000)
            unbindService(OrderHelper.getInstance().getServiceConnection());
    }
}
