/*
 * Holds one CommentInfo and, separately, a page of ReplyCommentInfo entries with PageResponse
 * paging data, all beside a result int; each of the three objects is null until set.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.CommentInfo;
import com.torrono.imusic.kalaok.model.PageResponse;
import com.torrono.imusic.kalaok.model.ReplyCommentInfo;

import java.util.ArrayList;

public class QueryCommentReplyResponsePackage {
	public int result;
	public PageResponse m_page_response;
	public CommentInfo m_comment_info;
	public ArrayList<ReplyCommentInfo> m_reply_list;
}
