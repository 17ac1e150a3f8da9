/*
 * The smallest response shape: a single int result, 0 unless assigned.
 */
package com.torrono.imusic.kalaok.comm;

public class GeneralResponse {
	public int result;
}
