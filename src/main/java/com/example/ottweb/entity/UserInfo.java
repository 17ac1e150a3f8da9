/*
 * Holds a user's login details, customer and region settings, a version name and a login flag,
 * with a getter and setter for each. Every string field starts with a preset default instead of
 * null, and loginSuccess stays false until it is set.
 */
package com.example.ottweb.entity;

public class UserInfo {

	private String userId = "111111111111111";
	
	private String userPwd = "abcdef";

	private String custome = "china";
	
	private String region = "china";

	private String versionName = "0.0.0";
	
	private boolean loginSuccess = false;
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public String getCustome() {
		return custome;
	}

	public void setCustome(String custome) {
		this.custome = custome;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public boolean isLoginSuccess() {
		return loginSuccess;
	}

	public void setLoginSuccess(boolean loginSuccess) {
		this.loginSuccess = loginSuccess;
	}
}
