/*
 * Plain holder for a song's names with file names, total sizes and downloaded sizes for its
 * stereo, single and qrc files.
 */
package com.torrono.imusic.kalaok.download;

public class DownloadSongInfo {
    public String m_media_code;
    public String m_song_name;
    public String m_singer_name;
    public String m_stereo_filename;
    public String m_single_filename;
    public String m_qrc_filename;
    public int m_stereo_total_size;
    public int m_single_total_size;
    public int m_qrc_total_size;
    public int m_stereo_down_size;
    public int m_single_down_size;
    public int m_qrc_down_size;
    public int m_is_down_flag;    
}
