/*
 * Special record: an int id with info, logo, name and type strings.
 */
package com.torrono.imusic.kalaok.model;

public class SpecialRecommendInfo {
	public int m_specialID;
	public String m_specialInfo;
	public String m_specialLogo;
	public String m_specialName;
	public String mSpecialType;
}
