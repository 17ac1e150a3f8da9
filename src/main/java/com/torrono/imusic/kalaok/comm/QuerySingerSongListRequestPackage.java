/*
 * Request fields for one page of a singer's songs: singer id, paging, format and user id.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.PageRequest;

public class QuerySingerSongListRequestPackage {
	public String m_singer_id;
	public PageRequest m_page_request;
	public String m_format;
	public String m_user_id;

}
