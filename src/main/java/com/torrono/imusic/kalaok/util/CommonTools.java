package com.torrono.imusic.kalaok.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.torrono.imusic.kalaok.download.RemoteDownloadThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static file, text and time helpers.
 */
public class CommonTools {

	/** Whole UTF-8 text of a file, or null when it cannot be read. */
	public static String loadTextfile(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				byte[] data = new byte[(int) file.length()];
				int len = 0;
				int n;
				while (len < data.length && (n = in.read(data, len, data.length - len)) > 0) {
					len += n;
				}
				return new String(data, 0, len, StandardCharsets.UTF_8);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Replaces the file with the UTF-8 text, making its folder when needed. */
	public static void saveTextfile(String path, String text) {
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(text.getBytes(StandardCharsets.UTF_8));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** "yyyy-MM-dd HH:mm:ss", the time stamp sent with requests. */
	public static String dataFormat(long timelong) {
		return AppTools.dataFormat(timelong);
	}

	/** "yyyy-MM-dd HH:mm:ss.SSS", the time stamp of a request log line. */
	public static String errorUploadFormat(long timelong) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(timelong));
	}

	/** The first whole number in the text, or -1 when there is none. */
	public static int getNumberFromString(String text) {
		Matcher matcher = Pattern.compile("-?\\d+").matcher(text);
		if (matcher.find()) {
			try {
				return Integer.parseInt(matcher.group());
			} catch (NumberFormatException e) {
				return -1;
			}
		}
		return -1;
	}

	/** Lower-case hex MD5 of the UTF-8 text. */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Last path segment of a URL or path. */
	public static String getURLFilename(String url) {
		return RemoteDownloadThread.getURLFilename(url);
	}

	/** Extension of the URL's file name with its dot (".jpg"), or "" when it has none. */
	public static String getURLExtname(String url) {
		String name = getURLFilename(url);
		if (name == null) {
			return "";
		}
		int q = name.indexOf('?');
		if (q >= 0) {
			name = name.substring(0, q);
		}
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot);
	}

	/** Stores a string in the private preferences file prefFile. */
	public static void writePreference(String key, String value, Context ctx, String prefFile) {
		SharedPreferences sh = ctx.getSharedPreferences(prefFile, Context.MODE_PRIVATE);
		sh.edit().putString(key, value).commit();
	}
}
