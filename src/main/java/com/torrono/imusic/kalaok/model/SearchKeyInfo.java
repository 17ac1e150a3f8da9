/*
 * An int search type and the search content string.
 */
package com.torrono.imusic.kalaok.model;

public class SearchKeyInfo {
	public int mSearchType;
	public String mSearchContent;
}
