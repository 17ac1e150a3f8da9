// Stand-in for the Dangbei ad SDK (vendor code, not available): holds the app key and starts the app an ad points to.
package com.dangbei.ad;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AdSystem {

	private static final String TAG = "AdSystem";

	private static AdSystem sInstance;

	private static boolean sLog;

	private AdSystem() {
	}

	public static synchronized AdSystem getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AdSystem();
		}
		return sInstance;
	}

	public void init(String appKey, String appSecret) {
		if (sLog) {
			Log.i(TAG, "init " + appKey);
		}
	}

	public static void setLogState(boolean log) {
		sLog = log;
	}

	/** Starts the app whose package name the ad carries; nothing happens when it is not installed. */
	public static void launchApp(Context context, String packageName) {
		Intent intent = packageName == null ? null : context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
