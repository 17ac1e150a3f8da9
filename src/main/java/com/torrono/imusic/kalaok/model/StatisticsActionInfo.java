/*
 * Five strings for one click: module code, site, site code, site info and click time.
 */
package com.torrono.imusic.kalaok.model;

public class StatisticsActionInfo {
	public String module_code;
	public String site;
	public String site_code;
	public String site_info;
	public String click_datetime;
}
