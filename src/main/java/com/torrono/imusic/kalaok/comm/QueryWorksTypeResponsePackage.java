/*
 * A result int and a list of WorksType, a type from the util package.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.util.WorksType;

import java.util.ArrayList;

public class QueryWorksTypeResponsePackage {
	public int result;
	public ArrayList<WorksType> m_typeList;
}
