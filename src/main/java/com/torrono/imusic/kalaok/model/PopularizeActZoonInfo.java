/*
 * Zone record of an activity: activity and zone codes, zone name, logo and URL, make and its
 * description, board order type, an int group count, a group code and an int order type.
 */
package com.torrono.imusic.kalaok.model;

public class PopularizeActZoonInfo {
	public String activity_code;
	public String zone_code;
	public String zone_name;
	public String zone_logo;
	public String zone_url;
	public String activity_make;
	public String make_desc;
	public String board_order_type;
	public int group_count;
	public String group_code;
	public int order_type;
}
