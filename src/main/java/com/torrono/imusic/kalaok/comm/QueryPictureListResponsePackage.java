/*
 * A result int and a list of PictureInfo entries, without paging.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.PictureInfo;

import java.util.ArrayList;

public class QueryPictureListResponsePackage {
	public int result;
	public ArrayList<PictureInfo> m_picture_list;
}
