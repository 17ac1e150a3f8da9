/*
 * Holder of area and imsi strings with a list of pns strings.
 */
package com.torrono.imusic.kalaok.model;

import java.util.ArrayList;

public class PhoneImsiData {
	public String area;
	public String imsi;
	public ArrayList<String> pns;
}
