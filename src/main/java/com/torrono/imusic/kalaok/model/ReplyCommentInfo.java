/*
 * Reply record: the reply id, text and time stamp, the replying user's id, nick name, logo and
 * sex, and the target's nick name.
 */
package com.torrono.imusic.kalaok.model;

public class ReplyCommentInfo {
	public String m_reply_id;
	public String m_reply_user_nick_name;
	public String m_reply_user_logo;
	public String m_time_stamp;
	public String m_reply_text;
	public String m_reply_user_id;
	public String m_reply_user_sex;
	public String m_reply_target_nickname;
}
