/*
 * A result int and isFollow, which is an int rather than a boolean and defaults to 0.
 */
package com.torrono.imusic.kalaok.comm;

public class QueryUserIsAttentionResponsePackage {
	public int result;
	public int isFollow;
}
