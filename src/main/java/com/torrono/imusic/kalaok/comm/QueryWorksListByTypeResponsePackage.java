/*
 * Matches QueryMainBoardListResponsePackage field for field: a MainBoardInfo list plus page code
 * and count ints.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.MainBoardInfo;

import java.util.ArrayList;

public class QueryWorksListByTypeResponsePackage {
	public int result;
	public int page_code;
	public int page_count;
	public ArrayList<MainBoardInfo> m_boardList;
}
