/*
 * Paging request made of an int page code and an int page row.
 */
package com.torrono.imusic.kalaok.model;

public class PageRequest {
	public int m_page_code;
	public int m_page_row;
}
