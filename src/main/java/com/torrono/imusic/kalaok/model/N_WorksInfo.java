/*
 * Public-field works record: works, user and local ids, names, media code and URL, open flag, time
 * stamp, listen, comment and flower counts, marks, defeat percent, upload flag, the author's logo,
 * sex and grade, description, rank, and an MV flag with its URL.
 */
package com.torrono.imusic.kalaok.model;

public class N_WorksInfo {
	public String mWorksID;
	public String mWorksName;
	public String mUserID;
	public String mMediaCode;
	public String mNickname;
	public String mLocalWorksID;
	public int mIsOpen;
	public String mTimeStamp;
	public String mMediaUrl;
	public int mListenCount;
	public int mCommentCount;
	public String mAuthorLogo;
	public int mMark;
	public String mDefeatPercent;
	public int mIsLocalUpLoad;
	public int mAvgMark;
	public String mSex;
	public String mGradeName;
	public String mWorksDesc;
	public int mFlowerCount;
	public int rankno;
	public int if_mv;
	public String works_mv_url;
}
