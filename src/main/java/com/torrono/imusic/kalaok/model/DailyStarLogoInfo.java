/*
 * Five strings describing a star activity: code, name, logo, info text and rule URL.
 */
package com.torrono.imusic.kalaok.model;

public class DailyStarLogoInfo {
	public String star_activity_code;
	public String star_activity_name;
	public String star_activity_logo;
	public String star_activity_infos;
	public String star_activity_rule_url;
}
