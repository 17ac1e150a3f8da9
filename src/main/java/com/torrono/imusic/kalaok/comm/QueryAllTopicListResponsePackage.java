/*
 * A result int and a list of TopicClassNode entries; the list is null until set.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.TopicClassNode;

import java.util.ArrayList;

public class QueryAllTopicListResponsePackage {
	public int result;
	public ArrayList<TopicClassNode> m_topic_class_node_list;
}
