/*
 * Holder of info code, title, content and time stamp strings.
 */
package com.torrono.imusic.kalaok.model;

public class NotifyUnit {
	public String info_code;
	public String m_title;
	public String m_content;
	public String m_timestamp;
}
