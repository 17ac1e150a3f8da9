/*
 * Groups a list of ChristmasElement entries under one element_type string.
 */
package com.torrono.imusic.kalaok.model;

import java.util.ArrayList;

public class ChristmasElementList {
	public String element_type;
	public ArrayList<ChristmasElement> elements;
}
