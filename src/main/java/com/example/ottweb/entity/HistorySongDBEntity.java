/*
 * One row of the LitePal play-history table, one per sung song, saved and queried through the
 * DataSupport methods it inherits.
 */
package com.example.ottweb.entity;

import org.litepal.crud.DataSupport;

/**
 * A sung song in the play history (LitePal table); playTime in ms since the epoch.
 */
public class HistorySongDBEntity extends DataSupport {

	/**
	 * Row id that LitePal assigns when the row is saved; the class has no setter for it.
	 */
	private long id;

	private String songID;

	private String songName;

	private String singer;

	private String code;

	/**
	 * Milliseconds since the epoch, such as a value taken from System.currentTimeMillis().
	 */
	private long playTime;

	public long getId() {
		return id;
	}

	public String getSongID() {
		return songID;
	}

	public void setSongID(String songID) {
		this.songID = songID;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getSinger() {
		return singer;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public long getPlayTime() {
		return playTime;
	}

	public void setPlayTime(long playTime) {
		this.playTime = playTime;
	}
}
