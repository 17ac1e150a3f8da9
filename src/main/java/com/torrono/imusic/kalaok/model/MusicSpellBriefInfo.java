/*
 * Holder of id, name, spell, memo and ex spell strings, plus an int m_is_singer.
 */
package com.torrono.imusic.kalaok.model;

public class MusicSpellBriefInfo {
	public String m_id;
	public String m_name;
	public String m_spell;
	public String m_memo;
	public int m_is_singer;
	public String m_ex_spell;
}
