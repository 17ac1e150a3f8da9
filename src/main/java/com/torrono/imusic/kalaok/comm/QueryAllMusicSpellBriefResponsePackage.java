/*
 * A result int and a MusicSpellBriefInfo list; the by-topic package declares the identical fields
 * separately.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.MusicSpellBriefInfo;

import java.util.ArrayList;

public class QueryAllMusicSpellBriefResponsePackage {
	public int result;
	public ArrayList<MusicSpellBriefInfo> m_spell_brief_list;
}
