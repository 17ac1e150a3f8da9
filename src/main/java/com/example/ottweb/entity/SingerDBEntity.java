/*
 * One favourite singer as a LitePal table row, holding the singer's id, name and URL as strings.
 */
package com.example.ottweb.entity;

import org.litepal.crud.DataSupport;

/**
 * A favourite singer (LitePal table).
 */
public class SingerDBEntity extends DataSupport {

	/**
	 * Row id filled by LitePal on save; the class has neither a getter nor a setter for it.
	 */
	private long id;

	private String singerID;

	private String singerName;

	private String singerUrl;

	public String getSingerID() {
		return singerID;
	}

	public void setSingerID(String singerID) {
		this.singerID = singerID;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public String getSingerUrl() {
		return singerUrl;
	}

	public void setSingerUrl(String singerUrl) {
		this.singerUrl = singerUrl;
	}
}
