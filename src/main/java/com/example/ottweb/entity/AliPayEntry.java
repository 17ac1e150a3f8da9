/*
 * Holds one AliTV payment request that fastjson fills from the page through the setters; every
 * value stays the string the page sent, and clear() empties the object for the next request.
 */
package com.example.ottweb.entity;

/**
 * AliTV pay request from the page (fastjson bean).
 */
public class AliPayEntry {

	private String title;

	private String amount;

	private String orderId;

	private String notifyUrl;

	private String subjectId;

	private String returnUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getReturnUrl() {
		return returnUrl;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}

	/**
	 * Resets all six fields to null, so when the instance is reused no value from one request
	 * carries over into the next.
	 */
	public void clear() {
		title = null;
		amount = null;
		orderId = null;
		notifyUrl = null;
		subjectId = null;
		returnUrl = null;
	}

}
