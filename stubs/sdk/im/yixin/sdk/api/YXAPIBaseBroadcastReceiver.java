// Stand-in for the Yixin share SDK (vendor code, not available): receiver of Yixin's start broadcast
// (action ACTION_YIXIN_START, a name of this stand-in). It registers the app's id with Yixin, kept
// here in the preferences file "yixin", then calls onAfterYixinStart.
package im.yixin.sdk.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import im.yixin.sdk.channel.YXMessageProtocol;

public abstract class YXAPIBaseBroadcastReceiver extends BroadcastReceiver {
	public static final String ACTION_YIXIN_START = "im.yixin.sdk.api.ACTION_YIXIN_START";

	protected abstract String getAppId();

	@Override
	public void onReceive(Context context, Intent intent) {
		context.getSharedPreferences("yixin", Context.MODE_PRIVATE).edit()
				.putString("registered_app_id", getAppId()).commit();
		onAfterYixinStart(new YXMessageProtocol());
	}

	protected void onAfterYixinStart(YXMessageProtocol msg) {
	}
}
