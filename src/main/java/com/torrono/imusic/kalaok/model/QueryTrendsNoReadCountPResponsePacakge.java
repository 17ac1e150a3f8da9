/*
 * Holder of an int result and two int unread counts, one for works and one social.
 */
package com.torrono.imusic.kalaok.model;

public class QueryTrendsNoReadCountPResponsePacakge {
	public int result;
	public int mWorkNoReadCount;
	public int mSocialNoReadCount;
}
