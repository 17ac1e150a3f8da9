/*
 * Times one access at a time for reporting. entry stamps a start time and builds a pending
 * AccessUnit for a source object. exit, given that same object, sets the duration and appends the
 * unit to a shared list. Only the list is guarded, by synchronizing on it; the pending unit,
 * source and start time are plain fields, so entry and exit must pair up on one recorder.
 * toJsonArray and toJson serialize the stored units in insertion order, and clear empties the
 * list.
 */
package com.torrono.imusic.kalaok.report;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccessRecorder {
    /**
     * Stamps local time to the second; each recorder owns its own formatter instance.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    List<AccessUnit> units = new ArrayList<AccessUnit>();
    Object m_obj = null;
    AccessUnit currentUnit = null;
    long startTime;
    /**
     * A null obj is ignored and leaves any earlier pending unit in place. A second entry before
     * exit replaces the pending unit and restarts the clock, so the first access is never stored.
     * source keeps only obj.toString(), while obj itself is held for the identity check in exit.
     */
    public void entry(Object obj, String tag, String fee_type) {
        if (obj == null)
            return;
        //记录开始时间
        startTime = System.currentTimeMillis();
        //记录来源
        m_obj = obj;
        currentUnit = new AccessUnit();
        currentUnit.m_order_type = fee_type;
        currentUnit.m_source = obj.toString();
        currentUnit.m_func = tag;
        currentUnit.m_access_datetime = dateFormat.format(new Date());
    }

    public void entry(Object obj, String tag) {
        // Defaults the order type to "free".
        entry(obj, tag, "free");
    }

    public void entry(Object obj) {
        // Leaves func null, so both serializers omit the func key for this unit.
        entry(obj, null);
    }

    /**
     * Compares by reference, not equals, so only the exact object given to entry closes the
     * access. The pending unit is not reset afterwards, so a second exit appends the same instance
     * again and overwrites its duration.
     */
    public void exit(Object obj) {
        //判断是否是本对象
        if (m_obj == null || obj != m_obj || currentUnit == null || units == null)
            return;
        //记录时长
        currentUnit.m_duration = System.currentTimeMillis() - startTime;
        //将当前记录加入列表
        synchronized(units) {
            units.add(currentUnit);
        }
    }

    //static fields for tags of json
    final static String KEY_ORDER_TYPE = "order_type";
    final static String KEY_SOURCE = "source";
    final static String KEY_FUNC = "func";
    final static String KEY_ACCESS_DATETIME = "access_datetime";
    final static String KEY_DURATION = "duration";
    /**
     * Returns a new array with one object per stored unit, or an empty array if none are stored. A
     * JSONException while filling one object leaves it partly filled, but it is still appended.
     */
    public JSONArray toJsonArray() {
        JSONArray result = new JSONArray();
        if (units == null) {
            return null;
        }
        synchronized(units) {
            for (int i = 0; i < units.size(); i++) {
                AccessUnit obj = units.get(i);
                JSONObject j_obj = new JSONObject();
                try {
                    j_obj.put(KEY_ORDER_TYPE, obj.m_order_type);
                    j_obj.put(KEY_SOURCE, obj.m_source);
                    if (obj.m_func != null) {
                        j_obj.put(KEY_FUNC, obj.m_func);
                    }
                    j_obj.put(KEY_ACCESS_DATETIME, obj.m_access_datetime);
                    // Every stored unit has a duration, because exit sets it before adding.
                    // intValue narrows it to int, so values above Integer.MAX_VALUE milliseconds
                    // wrap.
                    j_obj.put(KEY_DURATION, obj.m_duration.intValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                result.put(j_obj);
            }
            return result;
        }
    }

    public void clear() {
        if (units != null) {
            synchronized(units) {
                units.clear();
            }
        }
    }

    /**
     * Builds the JSON array text by hand, for example
     * [{"order_type":"free","source":"x","access_datetime":"...","duration":1500}]. Values are not
     * escaped.
     */
    public String toJson() {
        String result = null;
        if (units == null) {
            return null;
        }
        // A comma is written before every object except the first, by checking whether sb already
        // holds text. The brackets are added after the loop, so an empty list gives "[]".
        StringBuilder sb = new StringBuilder();
        synchronized(units) {
            for (int i = 0; i < units.size(); i++) {
                AccessUnit obj = units.get(i);
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append("{\"");
                sb.append(KEY_ORDER_TYPE);
                sb.append("\":\"");
                sb.append(obj.m_order_type);
                sb.append("\",\"");
                sb.append(KEY_SOURCE);
                sb.append("\":\"");
                sb.append(obj.m_source);
                if (obj.m_func != null) {
                    sb.append("\",\"");
                    sb.append(KEY_FUNC);
                    sb.append("\":\"");
                    sb.append(obj.m_func);
                }
                sb.append("\",\"");
                sb.append(KEY_ACCESS_DATETIME);
                sb.append("\":\"");
                sb.append(obj.m_access_datetime);
                sb.append("\",\"");
                sb.append(KEY_DURATION);
                sb.append("\":");
                // Writes the full Long as a bare number, unlike toJsonArray, which narrows it to
                // int.
                sb.append(obj.m_duration);
                sb.append('}');
            }
        }
        sb.insert(0, '[');
        sb.append(']');
        result = sb.toString();
        return result;
    }
}
