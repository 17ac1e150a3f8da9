/*
 * Filter strings, a PageRequest and m_ifPage, which is an int rather than a boolean and defaults
 * to 0.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.PageRequest;

public class QuerySingerListRequestPackage {
	public String m_user_id;
	public String m_format;
	public String m_spell_key;
	public String m_type;
	public PageRequest m_page_request;
	public int m_ifPage;
}
