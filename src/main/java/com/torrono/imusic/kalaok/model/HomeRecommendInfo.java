/*
 * Holder of an int recommend type, a logo string and an untyped Object payload m_info, which
 * readers must cast to whatever type was stored.
 */
package com.torrono.imusic.kalaok.model;

public class HomeRecommendInfo {
	public int m_recommendType;
	public String m_logo;
	public Object m_info;
}
