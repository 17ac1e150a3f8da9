// Stand-in for the Yixin share SDK (vendor code, not available): the activity Yixin calls back.
// Yixin starts it with either a share request (extra EXTRA_REQ_TITLE) or the result of a share the
// app sent (extra EXTRA_RESP_ERR_CODE); onCreate hands it to onReq or onResp.
package im.yixin.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public abstract class BaseYXEntryActivity extends Activity {
	public static final String EXTRA_REQ_TITLE = "yx_req_title";
	public static final String EXTRA_RESP_ERR_CODE = "yx_resp_err_code";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIYXAPI();
		Intent intent = getIntent();
		if (intent.hasExtra(EXTRA_RESP_ERR_CODE)) {
			SendMessageToYX.Resp resp = new SendMessageToYX.Resp();
			resp.errCode = intent.getIntExtra(EXTRA_RESP_ERR_CODE, 0);
			onResp(resp);
		} else if (intent.hasExtra(EXTRA_REQ_TITLE)) {
			SendMessageToYX.Req req = new SendMessageToYX.Req();
			req.message = new YXMessage();
			req.message.title = intent.getStringExtra(EXTRA_REQ_TITLE);
			onReq(req);
		}
	}

	public abstract void onReq(BaseReq req);

	public abstract void onResp(BaseResp resp);

	protected abstract IYXAPI getIYXAPI();
}
