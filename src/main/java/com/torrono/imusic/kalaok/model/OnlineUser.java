/*
 * Record of username, ip, imsi, time, bsid and subnet strings, with a list of pns strings.
 */
package com.torrono.imusic.kalaok.model;

import java.util.ArrayList;

public class OnlineUser {
	public String username;
	public String ip;
	public String imsi;
	public String time;
	public String bsid;
	public String subnet;
	public ArrayList<String> pns;
}
