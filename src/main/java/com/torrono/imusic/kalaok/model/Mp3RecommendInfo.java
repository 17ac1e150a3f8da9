/*
 * Single-field holder of a topic code string.
 */
package com.torrono.imusic.kalaok.model;

public class Mp3RecommendInfo {
	public String m_topicCode;
}
