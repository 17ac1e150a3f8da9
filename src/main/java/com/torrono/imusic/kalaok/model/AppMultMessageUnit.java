/*
 * Holder of a command URL, an int command code and a body string.
 */
package com.torrono.imusic.kalaok.model;

public class AppMultMessageUnit {
	public String cmdUrl;
	public int cmd;
	public String body;
}
