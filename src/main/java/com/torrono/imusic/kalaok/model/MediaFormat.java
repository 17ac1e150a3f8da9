/*
 * Two strings, m_code_speed and m_format.
 */
package com.torrono.imusic.kalaok.model;

public class MediaFormat {
	public String m_code_speed;
	public String m_format;
}
