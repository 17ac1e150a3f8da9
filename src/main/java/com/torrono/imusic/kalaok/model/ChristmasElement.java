/*
 * Holder of an element's int id and its name, value and color strings.
 */
package com.torrono.imusic.kalaok.model;

public class ChristmasElement {
	public int element_id;
	public String element_name;
	public String element_value;
	public String element_color;
}
