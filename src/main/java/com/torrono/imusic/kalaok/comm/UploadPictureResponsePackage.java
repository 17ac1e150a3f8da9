/*
 * Holder of an int result and the string m_picture_id, with fields only.
 */
package com.torrono.imusic.kalaok.comm;

public class UploadPictureResponsePackage {
	public int result;
	public String m_picture_id;
}
