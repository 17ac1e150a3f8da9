/*
 * Carries a device id and a user id as public fields.
 */
package com.torrono.imusic.kalaok.report;

public class TerminalHeader {

	public String m_dev_id;
	public String m_user_id;
	
	
}
