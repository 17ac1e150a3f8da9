/*
 * A result int and a list of PopularizeInfo entries, without paging.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.PopularizeInfo;

import java.util.ArrayList;

public class QueryPopularize {
	public int result;
	public ArrayList<PopularizeInfo> m_popularize_list;
}
