/*
 * Plain holder for a song's names, local file paths, a download flag and a percentage.
 */
package com.torrono.imusic.kalaok.download;

public class DownloadInfoItem {
    public String m_media_code;
    public String m_song_name;
    public String m_singer_name;
    public String m_single_filename;
    public String m_ksc_filename;
    public String m_stereo_filename;
    public int    m_is_down_flag;
    public int    m_percent;
}
