// Stand-in for the operator's set-top box plugin (another app, not available): its IMyService, bound by action
// "com.ott.plugin.service.IMyService". Sign-in succeeds unless a test makes it fail; an order answers unpaid unless a
// test's own call set the user paid.
package host;

import com.ott.plugin.service.IMyService;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class OperatorService extends IMyService.Stub {

	public static final String PACKAGE = "com.ott.plugin";
	public static final String ACTION = "com.ott.plugin.service.IMyService";

	public static final String CLIENTID = "3200001001";
	public static final String ACCOUNT = "js0251234567";
	public static final String AREA = "025";

	/** Every request the app sent, in order. */
	public final List<String> requests = new ArrayList<>();
	private final List<String> mProducts = new ArrayList<>();
	private boolean mSignInFails;
	private boolean mPaid;
	private String mToken;

	/** A test's switch: the operator refuses the sign-in. */
	public void setSignInFails(boolean fails) {
		mSignInFails = fails;
	}

	/** A test's switch: the user has paid, so an order goes through. */
	public void setPaid(boolean paid) {
		mPaid = paid;
	}

	/** The user token of the last successful sign-in. */
	public String token() {
		return mToken;
	}

	@Override
	public String Authentication(String json) {
		requests.add(json);
		JSONObject in = parse(json);
		Map<String, Object> out = answer(in);
		out.put("SN", in.optString("SN"));
		out.put("STBID", in.optString("STBID"));
		if (mSignInFails) {
			out.put("RESULT", "9101");
			out.put("MESSAGE", "set-top box not registered with the operator");
			return new JSONObject(out).toString();
		}
		mToken = UUID.randomUUID().toString().replace("-", "");
		out.put("RESULT", "0");
		out.put("MESSAGE", "success");
		out.put("CLIENTID", CLIENTID);
		out.put("ACCOUNT", ACCOUNT);
		out.put("USERTOKEN", mToken);
		out.put("PRODUCTLIST", String.join(",", mProducts));
		out.put("AREA", AREA);
		out.put("EXPIRETIME", stamp(System.currentTimeMillis() + 24 * 3600 * 1000L));
		return new JSONObject(out).toString();
	}

	@Override
	public String ValueAddedOrder(String json) {
		requests.add(json);
		JSONObject in = parse(json);
		Map<String, Object> out = answer(in);
		out.put("TRANSACTIONID", in.optString("TRANSACTIONID"));
		if (mToken == null || !mToken.equals(in.optString("USERTOKEN"))) {
			out.put("RESULT", "9201");
			out.put("MESSAGE", "user token not valid");
		} else if (!mPaid) {
			out.put("RESULT", "9301");
			out.put("MESSAGE", "order not paid");
		} else {
			mProducts.add(in.optString("PRODUCTID"));
			out.put("RESULT", "0");
			out.put("MESSAGE", "success");
		}
		return new JSONObject(out).toString();
	}

	private static Map<String, Object> answer(JSONObject in) {
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("SPID", in.optString("SPID"));
		out.put("TIMESTAMP", stamp(System.currentTimeMillis()));
		return out;
	}

	private static JSONObject parse(String json) {
		try {
			return new JSONObject(json);
		} catch (JSONException | NullPointerException e) {
			return new JSONObject();
		}
	}

	private static String stamp(long millis) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(millis));
	}
}
