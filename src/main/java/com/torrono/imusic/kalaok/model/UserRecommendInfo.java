/*
 * Single-field holder of a user id string.
 */
package com.torrono.imusic.kalaok.model;

public class UserRecommendInfo {
	public String m_userID;
}
