/*
 * A result int and rankNO, an int that defaults to 0.
 */
package com.torrono.imusic.kalaok.comm;

public class QueryUserRankingResponsePackage {
	public int result;
	public int rankNO;
}
