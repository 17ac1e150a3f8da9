/*
 * Groups remote downloads by a caller-chosen index, with one RemoteDownloadLoader per URL under
 * each index. insertDownload creates loaders and starts their threads in the background.
 * cancelDownload releases every loader under an index. getStatus folds each group into one
 * RemoteDownloadInfo. All three lock the outer map.
 */
package com.torrono.imusic.kalaok.download;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class RemoteDownloadFactory {
	/**
	 * Index, then URL, to loader.
	 */
	HashMap<String, HashMap<String, RemoteDownloadLoader>> loaderMap;
	
	/**
	 * Summary of one index: combined status and summed byte counts.
	 */
	public class RemoteDownloadInfo {
		public String m_index;
		public int m_status;
		public long m_down_length;
		public long m_total_length;
		
		public RemoteDownloadInfo(String index, int status, long down_length, long total_length){
			m_index = index;
			m_status = status;
			m_down_length = down_length;
			m_total_length = total_length;
		}
	}
	
	public RemoteDownloadFactory() {
		super();
		
		loaderMap = new HashMap<String, HashMap<String, RemoteDownloadLoader>>();
	}
	
	/**
	 * A new URL gets a loader whose download starts on a thread of its own. A repeated index and URL
	 * keeps the existing loader.
	 */
	public void insertDownload(String custom_index, final String url, final String filePath,
			Object custom_assist, final int thread_number, Boolean permit_empty_file) {
		HashMap<String, RemoteDownloadLoader> hash_loader = null;
		synchronized (loaderMap) {
			if (loaderMap.containsKey(custom_index)) {
				hash_loader = loaderMap.get(custom_index);
			} else {
				hash_loader = new HashMap<String, RemoteDownloadLoader>();
				loaderMap.put(custom_index, hash_loader);
			}

			if (!hash_loader.containsKey(url)) {
				// The loader is put in the map before its threads exist, so getStatus can already
				// count it.
				final RemoteDownloadLoader load_agent = new RemoteDownloadLoader(null);
				hash_loader.put(url, load_agent);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// initial runs on the new thread, so insertDownload returns without
						// waiting; a null result leaves nothing to start.
						RemoteDownloadThread[] threads = load_agent.initial(url, filePath, thread_number);
						if (threads != null) {
							for (RemoteDownloadThread thread : threads) {
								thread.start();
							}
						}
					}
				}).start();
			}
		}
	}
	
	public void cancelDownload(String custom_index){
		synchronized (loaderMap) {
			if(loaderMap.containsKey(custom_index)) {
				// The group is taken out of the map before its loaders are released; an unknown
				// index is ignored.
				HashMap<String, RemoteDownloadLoader> hash_loader = loaderMap.remove(custom_index);
				Collection<RemoteDownloadLoader> collect = hash_loader.values();
				for(RemoteDownloadLoader load_agent : collect){
					load_agent.release();
				}
			}
		}
	}
	
	public ArrayList<RemoteDownloadInfo> getStatus(){
		RemoteDownloadInfo info = null;
		ArrayList<RemoteDownloadInfo> lst_song = new ArrayList<RemoteDownloadInfo>();
		synchronized (loaderMap){
			for(String key : loaderMap.keySet()){
				HashMap<String, RemoteDownloadLoader> hash_loader = loaderMap.get(key);
				String index = key;
				long down_length = 0;
				long total_length = 0;
				int status = 0;
				boolean b_fail = false;
				boolean b_finish = true;
				
				for(RemoteDownloadLoader load_agent : hash_loader.values()){
					// Status codes 2 and 3 set the group result; any other code means the group is
					// not finished.
					if(load_agent.getStatusCode() == 3) b_fail = true;
					else if(load_agent.getStatusCode() != 2){
						b_finish = false;
					}
					
					down_length += load_agent.getDownSize();
					total_length += load_agent.getTotalSize();
				}
				
				// Failure wins over finish. Loaders at 2 and 3 give 3, at 2 and 2 give 2, and at 2
				// and 1 give 1.
				if(b_fail){
					status = 3;
				}
				else if(b_finish){
					status = 2;
				}
				else status = 1;
				
				info = new RemoteDownloadInfo(index, status, down_length, total_length);
				lst_song.add(info);
			}
		}
		return lst_song;
	}
}
