/*
 * Public-field record of one comment trend entry: time, comment id, the commenter's id, nick name
 * and logo, an int trend type, a user id, the works name and the text.
 */
package com.torrono.imusic.kalaok.model;

public class CommentTrendsInfo {
	public String m_addDatetime;
	public String m_commentID;
	public String m_commentNickname;
	public String m_commentUserID;
	public String m_commentUserlogo;
	public int m_trendsType;
	public String m_userID;
	public String m_worksname;
	public String content_text;
}
