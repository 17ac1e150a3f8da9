package com.example.ottweb.utils;

import android.content.Context;
import android.os.Build;

/**
 * The device fields that every statistics report carries.
 */
public class StatisticsInfoUtils {

	public static String getMacAddress(Context context) {
		return AndroidUtils.getMacAddress();
	}

	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * The province code of raw/config (-1 when it is missing).
	 */
	public static int getProvinceCode(Context context) {
		return ConfigUtils.getInstance(context).getProvinceCode();
	}
}
