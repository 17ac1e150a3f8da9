/*
 * A topic class and title with its list of TopicInfo entries.
 */
package com.torrono.imusic.kalaok.model;

import java.util.ArrayList;

public class TopicClassNode {
	public String m_topic_class;
	public String m_topic_class_title;
	public ArrayList<TopicInfo> m_topic_info_list;
}
