package com.torrono.imusic.kalaok.model;

import java.util.Comparator;

/**
 * Orders songs by local id, the time they were first stored, oldest first.
 */
public class SimpleSongComParetor implements Comparator<SimpleSong> {

	@Override
	public int compare(SimpleSong lhs, SimpleSong rhs) {
		return Long.compare(lhs.getmLocalID(), rhs.getmLocalID());
	}
}
