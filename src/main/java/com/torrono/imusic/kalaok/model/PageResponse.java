/*
 * Paging reply made of an int page code and an int page count.
 */
package com.torrono.imusic.kalaok.model;

public class PageResponse {
	public int m_page_code;
	public int m_page_count;
}
