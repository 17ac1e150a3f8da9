package com.example.ottweb.utils;

import android.os.Environment;
import android.os.StatFs;

public class CommUtils {

	/**
	 * Free bytes on the data partition.
	 */
	public static long getAvailableInternalMemorySize() {
		return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
	}

	/**
	 * The favourite's song type for a song's MV version: 1 (MV) when the song has an MV version,
	 * 0 (audio only) otherwise.
	 */
	public static int tranMvVersion2SongType(int mvVersion) {
		return mvVersion > 0 ? 1 : 0;
	}
}
