/*
 * Holder of an int result, a file path string and an int file length.
 */
package com.torrono.imusic.kalaok.comm;

public class UploadFilePackage {
	public int result;
	public String mFilePath;
	public int mFileLength;
}
