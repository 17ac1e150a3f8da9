/*
 * Builds report payloads as JSON and stores each one, with its destination url, as a row through
 * the content resolver at ReportBaseColumns.CONTENT_URI; ReportService later reads those rows and
 * posts them. Access tracks and VOD entries are gathered between calls in recorders created on
 * first use. Their report methods clear the recorder only after the row is stored, so a failed
 * report keeps its entries for the next attempt. The other reports are built directly from their
 * arguments. Every report method returns true only when the JSON was built and insertRecord
 * reached a content resolver.
 */
package com.torrono.imusic.kalaok.report;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportInformation {
	
	final String TAG = "ReportInformation";


	public ReportInformation() {
		
	}

	/**
	 * Sends an explicit broadcast to ReportBootReceiver; a null context does nothing.
	 */
	public void start(Context context) {
		if (context != null) {
			Intent serviceIntent = new Intent(context, ReportBootReceiver.class);
			context.sendBroadcast(serviceIntent);
		}
	}
	
	/**
	 * Stores one pending report, and the column names url and body must match those
	 * ReportService.pollReport reads. Returns false when the context or its resolver is null, and
	 * otherwise true once insert has been called, whatever insert returned.
	 */
	boolean insertRecord(Context context, String url, String content) {
		boolean result = false;
		if (context != null) {
			ContentResolver cr = context.getContentResolver();
			if (cr != null) {
				ContentValues values = new ContentValues();
				values.put("url", url);
				values.put("body", content);

				cr.insert(ReportBaseColumns.CONTENT_URI, values);
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Created by the first access_entry call and null until then.
	 */
	AccessRecorder accessRecorder;

	public void access_entry(Object target, String action, String section_id) {
		if (this.accessRecorder == null) {
			this.accessRecorder = new AccessRecorder();
		}
		accessRecorder.entry(target, action, section_id);
	}

	public void access_entry(Object target, String action) {
		if (this.accessRecorder == null) {
			this.accessRecorder = new AccessRecorder();
		}
		accessRecorder.entry(target, action);
	}

	public void access_entry(Object target) {
		if (this.accessRecorder == null) {
			this.accessRecorder = new AccessRecorder();
		}
		accessRecorder.entry(target);
	}

	/**
	 * Before any access_entry there is no recorder, so the exit is dropped.
	 */
	public void access_exit(Object target) {
		if (this.accessRecorder != null) {
			accessRecorder.exit(target);
		}
	}

	/**
	 * Returns false without storing anything if no access_entry has run yet. h must be non-null
	 * because its fields are read directly.
	 */
	public boolean access_report(Context context, String url, ReportHeader h) {
		boolean result = false;
		if (this.accessRecorder == null) {
			return result;
		}
		JSONArray accessTracks = this.accessRecorder.toJsonArray();
		String content = null; 
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("dev_id", h.m_dev_id);
			jsonObj.put("user_id", h.m_user_id);
			jsonObj.put("region", h.m_region);
			jsonObj.put("platform", h.m_platform);
			jsonObj.put("session_id", h.m_session_id);
			jsonObj.put("access_track", accessTracks);
			result = true;
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		content = jsonObj.toString();		
		if (result) {
			result = insertRecord(context, url, content);
			// Clearing only after a stored row keeps the entries when the JSON or the insert
			// fails, so the next call sends them along with newer ones.
			if (result) {
				accessRecorder.clear();
			}
		}

		return result;
	}
	
	/**
	 * Created by the first record call.
	 */
	VodRecorder vodRecorder;

	public void record(VodUnit vodUnit) {
		if (vodRecorder == null) {
			vodRecorder = new VodRecorder();
		}
		vodRecorder.record(vodUnit);
	}

	public boolean vod_report(Context context, String url, ReportHeader h) {
		boolean result = false;
		if (vodRecorder == null) {
			return result;
		}
		// If every record call passed null, toJSONArray returns null and org.json drops the
		// vod_list key instead of storing a null.
		JSONArray vodList = vodRecorder.toJSONArray();
		String content = null; 
		
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("dev_id", h.m_dev_id);
			jsonObj.put("user_id", h.m_user_id);
			jsonObj.put("region", h.m_region);
			jsonObj.put("platform", h.m_platform);
			jsonObj.put("session_id", h.m_session_id);
			jsonObj.put("vod_list", vodList);
			result = true;
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		content = jsonObj.toString();
		
		if (result) {
			result = insertRecord(context, url, content);
			if (result) {
				vodRecorder.clear();
			}
		}
		
		return result;
	}
	
	/**
	 * Unlike the header-based reports, region and platform are fixed values here, and nothing is
	 * cleared because no recorder is involved.
	 */
	public boolean term_traffic_report(Context context, String url,
			String userID, String devID, String trafficType, String carrier,
			int count, String provice, String bindPhone) {
		boolean result = false;
		String content = null; 
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("user_id", userID);
			jsonObj.put("dev_id", devID);
			jsonObj.put("region", "imusic");
			jsonObj.put("platform", "mobile-android");
			jsonObj.put("traffic_type", trafficType);
			jsonObj.put("traffic_count", count);
			jsonObj.put("location_province", provice);
			jsonObj.put("bind_phone", bindPhone);
			jsonObj.put("carrier", carrier);
			result = true;
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		content = jsonObj.toString();	
		if (result) {
			result = insertRecord(context, url, content);
		}
		return result;
	}
	
	/**
	 * Device details come from MachineInfo and are nested as one object under term_info_list; no
	 * region, platform or session fields are sent.
	 */
	public boolean term_info_report(Context context, String url, String dev_id, String user_id) {
		boolean result = false;
		Map info_map = MachineInfo.getAllInfomation(context);
		JSONObject info_list = MachineInfo.toJSONObject(info_map);
		String content = null; 
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("dev_id", dev_id);
			jsonObj.put("user_id", user_id);
			jsonObj.put("term_info_list", info_list);
			result = true;
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		content = jsonObj.toString();
		
		if (result) {
			result = insertRecord(context, url, content);
		}
		return result;
	}

	/**
	 * Sends the same header fields as the access and VOD reports plus store_code, without touching
	 * any recorder.
	 */
	public boolean entry_report(Context context, String url, ReportHeader h) {
		boolean result = false;
		String content = null; 
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("dev_id", h.m_dev_id);
			jsonObj.put("user_id", h.m_user_id);
			jsonObj.put("region", h.m_region);
			jsonObj.put("platform", h.m_platform);
			jsonObj.put("session_id", h.m_session_id);
			jsonObj.put("store_code", h.m_store_code);
			result = true;
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		content = jsonObj.toString();	

		if (result) {
			result = insertRecord(context, url, content);
		}
		return result;
	}

	/**
	 * The payload holds only the session id.
	 */
	public boolean exit_report(Context context, String url, String session_id) {
		boolean result = false;
		String content = null; 
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("session_id", session_id);
			result = true;
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		content = jsonObj.toString();	
		
		if (result) {
			result = insertRecord(context, url, content);
		}
		return result;
	}

}
