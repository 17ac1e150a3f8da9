/*
 * A result int plus a single key string and its value string.
 */
package com.torrono.imusic.kalaok.comm;

public class QueryParamterValueResponsePackage {
	public int result;
	public String key;
	public String value;
}
