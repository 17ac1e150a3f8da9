/*
 * Two strings: a topic class and its title.
 */
package com.torrono.imusic.kalaok.model;

public class TopicClassInfo {
	public String m_topic_class;
	public String m_topic_class_title;
}
