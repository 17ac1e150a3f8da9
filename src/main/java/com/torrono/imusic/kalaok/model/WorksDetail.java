/*
 * One WorksInfo with its list of CommentInfo entries.
 */
package com.torrono.imusic.kalaok.model;

import java.util.ArrayList;

public class WorksDetail {
	public WorksInfo m_works_info;
	public ArrayList<CommentInfo> m_list_comment_info;
}
