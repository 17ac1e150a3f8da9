package com.example.ottweb.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class AndroidUtils {

	public static String getAppVersionName(Context context) {
		return DeviceUtils.getVersion(context);
	}

	/**
	 * The CHANNEL meta-data of the manifest, "standard" when it is missing.
	 */
	public static String getAppChannel(Context context) {
		return MarketConfigUtils.getChannel(context);
	}

	/**
	 * MAC address ("xx:xx:xx:xx:xx:xx") of the wired interface, else of Wi-Fi, else of the first
	 * interface that has one; "" when none is found.
	 */
	public static String getMacAddress() {
		try {
			byte[] mac = null;
			for (String name : new String[] { "eth0", "wlan0" }) {
				NetworkInterface ni = NetworkInterface.getByName(name);
				if (mac == null && ni != null) {
					mac = ni.getHardwareAddress();
				}
			}
			if (mac == null) {
				for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
					if (mac == null && !ni.isLoopback()) {
						mac = ni.getHardwareAddress();
					}
				}
			}
			if (mac == null) {
				return "";
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : mac) {
				if (sb.length() > 0) {
					sb.append(':');
				}
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (SocketException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * "mm:ss" for a time in seconds.
	 */
	public static String makeTimeString(int seconds) {
		return MusicPlayUtils.fomatMinute(seconds / 60, seconds % 60);
	}
}
