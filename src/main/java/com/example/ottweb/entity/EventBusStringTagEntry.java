package com.example.ottweb.entity;

/**
 * An event named by a tag (one of EventBusUtil.EventBusStringTag), with optional text content.
 */
public class EventBusStringTagEntry extends EventBusBaseEntry {

	private String tag;

	private String content;

	public EventBusStringTagEntry(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
