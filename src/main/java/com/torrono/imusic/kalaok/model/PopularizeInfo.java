/*
 * Serializable activity record. It holds codes, names and logos, int make, public, zone count,
 * main view, module type, group count and order type values, zone and rule URLs, start and end
 * strings, and JSON text in mCollocatetJson.
 */
package com.torrono.imusic.kalaok.model;

import java.io.Serializable;

public class PopularizeInfo implements Serializable {
	/**
	 * This stays at 1 because changing it breaks deserialization of instances serialized earlier.
	 */
	private static final long serialVersionUID = 1L;

	public String act_code;
	public String act_name;
	public String act_logo;
	public int act_make;
	public int isPublic;
	public int zone_count;
	public String zone_code;
	public String zone_make;
	public String province_code;
	public int if_main_view;
	public String main_view_logo;
	public int module_type;
	public String zone_url;
	public String board_order_type;
	public int group_count;
	public String group_code;
	public String rule_url;
	public int order_type;
	public String mActStart;
	public String mActEnd;
	public String mCollocatetJson;
}
