/*
 * A result int and noReadCount, an int count that defaults to 0.
 */
package com.torrono.imusic.kalaok.comm;

public class QueryNoreadCommentCountResonsePackage {
	public int result;
	public int noReadCount;
}
