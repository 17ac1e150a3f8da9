/*
 * A result int, PageResponse paging, a SongMediaInfo list and one TopicInfo; unlike the singer
 * song list package it carries the topic, and any of these may stay null.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.PageResponse;
import com.torrono.imusic.kalaok.model.SongMediaInfo;
import com.torrono.imusic.kalaok.model.TopicInfo;

import java.util.ArrayList;

public class QuerySongListResponsePackage {
	public int result;
	public PageResponse m_page_response;
	public ArrayList<SongMediaInfo> m_song_list;
	public TopicInfo mTopicInfo;
}
