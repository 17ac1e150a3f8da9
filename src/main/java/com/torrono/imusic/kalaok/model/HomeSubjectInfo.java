/*
 * Holder of a special's int id and its name, logo, info and type strings.
 */
package com.torrono.imusic.kalaok.model;

public class HomeSubjectInfo {
	public int m_special_id;
	public String m_special_name;
	public String m_special_logo;
	public String m_special_info;
	public String m_special_type;
}
