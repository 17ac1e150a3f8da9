/*
 * Talks to a bound remote IMyService to authenticate the device and place value-added orders,
 * passing JSON strings both ways. The lazily created singleton builds a ServiceConnection in init,
 * and a caller must bind the service with getServiceConnection() before onServiceConnected sets
 * the service field. authentication sends the SPID request, parses the reply into
 * AuthenticationResponse and saves the raw reply in shared preferences under
 * AUTHENTICATION_RESULT. ValueAddedOrder reads that saved reply back to add the user token and
 * client id, so authentication has to succeed before an order can carry them.
 */
package com.example.ottweb.utils;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.example.ottweb.entity.response.AuthenticationResponse;
import com.ott.plugin.service.IMyService;

import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderHelper {
	
	private static final String TAG = OrderHelper.class.getSimpleName();
	
	private static OrderHelper mInstance = null;
	
	/**
	 * Stays null until onServiceConnected runs; both service calls depend on it.
	 */
	public IMyService mService = null;
	
	private ServiceConnection serviceConnection = null;
	
	public static final String AUTHENTICATION_RESULT = "AUTHENTICATION_RESULT";
	
	public static final String SPID = "YOUR_SPID";
	public static final String FEE = "1";

	private AuthenticationResponse mAuthenticationResponse = null;
	
	/**
	 * Key names for the request JSON; SPID, USERTOKEN, TRANSACTIONID and CLIENTID are filled in by
	 * this class, and the other keys come in through the callers' maps.
	 */
	public class Constant {
		public static final String SPID = "SPID";
		public static final String SN = "SN";
		public static final String STBID = "STBID";

		public static final String COLUMNID = "COLUMNID";
		public static final String COLUMNNAME = "COLUMNNAME";
		public static final String PRODUCTID = "PRODUCTID";

		public static final String MAC = "MAC";
		public static final String TIMESTAMP = "TIMESTAMP";
		public static final String ISCOUPON = "ISCOUPON";
		public static final String ISSCORE = "ISSCORE";

		public static final String FEE = "FEE";
		public static final String USERTOKEN = "USERTOKEN";
		public static final String PACKAGEID = "PACKAGEID";
		public static final String CLIENTID = "CLIENTID";

		public static final String TRANSACTIONID = "TRANSACTIONID";
		public static final String RESULT = "RESULT";
		public static final String MESSAGE = "MESSAGE";


		public static final String OPERATE = "operate";
		public static final String APPNAME = "appName";
		public static final String APPID = "appId";
		public static final String PROGRAMID = "PROGRAMID";
		public static final String PROGRAMNAME = "PROGRAMNAME";
		public static final String PACKAGENAME = "packageName";
		public static final String NOTIFICATIONURL = "NOTIFICATIONURL";
	}
	
	private OrderHelper() {
		init();
	}
	
	public static OrderHelper getInstance() {
		if (mInstance == null)
			mInstance = new OrderHelper();
		return mInstance;
	}
	
	public IMyService getIMyService() {
		return mService;
	}
	
	public String authentication() {
		String result = null;
		try {
			String json = getAuthenticationRequestJson();
			// With no bound service, nothing is sent and null is returned.
			if (getIMyService() == null)
				result = null;
			else {
				result = getIMyService().Authentication(json);
				// the result carries the user token, so its content is not logged
				Log.d(TAG, "Authentication Result received");
				mAuthenticationResponse = JSON.parseObject(result, AuthenticationResponse.class);
				// The raw reply is saved so that a later order can read the token back even after
				// the in-memory response has been replaced.
				SharedPreferencesUtil.saveString(AUTHENTICATION_RESULT, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	private String getAuthenticationRequestJson() throws JSONException{
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(Constant.SPID, SPID);
		jsonObject.put(Constant.SN, "");
		jsonObject.put(Constant.STBID, "");
		String json = jsonObject.toString();
		Log.d(TAG, "Authentication request json : "+json);
		return json;
	}
	
	private String getValueAddedOrderRequestJson(Map<String, String> params)throws JSONException{
		// "{}" is the fallback when no authentication result is stored, so the parsed response
		// then holds nothing sent by the server.
		String authenticationResult = SharedPreferencesUtil.getString(AUTHENTICATION_RESULT, "{}");
		mAuthenticationResponse = JSON.parseObject(authenticationResult, AuthenticationResponse.class);
		// Example: with SPID "YOUR_SPID", a time of 1000 ms and a random 42, the id is "YOUR_SPID"
		// + "1000" + "0000000" + "42"; the random part runs from 0 to 9998 and is not padded, so
		// ids vary in length.
		String transactionId = SPID + System.currentTimeMillis() + "0000000" + new Random().nextInt(9999);
		JSONObject jsonObject = new JSONObject();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			String name = entry.getKey();
			String value = String.valueOf(entry.getValue());
			// String.valueOf turns a null map value into the text "null", which is kept; only
			// empty values are skipped.
			if (!TextUtils.isEmpty(value))
				jsonObject.put(name, value);
		}
		// These four keys are written after the caller's entries, so they overwrite any keys of
		// the same name from params.
		jsonObject.put(Constant.SPID, SPID);
		jsonObject.put(Constant.USERTOKEN, mAuthenticationResponse.getUSERTOKEN());
		jsonObject.put(Constant.TRANSACTIONID, transactionId);
		jsonObject.put(Constant.CLIENTID, mAuthenticationResponse.getCLIENTID());
		String json = jsonObject.toString();
		// the request carries the user token, so only the transaction id is logged
		Log.d(TAG, "Add order request json built, transaction id : "+transactionId);
		return json;
	}
	
	public String ValueAddedOrder(Map<String, String> params) {
		String result = null;
		try {
			String json = getValueAddedOrderRequestJson(params);
			// Any failure here, including a call made with no bound service, is caught below and
			// gives null.
			result = getIMyService().ValueAddedOrder(json);
			Log.d(TAG, "Add order result : "+result);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	public ServiceConnection getServiceConnection() {
		return serviceConnection;
	}
	
	private void init() {
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				Log.d(TAG, "=====onServiceDisconnected : " + name.getClassName());
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				Log.d(TAG, "=====onServiceConnected : connected " + name.getClassName());
				// Converts the binder into the proxy interface; onServiceDisconnected leaves
				// mService unchanged.
				mService = IMyService.Stub.asInterface(service);
			}
		};
	}
}
