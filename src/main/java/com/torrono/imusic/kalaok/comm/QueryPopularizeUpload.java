/*
 * A result int, a share_info string and two lists of different types, PopularizeUploadInfo and
 * UploadActInfo, each null until assigned.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.PopularizeUploadInfo;
import com.torrono.imusic.kalaok.model.UploadActInfo;

import java.util.ArrayList;

public class QueryPopularizeUpload {
	public int result;
	public String share_info;
	public ArrayList<PopularizeUploadInfo> user_activity_list;
	public ArrayList<UploadActInfo> user_all_activity_list;
}
