/*
 * Six strings: activity code, name and make, zone code, group code and share info.
 */
package com.torrono.imusic.kalaok.model;

public class PopularizeUploadInfo {
	public String activity_code;
	public String activity_name;
	public String activity_make;
	public String zone_code;
	public String group_code;
	public String share_info;
}
