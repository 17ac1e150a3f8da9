/*
 * A result int and an unpaged list of WorksTrendsInfo entries.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.WorksTrendsInfo;

import java.util.ArrayList;

public class QueryWorksTrendsResponsePackage {
	public int result;
	public ArrayList<WorksTrendsInfo> m_worksTrandsList;
}
