/*
 * Activity code and name with a list of UploadZoonInfo zones.
 */
package com.torrono.imusic.kalaok.model;

import java.util.ArrayList;

public class UploadActInfo {
	public String activity_code;
	public String activity_name;
	public ArrayList<UploadZoonInfo> activity_zone_list;
}
