/*
 * Holds three string identifiers used for authentication, each null until set. It has plain
 * getters and setters and a toString that prints all three.
 */
package com.example.ottweb.entity;

public class AuthenticationEntity {

	private String sPID = null;
	
	private String sN = null;

	private String sTBID = null;

	public String getsPID() {
		return sPID;
	}

	public void setsPID(String sPID) {
		this.sPID = sPID;
	}

	public String getsN() {
		return sN;
	}

	public void setsN(String sN) {
		this.sN = sN;
	}

	public String getsTBID() {
		return sTBID;
	}

	public void setsTBID(String sTBID) {
		this.sTBID = sTBID;
	}
	
	@Override
	public String toString() {
		return "AuthenticationEntity [sPID=" + sPID + ", sN=" + sN + ", sTBID="
				+ sTBID + "]";
	}
	
	
}
