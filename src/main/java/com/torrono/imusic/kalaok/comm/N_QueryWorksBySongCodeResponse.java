/*
 * One page of N_WorksInfo entries, with the page code and count held as plain ints rather than a
 * PageResponse.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.N_WorksInfo;

import java.util.ArrayList;

public class N_QueryWorksBySongCodeResponse {
	public int result;
	public int pageCode;
	public int pageCount;
	public ArrayList<N_WorksInfo> mWorksList;
}
