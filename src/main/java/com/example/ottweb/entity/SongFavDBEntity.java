/*
 * One favourite song as a row of a LitePal table, saved and read through the inherited DataSupport
 * methods.
 */
package com.example.ottweb.entity;

import org.litepal.crud.DataSupport;

/**
 * A favourite song (LitePal table).
 */
public class SongFavDBEntity extends DataSupport {

	private long id;

	private String songID;

	private String code;

	private String singer;

	private String songName;

	/**
	 * Set through CommUtils.tranMvVersion2SongType, it holds 1 when the MV version is above 0 and
	 * 0 otherwise. Only a setter exists, so the value is stored but not read back through this
	 * class.
	 */
	private int songType;

	public long getId() {
		return id;
	}

	public String getSongID() {
		return songID;
	}

	public void setSongID(String songID) {
		this.songID = songID;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSinger() {
		return singer;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public void setSongType(int songType) {
		this.songType = songType;
	}
}
