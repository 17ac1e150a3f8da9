package com.example.ottweb.utils;

import android.content.Context;

import java.io.File;

public class StorageUtils {

	/**
	 * The app's cache folder, external when there is one, with a trailing separator so that
	 * callers can append a file name.
	 */
	public static String getCacheDirectory(Context context) {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir.getAbsolutePath() + File.separator;
	}
}
