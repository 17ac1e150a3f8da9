/*
 * A result int and a list of MobileRecommendInfo held in recommend_infos.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.MobileRecommendInfo;

import java.util.ArrayList;

public class QueryRecommendResponsePackage {
	public int result;
	public ArrayList<MobileRecommendInfo> recommend_infos;
}
