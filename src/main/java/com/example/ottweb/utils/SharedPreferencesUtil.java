/*
 * Wraps the app's default SharedPreferences in static getters and setters, with fixed key strings
 * for named values and generic save and get methods where the caller picks the key. The
 * preferences object is fetched once, when the class loads, from OttApplication.getContext(), so
 * that context must exist before any method here is first called. Setters that return boolean use
 * commit, which writes synchronously and reports success; setFirstSplash and setUseTime use apply,
 * which writes in the background and returns nothing. When a key is absent, getters return "" for
 * the named strings, 0 for the phone sizes, true for the first-run flags and -1 for use time.
 */
package com.example.ottweb.utils;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.example.ottweb.OttApplication;

public class SharedPreferencesUtil {
    /**
     * A static field, so every caller reads and writes the same preferences.
     */
    private static SharedPreferences mSharedPreferences = PreferenceManager
            .getDefaultSharedPreferences(OttApplication.getContext());

    public static boolean setImsi(String imsi) {
        return mSharedPreferences.edit().putString("imsi", imsi).commit();
    }

    public static String getImsi() {
        return mSharedPreferences.getString("imsi", "");
    }

    public static boolean setSessionId(String sessionId) {
        return mSharedPreferences.edit().putString("sessionId", sessionId).commit();
    }

    public static String getSessionId() {
        return mSharedPreferences.getString("sessionId", "");
    }

    /**
     * Stored under "UserId", separate from "sessionId".
     */
    public static boolean setUserId(String userId) {
        return mSharedPreferences.edit().putString("UserId", userId).commit();
    }

    public static String getUserId() {
        return mSharedPreferences.getString("UserId", "");
    }

    public static boolean setTrickId(String trickId) {
        return mSharedPreferences.edit().putString("trickId", trickId).commit();
    }

    public static String getTrickId() {
        return mSharedPreferences.getString("trickId", "");
    }

    public static boolean setFirst(boolean first) {
        return mSharedPreferences.edit().putBoolean("first", first)
                .commit();
    }

    public static boolean getFirst() {
        return mSharedPreferences.getBoolean("first", true);
    }

    public static boolean getFirstSplash() {
        // The key is spelled "isFristSplash"; reads and writes must use exactly this string, or
        // stored values are not found.
        return mSharedPreferences.getBoolean("isFristSplash", true);
    }

    @SuppressLint("NewApi")
    public static void setFirstSplash(boolean first) {
        mSharedPreferences.edit().putBoolean("isFristSplash", first).apply();
    }

    public static long getUseTime() {
        // -1 marks a use time that was never stored; dividing it by 1000 in long arithmetic gives
        // 0.
        return mSharedPreferences.getLong("useTime", -1);
    }

    @SuppressLint("NewApi")
    public static void setUseTime(long time) {
        mSharedPreferences.edit().putLong("useTime", time).apply();
    }

    public static boolean setRecentId(String recnentId) {
        // The stored key is "recnentId"; changing its spelling would leave existing values unread.
        return mSharedPreferences.edit().putString("recnentId", recnentId).commit();
    }

    public static String getRecentId() {
        return mSharedPreferences.getString("recnentId", "");
    }

    public static boolean setSig(String sig) {
        return mSharedPreferences.edit().putString("sig", sig).commit();
    }

    public static String getSig() {
        return mSharedPreferences.getString("sig", "");
    }

    public static boolean setPhoneWidth(int width) {
        return mSharedPreferences.edit().putInt("phone_width", width).commit();
    }

    public static int getPhoneWidth() {
        return mSharedPreferences.getInt("phone_width", 0);
    }

    public static boolean setPhoneHeight(int height) {
        return mSharedPreferences.edit().putInt("phone_height", height).commit();
    }

    public static int getPhoneHeight() {
        return mSharedPreferences.getInt("phone_height", 0);
    }

    private static String music_list = "";

    public static boolean setMusicList(String music) {
        return mSharedPreferences.edit().putString("music_play_list", music).commit();
    }

    /**
     * The generic save methods ignore the boolean that commit returns, unlike the named setters.
     */
    public static void saveInt(String key, int value) {
        mSharedPreferences.edit().putInt(key, value).commit();
    }

    public static void saveLong(String key, long value) {
        mSharedPreferences.edit().putLong(key, value).commit();
    }

    /**
     * OrderHelper stores the raw authentication reply through this method and reads it back with
     * getString.
     */
    public static void saveString(String key, String value) {
        mSharedPreferences.edit().putString(key, value).commit();
    }

    public static void saveBoolean(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).commit();
    }

    public static int getInt(String key, int defValue) {
        return mSharedPreferences.getInt(key, defValue);
    }

    /**
     * Returns a boxed Long built from the primitive lookup.
     */
    public static Long getLong(String key, long defValue) {
        return mSharedPreferences.getLong(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return mSharedPreferences.getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return mSharedPreferences.getBoolean(key, defValue);
    }

    public static boolean setSonginfos(String songsinfos, String musicType) {
        // The music type itself is the key, so each type keeps its own string, and an unknown type
        // reads as "".
        return mSharedPreferences.edit().putString(musicType, songsinfos).commit();
    }

    public static String getSonginfos(String musicType) {
        return mSharedPreferences.getString(musicType, "");
    }

    public static boolean setChanel(int current_chanel) {
        return mSharedPreferences.edit().putInt("current_chanel", current_chanel).commit();
    }
}
