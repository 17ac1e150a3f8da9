/*
 * A result int and a list of PopularizeActZoonInfo entries, null until set.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.PopularizeActZoonInfo;

import java.util.ArrayList;

public class QueryPopularizeZoon {
	public int result;
	public ArrayList<PopularizeActZoonInfo> m_popularize_zoon_list;
}
