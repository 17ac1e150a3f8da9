/*
 * The same three fields as QueryUserWorksResponsePackage, declared separately, so neither type can
 * stand in for the other.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.PageResponse;
import com.torrono.imusic.kalaok.model.WorksDetail;

import java.util.ArrayList;

public class QueryWorksDetailListResponsePackage {
	public int result;
	public PageResponse m_page_response;
	public ArrayList<WorksDetail> m_lst_works_detail;
}
