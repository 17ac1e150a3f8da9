/*
 * Join record of a user for an activity: user id, name, sex, native place, seat, phone, activity
 * code, zone code and make.
 */
package com.torrono.imusic.kalaok.model;

public class PopularizeUserJoinInfo {
	public String user_id;
	public String name;
	public String sex;
	public String native_place;
	public String seat;
	public String phone;
	public String activity_code;
	public String zone_code;
	public String activity_make;
}
