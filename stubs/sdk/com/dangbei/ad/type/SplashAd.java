// Stand-in for the Dangbei ad SDK (vendor code, not available): a splash ad with no ad inventory, so open() reports that no ad opened.
package com.dangbei.ad.type;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dangbei.ad.listener.AdListener;

public class SplashAd {

	private AdListener mListener;

	public SplashAd(Activity activity) {
	}

	public void setmListener(AdListener listener) {
		mListener = listener;
	}

	public void open() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onAdOpened(false);
				}
			}
		});
	}
}
