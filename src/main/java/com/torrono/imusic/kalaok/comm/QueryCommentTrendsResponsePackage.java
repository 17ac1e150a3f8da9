/*
 * A result int and an unpaged list of CommentTrendsInfo entries; the list starts null.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.CommentTrendsInfo;

import java.util.ArrayList;

public class QueryCommentTrendsResponsePackage {
	public int result;
	public ArrayList<CommentTrendsInfo> m_commentTrendsList;
}
