/*
 * A result int, PageResponse paging data and a list of SingerInfo entries; the objects start null.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.PageResponse;
import com.torrono.imusic.kalaok.model.SingerInfo;

import java.util.ArrayList;

public class QuerySingerListResponsePackage {
	public int result;
	public PageResponse m_page_response;
	public ArrayList<SingerInfo> m_singer_info_list;
}
