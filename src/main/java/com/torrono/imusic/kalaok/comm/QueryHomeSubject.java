/*
 * A result int and a list of HomeSubjectInfo, held in m_works_special.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.HomeSubjectInfo;

import java.util.ArrayList;

public class QueryHomeSubject {
	public int result;
	public ArrayList<HomeSubjectInfo> m_works_special;
}
