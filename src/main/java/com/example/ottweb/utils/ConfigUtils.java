/*
 * Loads a JSON object from the raw resource named config once per process and answers feature
 * flags, a main URL and a province code from it. The first getInstance call builds the single
 * instance, and later calls reuse that object whatever context they pass. Each getter returns a
 * fixed default when nothing was loaded or the key is absent or cannot be read as that type, so
 * callers never see a JSONException.
 */
package com.example.ottweb.utils;

import android.content.Context;

import com.example.ottweb.OttApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigUtils {

	public static final String PROVINCECODE = "provinceCode";
	
	public  static final String MAINURL = "mainUrl";
	
	public static final String UPGRADE = "upgrade";
	
	public static final String ORDER = "order";
	
	public static final String AUTHENTICATION = "authentication";
	
	/**
	 * Stays null unless the constructor's read succeeds; every getter checks it before use.
	 */
	private JSONObject mJSONObject = null;
	
	private static ConfigUtils globalInstance = null;
	
	public static ConfigUtils getInstance(Context context) {
		if (globalInstance == null) {
			globalInstance = new ConfigUtils(context);
		}
		return globalInstance;
	}
	
	private ConfigUtils(Context context) {
		try {
			// getIdentifier returns 0 when no raw resource named config exists; that case is left
			// to RawResourceUtil and the catch below.
			int res = context
					.getResources()
					.getIdentifier("config", "raw",
							OttApplication.getContext().getPackageName());
			mJSONObject = RawResourceUtil.objectFromRawResource(context, res);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean getEnabledAuthentication() {
		// Authentication defaults to true, unlike order and upgrade which default to false, so a
		// missing config or key leaves it enabled.
		boolean flag = true;
		
		if (mJSONObject == null) {
			return flag;
		}
		
		try {
			flag = mJSONObject.getBoolean(AUTHENTICATION);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return flag;
	}
	
	public String getMainMusicUrl() {
		String mainUrl = null;
		
		if (mJSONObject == null) {
			return mainUrl;
		}
		
		try {
			mainUrl = mJSONObject.getString(MAINURL);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return mainUrl;
	}
	
	public boolean getEnabledOrder() {
		boolean flag = false;
		
		if (mJSONObject == null) {
			return flag;
		}
		
		try {
			flag = mJSONObject.getBoolean(ORDER);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return flag;
	}
	
	public boolean getEnabledUpgrade() {
		boolean flag = false;
		
		if (mJSONObject == null) {
			return flag;
		}
		
		try {
			flag = mJSONObject.getBoolean(UPGRADE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return flag;
	}
	
	public int getProvinceCode() {
		// -1 is what the caller gets when no config was loaded or the key is absent or not
		// readable as an int.
		int provideCode = -1;
		
		if (mJSONObject == null) {
			return provideCode;
		}
		
		try {
			provideCode = mJSONObject.getInt(PROVINCECODE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return provideCode;
	}
}
