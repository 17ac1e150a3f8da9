/*
 * Keeps one JSON object of string values in a single file under the record directory, shared
 * through a single instance. The constructor reads and parses the file once. After that every read
 * is served from memory, and every addData or removeData call writes the whole object back through
 * saveCache. Callers can store a list by first turning it into a string with packageArrayToJson,
 * and read it back with getArrayFromJson.
 */
package com.torrono.imusic.kalaok.util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonLocalCache {
    public static final String KEY_HOME_NEW = "home_new";
    public static final String KEY_HOME_HOT = "home_hot";
    public static final String KEY_HOME_REC = "home_rec";

    public static final String KEY_PLAY_MODE = "play_mode";

    public static final String KEY_RECORD_REC = "record_rec";

    public static final String KEY_CRBT_REC = "crtb_rec";

    public static final String KEY_SPECIAL_LIS = "special_lis";

    private static final String CACHE_FILE_NAME = "Json_cache.dat";
    /**
     * Created by the first getInstance call and returned by every later call.
     */
    private static JsonLocalCache instance;

    private String cacheFilePath;
    private JSONObject cacheData;

    private JsonLocalCache() {
        cacheFilePath = HomeConstant.getRecordDir() + "/" + CACHE_FILE_NAME;
        loadCache();
    }

    public static JsonLocalCache getInstance() {
        if (instance == null) {
            instance = new JsonLocalCache();
        }
        return instance;
    }

    private void loadCache() {
        String data = CommonTools.loadTextfile(cacheFilePath);
        // File text that is null, blank or the literal "null" leaves cacheData null, and the first
        // write then starts from an empty object.
        if ((data != null) && !"".equals(data.trim()) && !"null".equalsIgnoreCase(data)) {
            if (cacheData != null) {
                cacheData = null;
            }

            try {
                cacheData = new JSONObject(data);
            } catch (JSONException e) {
                cacheData = null;
                e.printStackTrace();
            }
        }
    }

    public void addData(String key, String data) {
        if ((key == null) || (data == null)) {
            return;
        }

        try {
            // Both key and value are trimmed, so " home_hot " and "home_hot" name the same entry.
            key = key.trim();
            data = data.trim();

            if (cacheData == null) {
                cacheData = new JSONObject();
            }

            // Any old value for the key is replaced, and then the whole object is saved on every
            // call, not only the changed entry.
            cacheData.remove(key);
            cacheData.put(key, data);

            saveCache(cacheData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void removeData(String key) {
        if (key == null) {
            return;
        }

        // The key is used as passed, without the trim that addData applies.
        if (cacheData == null) {
            cacheData = new JSONObject();
        }

        cacheData.remove(key);
        saveCache(cacheData);
    }

    public String packageArrayToJson(ArrayList<String> lst) {
        String strRet = null;
        if (lst != null) {
            // Wraps the list under the key "array", so ["a","b"] becomes {"array":["a","b"]}; a
            // null list gives null.
            JSONObject obj = new JSONObject();
            JSONArray array = new JSONArray();

            int count = lst.size();
            for (int index = 0; index < count; index++) {
                array.put(lst.get(index));
            }

            try {
                obj.put("array", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            strRet = obj.toString();
        }
        return strRet;
    }

    public ArrayList<String> getArrayFromJson(String obj) {
        ArrayList<String> lst = null;

        if (obj != null) {
            lst = new ArrayList<>();
            try {
                // A missing or non-array "array" member gives an empty list, while text that is
                // not a JSON object gives null.
                JSONArray array = new JSONObject(obj).optJSONArray("array");
                if (array != null) {
                    int count = array.length();
                    for (int index = 0; index < count; index++) {
                        lst.add(array.optString(index));
                    }
                }
            } catch (JSONException e) {
                lst = null;
                e.printStackTrace();
            }
        }

        return lst;
    }

    public String getData(String key) {
        String data = null;
        if (key != null) {
            key = key.trim();
            if (cacheData != null) {
                // optString returns an empty string, not null, when the key is absent, so null
                // comes back only for a null key or while cacheData is null.
                data = cacheData.optString(key);
            }

            if (data != null) {
                data.trim();
            }
        }

        return data;
    }

    private void saveCache(JSONObject obj) {
        if (obj != null) {
            String data = obj.toString();
            CommonTools.saveTextfile(cacheFilePath, data);

        }
    }

}
