/*
 * A result int and one SongMediaInfo rather than a list.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.SongMediaInfo;

public class QuerySongInfoResponsePackage {
	public int result;
	public SongMediaInfo m_song_info;
}
