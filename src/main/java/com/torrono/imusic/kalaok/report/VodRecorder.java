/*
 * Collects VodUnit entries in a list and renders them as a JSON array, either through org.json or
 * as a hand-built string. ReportInformation.vod_report calls toJSONArray and then clear. The list
 * is created on the first non-null record, so before that both renderers return null; after clear
 * they return an empty array.
 */
package com.torrono.imusic.kalaok.report;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VodRecorder {
	ArrayList<VodUnit> units;
	public void record(VodUnit obj) {
		if (obj == null) {
			return;
		}
		// Locking on this keeps two first calls from each creating a list; adds and reads then
		// lock the list itself.
		synchronized (this) {
			if (this.units == null) {
				this.units = new ArrayList<VodUnit>();
			}
		}
		
		synchronized(units) {
			this.units.add(obj);
		}
	}
	
	public JSONArray toJSONArray() {
		if (this.units == null) {
			return null;
		}

		JSONArray result = new JSONArray();
		synchronized (units) {
			for (int i = 0; i< units.size(); i++) {
				VodUnit obj = units.get(i);
				JSONObject current = new JSONObject();
				// A null field, such as a missing duration, makes org.json drop that key instead
				// of storing null.
				try {
					current.put("order_type", obj.m_order_type);
					current.put("code", obj.m_code);
					current.put("content_type", obj.m_content_type);
					current.put("content_id", obj.m_content_id);
					current.put("vod_datetime", obj.m_vod_datetime);
					current.put("duration", obj.m_duration);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				result.put(current);
			}
		}
		return result;
	}
	
	
	public String toJson() {
		if (this.units == null) {
			return null;
		}

		StringBuilder result = new StringBuilder();
		synchronized (units) {
			for (int i = 0; i< units.size(); i++) {
				VodUnit obj = units.get(i);
				// A comma goes before each unit after the first, and the brackets are added once
				// at the end, so two units give [{...},{...}] and an empty list gives [].
				if (i > 0) {
					result.append(',');
				}
				result.append("{\"order_type\":\"");
				result.append(obj.m_order_type);
				result.append("\",");
				result.append("\"code\":\"");
				result.append(obj.m_code);
				result.append("\",");
				result.append("\"content_type\":\"");
				result.append(obj.m_content_type);
				result.append("\",");
				result.append("\"content_id\":\"");
				result.append(obj.m_content_id);
				result.append("\",");
				result.append("\"vod_datetime\":\"");
				result.append(obj.m_vod_datetime);
				result.append("\",");
				result.append("\"duration\":");
				result.append(obj.m_duration);
				result.append("}");
			}
		}
		result.insert(0, '[');
		result.append(']');
		return result.toString();
	}
	
	public void clear() {
		if (this.units == null) {
			return;
		}
		synchronized (units) {
			this.units.clear();
		}
	}
}
