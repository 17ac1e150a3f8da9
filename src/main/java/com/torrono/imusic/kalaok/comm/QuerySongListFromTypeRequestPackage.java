/*
 * The same filter strings as the singer list request plus a PageRequest, but with no m_ifPage
 * field.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.PageRequest;

public class QuerySongListFromTypeRequestPackage {
	public String m_user_id;
	public String m_spell_key;
	public String m_type;
	public String m_format;
	public PageRequest m_page_request;
}
