/*
 * Keeps recent search strings in four categories (MP3, WORK, MV, PERSON) and saves them to one
 * JSON file in the record directory. Each category is a newest-first list capped at
 * STORAGE_TYPE_COUNT entries. The constructor loads the file into historyMap; insertOneLog,
 * deleteOneLog and clear change the in-memory lists and then rewrite the whole file through
 * saveHistory. The file holds a flat array of {search_key, search_value} objects written category
 * by category in list order, which loadHistory reads back in the same order. The getters hand out
 * the stored list objects themselves, so later inserts and clears show up in lists that callers
 * already hold.
 */
package com.torrono.imusic.kalaok.model;

import com.torrono.imusic.kalaok.util.CommonTools;
import com.torrono.imusic.kalaok.util.HomeConstant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchHistoryStorage {
	
	private String filePath;
	/**
	 * Maps a category key to its list; after loading an empty or missing file it holds no lists,
	 * so the getters return null until something is inserted or a non-empty file is loaded.
	 */
	private HashMap<Integer, ArrayList<String>> historyMap;
	
	public static final int STORAGE_TYPE_MP3 = 0;
	public static final int STORAGE_TYPE_WORK = 1;
	public static final int STORAGE_TYPE_MV = 2;
	public static final int STORAGE_TYPE_PERSON = 3;
	/**
	 * Maximum number of entries per category list, enforced both by addToHistoryList and by
	 * loadHistory.
	 */
	public static final int STORAGE_TYPE_COUNT = 5;
	public static final String STORAGE_SEARCH_FILENAME="search_data.dat";
	
	
	public SearchHistoryStorage() {
		super();
		
		this.filePath = HomeConstant.getRecordDir() + "/" + STORAGE_SEARCH_FILENAME;
		this.loadHistory();
	}
	
	// get data in historyStorage
	public ArrayList<String> getMp3Storage(){
		if(null == historyMap){
			this.loadHistory();
		}
		
		return historyMap.get(STORAGE_TYPE_MP3);
	}
	
	public ArrayList<String> getWorkStorage(){
		if(null == historyMap){
			this.loadHistory();
		}
		
		return historyMap.get(STORAGE_TYPE_WORK);
	}
	
	public ArrayList<String> getMVStorage(){
		if(null == historyMap){
			this.loadHistory();
		}
		
		return historyMap.get(STORAGE_TYPE_MV);
	}
	
	public ArrayList<String> getPersonStorage(){
		if(null == historyMap){
			this.loadHistory();
		}
		
		return historyMap.get(STORAGE_TYPE_PERSON);
	}
	
	/**
	 * try to insert log into the storage; an existing equal value is moved to the front
	 * @param key_type 分類輸入替代，int for option; eg:
	 * 0 for mp3storage; 1 for workstroage; 2 for mvstorage; 3 for personstorage;
	 * @param new_value 紀錄的值
	 * @see {@link #deleteOneLog(int, String)}
	 */
	public void insertOneLog(final int key_type, final String new_value){
		
		if (null == historyMap){
			this.loadHistory();
		}
		
		// key_type is not checked: any int gets a list in memory, but saveHistory writes only keys
		// 0 to 3, so other keys are lost on the next load.
		ArrayList<String> tmp_list = historyMap.get(key_type);
		
		if (null == tmp_list) {
			
			tmp_list = new ArrayList<String>();
			
		} else if (tmp_list.contains(new_value)) {
			
			// Removing the equal value first makes a repeated search move to the front instead of
			// appearing twice; for example, inserting b into [a, b, c] gives [b, a, c].
			tmp_list.remove(new_value);
		}
		
		addToHistoryList(tmp_list, new_value);
		
		historyMap.put(key_type, tmp_list);
		saveHistory();
	}
	
	// puts the value at the front, dropping the oldest entry once the list is full
	private void addToHistoryList(final ArrayList<String> historyList, String value) {
		if (historyList == null) return;
		// Below the cap the list grows by one slot; at the cap nothing is appended, so the shift
		// below pushes the last entry out.
		if (historyList.size() < STORAGE_TYPE_COUNT) historyList.add(value);
		// Walks from the end, shifting each entry one place right, then writes the value at index
		// 0. For example, [a, b, c] plus d becomes [a, b, c, d] and then [d, a, b, c], while a
		// full [a, b, c, d, e] plus f becomes [f, a, b, c, d].
		for (int i = historyList.size() - 1; i >= 0; i--) {
			if (i > 0){
				historyList.set(i, historyList.get(i - 1));
			} else {
				historyList.set(0, value);
			}
		}
	}
	
	/**
	 * Delete one log in the storage
	 * @param key_type 分類輸入替代，int for option; eg:
	 * 0 for mp3storage; 1 for workstroage; 2 for mvstorage; 3 for personstorage;
	 * @param value 要刪除的資料值
	 */
	public void deleteOneLog(final int key_type, final String value){
		
		if (null == historyMap){
			this.loadHistory();
		}
		
		ArrayList<String> tmp_list = historyMap.get(key_type);
		
		if (null != tmp_list) {			
			// ArrayList.remove(Object) drops only the first equal entry; a value that is not
			// present leaves the list unchanged, but the file is still rewritten.
			tmp_list.remove(value);
			historyMap.put(key_type, tmp_list);
			this.saveHistory();
		}
		
	}
	

	/**
	 * Empties the four lists in place instead of replacing them, so lists already returned by the
	 * getters become empty too; the file then holds an empty array.
	 */
	public void clear() {
		
		if (null == historyMap){
			this.loadHistory();
		}

		ArrayList<String> mp3storage = this.historyMap
				.get(SearchHistoryStorage.STORAGE_TYPE_MP3);
		ArrayList<String> workstroage = this.historyMap
				.get(SearchHistoryStorage.STORAGE_TYPE_WORK);
		ArrayList<String> mvstorage = this.historyMap
				.get(SearchHistoryStorage.STORAGE_TYPE_MV);
		ArrayList<String> personstorage = this.historyMap
				.get(SearchHistoryStorage.STORAGE_TYPE_PERSON);
		clearList(mp3storage);
		clearList(workstroage);
		clearList(mvstorage);
		clearList(personstorage);
		this.saveHistory();
	}

	private void clearList(ArrayList<String> logList) {
		if (logList != null)
			logList.clear();
		return;
	}
	
	// Json - data storage
	
	private void loadHistory() {
		
		if (null == historyMap) {
			historyMap = new HashMap<Integer, ArrayList<String>>();
		}
		
		String content = CommonTools.loadTextfile(filePath);
				
		// An empty file, blank text or the text "null" leaves historyMap without any lists.
		if (null == content || "".equals(content.trim()) || "null".equalsIgnoreCase(content)) { return; }		
		
		try {
			JSONArray json_array_total = new JSONArray(content);

			if (null != json_array_total) {
				ArrayList<String> mp3storage = new ArrayList<String>();
				ArrayList<String> workstroage = new ArrayList<String>();
				ArrayList<String> mvstorage = new ArrayList<String>();
				ArrayList<String> personstorage = new ArrayList<String>();
				int nRealDataSize = json_array_total.length();
				for (int i = 0; i < nRealDataSize; i++) {
					JSONObject json_ob  = json_array_total.optJSONObject(i);
					
					if(null != json_ob){
						// An object without search_key gets 0 from optInt and so lands in the MP3
						// list.
						final int search_key = json_ob.optInt("search_key");
						final String search_vale = json_ob.optString("search_value"); 
						// Entries are taken in file order and each category stops accepting once
						// it holds STORAGE_TYPE_COUNT, so any surplus at the end is dropped; keys
						// outside 0 to 3 are ignored.
						if(search_key == SearchHistoryStorage.STORAGE_TYPE_MP3 && mp3storage.size() < STORAGE_TYPE_COUNT){
							mp3storage.add(search_vale);
						}
						else if(search_key == SearchHistoryStorage.STORAGE_TYPE_WORK && workstroage.size() < STORAGE_TYPE_COUNT){
							workstroage.add(search_vale);
						}
						else if(search_key == SearchHistoryStorage.STORAGE_TYPE_MV && mvstorage.size() < STORAGE_TYPE_COUNT){
							mvstorage.add(search_vale);
						}
						else if(search_key == SearchHistoryStorage.STORAGE_TYPE_PERSON && personstorage.size() < STORAGE_TYPE_COUNT){
							personstorage.add(search_vale);
						}						
					}					
				}	
				
				// All four lists are replaced together, so a reload discards the in-memory lists;
				// if parsing throws, the map is left as it was.
				historyMap.put(SearchHistoryStorage.STORAGE_TYPE_MP3, mp3storage);
				historyMap.put(SearchHistoryStorage.STORAGE_TYPE_WORK, workstroage);
				historyMap.put(SearchHistoryStorage.STORAGE_TYPE_MV, mvstorage);
				historyMap.put(SearchHistoryStorage.STORAGE_TYPE_PERSON, personstorage);				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void saveHistory(){	
		
		if(null == historyMap) { return; }
		
		JSONArray json_array_total = new JSONArray();
		
		// Only the four category constants are read back out, so lists stored under any other key
		// are never written.
		ArrayList<String> mp3storage = historyMap.get(SearchHistoryStorage.STORAGE_TYPE_MP3);
		ArrayList<String> workstroage = historyMap.get(SearchHistoryStorage.STORAGE_TYPE_WORK);
		ArrayList<String> mvstorage = historyMap.get(SearchHistoryStorage.STORAGE_TYPE_MV);
		ArrayList<String> personstorage = historyMap.get(SearchHistoryStorage.STORAGE_TYPE_PERSON);
		
		appendToJsonArray(json_array_total, SearchHistoryStorage.STORAGE_TYPE_MP3, mp3storage);
		appendToJsonArray(json_array_total, SearchHistoryStorage.STORAGE_TYPE_WORK, workstroage);
		appendToJsonArray(json_array_total, SearchHistoryStorage.STORAGE_TYPE_MV, mvstorage);
		appendToJsonArray(json_array_total, SearchHistoryStorage.STORAGE_TYPE_PERSON, personstorage);
		
		String content = json_array_total.toString();
		
		CommonTools.saveTextfile(filePath, content);
		
	}
	
	private void appendToJsonArray(final JSONArray array, final int type, final ArrayList<String> target){
		if(array != null && target != null){
			for(int i=0;i<target.size(); i++){
				final String str = target.get(i);
				
				// Null, empty and "null" strings can sit in memory but are never written, so they
				// vanish on the next load.
				if (null == str || "".equals(str)
						|| str.equalsIgnoreCase("null")) {
					continue;
				}				
				
				JSONObject json_ob = new JSONObject();
				try {	
					json_ob.put("search_key", type);
					json_ob.put("search_value", str);
					array.put(json_ob);					
				} catch (JSONException e) {
					e.printStackTrace();
				}				
			}			
		}				
		return;
	}
	
}
