/*
 * Broadcast receiver for the Yixin share SDK. It gives the SDK's base class this app's Yixin app
 * id through getAppId.
 */
package com.torrono.imusic.kalaok.receiver;

import im.yixin.sdk.api.YXAPIBaseBroadcastReceiver;
import im.yixin.sdk.channel.YXMessageProtocol;

/**
 * 易信第三方分享广播接收器<br />
 */
public class YXBroadcastReceiver extends YXAPIBaseBroadcastReceiver {

	public static final String LOVE_SING_APPID = "YOUR_YIXIN_APP_ID";

	protected String getAppId() {
		return LOVE_SING_APPID;
	}

	@Override
	protected void onAfterYixinStart(YXMessageProtocol msg) {
		// Adds nothing beyond the base class handling.
		super.onAfterYixinStart(msg);
	}
}
