/*
 * Serves as the Yixin SDK callback screen: the base activity passes incoming requests to onReq and
 * results of sends to onResp. Each handler shows a placeholder label, shows a toast only for type
 * 1, and then finishes. getIYXAPI supplies the API object built from this activity and the app id.
 */
package com.torrono.imusic.kalaok.activity.yxapi;

import android.widget.TextView;
import android.widget.Toast;

import im.yixin.sdk.api.BaseReq;
import im.yixin.sdk.api.BaseResp;
import im.yixin.sdk.api.BaseYXEntryActivity;
import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;

public class YXEntryActivity extends BaseYXEntryActivity {

	// 展示占位页面
	private void showPlaceholder() {
		// finish only asks for the activity to close, so the label is still set and the toasts
		// below still show.
		finish();
		TextView label = new TextView(this);
		label.setText("\ufffd\ufffd\ufffd\ufffdK\ufffd\ufffd\ufffd\ufffd");
		setContentView(label);
	}

	// 处理收到的请求
	@Override
	public void onReq(BaseReq req) {
		showPlaceholder();

		switch (req.getType()) {
		case 1: {
			// Type 1 is handled as a send-message request, and its message title is shown as a
			// toast.
			SendMessageToYX.Req sendReq = (SendMessageToYX.Req) req;
			Toast.makeText(this, sendReq.message.title, Toast.LENGTH_LONG).show();
		}

			break;
		default:
			break;
		}

		finish();
	}

	// 处理发送到易信后的响应
	@Override
	public void onResp(BaseResp resp) {
		showPlaceholder();
		switch (resp.getType()) {
		case 1: {
			
				SendMessageToYX.Resp sendResp = (SendMessageToYX.Resp) resp;
				// Codes 0, -1, -2 and -3 each get their own fixed toast; any other code shows
				// nothing.
				switch (sendResp.errCode) {
					case 0:
						Toast.makeText(this, "\u04ae! \ufffd\ufffd\ufffd\u0177\ufffd\ufffd\ufffd\u0279\ufffd", Toast.LENGTH_LONG).show();
						break;

					case -1:
						Toast.makeText(this, "\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd", Toast.LENGTH_LONG).show();
						break;
					case -2:
						Toast.makeText(this, "\ufffd\u00fb\ufffd\u0221\ufffd\ufffd", Toast.LENGTH_LONG).show();
						break;
					case -3:
						Toast.makeText(this, "\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd", Toast.LENGTH_LONG).show();
						break;
				}
			}

			break;
		default:
			break;

		}

		finish();
	}

	@Override
	protected IYXAPI getIYXAPI() {
		return YXAPIFactory.createYXAPI(this,
				"YOUR_YIXIN_APP_ID");
	}

}
