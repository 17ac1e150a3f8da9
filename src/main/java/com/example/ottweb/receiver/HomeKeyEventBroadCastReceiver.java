package com.example.ottweb.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.example.ottweb.utils.ApplicationManager;

/**
 * Registered by BaseActivity for ACTION_CLOSE_SYSTEM_DIALOGS: pressing Home leaves the app, so
 * the app exits, as BaseActivity does when it goes to the background.
 */
public class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {

	private static final String TAG = HomeKeyEventBroadCastReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
				&& "homekey".equals(intent.getStringExtra("reason"))) {
			Log.e(TAG, "home key, exit app");
			ApplicationManager.getInstance().exitApplication(context);
		}
	}
}
