/*
 * Holder of an int result, a PageResponse carrying a page code and a page count, and a list of
 * SpellSearchResult entries.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.PageResponse;
import com.torrono.imusic.kalaok.model.SpellSearchResult;

import java.util.ArrayList;

public class SpellSearhGeneralResponsePackage {
	public int result;
	public PageResponse m_page_response;
	public ArrayList<SpellSearchResult> m_spell_value_list;
}
