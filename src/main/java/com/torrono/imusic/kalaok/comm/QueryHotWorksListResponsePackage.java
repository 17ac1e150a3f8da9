/*
 * A result int and an unpaged list of HotWorksInfo entries, null until set.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.HotWorksInfo;

import java.util.ArrayList;

public class QueryHotWorksListResponsePackage {
	public int result;
	public ArrayList<HotWorksInfo> m_hot_works_list;
}
