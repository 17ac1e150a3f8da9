/*
 * A result int and one PlayerInfo object, null until set.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.PlayerInfo;

public class QueryPlayerInfoResponsePackage {
	public int result;
	public PlayerInfo m_player_info;
}
