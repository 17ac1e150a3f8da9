/*
 * Has only a result int, so the answer is carried by that value alone.
 */
package com.torrono.imusic.kalaok.comm;

public class QueryUserIsCrbtedResponsePackage {
	public int result;
}
