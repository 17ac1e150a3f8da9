/*
 * A result int and a list of BoardLogo, a type from the util package.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.util.BoardLogo;

import java.util.ArrayList;

public class QueryBoardLogoListResponsePackage {
	public int result;
	public ArrayList<BoardLogo> m_boardList;
}
