/*
 * Lets a web page read and delete play-history rows kept with LitePal, replying through loadJs on
 * the WebView given to setWebView. getHistory marks each history row with whether its code is also
 * in the favourite-song table, the same table that FavApi works on.
 */
package com.example.ottweb.webapi;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.example.ottweb.entity.HistorySongDBEntity;
import com.example.ottweb.entity.SongFavDBEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * description:播放历史相关接口
 */

public class HistoryApi extends BaseApi {
    private WebView mWebView;

    public void setWebView(WebView wv) {
        mWebView = wv;
    }
    @Override
    protected String getJsName() {
        return "history";
    }

    /**
     * Pages only when limit > 0 and offset >= 0, and then orders by playTime newest first.
     * Otherwise it returns every row in ascending id order, so the two modes list rows in
     * different orders. For example, {limit:10,offset:0} gives the 10 latest plays, while {} gives
     * all rows. The -1 defaults send a request without paging fields to the full list.
     */
    @JavascriptInterface
    public void getHistory(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            int limit = obj.optInt("limit",-1);
            int offset = obj.optInt("offset",-1);
            String callback = obj.optString("callback");
            List<HistorySongDBEntity> historys;
            if(limit > 0 && offset >= 0) {
                historys = DataSupport.offset(offset).limit(limit).order("playTime desc").find(HistorySongDBEntity.class);
            } else {
                historys = DataSupport.order("id").find(HistorySongDBEntity.class);
            }
            JSONObject result = new JSONObject();
            JSONArray array = new JSONArray();
            if(historys != null && !historys.isEmpty()) {
                JSONObject temp;
                for(HistorySongDBEntity historySongDB : historys) {
                    temp = new JSONObject();
                    temp.put("songID",historySongDB.getSongID());
                    temp.put("songName",historySongDB.getSongName());
                    temp.put("singer",historySongDB.getSinger());
                    temp.put("playTime",historySongDB.getPlayTime());
                    temp.put("code",historySongDB.getCode());
                    temp.put("id",historySongDB.getId());
                    // One favourite count query runs per history row to fill isFav.
                    temp.put("isFav",DataSupport.where("code=?",historySongDB.getCode()).count(SongFavDBEntity.class) > 0);
                    array.put(temp);
                }
            }
            result.put("list",array);
            // count is the size of the whole history table, not of the returned page.
            result.put("count",DataSupport.count(HistorySongDBEntity.class));

            if(mWebView != null && callback != null) {
                loadJs(mWebView,callback,result.toString());
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Deletes every history row with the given code, and an empty code deletes nothing. loadJs at
     * the end runs whether or not parsing or deletion succeeded, and a deletion failure is only
     * logged.
     */
    @JavascriptInterface
    public void delHistory(String json) {
        String callback = null;
        try {
            JSONObject obj = new JSONObject(json);
            callback = obj.optString("callback");
            String code = obj.optString("code");
            if(!TextUtils.isEmpty(code)) {
                try {
                    DataSupport.deleteAll(HistorySongDBEntity.class, "code=?", code);
                } catch (Exception e) {
                    Log.e("DD","ee",e);
                }

            }
        } catch (JSONException e) {
        }
        loadJs(mWebView,callback);
    }
}
