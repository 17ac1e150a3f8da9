/*
 * Holder of an int result and a list of HomeRecommendInfo entries, with fields only.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.HomeRecommendInfo;

import java.util.ArrayList;

public class RoomRecommendResponse {
	public int result;
	public ArrayList<HomeRecommendInfo> m_recommendList;
}
