/*
 * A fastjson bean for one FeiLiPu payment request from the page, with nine string fields and plain
 * getters and setters. Amounts, ids and URLs are all left as the strings the page sent, because
 * nothing here parses or checks them, so whoever reads payMoney or the URLs must validate them.
 */
package com.example.ottweb.entity;

/**
 * FeiLiPu pay request from the page (fastjson bean).
 */
public class FeiLiPuPayApiEntry {

	private String channelID;

	/**
	 * The amount as text, exactly as sent; it is not turned into a number here, so a malformed
	 * value only shows up where it is used.
	 */
	private String payMoney;

	private String orderSource;

	private String orderTitle;

	private String orderDesc;

	private String orderIconUrl;

	private String orderID;

	private String notifyUrl;

	private String returnUrl;

	public String getChannelID() {
		return channelID;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public String getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}

	public String getOrderSource() {
		return orderSource;
	}

	public void setOrderSource(String orderSource) {
		this.orderSource = orderSource;
	}

	public String getOrderTitle() {
		return orderTitle;
	}

	public void setOrderTitle(String orderTitle) {
		this.orderTitle = orderTitle;
	}

	public String getOrderDesc() {
		return orderDesc;
	}

	public void setOrderDesc(String orderDesc) {
		this.orderDesc = orderDesc;
	}

	public String getOrderIconUrl() {
		return orderIconUrl;
	}

	public void setOrderIconUrl(String orderIconUrl) {
		this.orderIconUrl = orderIconUrl;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getReturnUrl() {
		return returnUrl;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}
}
