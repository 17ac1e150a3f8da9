/*
 * Four strings: page level, page code, entry time and exit time.
 */
package com.torrono.imusic.kalaok.model;

public class StatisticsPageInfo {
	public String page_level;
	public String page_code;
	public String entry_datetime;
	public String exit_datetime;
}
