/*
 * Holder of an int works id and int vote count, plus activity code, zone code, make and activity
 * name strings.
 */
package com.torrono.imusic.kalaok.model;

public class PlayingActInfo {
	public int works_id;
	public String activity_code;
	public String zone_code;
	public String activity_make;
	public int vote_count;
	public String activity_name;
}
