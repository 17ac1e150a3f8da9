/*
 * Eight strings for a registration; nothing here checks which ones are required or what format
 * they take.
 */
package com.torrono.imusic.kalaok.comm;

public class RegisterRequestPackage {
	public String m_user_id;
	public String m_user_name;
	public String m_user_pwd;
	public String m_user_sex;
	public String m_nick_name;
	public String m_reg_type;
	public String m_term_type;
	public String m_store_code;
}
