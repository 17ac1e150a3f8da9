// Stand-in for the app market's update service (another app, not available): its AppOperateAidl, bound by action
// "com.ihome.android.market2.aidl.AppOperateAidl". No update unless a test sets one; appOperate records each request.
package host;

import com.ihome.android.market2.aidl.AppOperateAidl;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MarketService extends AppOperateAidl.Stub {

	public static final String PACKAGE = "com.ihome.android.market2";
	public static final String ACTION = "com.ihome.android.market2.aidl.AppOperateAidl";

	/** Every appOperate request, in order. */
	public final List<String> operations = new ArrayList<>();
	private String mUpdateVersion;

	/** A test's switch: the market holds a newer version of the app (null: none). */
	public void setUpdate(String version) {
		mUpdateVersion = version;
	}

	@Override
	public boolean appUpdateCheck() {
		return mUpdateVersion != null;
	}

	@Override
	public String appOperate(String json) {
		operations.add(json);
		JSONObject in;
		try {
			in = new JSONObject(json);
		} catch (JSONException | NullPointerException e) {
			in = new JSONObject();
		}
		String app = in.optString("packageName");
		Map<String, Object> out = new LinkedHashMap<>();
		if ("UPDATE".equals(in.optString("operate")) && mUpdateVersion != null) {
			out.put("result", "0");
			out.put("description", app + " updated to " + mUpdateVersion);
		} else {
			out.put("result", "1");
			out.put("description", "no " + in.optString("operate") + " for " + app);
		}
		return new JSONObject(out).toString();
	}
}
