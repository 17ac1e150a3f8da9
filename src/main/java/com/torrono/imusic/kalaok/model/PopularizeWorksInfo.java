/*
 * Works entry in an activity: user id, int works id, media code and URL, works and user names,
 * logo, a vote count held as a string, a video flag, a remote video URL and a phone id.
 */
package com.torrono.imusic.kalaok.model;

public class PopularizeWorksInfo {
	public String user_id;
	public int works_id;
	public String media_code;
	public String works_media_url;
	public String works_name;
	public String name;
	public String logo;
	public String vote_count;
	public int m_isVideo;
	public String m_remoteVideoUrl;
	public String phone_id;
}
