/*
 * Holder of imsi, online and time strings with a list of pns strings.
 */
package com.torrono.imusic.kalaok.model;

import java.util.ArrayList;

public class PhoneUser {
	public String imsi;
	public String online;
	public String time;
	public ArrayList<String> pns;
}
