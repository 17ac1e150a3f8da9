/*
 * Two strings: picture id and picture URL.
 */
package com.torrono.imusic.kalaok.model;

public class PictureInfo {
	public String m_picture_id;
	public String m_picture_url;
}
