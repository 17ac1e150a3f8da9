/*
 * Collects device and app identifiers. getMac hashes the first available of several device
 * identifiers into a 16-character uppercase hex ID and stores it in a preference, so later calls
 * return the stored value. getUserId derives an ID from the MAC address reported by
 * StatisticsInfoUtils, replaced by the tail of AliPayApi.UUID when the configured market is ALITV.
 * getVersion reads the installed package's versionName.
 */
package com.example.ottweb.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.example.ottweb.webapi.AliPayApi;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * 设备信息工具
 */
public class DeviceUtils {
    @SuppressLint("NewApi")
    public static String getMac(Context mContext) {
        String serial_id = "";
        // A null or restricted context yields an empty string without reading or writing
        // preferences.
        if (mContext == null || mContext.isRestricted()) {
            return serial_id;
        }
        // A previously stored value short-circuits everything below, so the ID stays the same
        // across calls and restarts.
        serial_id = CommonTools.readPreference("account_uuid", "", mContext,
                "kareok_preference.dat");
        if (null != serial_id && serial_id.length() > 0) {
            return serial_id.toUpperCase();
        }
        // Fallback order is Build.SERIAL (skipped when empty or "unknown"), then ANDROID_ID, then
        // the Wi-Fi MAC, then the telephony device ID, then a random UUID; each step runs only if
        // the earlier ones left the value null or empty.
        serial_id = Build.SERIAL;
        if (null == serial_id || 0 == serial_id.length()
                || "unknown".equals(serial_id)) {
            serial_id = Settings.Secure.getString(mContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        if (null == serial_id || 0 == serial_id.length()) {
            WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            serial_id = info.getMacAddress();
        }
        if (null == serial_id || 0 == serial_id.length()) {
            TelephonyManager tm = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            serial_id = tm.getDeviceId();
        }

        if (null == serial_id || 0 == serial_id.length()) {
            // A random UUID differs on every computation, so only the stored preference keeps it
            // stable afterwards.
            UUID uuid = UUID.randomUUID();
            serial_id = uuid.toString();
        }
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(serial_id.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        // Each byte becomes two lowercase hex digits, with a leading zero for values below 0x10;
        // the 16-byte MD5 digest gives 32 characters.
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        serial_id = hex.toString();
        // Keeps characters 8 to 23, the middle 16 of the 32 hex digits, which are then
        // upper-cased.
        serial_id = serial_id.substring(8, 24);
        serial_id = serial_id.toUpperCase();
        // Storing the result lets the next call return it from the preference read above instead
        // of recomputing.
        CommonTools.writePreference("account_uuid", serial_id, mContext,
                "kareok_preference.dat");
        return serial_id;
    }

    public static String getUserId(Context mContext) {
        String mac = StatisticsInfoUtils.getMacAddress(mContext);
        String dID = null;
        // getDevideId can throw SecurityException without the phone-state permission; it is caught
        // so dID stays null, and dID and serialNo are only logged.
        try {
            dID = getDevideId(mContext);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        String serialNo = DeviceInfoUtils.getSerialNo();

        Log.e(DeviceUtils.class.getSimpleName() + " : ", "userid" + " : dID = " + dID + ", serialNo = " + serialNo
                + ", mac = " + mac);
        String userId = null;
        // Colons are stripped, so 00:11:22:33:44:55 gives 001122334455; a null or empty MAC leaves
        // userId null.
        if (!TextUtils.isEmpty(mac)) {
            userId = mac.replaceAll(":", "");
        }

        /**
         * 加支付宝
         */
        String mMarket = MarketConfigUtils.getInstance(mContext).getMarket();
        if (MarketConfigUtils.Markets.ALITV.toString().equalsIgnoreCase(mMarket)) {
            if (AliPayApi.UUID != null) {
                Log.e(DeviceUtils.class.getSimpleName() + " : ", "Ali UUID is : " + AliPayApi.UUID);
                // Keeps only the last 20 characters: a 32-character value gives characters 12 to
                // 31, a shorter one is used whole. This replaces the MAC-based value.
                userId = AliPayApi.UUID.length() >= 20 ? AliPayApi.UUID.substring(
                        AliPayApi.UUID.length() - 20, AliPayApi.UUID.length())
                        : AliPayApi.UUID;
            } else {
                Log.e(DeviceUtils.class.getSimpleName() + " : ", "Ali UUID is : null");
            }
        }

        return userId;
    }

    public static String getDevideId(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    public static String getVersion(Context mContext) {
        // An empty string is returned if the package info cannot be read.
        String version = "";
        try {
            // ---get the package info---
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            version = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    public static boolean isSuppotEos() {
        return false;
    }
}
