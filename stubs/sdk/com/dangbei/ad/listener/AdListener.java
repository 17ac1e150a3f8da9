// Stand-in for the Dangbei ad SDK (vendor code, not available): the splash ad's callbacks.
package com.dangbei.ad.listener;

public interface AdListener {

	void onAdOpened(boolean isSuccess);

	void onAdError(int errorCode, String msg);

	void onAdCloseed();

	void onAdBackPressed();

	void onAdOkPressed(String param);
}
