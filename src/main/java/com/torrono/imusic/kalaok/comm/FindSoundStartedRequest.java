/*
 * Request holder with two code strings and a list of strings; nothing here fills the list.
 */
package com.torrono.imusic.kalaok.comm;

import java.util.ArrayList;

public class FindSoundStartedRequest {
	public String activity_code;
	public String zone_code;
	public ArrayList<String> activity_make_list;
}
