/*
 * Fills response objects from a JSON string and returns 0 for success or 255 otherwise. The
 * SongInfoQueryResponse overload copies paging and billboard or topic fields, and only when code
 * is "0000" builds the song list and reports success; the BaseResponese overload copies only
 * result and succeeds whenever the string parses as a JSON object. Fields are read with opt
 * getters, so absent keys give empty strings or 0 instead of exceptions.
 */
package com.example.ottweb.utils;

import com.example.ottweb.entity.SongInfo;
import com.example.ottweb.entity.response.SongInfoQueryResponse;
import com.example.ottweb.utils.http.BaseResponese;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    public static int parse(String source, SongInfoQueryResponse value) {
        int result = 255;
        try {
            JSONObject json = new JSONObject(source);
            value.result = json.optString("result");
            value.resp = json.optString("resp");
            value.desc = json.optString("desc");
            value.code = json.optString("code");
            // Key mapping to keep in mind: pageNo feeds current_page and totalPage feeds
            // page_size.
            value.current_page = json.optInt("pageNo");
            value.page_size = json.optInt("totalPage");
            value.totalSong = json.optInt("totalSong");
            value.billboardId = json.optInt("topicId");
            value.billboardName = json.optString("topicName");
            // isNull leaves a field untouched when the key is absent or JSON null; when both
            // picture keys are present, billboardPicture overwrites the value taken from
            // topicPicture.
            if (!json.isNull("topicPicture"))
                value.billboardPicture = json.optString("topicPicture");
            if (!json.isNull("billboardPicture"))
                value.billboardPicture = json.optString("billboardPicture");
            if (!json.isNull("billboardDesc"))
                value.billboardDesc = json.optString("billboardDesc");
            if (!json.isNull("topicDesc"))
                value.topicDesc = json.optString("topicDesc");
            // optString never returns null, so a missing code gives "" and this check fails
            // without throwing; result then stays 255 although the header fields are already
            // filled.
            if (value.code.equals("0000")) {
                JSONArray arraySong = json.optJSONArray("list");
                // A missing or empty list leaves mvMusicInfo unassigned but still counts as
                // success.
                if (arraySong != null && arraySong.length() > 0) {
                    value.mvMusicInfo = new ArrayList<SongInfo>();
                    for (int index = 0; index < arraySong.length(); index++) {
                        // getJSONObject throws if an element is not an object; the catch then
                        // returns 255, with the entries added so far already attached to value.
                        JSONObject dataJson = arraySong.getJSONObject(index);
                        SongInfo data = new SongInfo();
                        data.songID = dataJson.optString("songId");
                        data.song_name = dataJson.optString("songName");
                        data.singer_name = dataJson.optString("singerName");
                        data.fileUrl = dataJson.optString("fileUrl");
                        data.mv_version = dataJson.optInt("mvVersion");
                        data.songType = dataJson.optString("songType");
                        data.singerId = dataJson.optString("singerId");
                        data.singerPicture = dataJson.optString("singer_picture");
                        data.singer_lyric = dataJson.optString("singer_lyric");
                        if (!dataJson.isNull("createDate"))
                            data.createDate = dataJson.optString("createDate");


                        value.mvMusicInfo.add(data);
                    }
                }
                result = 0;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    public static int parse(String source, BaseResponese value) {
        int result = 255;
        try {
            JSONObject json = new JSONObject(source);
            value.result = json.optString("result");
            // Reached only after the JSONObject constructor succeeds, so malformed source returns
            // 255.
            result = 0;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
