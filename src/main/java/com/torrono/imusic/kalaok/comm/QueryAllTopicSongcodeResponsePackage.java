/*
 * A result int and a list of TopicMediacode entries, with no paging fields.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.TopicMediacode;

import java.util.ArrayList;

public class QueryAllTopicSongcodeResponsePackage {
	public int result;
	public ArrayList<TopicMediacode> m_lst_topic_media_code;
}
