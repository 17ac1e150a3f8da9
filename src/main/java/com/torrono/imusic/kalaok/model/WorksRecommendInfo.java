/*
 * Recommended works: media code, user and works ids, media URL, an int video flag and a remote
 * video URL.
 */
package com.torrono.imusic.kalaok.model;

public class WorksRecommendInfo {
	public String m_mediaCode;
	public String m_userID;
	public String m_worksID;
	public String m_worksMediaUrl;
	public int m_isVideo;
	public String m_remoteVideoUrl;
}
