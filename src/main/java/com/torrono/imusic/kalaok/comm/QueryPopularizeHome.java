/*
 * Holds a result int, paging ints, several int flags, a group code string, one
 * PopularizeHomeZoonInfo, and three lists of works, users and groups. The flags are plain ints
 * rather than booleans, so any flag left unset reads as 0, and the objects and lists read as null.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.PopularizeHomeZoonInfo;
import com.torrono.imusic.kalaok.model.PopularizeUserInfo;
import com.torrono.imusic.kalaok.model.PopularizeWorksInfo;
import com.torrono.imusic.kalaok.model.UploadGroupInfo;

import java.util.ArrayList;

public class QueryPopularizeHome {
	public int result;
	public int if_user_have_logo;
	public int page_code;
	public int page_count;
	public int if_allow_upload;
	public int order_type;
	public int if_restrict_sctivity_song;
	public int if_allow_vote;
	public String group_code;
	public int if_allow_sing_up;
	public PopularizeHomeZoonInfo mZoonInfo;
	public ArrayList<PopularizeWorksInfo> mWorksInfo;
	public ArrayList<PopularizeUserInfo> mUserInfo;
	public ArrayList<UploadGroupInfo> activity_make_groups;
}
