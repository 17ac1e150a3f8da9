/*
 * Serializable song entry with work, author and media ids, a works URL, user and works names, an
 * int isMV flag and an MV URL.
 */
package com.torrono.imusic.kalaok.model;

import java.io.Serializable;

/**
 * Play-list entry of N_SongList / N_MusicPlayList.
 */
public class N_SimpleSong implements Serializable {
	/**
	 * Changing this value makes instances serialized before the change fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	public String mWorkId;
	public String mAuthorId;
	public String mMediaCode;
	public String mWorksUrl;
	public String mUserName;
	public String mWorksName;
	public int isMV;
	public String mMVUrl;
}
