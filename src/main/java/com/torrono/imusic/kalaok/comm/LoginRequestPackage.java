/*
 * Three login strings (name, password and type), with no checks here.
 */
package com.torrono.imusic.kalaok.comm;

public class LoginRequestPackage {
	public String m_login_name;
	public String m_login_pwd;
	public String m_login_type;
}
