/*
 * Carries one AliTV renewal request as fastjson fills it from the page; every field is kept as the
 * raw string, including interval and priceList, which are not parsed here. clear() returns the
 * object to its empty state.
 */
package com.example.ottweb.entity;

/**
 * AliTV renewal request from the page (fastjson bean); priceList holds the prices separated by spaces.
 */
public class AliRePayEntry {

	private String subject;

	private String orderId;

	private String interval;

	/**
	 * Kept unsplit: a value such as "9.9 19.9 29.9" holds three prices, and whoever reads it must
	 * split on the spaces to get each one.
	 */
	private String priceList;

	private String description;

	private String title;

	private String notifyUrl;

	private String subjectId;

	private String returnUrl;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getInterval() {
		return interval;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public String getPriceList() {
		return priceList;
	}

	public void setPriceList(String priceList) {
		this.priceList = priceList;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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
	 * Nulls all nine fields, so a reused instance carries nothing over from the previous renewal
	 * request.
	 */
	public void clear() {
		subject = null;
		orderId = null;
		interval = null;
		priceList = null;
		description = null;
		title = null;
		notifyUrl = null;
		subjectId = null;
		returnUrl = null;
	}

}
