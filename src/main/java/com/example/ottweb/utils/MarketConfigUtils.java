/*
 * Answers two distribution settings: the market string read once from the raw resource
 * market_config into a process-wide singleton, and a channel string taken from the manifest
 * meta-data entry CHANNEL. setChannel records an override in a static Bundle that getMetaData
 * consults before the manifest, so a channel set at runtime wins for the rest of the process.
 * Markets lists market names that callers such as DeviceUtils.getUserId compare to getMarket's
 * value case-insensitively.
 */
package com.example.ottweb.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.example.ottweb.OttApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketConfigUtils {
	public  static final String MARKET = "market";
	
	/**
	 * Null when the resource could not be read; getMarket then returns null.
	 */
	private JSONObject mJSONObject = null;
	
	private static MarketConfigUtils globalInstance = null;
	
	/**
	 * The first caller's context builds the instance; contexts passed later are ignored.
	 */
	public static MarketConfigUtils getInstance(Context context) {
		if (globalInstance == null) {
			globalInstance = new MarketConfigUtils(context);
		}
		return globalInstance;
	}

	private MarketConfigUtils(Context context) {
		try {
			int res = context
					.getResources()
					.getIdentifier("market_config", "raw",
							OttApplication.getContext().getPackageName());
			mJSONObject = RawResourceUtil.objectFromRawResource(context, res);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getMarket() {
		// Also null when the key is absent, since getString throws and the exception is caught.
		String market = null;
		if (mJSONObject == null) {
			return market;
		}

		try {
			market = mJSONObject.getString(MARKET);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return market;
	}
	
	private static final String CHANNEL = "CHANNEL";

	/**
	 * Static, so overrides last for the process lifetime and are gone after a restart.
	 */
	private static final Bundle sMetaDataOverrides = new Bundle();

    public static String getChannel(Context context) {
        String channel = getMetaData(context, CHANNEL);
        // Falls back to standard when neither an override nor a manifest entry exists.
        if (channel == null) {
            channel = "standard";
        }
        return channel;
    }
    
    private static String getMetaData(Context context, String name) {
        // containsKey lets even a null override win: after setChannel(context, null), getChannel
        // returns standard without reading the manifest.
        if (sMetaDataOverrides.containsKey(name)) {
            return sMetaDataOverrides.getString(name);
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object objValue = appInfo.metaData.get(name);
            // Non-string meta-data values, such as numbers, come back through toString.
            return objValue != null ? objValue.toString() : null;
        } catch (PackageManager.NameNotFoundException e) {
        	e.printStackTrace();
        }
        return null;
    }
    
    public static void setChannel(Context context, String channel) {
        setMetaData(context, CHANNEL, channel);
    }
    
    /**
     * Records the value in a process-wide override that getMetaData reads first. Nothing is
     * written back to the manifest.
     */
    private static void setMetaData(Context context, String name, String value) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            sMetaDataOverrides.putString(name, value);
            appInfo.metaData.putString(name, value);
        } catch (PackageManager.NameNotFoundException e) {
        	e.printStackTrace();
        }
    }

	/**
	 * Constant names are matched against the market string from market_config; ALITV switches
	 * getUserId to the AliPayApi UUID.
	 */
	public enum Markets {
		/** 门户 */
		PORTAL,
		QIPOWANG, 
		/** 欢视网 */
		HUANSHIWANG, 
		/** 爱家 */
		AIJIATV,
		/** 沙发 */
		SHAFAWANG,
		/** 酷开 */
		KUKAITV,
		FEILIPU,
		/** 全家和 */
		QUANJIAHE,
		/** HOD */
		HOD,
		/** 海信 */
		HAIXIN,
		/** 华为 */
		HUAWEI,
		/** 多乐 */
		DUOLE,
		/** 支付宝 */
		ALITV,
		/** 小米TV */
		XIAOMITV,
		/** 乐视TV */
		LESHITV,
		/** 当贝 */
		DANGBEI,
		/** 大麦 */
		DAMAI,
		/**联想*/
		LIANXIANG ,
		/**同方*/
		TONGFANG,
		/**吉峰*/
		JIFENG,
		/**卓英*/
		ZHUOYING,
		/**android应用市场*/
		ANDROIDMARKET,
		/**电视家*/
		DIANSHIJIA,
		XLG,
		HEFANER,
		/**小娃仕天下*/
		XWS,
		/**看山*/
		KANSHANG
	}
}
