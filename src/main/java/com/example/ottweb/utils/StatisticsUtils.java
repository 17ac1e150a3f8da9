/*
 * Sends usage reports as HTTP GET requests to pages under HttpContains.WEB_ROOT. Every report
 * starts from getRequestParams, which puts the model, the MAC address as user id and the province
 * code, then adds its own keys before AsyncHttpUtils.get sends it with a UTF-8
 * JsonHttpResponseHandler. Replies are ignored or printed, except that a successful use-time
 * report resets the stored use time to 0. getUninstallFeedbackUrl builds the same base parameters
 * into a URL string instead of sending a request.
 */
package com.example.ottweb.utils;

import android.content.Context;
import android.util.Log;

import com.example.ottweb.entity.SongInfo;
import com.example.ottweb.utils.http.AsyncHttpUtils;
import com.example.ottweb.utils.http.HttpContains;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class StatisticsUtils {

	private static final String TAG = StatisticsInfoUtils.class
			.getSimpleName();

	public static final String KEY_MODEL = "stbType";
	public static final String KEY_APP_TYPE = "type";
	public static final String KEY_USER_ID = "userid";
	public static final String KEY_CITY_CODE = "city";
	public static final String KEY_SONG_CODE = "code";
	public static final String KEY_SONG_NAME = "songName";
	public static final String KEY_SONG_ID = "songCode";
	/**
	 * KEY_SOURCE and KEY_VOD_SOURCE are both "source", so they name the same request parameter.
	 */
	public static final String KEY_SOURCE = "source";
	public static final String KEY_PHONE = "phone";
	public static final String KEY_PLAY_DURATION = "duration";
	public static final String KEY_SCORE = "score";
	public static final String KEY_CACHABLE = "cachable";
	public static final String KEY_VOD_MODE = "vodMode";
	public static final String KEY_METADATA_TYPE = "metadataType";
	public static final String KEY_VOD_SOURCE_TYPE = "sourceType";
	public static final String KEY_VOD_SOURCE = "source";
	public static final String KEY_VOD_SEARCH_LOG_ID = "searchLogId";
	public static final String KEY_USE_TIME = "useTime";

	public static void sendFirstUseStatisticsInfo(Context context,
			AppType appType) {

		String url = new StringBuilder(HttpContains.WEB_ROOT)
				.append("/interface/operationLog.jsp").toString();
		RequestParams params = getRequestParams(context);
		// The market name from MarketConfigUtils is sent as the install source.
		params.put(KEY_SOURCE, MarketConfigUtils.getInstance(context)
				.getMarket());
		// The enum constant's name is sent, for example "UPDATE".
		params.put(KEY_APP_TYPE, appType.toString());
		AsyncHttpUtils.get(url, params, new JsonHttpResponseHandler("UTF-8") {
		});
	}

	public static void sendUseTimeStatisticsInfo(Context context) {

		String url = HttpContains.WEB_ROOT + "/interface/useTime.jsp";
		RequestParams params = getRequestParams(context);
		// The stored value is sent unconverted, while the log below shows it divided by 1000 as
		// seconds. For 125000 the server gets "125000" and the log says 125s; an unset value of -1
		// is sent as "-1" and logged as 0s.
		params.put(KEY_USE_TIME, String.valueOf(SharedPreferencesUtil.getUseTime()));

		long useTimeSeconds = SharedPreferencesUtil.getUseTime() / 1000;

		Log.i(TAG, "send app use time : " + useTimeSeconds + "s.");

		AsyncHttpUtils.get(url, params, new JsonHttpResponseHandler("UTF-8") {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// The counter is cleared only on success, so after a failed send the same time is
				// reported again on the next attempt.
				SharedPreferencesUtil.setUseTime(0);
				super.onSuccess(statusCode, headers, response);
			}

		});

	}

	public static void sendVedioLogStatisticsInfo(Context context,
			SongInfo songInfo, long duration) {
		String url = new StringBuilder(HttpContains.WEB_ROOT).append(
				"/interface/vodLog.jsp").toString();
		RequestParams params = getRequestParams(context);
		// The video log sends fixed values for caching, mode, metadata type, source type and
		// source; only the song code changes between calls.
		params.put(KEY_CACHABLE, "true");
		params.put(KEY_VOD_MODE, "active");
		params.put(KEY_SONG_CODE, songInfo.songID);
		params.put(KEY_METADATA_TYPE, "program");
		params.put(KEY_VOD_SOURCE_TYPE, "column");
		params.put(KEY_VOD_SOURCE, "smallvod");

		AsyncHttpUtils.get(url, params, new JsonHttpResponseHandler("UTF-8"){
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						System.out.println("ddd "+"fail = " + errorResponse);
						super.onFailure(statusCode, headers, throwable, errorResponse);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						System.out.println("ddd "+"success = " + response);
						super.onSuccess(statusCode, headers, response);
					}
		});
	}

	public static void sendMediaPlayScoreStatisticsInfo(Context context,
			int score, SongInfo songInfo, long duration) {

		String url = new StringBuilder(HttpContains.WEB_ROOT).append(
				"/interface/songScore.jsp").toString();
		RequestParams params = getRequestParams(context);
		params.put(KEY_SONG_ID, songInfo.songID);
		params.put(KEY_SONG_NAME, songInfo.song_name);
		params.put(KEY_PLAY_DURATION, String.valueOf(duration));
		params.put(KEY_SCORE, String.valueOf(score));

		AsyncHttpUtils.get(url, params, new JsonHttpResponseHandler("UTF-8"));

	}

	public static String getUninstallFeedbackUrl(Context context) {
		String url = HttpContains.WEB_ROOT + "/feedback.jsp";
		RequestParams params = getRequestParams(context);
		// RequestParams.toString renders the parameters as key=value pairs joined by '&', and they
		// are appended after '?'.
		return new StringBuilder(url).append("?").append(params.toString())
				.toString();
	}

	public static RequestParams getRequestParams(Context context) {

		RequestParams params = new RequestParams();
		params.put(KEY_MODEL, StatisticsInfoUtils.getModel());
		params.put(KEY_USER_ID, StatisticsInfoUtils.getMacAddress(context));
		params.put(KEY_CITY_CODE, StatisticsInfoUtils.getProvinceCode(context));

		return params;
	}

	public enum AppType {
		INSTALL, UPDATE, UNINSTALL
	}

}
