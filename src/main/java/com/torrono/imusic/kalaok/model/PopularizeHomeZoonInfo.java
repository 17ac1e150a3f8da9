/*
 * Home zone record: activity and zone codes and names, make, rule URL, info and agreement texts,
 * an int if_allow_attend_zone, and a progress description and URL.
 */
package com.torrono.imusic.kalaok.model;

public class PopularizeHomeZoonInfo {
	public String activity_code;
	public String zone_code;
	public String zone_name;
	public String activity_name;
	public String activity_make;
	public String rule_url;
	public String activity_infos;
	public String activity_agreement;
	public int if_allow_attend_zone;
	public String progress_desc;
	public String progress_url;
}
