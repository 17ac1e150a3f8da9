/*
 * User id and media code strings plus a MediaFormat object, for a single song.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.MediaFormat;

public class QuerySongInfoRequestPackage {
	public String m_user_id;
	public String m_media_code;
	public MediaFormat m_media_format;
}
