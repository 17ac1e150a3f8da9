// Stand-in for the AliTV pay/account SDK (vendor code, not available): sign-in always succeeds, every payment is cancelled unless a test set sTestPaid.
package com.de.aligame.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.de.aligame.core.api.Listeners;

import java.util.List;
import java.util.UUID;

public class AliTvSdk {

	private static final String TAG = "AliTvSdk";

	/** Set only by a test: payments answer onSuccess instead of onCancel. */
	public static boolean sTestPaid = false;

	private static boolean sLog;

	private static Context sContext;

	private static Listeners.IAuthListener sAuthListener;

	public static void logSwitch(boolean on) {
		sLog = on;
	}

	public static void init(Context context, String appKey, String appSecret, final Listeners.IInitListener initListener,
			Listeners.IAuthListener authListener) {
		sContext = context.getApplicationContext();
		sAuthListener = authListener;
		post(new Runnable() {
			@Override
			public void run() {
				initListener.onInitFinish();
			}
		});
	}

	public static void destroy() {
		sAuthListener = null;
		Account.sAuth = false;
	}

	public static void pay(String title, String amount, Listeners.IPayListener listener) {
		answer(null, title + " " + amount, listener);
	}

	public static void pay(String title, String subjectId, String amount, Listeners.IPayListener listener) {
		answer(null, title + " " + subjectId + " " + amount, listener);
	}

	public static void payFromServer(String title, String amount, String orderId, String notifyUrl,
			Listeners.IPayListener listener) {
		answer(orderId, title + " " + amount, listener);
	}

	public static void payFromServer(String title, String amount, String orderId, String notifyUrl, String subjectId,
			Listeners.IPayListener listener) {
		answer(orderId, title + " " + subjectId + " " + amount, listener);
	}

	public static void repayFromServer(String subject, String orderId, String interval, List<String> priceList,
			String description, String title, String notifyUrl, String subjectId, Listeners.IPayListener listener) {
		answer(orderId, title + " " + subject + " " + priceList, listener);
	}

	private static void answer(final String orderId, String what, final Listeners.IPayListener listener) {
		if (sLog) {
			Log.i(TAG, "pay " + what + (sTestPaid ? ": paid (test)" : ": cancelled"));
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (sTestPaid) {
					listener.onSuccess(orderId, 0);
				} else {
					listener.onCancel(orderId, 0);
				}
			}
		});
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public static class Account {

		static boolean sAuth;

		public static boolean isAuth() {
			return sAuth;
		}

		/** Signs in at once (a stand-in for the SDK's login screen) and reports it to the auth listener. */
		public static boolean checkAuthAndLogin() {
			sAuth = true;
			if (sAuthListener != null) {
				final Listeners.IAuthListener listener = sAuthListener;
				post(new Runnable() {
					@Override
					public void run() {
						listener.onAuthSucess(0);
					}
				});
			}
			return true;
		}

		/** The signed-in device's account id, stable for the device. */
		public static String getUUID() {
			if (sContext == null) {
				return null;
			}
			String androidId = Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			return UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes()).toString().replace("-", "");
		}
	}
}
