/*
 * Song media record: code, names, stereo and single media URLs, word and thumb URLs and an int
 * fee, followed by fields for local files and download progress.
 */
package com.torrono.imusic.kalaok.model;

public class SongMediaInfo {
	public String m_media_code;
	public String m_media_name;
	public String m_singer_name;
	public String m_stero_media_url;
	public String m_single_media_url;
	public String m_song_word_url;
	public String m_song_thumb_url;
	public int m_fee_value;

	/** local files and download progress */
	public String m_localSingleMediaUrl;
	public String m_localKscWordUrl;
	public int m_percent;
	public int m_status;
	/**
	 * The size fields are int, so none of them can hold more than 2147483647.
	 */
	public int m_mp3DownloadSize;
	public int m_mp3TotalSize;
	public int m_kscDownloadSize;
	public int m_kscTotalSize;
}
