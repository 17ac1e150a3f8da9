// Stand-in for the Xiaomi statistics SDK (vendor code, not available): records page visits in the log instead of uploading them.
package com.xiaomi.mistatistic.sdk;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

public class MiStatInterface {

	private static final String TAG = "MiStat";

	private static String sPage;

	private static long sPageStart;

	/**
	 * Each setup call here only logs its arguments and ignores appKey, so nothing is registered,
	 * uploaded or caught as the SDK does.
	 */
	public static void initialize(Context context, String appId, String appKey, String channel) {
		Log.i(TAG, "initialize appId=" + appId + ", channel=" + channel);
	}

	public static void setUploadPolicy(int policy, long interval) {
		Log.i(TAG, "upload policy " + policy + ", interval " + interval);
	}

	public static void enableExceptionCatcher(boolean enable) {
		Log.i(TAG, "exception catcher " + enable);
	}

	public static void recordPageStart(Context context, String pageName) {
		sPage = pageName;
		sPageStart = SystemClock.elapsedRealtime();
	}

	public static void recordPageEnd() {
		if (sPage != null) {
			Log.i(TAG, "page " + sPage + " shown " + (SystemClock.elapsedRealtime() - sPageStart) + " ms");
			sPage = null;
		}
	}
}
