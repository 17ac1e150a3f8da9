/*
 * Board entry: the author's id, logo, nick name and sex, the song name, works id, media code and
 * URL, listen and flower counts, rank, time stamp, an int m_isVideo and a remote video URL.
 */
package com.torrono.imusic.kalaok.model;

public class MainBoardInfo {
	public String m_authorId;
	public String m_authorLogo;
	public String m_authorNickname;
	public String m_authorSex;
	public String m_songname;
	public String m_workId;
	public String m_mediaCode;
	public String m_worksUrl;
	public int m_listenCount;
	public int m_flowerCount;
	public int rank_no;
	public String time_stamp;
	public int m_isVideo;
	public String m_remoteVideoUrl;
}
