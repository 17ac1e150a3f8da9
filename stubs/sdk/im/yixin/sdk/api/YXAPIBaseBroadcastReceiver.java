// Stand-in for the Yixin share SDK (vendor code, not available): receiver of Yixin's start broadcast.
package im.yixin.sdk.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import im.yixin.sdk.channel.YXMessageProtocol;

public abstract class YXAPIBaseBroadcastReceiver extends BroadcastReceiver {

	protected abstract String getAppId();

	@Override
	public void onReceive(Context context, Intent intent) {
		onAfterYixinStart(new YXMessageProtocol());
	}

	protected void onAfterYixinStart(YXMessageProtocol msg) {
	}
}
