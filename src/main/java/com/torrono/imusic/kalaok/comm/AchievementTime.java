/*
 * Plain holder of two public strings; both stay null until assigned, and nothing checks their
 * format.
 */
package com.torrono.imusic.kalaok.comm;

public class AchievementTime {
	public String achievement_date;
	public String achievement_info;
}
