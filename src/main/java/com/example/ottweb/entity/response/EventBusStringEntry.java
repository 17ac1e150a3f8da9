/*
 * Posted on the EventBus as a subtype of EventBusBaseEntry, so a subscriber tells it apart from
 * tagged events by its class rather than by a tag.
 */
package com.example.ottweb.entity.response;

import com.example.ottweb.entity.EventBusBaseEntry;

/**
 * An untagged event carrying one string.
 */
public class EventBusStringEntry extends EventBusBaseEntry {

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
