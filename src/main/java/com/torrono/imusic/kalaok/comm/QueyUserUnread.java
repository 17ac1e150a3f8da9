/*
 * A result int and a count int, both defaulting to 0.
 */
package com.torrono.imusic.kalaok.comm;

public class QueyUserUnread {
	public int result;
	public int count;
}
