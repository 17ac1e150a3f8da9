/*
 * Mutable holder with two public fields, an int result and a String type, and no methods.
 */
package com.torrono.imusic.kalaok.comm;

public class RemoveUserBindResonsePackage {
	public int result;
	public String type;
}
