/*
 * A result int, PageResponse paging data and a page of CommentInfo entries, with no reply lists.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.CommentInfo;
import com.torrono.imusic.kalaok.model.PageResponse;

import java.util.ArrayList;

public class QueryWorksCommentResponsePackage {
	public int result;
	public PageResponse m_page_response;
	public ArrayList<CommentInfo> m_comment_list;
}
