// Stand-in for the Yixin share SDK (vendor code, not available): makes the API handle for an app id.
package im.yixin.sdk.api;

import android.content.Context;

public class YXAPIFactory {

	public static IYXAPI createYXAPI(final Context context, final String appId) {
		return new IYXAPI() {
		};
	}
}
