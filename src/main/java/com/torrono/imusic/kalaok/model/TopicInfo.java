/*
 * Five strings for a topic: code, name, picture, description and detail.
 */
package com.torrono.imusic.kalaok.model;

public class TopicInfo {
	public String m_topic_code;
	public String m_topic_name;
	public String m_topic_picture;
	public String m_topic_desc;
	public String m_topic_detail;
}
