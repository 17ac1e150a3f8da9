/*
 * Three strings: a message text, a parameter and a type.
 */
package com.torrono.imusic.kalaok.model;

public class MessageInfo {
	public String m_msg;
	public String m_param;
	public String m_type;
}
