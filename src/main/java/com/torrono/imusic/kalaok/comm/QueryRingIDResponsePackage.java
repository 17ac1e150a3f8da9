/*
 * A result int and an m_ringID string, null until assigned.
 */
package com.torrono.imusic.kalaok.comm;

public class QueryRingIDResponsePackage {
	public int result;
	public String m_ringID;
}
