/*
 * Public fields for a topic song list request: spell key, topic code, media format, paging
 * settings and user id.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.MediaFormat;
import com.torrono.imusic.kalaok.model.PageRequest;

/**
 * 请求主题页歌单包的请求包
 */

public class QuerySongListRequestPackage {
	public String m_spell_key;
	public String m_topic_code;
	public MediaFormat m_media_format;
	public PageRequest m_page_request;
	public String m_user_id;

}
