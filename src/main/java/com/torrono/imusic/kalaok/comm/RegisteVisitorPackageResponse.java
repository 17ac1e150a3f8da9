/*
 * The same three strings as RegistAckUserResponsePackage, with some field names spelled
 * differently.
 */
package com.torrono.imusic.kalaok.comm;

public class RegisteVisitorPackageResponse {
	public int result;
	public String m_userID;
	public String m_userName;
	public String m_userPassword;
}
