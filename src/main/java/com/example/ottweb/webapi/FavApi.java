/*
 * JavaScript bridge that lets a web page keep two LitePal tables of favourites: songs
 * (SongFavDBEntity), matched by code, and singers (SingerDBEntity), matched by singerID. Each
 * method takes one JSON string, parses it with org.json, queries or changes a table through
 * DataSupport, and replies by passing the request's callback name, often with a JSON result, to
 * loadJs on the WebView given to setWebView. So setWebView must be called before any reply can
 * reach the page. New rows are saved only when no row with the same code or singerID exists yet.
 * getFavOrderSong also filters songs through PlayManager.
 */
package com.example.ottweb.webapi;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.example.ottweb.entity.SingerDBEntity;
import com.example.ottweb.entity.SongFavDBEntity;
import com.example.ottweb.manager.PlayManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * description:网页收藏夹接口
 */

public class FavApi extends BaseApi {
    private Activity mActivity;
    /**
     * WebView that receives every reply. It stays null until setWebView is called.
     */
    private WebView mWebView;

    @Override
    protected String getJsName() {
        return "fav";
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setWebView(WebView wv) {
        mWebView = wv;
    }

    /**
     * 判断歌曲是否被收藏
     * @param json {code:'',callback:''}
     */
    @JavascriptInterface
    public void isFav(String json) {
        // Both start as null, so if the JSON does not parse, the check below skips the lookup and
        // the page gets no reply.
        String code = null;
        String callback = null;
        try {
            JSONObject obj = new JSONObject(json);
            code = obj.optString("code");
            callback = obj.optString("callback");
        } catch (JSONException e) {
        }
        // optString returns "" for a missing key, so a request without a code or callback is
        // dropped silently rather than answered.
        if(!TextUtils.isEmpty(code) && !TextUtils.isEmpty(callback)) {
            List<SongFavDBEntity> songs = DataSupport.where("code=?",code).find(SongFavDBEntity.class);
            JSONObject rspJson = new JSONObject();
            try {
                rspJson.put("code",code);
                // isFav is true when at least one row has this code. For example, a stored "A1"
                // gives {"code":"A1","isFav":true}.
                rspJson.put("isFav",!(songs == null || songs.isEmpty()));
                loadJs(mWebView,callback,rspJson.toString());
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Batch form of isFav. The request is {list:[codes],callback:''} and the reply is
     * {list:[{code:bool},...]}, with one single-key object per requested entry, in request order.
     * For example, ["A1","B2"] with only A1 stored gives [{"A1":true},{"B2":false}], and a
     * repeated code appears twice.
     */
    @JavascriptInterface
    public void isFavList(String json) {
        JSONArray array = null;
        String callback = null;
        try {
            JSONObject obj = new JSONObject(json);
            array = obj.optJSONArray("list");
            callback = obj.optString("callback");
        } catch (JSONException e) {
        }
        try {
            JSONObject rspJson = new JSONObject();
            JSONArray rspArray = new JSONArray();
            // A missing or non-array list still gets a reply, with an empty list.
            if(array != null) {
                int count;
                String code;
                for (int i = 0; i< array.length(); i++) {
                    code = array.optString(i);
                    // One count query runs per code, so the cost grows with the list length.
                    count = DataSupport.where("code=?", code).count(SongFavDBEntity.class);
                    JSONObject item = new JSONObject();
                    item.put(code,count > 0);
                    rspArray.put(item);
                }
            }
            rspJson.put("list", rspArray);
            loadJs(mWebView, callback, rspJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns favourite songs newest first by id. When limit is above 0 it returns one page
     * starting at offset. When limit is 0 or missing it returns all rows and ignores offset.
     */
    @JavascriptInterface
    public void getFavList(String json) {
        // The zero defaults keep the unpaged branch when the JSON does not parse or omits the
        // fields.
        int limit = 0;
        int offset = 0;
        String callback = null;
        try {
            JSONObject obj = new JSONObject(json);
            limit = obj.optInt("limit",0);
            offset = obj.optInt("offset",0);
            callback = obj.optString("callback");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        List<SongFavDBEntity> songs;
        if(limit > 0) {
            songs = DataSupport.limit(limit).offset(offset).order("id desc").find(SongFavDBEntity.class);
        } else {
            songs = DataSupport.order("id desc").find(SongFavDBEntity.class);
        }
        JSONArray array = new JSONArray();
        JSONObject obj;
        // Each row becomes one object with the five fields below. If a put fails, the partly
        // filled object is still added.
        for(SongFavDBEntity songFavDBEntity : songs) {
            obj = new JSONObject();
            try {
                obj.put("songID",songFavDBEntity.getSongID());
                obj.put("id",songFavDBEntity.getId());
                obj.put("singer",songFavDBEntity.getSinger());
                obj.put("code",songFavDBEntity.getCode());
                obj.put("songName",songFavDBEntity.getSongName());
            } catch (JSONException e) {
            }
            array.put(obj);
        }
        // count is the size of the whole table, not of the page. For example, 25 rows with limit
        // 10 and offset 20 give 5 items and count 25, so the page can work out how many pages
        // there are.
        int count = DataSupport.count(SongFavDBEntity.class);
        JSONObject result = new JSONObject();
        try {
            result.put("count",count);
            result.put("list",array);
            // The reply is only sent when a WebView is set and the callback name is non-empty.
            if(mWebView != null && !TextUtils.isEmpty(callback)) {
                loadJs(mWebView,callback,result.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Adds one favourite from {songID,code,singer,songName,callback}. The callback runs whether or
     * not save2DB actually inserted the row, so the reply does not tell the page whether the code
     * was already stored.
     */
    @JavascriptInterface
    public void addSong(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            SongFavDBEntity db = new SongFavDBEntity();
            db.setSongID(obj.optString("songID"));
            db.setCode(obj.optString("code"));
            db.setSinger(obj.optString("singer"));
            db.setSongName(obj.optString("songName"));
            save2DB(db);
            String callback = obj.optString("callback");
            loadJs(mWebView,callback);
        } catch (JSONException e) {
        }
    }
    /**
     * Runs the addSong mapping for each object in list and then calls the callback once. Each save
     * happens before the next duplicate check, so a code repeated inside the same list is stored
     * only once.
     */
    @JavascriptInterface
    public void addSongList(String json) {
        try {
            JSONObject rep = new JSONObject(json);
            JSONArray array = rep.optJSONArray("list");
            if(array != null) {
                JSONObject obj;
                for(int i=0;i<array.length();i++) {
                    obj = array.optJSONObject(i);
                    SongFavDBEntity db = new SongFavDBEntity();
                    db.setSongID(obj.optString("songID"));
                    db.setCode(obj.optString("code"));
                    db.setSinger(obj.optString("singer"));
                    db.setSongName(obj.optString("songName"));
                    save2DB(db);
                }
            }
            String callback = rep.optString("callback");
            loadJs(mWebView,callback);
        } catch (JSONException e) {
        }
    }
    /**
     * Insert-if-absent keyed by code: it counts rows with this code and saves only when there are
     * none. For example, adding "A1" twice leaves one row, and the second entity's other fields
     * are discarded.
     */
    private void save2DB(SongFavDBEntity entity) {
        final int count = DataSupport.where("code=?",entity.getCode()).count(SongFavDBEntity.class);
        if(count <= 0) {
            entity.save();
        }
    }
    /**
     * Deletes every row whose code matches. An unknown or empty code deletes nothing, and the
     * callback still runs.
     */
    @JavascriptInterface
    public void removeSong(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            String code = obj.optString("code");
            String callback = obj.optString("callback");
            DataSupport.deleteAll(SongFavDBEntity.class,"code=?",code);
            loadJs(mWebView, callback);
        } catch (JSONException e) {
        }
    }
    /**
     * Runs one delete per code in list. A missing list deletes nothing, and the callback still
     * runs.
     */
    @JavascriptInterface
    public void removeSongList(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray array = obj.optJSONArray("list");
            String callback = obj.optString("callback");
            if(array != null) {
                for(int i=0;i<array.length();i++) {
                    DataSupport.deleteAll(SongFavDBEntity.class,"code=?",array.optString(i));
                }
            }
            loadJs(mWebView,callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Empties the favourite-song table and then calls the callback. The singer table is left
     * untouched.
     */
    @JavascriptInterface
    public void removeAllSong(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            String callback = obj.optString("callback");
            DataSupport.deleteAll(SongFavDBEntity.class);
            loadJs(mWebView, callback);
        } catch (JSONException e) { }
    }

    /**
     * Adds a favourite singer from {singerID,singerName,singerUrl,callback}. It applies the same
     * insert-if-absent rule as save2DB, but keyed by singerID and written inline.
     */
    @JavascriptInterface
    public void addSinger(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            String singerID = obj.optString("singerID");
            String singerName = obj.optString("singerName");
            String singerUrl = obj.optString("singerUrl");
            String callback = obj.optString("callback");

            SingerDBEntity singer = new SingerDBEntity();
            singer.setSingerID(singerID);
            singer.setSingerName(singerName);
            singer.setSingerUrl(singerUrl);
            // The entity is built before this check, but it is only persisted when no row has this
            // singerID.
            if(DataSupport.where("singerID=?",singerID).count(SingerDBEntity.class) <= 0) {
                singer.save();
            }
            loadJs(mWebView,callback);
        } catch (JSONException e) {

        }
    }

    /**
     * Uses the same paging rules as getFavList, over the singer table. Items carry only singerID,
     * singerName and singerUrl, and count is again the size of the whole table.
     */
    @JavascriptInterface
    public void getSingerList(String json) {
        int limit = 0;
        int offset = 0;
        String callback = null;
        try {
            JSONObject obj = new JSONObject(json);
            limit = obj.optInt("limit",0);
            offset = obj.optInt("offset",0);
            callback = obj.optString("callback");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        List<SingerDBEntity> songs;
        if(limit > 0) {
            songs = DataSupport.limit(limit).offset(offset).order("id desc").find(SingerDBEntity.class);
        } else {
            songs = DataSupport.order("id desc").find(SingerDBEntity.class);
        }
        JSONArray array = new JSONArray();
        JSONObject obj;
        for(SingerDBEntity singer : songs) {
            obj = new JSONObject();
            try {
                obj.put("singerID",singer.getSingerID());
                obj.put("singerName",singer.getSingerName());
                obj.put("singerUrl",singer.getSingerUrl());
            } catch (JSONException e) {
            }
            array.put(obj);
        }
        int count = DataSupport.count(SingerDBEntity.class);
        JSONObject result = new JSONObject();
        try {
            result.put("count",count);
            result.put("list",array);
            if(mWebView != null && !TextUtils.isEmpty(callback)) {
                loadJs(mWebView,callback,result.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The request field is called code, but it is matched against the singerID column. The reply
     * has the same {code,isFav} shape as isFav.
     */
    @JavascriptInterface
    public void isSingerFav(String json) {
        String code = null;
        String callback = null;
        try {
            JSONObject obj = new JSONObject(json);
            code = obj.optString("code");
            callback = obj.optString("callback");
        } catch (JSONException e) {
        }
        if(!TextUtils.isEmpty(code) && !TextUtils.isEmpty(callback)) {
            List<SingerDBEntity> songs = DataSupport.where("singerID=?",code).find(SingerDBEntity.class);
            JSONObject rspJson = new JSONObject();
            try {
                rspJson.put("code",code);
                rspJson.put("isFav",!(songs == null || songs.isEmpty()));
                loadJs(mWebView,callback,rspJson.toString());
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Batch form of isSingerFav. The reply has the same {list:[{id:bool},...]} shape as isFavList,
     * with each entry checked against singerID.
     */
    @JavascriptInterface
    public void isSingerFavList(String json){
        JSONArray array = null;
        String callback = null;
        try {
            JSONObject obj = new JSONObject(json);
            array = obj.optJSONArray("list");
            callback = obj.optString("callback");
        } catch (JSONException e) {
        }
        try {
            JSONObject rspJson = new JSONObject();
            JSONArray rspArray = new JSONArray();
            if(array != null) {
                int count;
                String code;
                for (int i = 0; i< array.length(); i++) {
                    code = array.optString(i);
                    count = DataSupport.where("singerID=?", code).count(SingerDBEntity.class);
                    JSONObject item = new JSONObject();
                    item.put(code,count > 0);
                    rspArray.put(item);
                }
            }
            rspJson.put("list", rspArray);
            loadJs(mWebView, callback, rspJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every singer row with the given singerID and then calls the callback, even if
     * nothing matched.
     */
    @JavascriptInterface
    public void removeSinger(String json){
        try {
            JSONObject obj = new JSONObject(json);
            String singerID = obj.optString("singerID");
            String callback = obj.optString("callback");
            DataSupport.deleteAll(SingerDBEntity.class,"singerID=?",singerID);
            loadJs(mWebView, callback);
        } catch (JSONException e) {
        }
    }

    /**
     * Empties the singer table and then calls the callback. The favourite songs are left
     * untouched.
     */
    @JavascriptInterface
    public void removeAllSinger(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            String callback = obj.optString("callback");
            DataSupport.deleteAll(SingerDBEntity.class);
            loadJs(mWebView, callback);
        } catch (JSONException e) { }
    }

    /**
     * Returns favourites newest first, keeping only songs whose code PlayManager.containsCode
     * accepts, and stops after limit kept songs. A limit of 0 means no cap. Unlike getFavList,
     * this reads no offset and loads the whole table before filtering in memory.
     */
    @JavascriptInterface
    public void getFavOrderSong(String json) {
        int limit = 0;
        String callback = null;
        try {
            JSONObject obj = new JSONObject(json);
            limit = obj.optInt("limit",0);
            callback = obj.optString("callback");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        List<SongFavDBEntity> songs;
        songs = DataSupport.order("id desc").find(SongFavDBEntity.class);
        JSONArray array = new JSONArray();
        JSONObject obj;
        int usrLimit = 0;
        for(SongFavDBEntity songFavDBEntity : songs) {
            obj = new JSONObject();
            try {
                // only songs that are currently in the play list
                if(!PlayManager.getInstance().containsCode(songFavDBEntity.getCode())) {
                    continue;
                }
                obj.put("songID",songFavDBEntity.getSongID());
                obj.put("id",songFavDBEntity.getId());
                obj.put("singer",songFavDBEntity.getSinger());
                obj.put("code",songFavDBEntity.getCode());
                obj.put("songName",songFavDBEntity.getSongName());
                array.put(obj);
                // usrLimit counts only kept songs. For example, with limit 3 the loop stops right
                // after the third match, however many rows were skipped before it.
                if(limit > 0 && ++usrLimit >= limit) {
                    break;
                }
            } catch (JSONException e) {
            }
        }
        // count still covers the whole favourite table, so it can be larger than the filtered
        // list.
        int count = DataSupport.count(SongFavDBEntity.class);
        JSONObject result = new JSONObject();
        try {
            result.put("count",count);
            result.put("list",array);
            if(mWebView != null && !TextUtils.isEmpty(callback)) {
                loadJs(mWebView,callback,result.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
