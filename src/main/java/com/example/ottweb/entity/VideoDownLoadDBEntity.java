package com.example.ottweb.entity;

import org.litepal.crud.DataSupport;

/**
 * A small video cached on the device (LitePal table). It is filled by fastjson from the song.jsp
 * "message" object; fileLocalPath is set once the file is downloaded.
 */
public class VideoDownLoadDBEntity extends DataSupport {

	private long id;

	private String code;

	private String playUrl;

	private String fileLocalPath;

	public void setCode(String code) {
		this.code = code;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getFileLocalPath() {
		return fileLocalPath;
	}

	public void setFileLocalPath(String fileLocalPath) {
		this.fileLocalPath = fileLocalPath;
	}
}
