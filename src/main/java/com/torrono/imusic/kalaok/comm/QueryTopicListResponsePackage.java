/*
 * A result int, PageResponse paging data and a list of TopicInfo entries; the objects stay null
 * until assigned.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.PageResponse;
import com.torrono.imusic.kalaok.model.TopicInfo;

import java.util.ArrayList;

public class QueryTopicListResponsePackage {
	public int result;
	public PageResponse m_page_response;
	public ArrayList<TopicInfo> m_topic_list;
}
