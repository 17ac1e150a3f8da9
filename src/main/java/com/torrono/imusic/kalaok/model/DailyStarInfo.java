/*
 * Holder of an int result, an int page code and page count, a query type string, one
 * DailyStarLogoInfo and a list of MainBoardInfo entries.
 */
package com.torrono.imusic.kalaok.model;

import java.util.ArrayList;

public class DailyStarInfo {
	public int result;
	public int page_code;
	public int page_count;
	public String query_type;
	public DailyStarLogoInfo star_activity_info;
	public ArrayList<MainBoardInfo> board_list;
}
