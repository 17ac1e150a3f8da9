/*
 * Single-field holder of the URL string m_url.
 */
package com.torrono.imusic.kalaok.model;

public class AdRecommendInfo {
	public String m_url;
}
