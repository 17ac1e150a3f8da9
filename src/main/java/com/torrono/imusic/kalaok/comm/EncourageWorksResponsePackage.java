/*
 * A result int plus a desc string; with no methods, callers read the fields directly.
 */
package com.torrono.imusic.kalaok.comm;

public class EncourageWorksResponsePackage {
	public int result;
	public String desc;
}
