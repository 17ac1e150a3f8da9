/*
 * Static helpers that read device facts: the first non-loopback IPv4 address, the MAC address
 * through AndroidUtils, and the serial number and model from android.os.Build.
 */
package com.example.ottweb.utils;

import android.content.Context;
import android.os.Build;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class DeviceInfoUtils {

	/**
	 * The first IPv4 address that is not a loopback address; "" when there is none.
	 */
	public static String getIPAddress(Context context) {
		try {
			// Interfaces and their addresses are walked in the order the system returns them, so
			// on a box with both wired and Wi-Fi the address found first wins; IPv6 addresses are
			// skipped.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getMacAddress(Context context) {
		return AndroidUtils.getMacAddress();
	}

	public static String getSerialNo() {
		return Build.SERIAL;
	}

	public static String getModel() {
		return Build.MODEL;
	}
}
