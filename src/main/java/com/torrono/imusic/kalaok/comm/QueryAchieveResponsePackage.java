/*
 * A result int with two lists, one of EncourageInfo objects and one of plain strings; either stays
 * null if not set.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.EncourageInfo;

import java.util.ArrayList;

public class QueryAchieveResponsePackage {
	public int result;
	public ArrayList<EncourageInfo> m_list_encourage;
	public ArrayList<String> m_achieve_list;
}
