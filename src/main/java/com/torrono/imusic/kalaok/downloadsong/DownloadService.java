/*
 * A bound Android service that hands clients a binder through which they reach this service and
 * its DownLoadManager from DownLoadManager.getInstance. The binder and manager are created on bind
 * or rebind and released on destroy; low memory releases only the manager, which getManger
 * recreates when next asked.
 */
package com.torrono.imusic.kalaok.downloadsong;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class DownloadService extends Service {

	DownLoadManager downloadManager;
	ServiceBinder serviceBinder;
	@Override
	public IBinder onBind(Intent intent) {

		initData();
		return serviceBinder;
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		initData();
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		releaseManager();
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		if (downloadManager != null) {
			downloadManager.release();
			downloadManager = null;
		}
		super.onLowMemory();
	}
	public DownLoadManager getManger(){
		if (downloadManager == null) {
			downloadManager = DownLoadManager.getInstance(this);
		}
		return downloadManager;
	}
	public DownloadService getInstance(){
		return this;
	}
	/**
	 * Creates only what is missing, so repeated bind and rebind calls reuse the same binder and
	 * manager.
	 */
	protected void initData() {
		if (serviceBinder == null) {
			serviceBinder = new ServiceBinder();
		}

		if (downloadManager == null) {
			downloadManager = DownLoadManager.getInstance(this);
		}
	}

	protected void releaseManager() {
		if (downloadManager != null) {
			downloadManager.release();
			downloadManager = null;
		}

		serviceBinder = null;
	}

	public class ServiceBinder extends Binder {
		public DownloadService getService() {
			return DownloadService.this;
		}
	}
}
