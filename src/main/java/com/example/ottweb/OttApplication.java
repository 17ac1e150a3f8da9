/*
 * Application subclass on the LitePal application base that sets up process-wide services once at
 * start. onCreate keeps the application context in a static field for getContext, installs the
 * crash handler, starts the statistics SDK with the market channel and starts the ad SDK with its
 * key pair.
 */
package com.example.ottweb;

import android.content.Context;

import com.dangbei.ad.AdSystem;
import com.example.ottweb.entity.UserInfo;
import com.example.ottweb.manager.LoginManager;
import com.example.ottweb.utils.AndroidUtils;
import com.example.ottweb.utils.DeviceUtils;
import com.example.ottweb.utils.MarketConfigUtils;
import com.example.ottweb.utils.VersionControlUtil;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import org.litepal.LitePalApplication;

public class OttApplication extends LitePalApplication {
    
	public final static boolean isDebug = true;
	
	//jiangsu province code number
	public final static int mJiangSuProvinceCode = 320000;

	private static Context mContext = null;

	//xiaomi app id
    public static String XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";
    //xiaomi app key
    public static String XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY";

    //kukai ad app key
    public static String KUKAI_AD_APP_KEY = "YOUR_KUKAI_AD_APP_KEY";
    //kukai ad app secret
    public static String KUKAI_AD_APP_SECRET = "YOUR_KUKAI_AD_APP_SECRET";

    public static boolean mALiPayInit = false;


	@Override
	public void onCreate() {
		super.onCreate();
		// Stored first because getContext returns null until this line runs.
		mContext = getApplicationContext();
		
		//崩溃日志捕获
		CrashHandler.getInstance().init(mContext);
		
		// The channel comes from the market config, so statistics are split by distribution
		// channel.
		MiStatInterface.initialize(this, XIAOMI_APP_ID, XIAOMI_APP_KEY, MarketConfigUtils.getChannel(this));
		MiStatInterface.setUploadPolicy(0, 0L);
        MiStatInterface.enableExceptionCatcher(true);
		
		AdSystem.getInstance(this).init(KUKAI_AD_APP_KEY,  KUKAI_AD_APP_SECRET);
        AdSystem.setLogState(true);
	}
	
	
	public static Context getContext() {
		
		return mContext;
	}
	
	/**
	 * Fills a user record only when nobody is logged in and the device MAC is non-null and
	 * non-empty. The MAC serves as both the user id and the password, and customer, region and
	 * version name are added to it.
	 */
	protected void login() {
        if (!LoginManager.getInstance().isLogin()) {
            UserInfo userInfo = new UserInfo();
            String deviceMac = DeviceUtils.getMac(mContext);
            if (deviceMac != null && !"".equals(deviceMac)) {
                userInfo.setUserId(deviceMac);
                userInfo.setUserPwd(deviceMac);
                userInfo.setCustome(VersionControlUtil.getCustomer(this));
                userInfo.setRegion(VersionControlUtil.getRegion(this));
                userInfo.setVersionName(AndroidUtils.getAppVersionName(this));
            }
        }
    }
}
