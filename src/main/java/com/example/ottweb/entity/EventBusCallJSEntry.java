package com.example.ottweb.entity;

/**
 * Asks the page to run the named JS method.
 */
public class EventBusCallJSEntry extends EventBusBaseEntry {

	private String jsMethodName;

	public void setJsMethodName(String jsMethodName) {
		this.jsMethodName = jsMethodName;
	}
}
