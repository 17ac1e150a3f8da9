/*
 * Plain holder of two public strings: a type code and a name.
 */
package com.torrono.imusic.kalaok.util;

public class WorksType {
	public String m_typeCode;
	public String m_typeName;
}
