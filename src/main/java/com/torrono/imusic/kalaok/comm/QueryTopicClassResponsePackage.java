/*
 * A result int and an unpaged list of TopicClassInfo entries.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.TopicClassInfo;

import java.util.ArrayList;

public class QueryTopicClassResponsePackage {
	public int result;
	public ArrayList<TopicClassInfo> m_topic_class_list;
}
