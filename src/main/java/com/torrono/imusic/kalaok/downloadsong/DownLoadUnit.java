/*
 * Static pass-through: getURLFilename forwards the URL to RemoteDownloadThread.getURLFilename and
 * returns its result unchanged.
 */
package com.torrono.imusic.kalaok.downloadsong;

import com.torrono.imusic.kalaok.download.RemoteDownloadThread;

public class DownLoadUnit {

	public static String getURLFilename(String url) {
		return RemoteDownloadThread.getURLFilename(url);
	}
}
