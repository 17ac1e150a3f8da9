/*
 * Two strings: a type and a logo.
 */
package com.torrono.imusic.kalaok.util;

public class BoardLogo {
	public String m_type;
	public String m_logo;
}
