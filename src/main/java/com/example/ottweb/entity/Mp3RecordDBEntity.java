/*
 * One row of the LitePal table of singing recordings, saved and loaded through the inherited
 * DataSupport methods. Besides the song's identity it stores the score, the recorded length, the
 * start time and where the file lies on disk.
 */
package com.example.ottweb.entity;

import org.litepal.crud.DataSupport;

/**
 * A recording of the user's singing (LitePal table). dataTime is the recorded length in ms,
 * createTime the start time in ms since the epoch, size the file size in bytes.
 */
public class Mp3RecordDBEntity extends DataSupport {

	private long id;

	private String songID;

	private String songName;

	private String singer;

	private String code;

	private int avScore;

	private long createTime;

	/**
	 * Length in ms held in an int, which reaches about 24.8 days at most; a 3-minute take is
	 * 180000.
	 */
	private int dataTime;

	private String filePath;

	private String fileName;

	/**
	 * It has a setter but no getter, so the size is stored with the row but cannot be read back
	 * through this class.
	 */
	private long size;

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

	public int getAvScore() {
		return avScore;
	}

	public void setAvScore(int avScore) {
		this.avScore = avScore;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getDataTime() {
		return dataTime;
	}

	public void setDataTime(int dataTime) {
		this.dataTime = dataTime;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setSize(long size) {
		this.size = size;
	}
}
