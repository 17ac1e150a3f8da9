/*
 * Public-field record of one comment: its id, text, time stamp and reply count, plus the
 * commenting user's id, nick name, logo and sex.
 */
package com.torrono.imusic.kalaok.model;

public class CommentInfo {
	public String m_comment_id;
	public String m_comment_user_nick_name;
	public String m_comment_user_logo;
	public String m_time_stamp;
	public int m_reply_count;
	public String m_comment_text;
	public String m_comment_user_id;
	public String m_comment_user_sex;
}
