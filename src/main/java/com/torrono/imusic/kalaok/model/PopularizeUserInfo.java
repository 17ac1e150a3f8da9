/*
 * Three strings: activity make, zone code and zone name.
 */
package com.torrono.imusic.kalaok.model;

public class PopularizeUserInfo {
	public String activity_make;
	public String zone_code;
	public String zone_name;
}
