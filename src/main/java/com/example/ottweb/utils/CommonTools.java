package com.example.ottweb.utils;

import android.content.Context;

/**
 * Strings kept in the private preference file named by the caller.
 */
public class CommonTools {

	public static String readPreference(String key, String defValue, Context context, String fileName) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void writePreference(String key, String value, Context context, String fileName) {
		context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}
}
