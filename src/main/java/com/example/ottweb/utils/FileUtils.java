package com.example.ottweb.utils;

import android.os.Environment;
import android.os.StatFs;

public class FileUtils {

	/**
	 * Free bytes on the external storage, -1 when it is not mounted.
	 */
	public static long getAvailableExternalMemorySize() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
		}
		return -1;
	}
}
