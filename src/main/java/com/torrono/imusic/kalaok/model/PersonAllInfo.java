/*
 * Pairs one UserInfo with one PlayerInfo.
 */
package com.torrono.imusic.kalaok.model;

public class PersonAllInfo {
	public UserInfo m_user_info;
	public PlayerInfo m_player_info;
}
