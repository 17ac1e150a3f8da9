/*
 * A result int plus an m_keymoney count; both are primitives and default to 0.
 */
package com.torrono.imusic.kalaok.comm;

public class ExchangeKbFlowerResponsePackage {
	public int result;
	public int m_keymoney;
}
