package com.example.ottweb.utils;

import android.os.Environment;
import android.os.StatFs;

public class FileUtils {

	/**
	 * Free bytes on the external storage, -1 when it is not mounted.
	 */
	public static long getAvailableExternalMemorySize() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return availableBlocks * blockSize;
		}
		return -1;
	}
}
