/*
 * Holder of an int result, a list of works, and element lists kept both as a list and as a map
 * keyed by string.
 */
package com.torrono.imusic.kalaok.model;

import java.util.ArrayList;
import java.util.HashMap;

public class ChristmasInfo {
	public int result;
	public ArrayList<WorksInfo> recommend_works_list;
	public ArrayList<ChristmasElementList> elements_list;
	public HashMap<String, ChristmasElementList> elements_map;
}
