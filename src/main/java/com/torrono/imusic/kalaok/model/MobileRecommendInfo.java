/*
 * Four strings for a recommendation: id, logo, type and URL.
 */
package com.torrono.imusic.kalaok.model;

public class MobileRecommendInfo {
	public String recommend_id;
	public String recommend_logo;
	public String recommend_type;
	public String recommend_url;
}
