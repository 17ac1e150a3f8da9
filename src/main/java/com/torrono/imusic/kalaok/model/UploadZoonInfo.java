/*
 * Zone code, name, make and share info, plus a list of UploadGroupInfo groups.
 */
package com.torrono.imusic.kalaok.model;

import java.util.ArrayList;

public class UploadZoonInfo {
	public String zone_code;
	public String zone_name;
	public String zone_make;
	public String zone_share_info;
	public ArrayList<UploadGroupInfo> activity_make_groups;
}
