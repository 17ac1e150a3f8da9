/*
 * Checks that the manifest routes broadcasts to the app's receivers and that each receiver handles
 * them. The network receiver must show a toast only once every network reports disconnected. The
 * push and statistics receivers must take their actions without throwing, and the YX start
 * broadcast must store the app id in shared preferences. Every broadcast goes through send, which
 * asserts the manifest route before sending. It then idles the main looper so the receiver has run
 * before the assertions that follow.
 */
package com.torrono.imusic.kalaok.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import im.yixin.sdk.api.YXAPIBaseBroadcastReceiver;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void networkReceiverWarnsOnlyWhenOffline() {
		// With Robolectric's default connectivity state the network is up, so the broadcast must
		// not produce a toast.
		send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION), AppNetStatusListenerReceiver.class);
		assertEquals(0, ShadowToast.shownToastCount());
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
		// Both wifi and mobile are set to disconnected, leaving no network, so the next broadcast
		// must show exactly one toast.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			network.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0,
					true, NetworkInfo.State.DISCONNECTED));
		}
		send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION), AppNetStatusListenerReceiver.class);
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void pushAndStatisticsBroadcastsReachTheirReceivers() {
		for (String action : new String[] { JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.ACTION_UNREGISTER,
				JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.ACTION_NOTIFICATION_RECEIVED,
				JPushInterface.ACTION_NOTIFICATION_OPENED }) {
			// Each push action is sent with the package name as category and a small JSON message
			// as payload; the test only requires that routing succeeds and delivery does not
			// throw.
			send(new Intent(action).addCategory(context.getPackageName()).putExtra(JPushInterface.EXTRA_MESSAGE, "{\"cmd\":1}"),
					JPushReceiver.class);
		}
		// The statistics receiver gets both its filter action and a statistics action carrying a
		// command and an empty JSON content.
		send(new Intent(StatisticsReceiver.ACTION_FLITER), StatisticsReceiver.class);
		send(new Intent(StatisticsReceiver.ACTION_STATISTICS).putExtra(StatisticsReceiver.ACTION_CMD, "play")
				.putExtra(StatisticsReceiver.ACTION_CONTENT, "{}"), StatisticsReceiver.class);
	}

	@Test
	public void yixinStartRegistersTheAppId() {
		send(new Intent(YXAPIBaseBroadcastReceiver.ACTION_YIXIN_START), YXBroadcastReceiver.class);
		// The app id must end up under registered_app_id in the yixin preferences file.
		assertEquals(YXBroadcastReceiver.LOVE_SING_APPID,
				context.getSharedPreferences("yixin", Context.MODE_PRIVATE).getString("registered_app_id", null));
	}

	/** Sends the broadcast as the system would, after checking the manifest routes it to the receiver. */
	private void send(Intent intent, Class<? extends BroadcastReceiver> receiver) {
		// routed becomes true if any receiver resolved for the intent is an instance of the
		// expected class; other receivers may match as well.
		boolean routed = false;
		for (BroadcastReceiver r : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(intent)) {
			routed |= receiver.isInstance(r);
		}
		assertTrue(intent.getAction() + " reaches " + receiver.getSimpleName(), routed);
		context.sendBroadcast(intent);
		// Receivers run on the main looper, so idling it delivers the broadcast before the caller
		// asserts.
		ShadowLooper.idleMainLooper();
	}
}
