/*
 * Five strings for a singer: id, name, description, picture and spell.
 */
package com.torrono.imusic.kalaok.model;

public class SingerInfo {
	public String m_singer_id;
	public String m_singer_name;
	public String m_singer_desc;
	public String m_singer_picture;
	public String m_singer_spell;
}
