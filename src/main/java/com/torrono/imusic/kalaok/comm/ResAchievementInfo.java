/*
 * Holder pairing an int result with one AchievementInfo and a list of AchievementTime entries,
 * with public fields and no behavior.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.AchievementInfo;

import java.util.ArrayList;

public class ResAchievementInfo {
	public int result;
	public AchievementInfo achievement_info;
	public ArrayList<AchievementTime> achievement_list;
}
