/*
 * Keeps a table of recorded-work entries keyed by their local works id and mirrors it to one JSON
 * file in the record directory. Reads go through loadRecords, which rebuilds the table from the
 * file. Every change made by save or delete rewrites the whole file through saveRecords, so the
 * file holds the current state between calls. Each entry is stored as a positional JSON array, and
 * both loaders read the same positions the writer uses. getCrbtData reads the same file on its own
 * and keeps only entries whose duration exceeds 60000, without touching the cached table.
 */
package com.torrono.imusic.kalaok.model;

import com.torrono.imusic.kalaok.util.CommonTools;
import com.torrono.imusic.kalaok.util.HomeConstant;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;

public class RecordListStorage {
	
	private String filePath;
	/**
	 * Null until the first load; after any load it is a fresh table, which is empty when the file
	 * is missing.
	 */
	private Hashtable<Long, RecordListStorageUnit> records = null;
	private static final String RECORD_FILE_NAME = "record_data.dat";
	
	public RecordListStorage() {
		super();
		
		this.filePath = HomeConstant.getRecordDir() + "/" + RECORD_FILE_NAME;
	}
	
	/**
	 * Reloads from the file on every call, so the result reflects the file and not earlier
	 * in-memory state; the order follows the hash table and is not sorted.
	 */
	public ArrayList<RecordListStorageUnit> getData() {
		
		ArrayList<RecordListStorageUnit> li = new ArrayList<RecordListStorageUnit>();
		
		loadRecords();
		
		if (null == records) { return li; }
		
		if (records.size() > 0) {
			li.addAll(records.values());
		}
				
		return li;
		
	}

	public ArrayList<RecordListStorageUnit> getCrbtData() {
		
		// Returns a new list on each call; rows with duplicate ids are all kept here, unlike
		// getData, where the table collapses them.
		ArrayList<RecordListStorageUnit> li = new ArrayList<RecordListStorageUnit>();
		
		loadCrbtRecords(li);
		
		return li;
		
	}
	
	/**
	 * A null unit or one with an id of zero or less is ignored and nothing is written; an existing
	 * entry with the same id is replaced, then the full table is rewritten.
	 */
	public void save(RecordListStorageUnit unit) {
		
		if ((null != unit) && (unit.m_local_works_id > 0)) {
			if (null == records) {
				loadRecords();
			}
			
			records.put(unit.m_local_works_id, unit);
			saveRecords();			
		}
		
		return;
	}
	
	/**
	 * Only removes from a table already loaded by getData or save; if nothing was loaded yet,
	 * records is null, nothing is removed and saveRecords returns without writing. On removal, the
	 * entry's video and audio files are deleted from disk before the file is rewritten.
	 */
	public void delete(long local_works_id) {		

		if (null != records) {
			RecordListStorageUnit unit = records.remove(local_works_id);
			
			if (null != unit) {
				String video = unit.m_video_filename;
				String audio = unit.m_file_name;
				
				if (!(null == video) && !("".equals(video.trim())) && !(video.equalsIgnoreCase("null"))) {
					deleteFile(video);
				}
				
				if (!(null == audio) && !("".equals(audio.trim())) && !(audio.equalsIgnoreCase("null"))) {
					deleteFile(audio);
				}
			}
		}
		
		saveRecords();
	}

	private void deleteFile(String filename) {
		
		// Blank strings and the text "null" in any letter case mean there is no file, so such
		// names are skipped rather than turned into a File.
		if ((null == filename) || ("".equals(filename.trim())) || (filename.equalsIgnoreCase("null"))) {
			return;
		}
		
		File file = new File(filename);
		
		if ((file != null) && (file.exists())) {
			// A failed delete is not reported; the entry is still gone from the table and from the
			// rewritten file.
			file.delete();
		}
		
		return;
	}
	
