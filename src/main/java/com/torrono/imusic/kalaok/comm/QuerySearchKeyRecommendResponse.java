/*
 * One page of SearchKeyInfo entries, with the page code and count held as plain ints.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.SearchKeyInfo;

import java.util.ArrayList;

public class QuerySearchKeyRecommendResponse {
	public int result;
	public int pageCode;
	public int pageCount;
	public ArrayList<SearchKeyInfo> mSearchInfos;
}
