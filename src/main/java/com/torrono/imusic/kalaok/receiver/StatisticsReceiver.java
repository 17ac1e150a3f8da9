/*
 * Declares the intent action and extra-key names used for statistics broadcasts, and also acts as
 * an HTTP response listener. onReceive does nothing. The response callback parses the body as a
 * JSON object and reads its integer result field.
 */
package com.torrono.imusic.kalaok.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torrono.imusic.kalaok.comm.OnHttpResponseListener;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计数据接收
 */
public class StatisticsReceiver extends BroadcastReceiver implements OnHttpResponseListener {

    public static final String STATISTICS_DATA = "StatisticsData";
    /**过滤器的ACTION**/
    public static final String ACTION_FLITER = "com.torrono.ack.fliter";
    /**数据的ACTION**/
    public static final String ACTION_STATISTICS = "com.torrono.ack.statistics";
    /**接收到CMD字段**/
    public static final String ACTION_CMD = "action_cmd";
    /**得到的CMD内容**/
    public static final String ACTION_CONTENT = "action_content";

    @Override
    public void onReceive(Context context, Intent intent) {
    }


    @Override
    public void onHttpRespondContent(int what, int code, String content, Header[] headers, Object tag) {
        // A value of -1 is kept only when the body fails to parse. optInt gives 0 when a parsed
        // object has no result key, so the two cases stay distinct.
        int result = -1;
        try {
            result = new JSONObject(content).optInt("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onException(int what, Exception e, Object tag) {

    }
}
