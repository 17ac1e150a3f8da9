/*
 * A result int, PageResponse paging and a WorksInfo list; FindOpponentWorksResposePackage extends
 * this shape without changes.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.PageResponse;
import com.torrono.imusic.kalaok.model.WorksInfo;

import java.util.ArrayList;

public class QueryWorksListResponsePackage {
	public int result;
	public PageResponse m_page_response;
	public ArrayList<WorksInfo> m_works_info_list;
}
