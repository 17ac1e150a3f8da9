/*
 * Record of a locally stored item, keyed by a long local works id, with duration, song and singer
 * names, file name, time stamp, an isUsing string and a crbt name.
 */
package com.torrono.imusic.kalaok.model;

public class CrbtListStorageUnit {
	public long m_local_works_id;
	public int m_duration;
	public String m_songname;
	public String m_singername;
	public String m_filename;
	public String m_timeStamp;
	public String m_isUsing;
	public String m_crbtname;
}
