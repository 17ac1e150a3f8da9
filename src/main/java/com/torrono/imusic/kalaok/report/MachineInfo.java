/*
 * Collects device, OS, network, telephony and package details into flat string-keyed maps.
 * getAllInfomation calls each collector in turn and merges the results with putAll, so a key
 * produced by two collectors keeps the later one. The IP comes from getWlan0, or from getEth0 only
 * when getWlan0 found none. toJSONObject and toJSON turn such a map into output: the first builds
 * a JSONObject, the second a hand-built string.
 */
package com.torrono.imusic.kalaok.report;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MachineInfo {

	public static Map<String, Object> getBuild(){
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("ID", Build.ID);
		result.put("DISPLAY", Build.DISPLAY);
		result.put("PRODUCT", Build.PRODUCT);
		result.put("DEVICE", Build.DEVICE);
		result.put("BOARD", Build.BOARD);
		result.put("CPU_ABI", Build.CPU_ABI);
		result.put("CPU_ABI2", Build.CPU_ABI2);
		result.put("MANUFACTURER", Build.MANUFACTURER);
		result.put("BRAND", Build.BRAND);
		result.put("MODEL", Build.MODEL);
		result.put("BOOTLOADER", Build.BOOTLOADER);
		result.put("RADIO", Build.RADIO);
		result.put("HARDWARE", Build.HARDWARE);
		result.put("TYPE", Build.TYPE);
		result.put("TAGS", Build.TAGS);
		result.put("FINGERPRINT", Build.FINGERPRINT);
		result.put("TIME", Build.TIME);
		result.put("USER", Build.USER);
		result.put("HOST", Build.HOST);
		return result;
	}
	public static Map<String, Object> getVersion(){
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("INCREMENTAL", Build.VERSION.INCREMENTAL);
		result.put("RELEASE", Build.VERSION.RELEASE);
		result.put("SDK", Build.VERSION.SDK);
		result.put("SDK_INT", Build.VERSION.SDK_INT);
		result.put("CODENAME", Build.VERSION.CODENAME);
		return result;
	}
	/**
	 * Walks every network interface except those named wlan0 or lo (ignoring case) and stores IPv4
	 * addresses under IP. Each address found overwrites the one before, so the last one enumerated
	 * wins. Any exception is printed, and whatever was collected so far is returned.
	 */
	public static Map<String, Object> getWlan0(){
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			Enumeration<NetworkInterface> el = NetworkInterface.getNetworkInterfaces();
			Integer.parseInt(Build.VERSION.SDK);
			for(; el.hasMoreElements();) {
				NetworkInterface ni = el.nextElement();
				if ("wlan0".equalsIgnoreCase(ni.getDisplayName()) 
						|| "lo".equalsIgnoreCase(ni.getDisplayName())) {
					continue;
				}
				Enumeration<InetAddress> eAddress = ni.getInetAddresses();
				while(eAddress != null && eAddress.hasMoreElements()) {
					InetAddress inetAddr = eAddress.nextElement();
					if (inetAddr == null)
						continue;
					if (inetAddr instanceof Inet4Address) {
						result.put("IP", inetAddr.getHostAddress());
					}
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return result;
	}
	/**
	 * Same walk as getWlan0, but skips only eth0. Loopback interfaces are therefore included, and
	 * a loopback address can be the result if it is enumerated last.
	 */
	public static Map<String, Object> getEth0(){
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			for(Enumeration<NetworkInterface> el = NetworkInterface.getNetworkInterfaces(); el.hasMoreElements();) {
				NetworkInterface ni = el.nextElement();
				if ("eth0".equalsIgnoreCase(ni.getDisplayName())) {
					continue;
				}
				Enumeration<InetAddress> eAddress = ni.getInetAddresses();
				while(eAddress != null && eAddress.hasMoreElements()) {
					InetAddress inetAddr = eAddress.nextElement();
					if (inetAddr == null)
						continue;
					if (inetAddr instanceof Inet4Address) {
						result.put("IP", inetAddr.getHostAddress());
					}
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return result;
	}
	
	public static Map<String, Object> getTelephony(Context context) {
		Map<String, Object> result = new HashMap<String, Object>();
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns an empty map when there is no telephony service or hasIccCard is false, so the
		// merged map then has none of these keys.
		if (tm != null && tm.hasIccCard()) {
			result.put("DeviceId", tm.getDeviceId());
			result.put("DeviceSoftwareVersion", tm.getDeviceSoftwareVersion());
			result.put("Line1Number", tm.getLine1Number());
			result.put("NetworkCountryIso", tm.getNetworkCountryIso());
			result.put("NetworkOperator", tm.getNetworkOperator());
			result.put("NetworkOperatorName", tm.getNetworkOperatorName());
			result.put("NetworkType", tm.getNetworkType());
			result.put("PhoneType", tm.getPhoneType());
			result.put("SimCountryIso", tm.getSimCountryIso());
			result.put("SimOperator", tm.getSimOperator());
			result.put("SimOperatorName", tm.getSimOperatorName());
			result.put("SimSerialNumber", tm.getSimSerialNumber());
			result.put("SubscriberId", tm.getSubscriberId());
			result.put("IccCard", tm.hasIccCard());
		}
		return result;
	}
	
	/**
	 * If the lookup of this app's own package fails, the exception is printed and the map comes
	 * back empty.
	 */
	public static Map<String, Object> getPackageInfo(Context context) {
		Map<String, Object> result = new HashMap<String, Object>();
		PackageManager packMgr = context.getPackageManager();
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			PackageInfo packInfo = packMgr.getPackageInfo(context.getPackageName(), 0);
			result.put("PackageName", packInfo.packageName);
			result.put("VersionName", packInfo.versionName);
			result.put("VersionCode", packInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static String getAdroid_ID(ContentResolver resolver){
		String result;
		
		result = Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID);
		
		return result;
	}
	
	public static Map getAllInfomation(Context context){
		Map result = new HashMap();
		Map<String, Object> map;
		map = getBuild();
		result.putAll(map);
		map = getVersion();
		result.putAll(map);
		map = getWlan0();
		// Falls back to getEth0 only when getWlan0 produced no IP. Either way, only one of the two
		// maps is merged.
		if (!map.containsKey("IP")) {
			map = getEth0();
		}
		result.putAll(map);
		map = getTelephony(context);
		result.putAll(map);
		map = getPackageInfo(context);
		result.putAll(map);
		
		String android_id = getAdroid_ID(context.getContentResolver());
		result.put("ANDROID_ID", android_id);
		
		return result;
	}
	
	/**
	 * Returns null, not an empty object, for a null or empty map. Entries with null keys are
	 * skipped. A value that JSONObject.put rejects, such as a non-finite Double, is printed and
	 * only that entry is dropped.
	 */
	public static JSONObject toJSONObject(Map map) {
		JSONObject result;
		if (map == null || map.size() == 0)
			return null;
		result = new JSONObject();
		Iterator iter = map.entrySet().iterator();
		while(iter.hasNext()) {
			Map.Entry pairs = (Map.Entry)iter.next();
			if (pairs.getKey() == null) {
				continue;
			}
			try {
				result.put(pairs.getKey().toString(), pairs.getValue());
			} catch (JSONException e){
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Builds text such as [{"SDK_INT"=19},{"MODEL"="X"}]: one braced pair per entry, with =
	 * between key and value, in the map's iteration order. Returns null for a null or empty map.
	 */
	public static String toJSON(Map map) {
		if (map == null || map.size() == 0)
			return null;
		StringBuilder sb = new StringBuilder();
		Iterator iter = map.entrySet().iterator();
		while(iter.hasNext()) {
			Map.Entry pairs = (Map.Entry)iter.next();
			if (pairs.getKey() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append("{\"");
			sb.append(pairs.getKey().toString());
            sb.append("\"=");
			// Integer and Long values are written bare and null as the word null. Anything else is
			// written via toString inside quotes with no escaping, so the Boolean IccCard comes
			// out as "true".
			if (pairs.getValue() == null) {
				sb.append("null");
			} else if (pairs.getValue() instanceof Integer) {
				sb.append(pairs.getValue().toString());
			} else if (pairs.getValue() instanceof Long) {
				sb.append(pairs.getValue().toString());
			} else {	//String or other
                sb.append('"');
				sb.append(pairs.getValue().toString());
                sb.append('"');
			}
			sb.append('}');
		}
        sb.insert(0, '[');
        sb.append(']');
		
		return sb.toString();
	}
}
