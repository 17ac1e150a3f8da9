/*
 * Runs a background download queue for songs. On creation it opens the download database, loads
 * its records into a map keyed by media code, registers a broadcast receiver for commands and
 * starts a worker thread. The receiver adds, cancels, lists or counts entries and answers with
 * broadcasts on the sender action. The worker polls every 500 ms, takes a pending song, starts one
 * or two file downloaders and rebroadcasts its state. Progress callbacks write sizes and status
 * back into the map and database, and most of these updates lock on the map object.
 */
package com.torrono.imusic.kalaok.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.torrono.imusic.kalaok.util.HomeConstant;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class MusicDownloadService extends Service {
	/**
	 * Worker that picks and runs downloads; it is null after release.
	 */
	DownloadRunnable downloadRunnable;
	MusicDownReceiver receiver;
	/**
	 * Records keyed by media code, loaded from the database in initialize; status, progress,
	 * insert and delete changes lock on this object.
	 */
	HashMap<String, LocalSongInfo> downloadMap;
	DownloadDatabase database;
	DownloadSongInfo currentDownload = null;
	/**
	 * Song the worker is downloading. The worker clears it when the song finishes, and
	 * deleteDownload clears it from the receiver's thread when that song is cancelled.
	 */
	LocalSongInfo currentSong = null;
	
	public MusicDownloadService() {
		super();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initialize();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		release();
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Action for broadcasts this service sends out: the class name with ".sender" appended.
	 */
	public static String getBroadcastSenderAction(){
		StringBuilder sb = new StringBuilder(MusicDownloadService.class.getName());
		sb.append(".sender");
		return sb.toString();
	}
	
	/**
	 * Action the service takes commands on; initialize registers the receiver for it.
	 */
	public static String getBroadcastReceiverAction(){
		StringBuilder sb = new StringBuilder(MusicDownloadService.class.getName());
		sb.append(".reciever");
		return sb.toString();
	}
	
	protected void initialize(){
		// Releasing first means a repeated initialize stops the old worker and unregisters the old
		// receiver before new ones are made.
		release();
		
		database = new DownloadDatabase();
		database.openDatabase(this);
		downloadMap = database.getDownloadList();
		
		receiver = new MusicDownReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction(getBroadcastReceiverAction());
		// The three-argument overload exists from API 33; RECEIVER_NOT_EXPORTED keeps broadcasts
		// from other apps away from the receiver.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else{
			registerReceiver(receiver, filter);
		}
		
		downloadRunnable = new DownloadRunnable();
		// The worker runs on its own thread and reads database and currentSong from there.
		new Thread(downloadRunnable).start();
	}
	
	protected void release(){
		// terminate only clears a flag, so the worker stops at its next loop check rather than at
		// once.
		if(downloadRunnable != null){
			downloadRunnable.terminate();
			downloadRunnable = null;
		}

		if(receiver != null){
			unregisterReceiver(receiver);
			receiver = null;
		}
		
		HashMap<String, LocalSongInfo> map = downloadMap;
		if(map != null){
			// Closing the database and clearing the map under the map's lock lets a progress
			// callback that holds the lock finish first.
			synchronized(map){
				if(database != null){
					database.closeDatabase();
					database = null;
				}
				map.clear();
				downloadMap = null;
			}
		}
		
		// Covers the case where no map was loaded, since the block above only closes the database
		// while holding the map lock.
		if(database != null){
			database.closeDatabase();
			database = null;
		}
		
		System.gc();
	}
	
	/**
	 * Status codes used here: FINISH_FLAG_ERR marks a failed song and FINISH_FLAG_DONE a finished
	 * one. Anything below FINISH_FLAG_DONE is still pending (see findPendingSong).
	 */
	protected class OnDownProgressListener implements DownloadProgressListener {
		@Override
    	public void onDownloadSize(int down_size, int total_size, Object download_obj){
    		if(download_obj != null && download_obj instanceof DownloadFileInfo){
    			DownloadFileInfo down_file = (DownloadFileInfo)download_obj;
    			updateFileProgress(down_file, down_size, total_size);
    			
    			if(down_size < 0 || total_size < 0){
    				updateStatus(down_file.m_media_code, DownloadDatabase.FINISH_FLAG_ERR);
    			}
    			else if(down_size >= total_size){
    				updateStatus(down_file.m_media_code, DownloadDatabase.FINISH_FLAG_DONE);
    			}
    		}
    	}
    }
	
	/**
	 * 查找下一个要下载的节点，如果都在下载过程中或已经产生错误，返回null
	 */
	protected LocalSongInfo findPendingSong(){
		LocalSongInfo lst_node = null;
		if(downloadMap != null){
			// The first pending entry in HashMap iteration order is returned, so songs are not
			// taken in the order they were added.
			synchronized(downloadMap){
				Collection<LocalSongInfo> collect = downloadMap.values();
				for(LocalSongInfo node : collect){
					if(node != null && node.m_status < DownloadDatabase.FINISH_FLAG_DONE){
						lst_node = node;
						break;
					}
				}
			}
		}
		
		return lst_node;
	}
	
	/**
	 * 更新节点状态 
	 */
	protected void updateStatus(String media_code, int status){
		if(downloadMap != null){
			synchronized(downloadMap){
				LocalSongInfo node = downloadMap.get(media_code);
				// Any status other than done is applied as given. Done is refused unless every
				// file has a positive down size equal to its total: files at 300/300 and 0/0 keep
				// the old status because the second has a down size of 0.
				boolean update_flag = true;
				if(node != null){
					if(DownloadDatabase.FINISH_FLAG_DONE == status){
						ArrayList<DownloadFileInfo> lst = node.m_array_file_info;
						for(DownloadFileInfo file : lst){
							if(file.m_down_size <= 0 || file.m_down_size != file.m_total_size){
								update_flag = false;
								break;
							}
						}
					}
				}
				
				// A media code not in the map changes nothing, not even the database row.
				if(update_flag && node != null){
					if(database != null){
						database.updateDownloadStatus(media_code, status);
					}
					node.m_status = status;
				}
			}
		}
	}
	
	/**
	 * 修改文件下载字节数
	 */
	protected void updateFileProgress(DownloadFileInfo file, int down_size, int total_size){
		if(downloadMap != null && file != null){
			synchronized(downloadMap){
				// The DownloadFileInfo is the object held inside the map's node, so this write is
				// what broadcastSongInfo and updateStatus later read; the database row is keyed by
				// file URL.
				file.m_down_size = down_size;
				file.m_total_size = total_size;
				
				if(database != null){
					database.updateFileProgress(file.m_file_url, down_size, total_size);
				}
			}
		}
	}
	
	/**
	 * 删除节点 
	 */
	protected void deleteDownload(String media_code){
		if(downloadMap != null && media_code != null){
			synchronized(downloadMap){
				downloadMap.remove(media_code);
				
				if(database != null){
					database.deleteDownload(media_code);
				}
			}
			
			// Clearing currentSong makes the worker, on its next pass, stop its downloaders and
			// move to another pending song. This match ignores case, while the map removal above
			// needs an exact key.
			if(currentSong != null && media_code.equalsIgnoreCase(currentSong.m_media_code)){
				currentSong = null;
			}
		}
	}
	
	/**
	 * 增加节点 
	 */
	protected void insertDownload(String media_code, String song_name, String singer_name,
			String single_remote_url, String single_local_url, String ksc_local_url){
		if(downloadMap != null && database != null){
			synchronized(downloadMap){
				LocalSongInfo node = downloadMap.get(media_code);
				// An existing entry is left as it is, so a repeated launch does not reset its
				// progress.
				if(node == null){
					// Any old row for the code is removed first, so insertDownload does not add a
					// second row for it.
					database.deleteDownload(media_code);
					database.insertDownload(media_code, song_name, singer_name, 
							single_remote_url, single_local_url, ksc_local_url);
					
					// The map gets the node as read back from the database, not one built here.
					LocalSongInfo source_node = database.getDownloadNode(media_code);
					if(source_node == null){
						// If the read-back fails, the new row is removed again so table and map
						// stay matched.
						database.deleteDownload(media_code);
						return;
					}
					
					downloadMap.put(media_code, source_node);
				}
			}
		}
	}
	
	/**
	 * 向UI广播节点的下载状态等信息
	 */
	protected void broadcastSongInfo(String command, LocalSongInfo node){
		if(node != null){
			int down_size = 0;
			int total_size = 0;
			ArrayList<DownloadFileInfo> lst = node.m_array_file_info;
			boolean is_fail = false;
			if(lst != null){
				for(DownloadFileInfo file : lst){
					// A file with a negative down size marks the whole node as error. Sizes 200
					// and -1 set m_status to FINISH_FLAG_ERR in memory only; the database row
					// keeps its value.
					if(file.m_down_size < 0) is_fail = true;
					
					if(file.m_down_size >= 0) down_size += file.m_down_size;
					if(file.m_total_size >= 0) total_size += file.m_total_size;
				}
			}
			
			Intent sendIntent=new Intent();
			sendIntent.putExtra("command", command);
			
			if(is_fail){
				node.m_status = DownloadDatabase.FINISH_FLAG_ERR;
			}
			
			sendIntent.putExtra("media_code", node.m_media_code);
			sendIntent.putExtra("song_name", node.m_song_name);
			sendIntent.putExtra("singer_name", node.m_singer_name);
			sendIntent.putExtra("single_filename", node.m_single_filename);
			sendIntent.putExtra("ksc_filename", node.m_ksc_filename);
			sendIntent.putExtra("status", node.m_status);
			sendIntent.setAction(MusicDownloadService.getBroadcastSenderAction());
			sendBroadcast(sendIntent);
		}
	}
	
	protected class DownloadRunnable implements Runnable {
		/**
		 * Cleared by terminate; the loop checks it once per pass.
		 */
		boolean running = true;
		
		public void terminate(){
			running = false;
		}
		
		@Override
		public void run() {
			// If the service was released before this thread began, the worker ends at once.
			if(database == null) return;
			
			FileDownloader downloaderSingle = null;
			FileDownloader downloaderQrc = null;
			OnDownProgressListener lDownloadListener = new OnDownProgressListener();
			while(running){
				try {
					// The half-second sleep sets how often the UI gets refreshed and how often a
					// new song is looked for.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					System.out.println("download manger thread InterruptedException, exit!");
					break;
				}
				
				// A local copy is used because the receiver thread can clear currentSong while
				// this pass runs.
				LocalSongInfo song = currentSong;
				if(song == null || song.m_status >= DownloadDatabase.FINISH_FLAG_DONE){		// no current song, or the current one has finished
					
					if(song != null){
						// One last broadcast lets the UI see the final status before the song is
						// dropped.
						broadcastSongInfo("fresh", song);
						
						currentSong = null;
					}
					
					// Downloaders from the previous song are stopped, whether it finished or was
					// cancelled.
					if(downloaderSingle != null){
						downloaderSingle.terminate();
						downloaderSingle = null;
					}
					if(downloaderQrc != null){
						downloaderQrc.terminate();
						downloaderQrc = null;
					}
					
					song = findPendingSong();
					currentSong = song;
					if(song == null){
						continue;
					}
					
					ArrayList<DownloadFileInfo> lst = song.m_array_file_info;
					if(lst == null || lst.size() < 1){		// can not get the down file info
						// A song without file info is marked error so it does not count as pending
						// again.
						updateStatus(song.m_media_code, DownloadDatabase.FINISH_FLAG_ERR);
						currentSong = null;
						continue;
					}
					
					String url_remote1 = lst.get(0).m_file_url;
					String url_remote2 = null;
					if(lst.size() > 1) url_remote2 = lst.get(1).m_file_url;
					
					DownloadFileInfo downFileInfo = lst.get(0);
					downloaderSingle = new FileDownloader(MusicDownloadService.this);
					downloaderSingle.startDownload(url_remote1, HomeConstant.getMusicDir(), 2, downFileInfo, lDownloadListener);
					
					// The second file is started only when a second entry exists and its URL is
					// non-empty; the first is always started.
					if(url_remote2 != null && !"".equals(url_remote2)){
						downFileInfo = lst.get(1);
						downloaderQrc = new FileDownloader(MusicDownloadService.this);
						downloaderQrc.startDownload(url_remote2, HomeConstant.getMusicDir(), 1, downFileInfo, lDownloadListener);
					}
				}
					
				// While a song is current it is broadcast on every pass, which gives the UI a
				// periodic refresh.
				song = currentSong;
				if(song != null){
					broadcastSongInfo("fresh", song);
				}
			}
			
			// On exit, any downloaders still running are stopped.
			if(downloaderSingle != null){
				downloaderSingle.terminate();
			}
			if(downloaderQrc != null){
				downloaderQrc.terminate();
			}
			
			System.gc();
		}
	}
	
	public class MusicDownReceiver extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent) {
		    String command = intent.getStringExtra("command");
		    // "get_all_list" sends one "append" broadcast per entry in the map.
		    if ("get_all_list".equalsIgnoreCase(command)) {
			    for (LocalSongInfo node : downloadMap.values()) {
				    if (node != null) {
					    broadcastSongInfo("append", node);
				    }
			    }
		    } else if ("get_list_count".equalsIgnoreCase(command)) {// 返回列表数量
			    int number = 0;
			    if (downloadMap != null && downloadMap.keySet() != null) {
				    // The number of entries is sent back in a "count" broadcast.
				    number = downloadMap.keySet().size();
			    }
			    Intent sendIntent = new Intent();
			    sendIntent.putExtra("command", "count");
			    sendIntent.putExtra("number", number);
			    sendIntent.setAction(MusicDownloadService.getBroadcastSenderAction());
			    sendBroadcast(sendIntent);
		    }
	    	else if("cancel".equalsIgnoreCase(command)){
		    	String media_code = intent.getStringExtra("media_code");
		    	LocalSongInfo node = downloadMap.get(media_code);
		    	// For an unknown code the "cancel" is echoed with only the media code, so the UI
		    	// still gets an answer.
		    	if(node == null){
		    		Intent sendIntent=new Intent();
			    	sendIntent.putExtra("command", command);
			    	sendIntent.putExtra("media_code", media_code);
			    	sendIntent.setAction(MusicDownloadService.getBroadcastSenderAction());
					sendBroadcast(sendIntent);
		    		System.out.println(String.format("download receiver command:%s media_code:%s", command, media_code));
		    	}
		    	else{
			    	// The entry is deleted before the broadcast, and the broadcast carries the
			    	// removed node's last details.
			    	deleteDownload(media_code);
			    	
			    	broadcastSongInfo(command, node);
		    	}
	    	}
	    	else if("launch".equalsIgnoreCase(command)){
		    	// 此处增加节点
		    	String media_code = intent.getStringExtra("media_code");
		    	String song_name = intent.getStringExtra("song_name");
		    	String singer_name = intent.getStringExtra("singer_name");
		    	// The remote URL comes from the "stereo_filename" extra and the first local path
		    	// from "single_filename".
		    	String remote_url_1 = intent.getStringExtra("stereo_filename");
		    	String local_url_1 = intent.getStringExtra("single_filename");
		    	String local_url_2 = intent.getStringExtra("ksc_filename");
		    	// A missing "ksc_filename" extra is stored as an empty string rather than null.
		    	if(local_url_2 == null) local_url_2 = "";
		    	
		    	insertDownload(media_code, song_name, singer_name, remote_url_1, local_url_1, local_url_2);
		    	LocalSongInfo node = downloadMap.get(media_code);
		    	// "append" is sent only when the code is in the map after the insert, whether the
		    	// entry is new or already existed.
		    	if(node != null)
		    	broadcastSongInfo("append", node);
	    	}
	    }
	}
}
