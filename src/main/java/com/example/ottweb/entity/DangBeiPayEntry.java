/*
 * A fastjson bean for one Dangbei payment request from the page: eight string fields with getters
 * and setters and no logic of its own.
 */
package com.example.ottweb.entity;

/**
 * Dangbei pay request from the page (fastjson bean).
 */
public class DangBeiPayEntry {

	/**
	 * The fields keep their capital P prefix and the accessors (getPID, setPname and the rest)
	 * follow it; fastjson matches JSON keys through these accessors, so renaming one can change
	 * which key fills the field.
	 */
	private String PID;

	private String Pname;

	private String Pprice;

	private String Pdesc;

	private String Pchannel;

	private String order;

	private String extra;

	private String returnUrl;

	public String getPID() {
		return PID;
	}

	public void setPID(String PID) {
		this.PID = PID;
	}

	public String getPname() {
		return Pname;
	}

	public void setPname(String Pname) {
		this.Pname = Pname;
	}

	public String getPprice() {
		return Pprice;
	}

	public void setPprice(String Pprice) {
		this.Pprice = Pprice;
	}

	public String getPdesc() {
		return Pdesc;
	}

	public void setPdesc(String Pdesc) {
		this.Pdesc = Pdesc;
	}

	public String getPchannel() {
		return Pchannel;
	}

	public void setPchannel(String Pchannel) {
		this.Pchannel = Pchannel;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getReturnUrl() {
		return returnUrl;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}
}
