/*
 * A lazily created singleton that wraps a bound AIDL service. A caller binds with
 * getServiceConnection(); when onServiceConnected runs, mService becomes the AIDL proxy, and
 * appUpdateCheck and appOperate forward to it.
 */
package com.example.ottweb.utils;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.example.ottweb.OttApplication;
import com.example.ottweb.R;
import com.ihome.android.market2.aidl.AppOperateAidl;

import org.json.JSONException;
import org.json.JSONObject;

public class AppOperateHelper {
	private static final String TAG = AppOperateHelper.class.getSimpleName();
	private static AppOperateHelper mInstance = null;
	public AppOperateAidl mService = null;
	private ServiceConnection serviceConnection = null;

	private AppOperateHelper() {
		init();
	}

	public static AppOperateHelper getInstance() {
		// Created on the first call; every later call returns the same instance and its
		// connection.
		if (mInstance == null) {
			mInstance = new AppOperateHelper();
		}
		return mInstance;
	}

	public AppOperateAidl getService() {
		return mService;
	}

	public boolean appUpdateCheck(){
		boolean result = false;
		try {
			// When the service is not connected, this returns false without making a remote call.
			if (getService() != null) {
				result = getService().appUpdateCheck();
				Log.d(TAG, "App update check result : " + result);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 
	 * 发送应用程序更新提示信息
	 * 
	 */
	public String appOperate() {
		String result = null;
		try {
			String updateJson;
			updateJson = getAppOperateRequestJson();
			// If the service is not connected, getService() is null and the resulting exception is
			// caught, so the method returns null.
			result = getService().appOperate(updateJson);
			Log.d(TAG, "App operate result : " + result);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Builds a JSON object with appId, appName, packageName and operate, where operate is always
	 * UPDATE.
	 */
	private String getAppOperateRequestJson() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("appId", "YOUR_APP_ID");
		jsonObject.put("appName", OttApplication.getContext().getString(R.string.app_name));
		jsonObject.put("packageName", OttApplication.getContext().getPackageName());
		jsonObject.put("operate", "UPDATE");

		String Json = jsonObject.toString();
		Log.d(TAG, "App operate request json : " + Json);
		return Json;
	}

	public ServiceConnection getServiceConnection() {
		return serviceConnection;
	}

	private void init() {
		serviceConnection = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Disconnect only logs; mService keeps its previous reference.
				Log.d(TAG, "=====onServiceDisconnected : " + name.getClassName());
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				Log.d(TAG, "=====onServiceConnected : connected " + name.getClassName());
				// asInterface turns the raw binder into the AIDL interface.
				mService = AppOperateAidl.Stub.asInterface(service);
			}
		};
	}

}
