/*
 * Holder of an int result together with one UserInfo and one PlayerInfo object, with fields only.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.PlayerInfo;
import com.torrono.imusic.kalaok.model.UserInfo;

public class UserNameLogonResponsePackage {
	public int result;
	public UserInfo m_userInfo;
	public PlayerInfo m_playerInfo;
}
