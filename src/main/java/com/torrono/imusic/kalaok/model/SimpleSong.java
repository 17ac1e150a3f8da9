/*
 * Serializable, cloneable holder for one song entry: local id, author id, works id, nick name,
 * work name, MV flag, and work and MV URLs. SongListStorage keys these entries by works id and
 * saves every field. The accessor names carry an m prefix that the fields themselves lack.
 */
package com.torrono.imusic.kalaok.model;

import java.io.Serializable;

public class SimpleSong implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	private long localId;

    private String authorId;

    private String mWorksID;

    private String nickName;

    private String workName;

    private int isMv;

    private String workUrl;

    private String mvUrl;

	public long getmLocalID() {
		return localId;
	}

	public void setmLocalID(long mLocalID) {
		this.localId = mLocalID;
	}

	public String getmAuthorID() {
		return authorId;
	}

	public void setmAuthorID(String mAuthorID) {
		this.authorId = mAuthorID;
	}


    
    public String getmWorksID() {
        return mWorksID;
    }

    
    public void setmWorksID(String mWorksID) {
        this.mWorksID = mWorksID;
    }

	public String getmNickName() {
		return nickName;
	}

	public void setmNickName(String mNickName) {
		this.nickName = mNickName;
	}

	public String getmWorkName() {
		return workName;
	}

	public void setmWorkName(String mWorkName) {
		this.workName = mWorkName;
	}

	public int getmIsMV() {
		return isMv;
	}

	public void setmIsMV(int mIsMV) {
		this.isMv = mIsMV;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getmWorkUrl() {
		return workUrl;
	}

	public void setmWorkUrl(String mWorkUrl) {
		this.workUrl = mWorkUrl;
	}

	public String getmMvUrl() {
		return mvUrl;
	}

	public void setmMvUrl(String mMvUrl) {
		this.mvUrl = mMvUrl;
	}

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies field by field; all fields are Strings or primitives, so changing a
        // copy through its setters leaves the source untouched.
        return super.clone();
    }

}
