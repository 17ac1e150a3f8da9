package com.example.ottweb.entity;

/**
 * A JS callback name and the parameters to pass it.
 */
public class EventBusCallBackEntry extends EventBusBaseEntry {

	private String callBack;

	private String params;

	public void setCallBack(String callBack) {
		this.callBack = callBack;
	}

	public void setParams(String params) {
		this.params = params;
	}
}
