package com.torrono.imusic.kalaok.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.torrono.imusic.kalaok.util.HomeConstant;

public class RemoteDownloadService extends Service {
	RemoteDownloadManger manager;
	ServiceBinder binder;

	public class ServiceBinder extends Binder {
		public RemoteDownloadService getService() {
			return RemoteDownloadService.this;
		}
	}

	public RemoteDownloadManger getManger() {
		if (manager == null && binder != null) {
			initialize();
		}
		return manager;
	}

	/**
	 * Safe to call more than once. It runs from onCreate, onBind, onRebind and getManger, so a
	 * manager dropped by onLowMemory is rebuilt on the next bind or the next getManger call.
	 */
	void initialize() {
		if (binder == null) {
			binder = new ServiceBinder();
		}

		if (manager == null) {
			manager = new RemoteDownloadManger(this,
					HomeConstant.getMusicDir());
			manager.initital();
		}
	}

	void releaseManager() {
		if (manager != null) {
			manager.release();
			manager = null;
		}

		binder = null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initialize();
	}

	@Override
	public IBinder onBind(Intent intent) {
		initialize();
		return binder;
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		initialize();
	}

	@Override
	public void onDestroy() {
		releaseManager();
		super.onDestroy();
	}

	/**
	 * Drops the manager but keeps the binder, so getManger rebuilds the manager on its next
	 * call.
	 */
	@Override
	public void onLowMemory() {
		if (manager != null) {
			manager.release();
			manager = null;
		}
		super.onLowMemory();
	}

}
