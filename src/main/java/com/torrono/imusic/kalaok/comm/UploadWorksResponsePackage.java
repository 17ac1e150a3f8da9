/*
 * Holder of an int result and the string m_works_id, with fields only.
 */
package com.torrono.imusic.kalaok.comm;

public class UploadWorksResponsePackage {
	public int result;
	public String m_works_id;
}
