// Stand-in for the Yixin share SDK (vendor code, not available): the activity Yixin calls back.
package im.yixin.sdk.api;

import android.app.Activity;

public abstract class BaseYXEntryActivity extends Activity {

	public abstract void onReq(BaseReq req);

	public abstract void onResp(BaseResp resp);

	protected abstract IYXAPI getIYXAPI();
}
