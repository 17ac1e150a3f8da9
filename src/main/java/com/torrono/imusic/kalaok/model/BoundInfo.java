/*
 * Holder of two strings, m_partner and m_uid.
 */
package com.torrono.imusic.kalaok.model;

public class BoundInfo {
	public String m_partner;
	public String m_uid;
}
