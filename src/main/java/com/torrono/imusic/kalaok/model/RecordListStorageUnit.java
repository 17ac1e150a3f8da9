/*
 * Record of a local recording, keyed by a long local works id. It holds video, audio and ksc file
 * names, works id, media code, song and singer, time stamp, type, open flag, duration, scores,
 * update flag, rotation and a defeat count string.
 */
package com.torrono.imusic.kalaok.model;

public class RecordListStorageUnit {
	public long m_local_works_id;
	public String m_video_filename;
	public String m_file_name;
	public String m_works_id;
	public String m_media_code;
	public String m_song_name;
	public String m_singer_name;
	public String m_time_stamp;
	public int m_record_type;
	public int m_open_flag;
	public int m_duration;
	public int m_worksScore;
	public int m_averScore;
	public int m_is_video_updated;
	public String m_ksc_filename;
	public int mRotate;
	public String m_defeat_count;
}