	private void saveRecords() {
		try {		
			if (null == records) { return; }
			
			JSONArray json_array_total = new JSONArray();
			
			for (RecordListStorageUnit unit : records.values()) {
				if (null == unit) { continue; }
				
				// Column positions 0 to 17 must match what loadRecords and loadCrbtRecords read;
				// moving a field here without changing both readers shifts every value after it.
				JSONArray json_array_row = new JSONArray();
				
				json_array_row.put(0, unit.m_local_works_id);
				json_array_row.put(1, unit.m_works_id);
				json_array_row.put(2, unit.m_media_code);
				json_array_row.put(3, unit.m_song_name);
				json_array_row.put(4, unit.m_singer_name);
				json_array_row.put(5, unit.m_file_name);
				json_array_row.put(6, unit.m_time_stamp);
				json_array_row.put(7, unit.m_video_filename);
				json_array_row.put(8, unit.m_record_type);
				json_array_row.put(9, unit.m_open_flag);
				json_array_row.put(10, unit.m_duration);
				json_array_row.put(11, unit.m_worksScore);
				json_array_row.put(12, unit.m_averScore);
				json_array_row.put(13, unit.m_video_filename);
				json_array_row.put(14, unit.m_is_video_updated);
				json_array_row.put(15, unit.m_ksc_filename);
				json_array_row.put(16, unit.mRotate);
				json_array_row.put(17, unit.m_defeat_count);
				
				json_array_total.put(json_array_row);				
			}
			
			String content = json_array_total.toString();
			CommonTools.saveTextfile(filePath, content);			
		}
		catch (JSONException e) {
			// On a JSONException nothing is written, so the table and the file can differ until
			// the next successful save.
			e.printStackTrace();
		}
	}
	
	private void loadCrbtRecords(ArrayList<RecordListStorageUnit> ring_list) {
		String content = CommonTools.loadTextfile(filePath);
				
		if (content == null) { return; }		
		
		try {
			JSONArray json_array_total = new JSONArray(content);
			
			if (null != json_array_total) {
				for(int i = 0; i < json_array_total.length(); i++) {
					JSONArray json_array_row = json_array_total.optJSONArray(i);
					
					RecordListStorageUnit unit = new RecordListStorageUnit();
					
					unit.m_local_works_id = json_array_row.optLong(0);
					unit.m_works_id = json_array_row.optString(1);
					unit.m_media_code = json_array_row.optString(2);
					unit.m_song_name = json_array_row.optString(3);
					unit.m_singer_name = json_array_row.optString(4);
					unit.m_file_name = json_array_row.optString(5);
					unit.m_time_stamp = json_array_row.optString(6);
					unit.m_video_filename = json_array_row.optString(7);
					unit.m_record_type = json_array_row.optInt(8);
					unit.m_open_flag = json_array_row.optInt(9);
					unit.m_duration = json_array_row.optInt(10);
					unit.m_worksScore = json_array_row.optInt(11);
					unit.m_averScore = json_array_row.optInt(12);
					unit.m_video_filename = json_array_row.optString(13);
					unit.m_is_video_updated = json_array_row.optInt(14);
					unit.m_ksc_filename = json_array_row.optString(15);
					unit.mRotate= json_array_row.optInt(16);
					unit.m_defeat_count = json_array_row.optString(17);
					
					// Only rows with m_duration greater than 60000 are returned; for example,
					// 60000 is skipped and 60001 is kept.
					if(unit.m_duration > 60000){
						ring_list.add(unit);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void loadRecords() {		
		// Replaced before reading, so a missing file leaves an empty table rather than null, which
		// save relies on when it calls records.put.
		records = new Hashtable<Long, RecordListStorageUnit>();
		
		String content = CommonTools.loadTextfile(filePath);
				
		if (content == null) { return; }		
		
		try {
			JSONArray json_array_total = new JSONArray(content);
			
			if (null != json_array_total) {
				for(int i = 0; i < json_array_total.length(); i++) {
					JSONArray json_array_row = json_array_total.optJSONArray(i);
					
					RecordListStorageUnit unit = new RecordListStorageUnit();
					
					unit.m_local_works_id = json_array_row.optLong(0);
					unit.m_works_id = json_array_row.optString(1);
					unit.m_media_code = json_array_row.optString(2);
					unit.m_song_name = json_array_row.optString(3);
					unit.m_singer_name = json_array_row.optString(4);
					unit.m_file_name = json_array_row.optString(5);
					unit.m_time_stamp = json_array_row.optString(6);
					unit.m_video_filename = json_array_row.optString(7);
					unit.m_record_type = json_array_row.optInt(8);
					unit.m_open_flag = json_array_row.optInt(9);
					unit.m_duration = json_array_row.optInt(10);
					unit.m_worksScore = json_array_row.optInt(11);
					unit.m_averScore = json_array_row.optInt(12);
					unit.m_video_filename = json_array_row.optString(13);
					unit.m_is_video_updated = json_array_row.optInt(14);
					unit.m_ksc_filename = json_array_row.optString(15);
					unit.mRotate= json_array_row.optInt(16);
					unit.m_defeat_count = json_array_row.optString(17);
					
					// A later row with the same id overwrites an earlier one; positions missing
					// from a row fall back to the opt defaults of 0 or an empty string.
					records.put(unit.m_local_works_id, unit);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
