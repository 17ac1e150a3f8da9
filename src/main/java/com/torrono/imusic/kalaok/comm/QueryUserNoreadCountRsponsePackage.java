/*
 * A result int, an int noread count and an mNoreadContent string.
 */
package com.torrono.imusic.kalaok.comm;

public class QueryUserNoreadCountRsponsePackage {
	public int result;
	public int noreadCount;
	public String mNoreadContent;
}
