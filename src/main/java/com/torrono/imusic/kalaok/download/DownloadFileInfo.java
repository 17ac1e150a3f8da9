/*
 * One row of the download file table: a song's remote URL with its downloaded and total byte
 * counts.
 */
package com.torrono.imusic.kalaok.download;

public class DownloadFileInfo {
    public String m_media_code;
    public String m_file_url;
    public int    m_down_size;
    public int    m_total_size;
}
