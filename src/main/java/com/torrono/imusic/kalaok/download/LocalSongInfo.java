/*
 * Holds one downloaded song as DownloadDatabase reads it from the song table, together with its
 * file rows, plus remote URL, size and percent fields that the shown database code never fills.
 */
package com.torrono.imusic.kalaok.download;

import java.util.ArrayList;

public class LocalSongInfo {
    public String   m_media_code;
    public String   m_song_name;
    public String   m_singer_name;
    public String   m_single_filename;
    public String   m_ksc_filename;
    public String   m_stereo_filename;
    public String   m_single_remote_url;
    public String   m_ksc_remote_url;
    public int      m_status;
    public int      m_down_size;
    public int      m_total_size;
    public int      m_percent;
    /**
     * Set by DownloadDatabase; getDownloadList leaves it null when the song has no file rows, and
     * getDownloadNode uses an empty list.
     */
    public ArrayList<DownloadFileInfo> m_array_file_info;

    @Override
    public String toString() {
        // Leaves out the media code, percent and file list.
        return "\n name = " + m_song_name + " \n singer = " + m_singer_name + " \n single_filename = " + m_single_filename + " \n ksc_filename = " + m_ksc_filename
                + " \n single_remote_url = " + m_single_remote_url + " \n ksc_remote_url = " + m_ksc_remote_url + " \n status = " + m_status + " \n down_size = " + m_down_size
                + " \n total_size = " + m_total_size + " \n stereo_filename = " + m_stereo_filename;
    }
}
