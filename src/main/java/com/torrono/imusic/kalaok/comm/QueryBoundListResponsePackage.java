/*
 * A result int and a list of BoundInfo, with no paging data alongside it.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.BoundInfo;

import java.util.ArrayList;

public class QueryBoundListResponsePackage {
	public int result;
	public ArrayList<BoundInfo> m_userBoundList;
}
