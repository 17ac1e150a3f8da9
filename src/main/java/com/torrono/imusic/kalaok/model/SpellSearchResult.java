/*
 * Three strings: the name, type and id of a search hit.
 */
package com.torrono.imusic.kalaok.model;

public class SpellSearchResult {
	public String m_name;
	public String m_type;
	public String m_id;
}
