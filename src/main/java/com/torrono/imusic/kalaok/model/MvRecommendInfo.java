/*
 * Three strings: media name, media URL and media code.
 */
package com.torrono.imusic.kalaok.model;

public class MvRecommendInfo {
	public String m_mediaName;
	public String m_mediaUrl;
	public String media_code;
}
