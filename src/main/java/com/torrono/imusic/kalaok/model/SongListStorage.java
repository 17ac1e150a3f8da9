/*
 * Single shared store of SimpleSong entries keyed by works id, mirrored to one JSON file in the
 * record directory. Adds build a new table in tempSongs from the incoming songs plus the stored
 * ones, swap it in as songs and rewrite the file. Removes edit songs and then rewrite the file;
 * getSongData reloads from the file and returns a sorted copy. Each song is saved as a positional
 * JSON array whose order loadSongs reads back. close drops the shared instance, so the next
 * getInstance builds a new one that starts unloaded.
 */
package com.torrono.imusic.kalaok.model;

import com.torrono.imusic.kalaok.util.CommonTools;
import com.torrono.imusic.kalaok.util.HomeConstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;

public class SongListStorage {
	
	public void addSongList(final ArrayList<SimpleSong> songlist) {
		if (songlist == null || songlist.size() <= 0) {
			return;
		}
		if (songs == null) {
			loadSongs();
		}
		if (this.tempSongs == null) {
			this.tempSongs = new Hashtable<String, SimpleSong>();
		}
		for (int i = 0, nSize = songlist.size(); i < nSize; i++) {
			final SimpleSong songTarget = songlist.get(i);
			if (songTarget != null) {
				this.tempSongs.put(songTarget.getmWorksID(), songTarget);
			}
		}
		// Stored songs are copied in after the incoming ones, so for a works id already present
		// the stored song is kept and the incoming one is dropped; only new ids are actually
		// added.
		copySongs(songs, this.tempSongs);
		// The old table is emptied before the swap; its songs survive because they were already
		// copied into tempSongs.
		songs.clear();
		songs = null;
		songs = tempSongs;
		tempSongs = null;
		saveSongs();
	}				
		
	public void addOneSong(final SimpleSong source) {		
		if (source != null) {
			if (this.songs == null) {
				loadSongs();
			}
			if (this.tempSongs == null) {
				this.tempSongs = new Hashtable<String, SimpleSong>();
			}
			boolean isExit = false;
			if (this.songs != null) {
				final SimpleSong songtarget = this.songs.get(source
						.getmWorksID());
				if (songtarget != null) {
					isExit = true;
				}
			}			
			// a new song gets the current time as its local id
			if (!isExit) {
				source.setmLocalID(System.currentTimeMillis());
			}
			this.tempSongs.put(source.getmWorksID(), source);
			// As in addSongList, a stored song with the same works id overwrites source in the new
			// table, so re-adding a song keeps the stored entry and its original local id.
			copySongs(songs, this.tempSongs);
			songs.clear();
			songs = null;
			songs = tempSongs;
			tempSongs = null;
			saveSongs();
		}
	}
	
	private void copySongs(final Hashtable<String, SimpleSong> songs, final Hashtable<String, SimpleSong> tempSongs){
		if( songs != null && tempSongs != null) {
			for (SimpleSong song : songs.values()) {
				if(song != null) {
					tempSongs.put(song.getmWorksID(), song);
				}
		    }
		}		
	}
	
	/**
	 * If songs has not been loaded yet, nothing is removed and saveSongs returns without writing,
	 * so removes only take effect after an add or getSongData.
	 */
	public void removeOneSong(SimpleSong source) {
		if (songs != null && source != null && source.getmWorksID() != null) {
			this.songs.remove(source.getmWorksID());
		}
		saveSongs();
	}
	
	public void removeOneSong(String worksID) {
		if (this.songs != null) {
			this.songs.remove(worksID);
		}
		saveSongs();
	}
	
	public void removeAllSong() {		
		if (this.songs != null) {
			// With a loaded table, the file is then rewritten as an empty array.
			this.songs.clear();
			
		}
		saveSongs();
	}

	public ArrayList<SimpleSong> getSongData() {
		ArrayList<SimpleSong> li = new ArrayList<SimpleSong>();

		loadSongs();
		
		if (null == songs) {
			return li;
		}

		if (songs.size() > 0) {
			li.addAll(songs.values());
		}
		
		// The order comes from SimpleSongComParetor; the hash table itself has no order.
		Collections.sort(li, new SimpleSongComParetor());
		return li;
	}


	protected void saveSongs() {
		if (null == songs) {
			return;
		}
		final JSONArray jsonArrayTotal = new JSONArray();
		try {
			for (SimpleSong song : songs.values()) {
				if (null == song) {
					continue;
				}
				final JSONArray jsonRow = new JSONArray();
				// Positions 0 to 7 must match what loadSongs reads; changing one side alone
				// misplaces every field.
				jsonRow.put(0, song.getmAuthorID());
				jsonRow.put(1, song.getmIsMV());
				jsonRow.put(2, song.getmMvUrl());
				jsonRow.put(3, song.getmNickName());
				jsonRow.put(4, song.getmWorkName());
				jsonRow.put(5, song.getmWorksID());
				jsonRow.put(6, song.getmWorkUrl());
				jsonRow.put(7, song.getmLocalID());
				jsonArrayTotal.put(jsonRow);
			}
			final String content = jsonArrayTotal.toString();
			CommonTools.saveTextfile(filePath, content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected void loadSongs() {
		songs  = new Hashtable<String, SimpleSong>();
		String content = CommonTools.loadTextfile(filePath);
		if (null == content || "".equals(content.trim())
				|| "null".equalsIgnoreCase(content)) {return;}
		
		try {
			final JSONArray jsonArrayTotal = new JSONArray(content);
			if (null != jsonArrayTotal) {
				for (int i = 0; i < jsonArrayTotal.length(); i++) {
					final JSONArray json_row = jsonArrayTotal.optJSONArray(i);
					final SimpleSong song = new SimpleSong();
					song.setmAuthorID(json_row.optString(0));
					song.setmIsMV(json_row.optInt(1));
					song.setmMvUrl(json_row.optString(2));
					song.setmNickName(json_row.optString(3));
					song.setmWorkName(json_row.optString(4));
					song.setmWorksID(json_row.optString(5));
					song.setmWorkUrl(json_row.optString(6));
					song.setmLocalID(json_row.optLong(7));					
					// Rows with the same works id collapse to the last one read.
					this.songs.put(song.getmWorksID(), song);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static SongListStorage getInstance(){		
		// Creates the instance lazily; the constructor loads nothing, so songs stays null until a
		// method loads it.
		if(null == instance) {
			instance = new SongListStorage();
		}		
		return instance;
	}
	
	private static SongListStorage instance;
	private String filePath;
	private static final String SONG_FILE_NAME = "Song_data.dat";
	private Hashtable<String, SimpleSong> songs;
	/**
	 * Scratch table that exists only during an add and is set back to null afterwards.
	 */
	private Hashtable<String, SimpleSong> tempSongs;
	
	private SongListStorage() {
		super();
		this.filePath = HomeConstant.getRecordDir() + "/" + SONG_FILE_NAME;
	}
	
	/**
	 * After close, this object has no tables: removes on it write nothing until an add or
	 * getSongData reloads, and getInstance returns a different object.
	 */
	public void close(){
		instance = null;
		if(this.songs != null){
			this.songs.clear();
			this.songs = null;
		}		
		if(this.tempSongs != null){
			this.tempSongs.clear();
			this.tempSongs = null;
		}
	}
}
