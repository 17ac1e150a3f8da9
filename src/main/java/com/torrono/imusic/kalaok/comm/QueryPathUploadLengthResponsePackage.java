/*
 * A result int and m_uploadLength as an int; both default to 0.
 */
package com.torrono.imusic.kalaok.comm;

public class QueryPathUploadLengthResponsePackage {
	public int result;
	public int m_uploadLength;
}
