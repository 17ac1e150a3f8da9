/*
 * One page of UserBoardInfo entries, with paging held as two plain ints rather than a
 * PageResponse.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.UserBoardInfo;

import java.util.ArrayList;

public class QueryUserBoardListResponsePackage {
	public int result;
	public int pageCode;
	public int pageCount;
	public ArrayList<UserBoardInfo> boardUserList;
}
