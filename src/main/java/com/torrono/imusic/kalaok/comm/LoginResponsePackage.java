/*
 * A result int plus a UserInfo object; QueryUserInfoResponsePackage extends this shape without
 * changes.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.UserInfo;

public class LoginResponsePackage {
	public int result;
	public UserInfo m_user_info;
}
