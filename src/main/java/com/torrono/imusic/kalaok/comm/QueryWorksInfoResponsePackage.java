/*
 * A result int and one WorksInfo object rather than a list.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.WorksInfo;

public class QueryWorksInfoResponsePackage {
	public int result;
	public WorksInfo m_works_info;
}
