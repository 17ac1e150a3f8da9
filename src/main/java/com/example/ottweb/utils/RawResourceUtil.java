/*
 * Reads a raw resource as text, dropping lines that begin with '#' and joining the rest with no
 * separator. objectFromRawResource parses that text as a JSON object. Both methods print the stack
 * trace and return null when they fail.
 */
package com.example.ottweb.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class RawResourceUtil {
	public static String contentOfRawResource(
			final Context context,
			int rawResourceId) {

		InputStream in = null;
		BufferedReader br = null;

		try {
			in = context.getResources().openRawResource(rawResourceId);
			br = new BufferedReader(new InputStreamReader(in));
			StringBuilder sb = new StringBuilder();
			String line = null;
			// lines starting with '#' are comments and are skipped
			while ((line = br.readLine()) != null) {
				if (!line.startsWith("#")) {
					// Line breaks are not kept: the lines {"a": and 1} join into {"a":1}, so JSON
					// spread over several lines still parses.
					sb.append(line);
				}
			}
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(br);
			closeQuietly(in);
		}

		return null;
	}

	public static JSONObject objectFromRawResource(
			final Context context
			, int rawResourceId
	) {
		String string = contentOfRawResource(context, rawResourceId);
		JSONObject object = null;
		try {
			object = new JSONObject(string);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Errors raised while closing are printed and swallowed, so cleanup never replaces the
	 * method's result.
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
