/*
 * Callback that receives a single current size value.
 */
package com.torrono.imusic.kalaok.download;

public interface MusicDownloadProgressListener {
    public void onDownloadSize(int currentSize);
}
