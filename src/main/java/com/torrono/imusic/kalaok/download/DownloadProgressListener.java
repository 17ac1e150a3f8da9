/*
 * Receives progress updates as downloaded and total byte counts plus a caller-supplied tag;
 * FileDownloader sends -1, -1 on failure.
 */
package com.torrono.imusic.kalaok.download;

public interface DownloadProgressListener {
    public void onDownloadSize(int progress, int total_size, Object tag);
}
