/*
 * Holds a result int, paging ints, mode ints, two code strings, one PopularizeHomeZoonInfo and
 * four lists of different types. It shares several fields with QueryPopularizeHome without
 * inheriting from it, and has teacher_code and two teacher lists instead of a user list.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.FindSoundTeacherInfo;
import com.torrono.imusic.kalaok.model.FindSoundTeacherRemarkInfo;
import com.torrono.imusic.kalaok.model.PopularizeHomeZoonInfo;
import com.torrono.imusic.kalaok.model.PopularizeWorksInfo;
import com.torrono.imusic.kalaok.model.UploadGroupInfo;

import java.util.ArrayList;

public class QueryFindSoundTeacher {
	public int result;
	public int page_code;
	public int page_count;
	public int order_type;
	/**
	 * An int, not a boolean, so it reads 0 when unset.
	 */
	public int if_allow_vote;
	public String group_code;
	public String teacher_code;
	public PopularizeHomeZoonInfo mZoonInfo;
	public ArrayList<PopularizeWorksInfo> mWorksInfo;
	public ArrayList<UploadGroupInfo> activity_make_groups;
	public ArrayList<FindSoundTeacherInfo> teacher_list;
	public ArrayList<FindSoundTeacherRemarkInfo> teacher_remark_list;
}
