/*
 * Record of an author: id, nick name, sex, grade name, logo and the int m_k_money.
 */
package com.torrono.imusic.kalaok.model;

public class HotAuthorInfo {
	public String m_author_id;
	public String m_author_nick_name;
	public String m_author_sex;
	public String m_grade_name;
	public int m_k_money;
	public String m_author_logo;
}
