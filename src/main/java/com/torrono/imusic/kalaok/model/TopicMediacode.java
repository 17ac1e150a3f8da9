/*
 * Four-string record linking a topic code to a media code, media name and singer name, with a
 * constructor that fills all four fields directly.
 */
package com.torrono.imusic.kalaok.model;

public class TopicMediacode {
	public String m_topic_code;
	public String m_media_code;
	public String m_media_name;
	public String m_singer_name;

	public TopicMediacode(String topic_code, String media_code, String media_name, String singer_name) {
		m_topic_code = topic_code;
		m_media_code = media_code;
		m_media_name = media_name;
		m_singer_name = singer_name;
	}
}
