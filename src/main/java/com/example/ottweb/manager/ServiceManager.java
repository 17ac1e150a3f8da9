/*
 * Checks whether a service class is among the running services, and stops it only if it is.
 */
package com.example.ottweb.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class ServiceManager {
	private static final int MAX_LIST_SRV = 30;

	public static boolean  isServiceRunning(Context context, String serviceName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 30 running services are examined, so a service beyond that count is
		// reported as not running.
		List<ActivityManager.RunningServiceInfo> servicesList = am.getRunningServices(MAX_LIST_SRV);
		for (int i=0; i<servicesList.size(); i++) {
			 if (serviceName.equals(servicesList.get(i).service.getClassName())) {
				 return true;
		     } 
		}
		return false;
	}

	public static void stopService(Context context, Class<?> cls) {
		if (isServiceRunning(context, cls.getName())) {
	         Intent intent = new Intent(context, cls);
	         context.stopService(intent);
		}
	}
}
