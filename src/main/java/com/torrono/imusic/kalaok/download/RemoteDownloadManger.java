/*
 * Keeps an in-memory map of karaoke downloads keyed by media code, mirrored in a
 * RemoteDownloadDatabase, and drives a RemoteDownloadLoader for each song's audio file and
 * optional ksc file. initital must run first: it creates the map, a 10-thread pool, the database,
 * a progress-string cache and a monitor thread, then restores entries from the database.
 * insertDownload and the restore paths add entries and call startDownload, which sets up the
 * loader threads on a short-lived thread. Every second the monitor calls updateProgress, which
 * sums loader sizes, sets the final status and writes changed rows back. Most access to the map
 * and the progress cache is synchronized on the map itself, and release tears everything down in a
 * fixed order.
 */
package com.torrono.imusic.kalaok.download;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * http换下载任务管理类：
 * 1. 启动服务时，启动所有下载任务
 * 2. 主界面删除正在下载的条目，删除数据库里的记录
 * 3. 手动更新数据库里的数据：有服务提供方调用
 */

public class RemoteDownloadManger {
	/**
	 * Pool size used by initital; loader threads submitted beyond this count wait in the pool's
	 * queue.
	 */
	final static int threadPoolSize = 10;
	final static String pathSeparator = "/";
	/**
	 * Status codes held in LocalSongInfo.m_status and written into progress strings of the form
	 * "status:down/total", e.g. "1:2048/8192" for a song in progress.
	 */
	public final static int DOWN_UNDO = 0;
	public final static int DOWN_DOING = 1;
	public final static int DOWN_DONE = 2;
	public final static int DOWN_FAIL = 3;

	Context context;
	String localDir;
	RemoteDownloadDatabase database;
	ExecutorService executor;
	/**
	 * Last progress string written for each media code; updateProgress compares against it so that
	 * only songs whose progress changed reach the database.
	 */
	HashMap<String, String> progressStatus;
	MonitorThread monitor;

	/**
	 * Live task map keyed by media code; it also serves as the lock object for itself and for
	 * progressStatus.
	 */
	HashMap<String, RemoteDownloadInfo> downloadInfos;

	/**
	 * Only stores the arguments; most methods return early or return null until initital has
	 * created the map and the database.
	 */
	public RemoteDownloadManger(Context context, String local_dir) {
		this.context = context;
		this.localDir = local_dir;
	}

	// 从数据库中读取下载列表
	void restoreDownloads() {
		// Returns quietly if initital has not yet created the database and the map.
		if (database == null || downloadInfos == null) {
			return;
		}

		ArrayList<LocalSongInfo> lst_song = database.getDownloadList();
		if (lst_song == null) {
			return;
		}

		for (LocalSongInfo song : lst_song) {
			String index = song.m_media_code;
			// Done and failed rows are kept for listing only, with null loaders, so they are never
			// restarted. Only DOWN_DOING rows not already in the map get fresh loaders and resume,
			// which stops a repeated call from starting a second download. DOWN_UNDO rows are
			// skipped.
			if (song.m_status == DOWN_DONE) {
				RemoteDownloadInfo down_info = new RemoteDownloadInfo();
				down_info.songInfo = song;
				down_info.m_mp3_loader = null;
				down_info.m_ksc_loader = null;
				downloadInfos.put(index, down_info);
			} else if (song.m_status == DOWN_FAIL) {
				RemoteDownloadInfo down_info = new RemoteDownloadInfo();
				down_info.songInfo = song;
				down_info.m_mp3_loader = null;
				down_info.m_ksc_loader = null;
				downloadInfos.put(index, down_info);
			} else if (song.m_status == DOWN_DOING && !downloadInfos.containsKey(index)) {
				RemoteDownloadInfo down_info = new RemoteDownloadInfo();
				down_info.songInfo = song;
				down_info.m_mp3_loader = new RemoteDownloadLoader(context);
				down_info.m_ksc_loader = new RemoteDownloadLoader(context);
				downloadInfos.put(song.m_media_code, down_info);
				startDownload(down_info);
			}
		}
	}

	// 获取列表
	public ArrayList<LocalSongInfo> getDownloadListFromDatabase() {
		// Classifies rows the same way as restoreDownloads, but holds the map lock while doing it.
		// It returns the raw database list, so the caller sees the stored sizes rather than live
		// loader sizes; it returns null when not initialised or when the query gives null.
		if (database == null || downloadInfos == null) {
			return null;
		}

		ArrayList<LocalSongInfo> lst_song = database.getDownloadList();
		if (lst_song == null) {
			return null;
		}

		synchronized (downloadInfos) {
		for (LocalSongInfo song : lst_song) {
			String index = song.m_media_code;
			if (song.m_status == DOWN_DONE) {
				RemoteDownloadInfo down_info = new RemoteDownloadInfo();
				down_info.songInfo = song;
				down_info.m_mp3_loader = null;
				down_info.m_ksc_loader = null;
				downloadInfos.put(index, down_info);
			} else if (song.m_status == DOWN_FAIL) {
				RemoteDownloadInfo down_info = new RemoteDownloadInfo();
				down_info.songInfo = song;
				down_info.m_mp3_loader = null;
				down_info.m_ksc_loader = null;
				downloadInfos.put(index, down_info);
			} else if (song.m_status == DOWN_DOING && !downloadInfos.containsKey(index)) {
				RemoteDownloadInfo down_info = new RemoteDownloadInfo();
				down_info.songInfo = song;
				down_info.m_mp3_loader = new RemoteDownloadLoader(context);
				down_info.m_ksc_loader = new RemoteDownloadLoader(context);
				downloadInfos.put(song.m_media_code, down_info);
				startDownload(down_info);
			}
		}
		}

		return lst_song;
	}

	// 开始下载任务
	void startDownload(final RemoteDownloadInfo down_info) {
		// Loader setup runs on a new thread rather than the caller's thread, which in
		// insertDownload is holding the map lock.
		if (down_info == null || down_info.songInfo == null) {
			return;
		}

		Thread dload = new Thread(new Runnable() {

			@Override
			public void run() {
				// The audio file is split across 2 download threads and the ksc file uses 1.
				// m_mp3_loader is not null-checked, so every caller must set it before calling.
				RemoteDownloadThread[] mp3_threads = down_info.m_mp3_loader
						.initial(down_info.songInfo.m_single_remote_url,
								down_info.songInfo.m_single_filename,
								2);
				RemoteDownloadThread[] ksc_threads = null;
				if (down_info.m_ksc_loader != null) {
					ksc_threads = down_info.m_ksc_loader
							.initial(down_info.songInfo.m_ksc_remote_url,
									down_info.songInfo.m_ksc_filename,
									1);
				}

				if (mp3_threads != null) {
					for (RemoteDownloadThread thread : mp3_threads) {
						thread.setPriority(7);
						// After release has nulled the executor, threads are started directly
						// instead of being pooled.
						if (executor == null) {
							thread.start();
						} else {
							executor.submit(thread);
						}
					}
				}
				if (ksc_threads != null) {
					for (RemoteDownloadThread thread : ksc_threads) {
						thread.setPriority(7);
						if (executor == null) {
							thread.start();
						} else {
							executor.submit(thread);
						}
					}
				}

				// Seeds the progress cache with the current state, e.g. "1:0/0" for a freshly
				// inserted song, so updateProgress writes nothing until the loaders report
				// different sizes.
				String progress = String.format("%d:%d/%d",
						down_info.songInfo.m_status,
						down_info.songInfo.m_down_size,
						down_info.songInfo.m_total_size);
				synchronized (downloadInfos) {
					if (progressStatus != null) {
						progressStatus.put(down_info.songInfo.m_media_code,
								progress);
					}
				}
			}
		});
		dload.start();
	}

	// 插入下载连接
	public void insertDownload(String media_code, String song_name,
			String singer_name, String remote_single_url,
			String remote_ksc_url, String stereo_filename) {
		if (database == null || downloadInfos == null) {
			return;
		}

		synchronized (downloadInfos) {
			// An existing entry blocks a new download unless it is null or has failed; in that
			// case the old row and the map entry are dropped and the song is downloaded again.
			boolean isNeedDownload = true;

			// 检查是否在下载列表中
			if (downloadInfos.containsKey(media_code)) {
				RemoteDownloadInfo remoteInfo = downloadInfos.get(media_code);
				// 存在两种情况
				if (remoteInfo != null
						&& remoteInfo.songInfo.m_status != DOWN_FAIL) {
					isNeedDownload = false;
				} else {
					// 第二种：下载失败或条目为空，重新下载
					if (database != null) {
						database.deleteDownload(media_code);
					}
					downloadInfos.remove(media_code);
					isNeedDownload = true;
				}
			}

			if (isNeedDownload) {
				LocalSongInfo song = new LocalSongInfo();
				String single_filename = RemoteDownloadThread
						.getURLFilename(remote_single_url);
				// Without an audio file name nothing is inserted; the string "null" is rejected
				// the same way as a null result.
				if (single_filename == null || "null".equals(single_filename)) {
					return;
				}

				// The local path is localDir, a separator and the URL's file name; with localDir
				// "/m" and file name "a.mp3" this gives "/m/a.mp3".
				String local_single_url = localDir + pathSeparator
						+ RemoteDownloadThread.getURLFilename(remote_single_url);
				String local_ksc_url = null;

				String ksc_filename = RemoteDownloadThread
						.getURLFilename(remote_ksc_url);
				// The ksc file is optional. When it has no name, its local path stays null and no
				// ksc loader is created, so progress then counts only the audio loader.
				if (ksc_filename != null && !"null".equals(ksc_filename)) {
					local_ksc_url = localDir
							+ pathSeparator
							+ RemoteDownloadThread
									.getURLFilename(remote_ksc_url);
				}

				song.m_media_code = media_code;
				song.m_song_name = song_name;
				song.m_singer_name = singer_name;
				song.m_single_filename = local_single_url;
				song.m_ksc_filename = local_ksc_url;
				song.m_single_remote_url = remote_single_url;
				song.m_ksc_remote_url = remote_ksc_url;
				// The song is stored as DOWN_DOING with zero sizes, so restoreDownloads resumes it
				// after a restart.
				song.m_status = DOWN_DOING;
				song.m_stereo_filename = stereo_filename;
				song.m_down_size = 0;
				song.m_total_size = 0;
				// 插入数据库
				database.insertDownload(song);
				// 放入任务列表
				if (!downloadInfos.containsKey(song.m_media_code)) {
					RemoteDownloadInfo down_info = new RemoteDownloadInfo();
					down_info.songInfo = song;
					down_info.m_mp3_loader = new RemoteDownloadLoader(context);
					if (local_ksc_url != null) {
						down_info.m_ksc_loader = new RemoteDownloadLoader(
								context);
					}
					downloadInfos.put(song.m_media_code, down_info);
					startDownload(down_info);
				}
			}
		}

	}

	
	
	/**
	 * Writes the row and starts loaders but never adds the song to the map, so updateProgress,
	 * getStatus and cancelDownload do not reach this download.
	 */
	public void insertDatabaseDownload(LocalSongInfo songInfo) {
		if (songInfo == null || songInfo.m_media_code == null
				|| database == null) {
			return;
		}

		database.insertDownload(songInfo);
		// 开始下载，不放入任务列表
		RemoteDownloadInfo down_info = new RemoteDownloadInfo();
		down_info.songInfo = songInfo;
		down_info.m_mp3_loader = new RemoteDownloadLoader(context);
		down_info.m_ksc_loader = new RemoteDownloadLoader(context);
		startDownload(down_info);
	}
	
	// 删除已经下载的本地歌曲的下载列表信息
		public void removeDatabaseDownload(String media_code){
			// Deletes only the database row; any map entry and its running loaders stay in place.
			if (media_code == null || database == null) {
				return;
			}
			
			database.deleteDownload(media_code);
		}
		
	// 取消下载
	public void cancelDownload(String media_code) {
		// Releases both loaders and then deletes the row, all under the map lock; an unknown code
		// changes nothing. The map and the database are used without null checks here, so initital
		// must have run.
		synchronized (downloadInfos) {
			if (downloadInfos.containsKey(media_code)) {
				RemoteDownloadInfo down_info = downloadInfos.remove(media_code);
				if (down_info != null) {
					if (down_info.m_ksc_loader != null) {
						down_info.m_ksc_loader.release();
					}
					if (down_info.m_mp3_loader != null) {
						down_info.m_mp3_loader.release();
					}
				}
				database.deleteDownload(media_code);
			}
		}
	}

	/**
	 * Each resource is created only when it is null, so a repeat call keeps the existing ones.
	 * restoreDownloads still runs, and its containsKey check stops in-progress songs from being
	 * started twice.
	 */
	public void initital() {
		if (downloadInfos == null) {
			downloadInfos = new HashMap<String, RemoteDownloadManger.RemoteDownloadInfo>();
		}

		if (executor == null) {
			executor = Executors.newFixedThreadPool(threadPoolSize);
		}

		if (database == null) {
			database = new RemoteDownloadDatabase(context);
		}

		if (progressStatus == null) {
			progressStatus = new HashMap<String, String>();
		}

		if (monitor == null) {
			monitor = new MonitorThread();
			monitor.start();
		}

		restoreDownloads();
	}

	/**
	 * Order matters. The monitor is stopped and joined first, so updateProgress cannot run against
	 * a database that is being closed. Then the loaders are released, the pool is shut down and
	 * the database is closed; shutdown lets tasks that are already running continue.
	 */
	public void release() {
		if (monitor != null) {
			monitor.terminate();
			// The interrupt wakes the monitor from its one-second sleep so that join returns
			// promptly; terminate comes first so the loop exits instead of sleeping again.
			monitor.interrupt();
			try {
				monitor.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			monitor = null;
		}

		if (downloadInfos != null) {
			synchronized (downloadInfos) {
				for (RemoteDownloadInfo down_info : downloadInfos.values()) {
					if (down_info != null) {
						if (down_info.m_ksc_loader != null) {
							down_info.m_ksc_loader.release();
							down_info.m_ksc_loader = null;
						}

						if (down_info.m_mp3_loader != null) {
							down_info.m_mp3_loader.release();
							down_info.m_mp3_loader = null;
						}
					}
				}
			}
			downloadInfos.clear();
		}

		if (executor != null) {
			executor.shutdown();
			executor = null;
		}
		if (database != null) {
			database.closeDatabase();
			database = null;
		}

		if (progressStatus != null) {
			progressStatus.clear();
			progressStatus = null;
		}
	}

	/**
	 * Builds a fresh map of "status:down/total" strings per media code from the sizes last stored
	 * by updateProgress or getOneLocalSongInfo. It returns an empty map when not initialised.
	 */
	public HashMap<String, String> getStatus() {
		HashMap<String, String> result = new HashMap<String, String>();
		if (downloadInfos == null) {
			return result;
		}

		synchronized (downloadInfos) {
			ArrayList<String> lst = new ArrayList<String>();
			lst.addAll(downloadInfos.keySet());
			for (String index : lst) {
				if (downloadInfos.containsKey(index)) {
					RemoteDownloadInfo down_info = downloadInfos.get(index);
					if (down_info != null && down_info.songInfo != null) {
						String down_status = String
								.format("%d:%d/%d", down_info.songInfo.m_status,
										down_info.songInfo.m_down_size,
										down_info.songInfo.m_total_size);
						result.put(down_info.songInfo.m_media_code, down_status);
					}
				}
			}
		}

		return result;
	}

	//删除下载链表中歌曲对应的下载链表条目
	public void removeLoaclSong(String mediaCode) {
		// Same effect as removeDatabaseDownload, but without its null checks.
		database.deleteDownload(mediaCode);
	}

	
	
	/**
	 * Returns the live LocalSongInfo objects held in the map, so callers see later status updates,
	 * and any change a caller makes affects the map.
	 */
	public ArrayList<LocalSongInfo> getSongList() {
		ArrayList<LocalSongInfo> result = new ArrayList<LocalSongInfo>();
		if (downloadInfos == null) {
			return result;
		}

		synchronized (downloadInfos) {
			
			for (RemoteDownloadInfo down_info : downloadInfos.values()) {
				if (down_info != null && down_info.songInfo != null) {
					result.add(down_info.songInfo);
				}
			}
		}

		return result;
	}
	
	
	/**
	 * For a song in progress, refreshes the sizes on the shared LocalSongInfo from its loaders
	 * before returning it. It falls back to the database only when the map has no entry for the
	 * code.
	 */
	public LocalSongInfo getOneLocalSongInfo(String mediaCode){
		LocalSongInfo info = null;
		if (downloadInfos != null) {
			synchronized (downloadInfos) {
				RemoteDownloadInfo down_info = downloadInfos.get(mediaCode);
				if (down_info != null) {
					info = down_info.songInfo;
					if (info.m_status == RemoteDownloadManger.DOWN_DOING) {
						long down_length = 0;
						long total_length = 0;
						if (down_info.m_ksc_loader != null) {
							down_length += down_info.m_ksc_loader.getDownSize();
							total_length += down_info.m_ksc_loader.getTotalSize();
						}
						if (down_info.m_mp3_loader != null) {
							down_length += down_info.m_mp3_loader.getDownSize();
							total_length += down_info.m_mp3_loader.getTotalSize();
						}
						info.m_down_size = (int) down_length;
						info.m_total_size = (int) total_length;
						if (total_length > 0) {
							info.m_percent = (int) ((1 + 1 + down_length) * 100 / total_length);
						}
					}
				}
			}
		}
		
		if (database != null && info == null) {
			info = database.queryLocalSongInfo(mediaCode);
		}
		return info;
	}
	
	/**
	 * Reads the database only and ignores live loader state in the map.
	 */
	public LocalSongInfo getOneDatabaseSongInfo(String mediaCode){
		
		LocalSongInfo info = null;
		
		if(mediaCode != null && database != null){
			info = database.queryLocalSongInfo(mediaCode);
		}
		return info;
	}

	public void updateAllDownListStatus(ArrayList<LocalSongInfo> songInfo){
		// A null or empty list causes no database call.
		if (songInfo == null || songInfo.size() == 0 || database == null) {
			return;
		}
		
		database.updateDownloadStatus(songInfo);
	}
	
	/**
	 * Called every second by MonitorThread. For each DOWN_DOING entry it sums the ksc and audio
	 * loader sizes: ksc 2/2 KB plus audio 100/400 KB is stored as 102/402. When every loader
	 * reports complete, the status is taken from the audio loader's status code. Only entries
	 * whose progress string changed are sent to the database, in one batch.
	 */
	void updateProgress() {
		if (downloadInfos == null) {
			return;
		}

		synchronized (downloadInfos) {
			ArrayList<LocalSongInfo> lst_update_song = new ArrayList<LocalSongInfo>();
			ArrayList<String> lst_index = new ArrayList<String>();
			lst_index.addAll(downloadInfos.keySet());
			for (String index : lst_index) {
				if (downloadInfos.containsKey(index)) {
					RemoteDownloadInfo down_info = downloadInfos.get(index);
					// 只有正在下载才存储状态
					if (down_info != null && down_info.songInfo != null
							&& down_info.songInfo.m_status == DOWN_DOING) {
						long down_length = 0;
						long total_length = 0;
						// Starts as true, so an entry with no ksc loader is finished as soon as
						// the audio loader alone is complete.
						boolean all_finish = true;
						if (down_info.m_ksc_loader != null) {
							down_length += down_info.m_ksc_loader.getDownSize();
							total_length += down_info.m_ksc_loader
									.getTotalSize();
							all_finish = down_info.m_ksc_loader.isComplete();
						}
						if (down_info.m_mp3_loader != null) {
							down_length += down_info.m_mp3_loader.getDownSize();
							total_length += down_info.m_mp3_loader
									.getTotalSize();
							all_finish = all_finish && down_info.m_mp3_loader.isComplete();
						}
						down_info.songInfo.m_down_size = (int) down_length;
						down_info.songInfo.m_total_size = (int) total_length;
						if (all_finish
								&& (down_info.m_mp3_loader != null
										|| down_info.songInfo != null || down_info.m_mp3_loader
										.getStatusCode() != RemoteDownloadManger.DOWN_DOING)) {
							down_info.songInfo.m_status = down_info.m_mp3_loader
									.getStatusCode();
						}
						String progress = String
								.format("%d:%d/%d",
										down_info.songInfo.m_status,
										down_info.songInfo.m_down_size,
										down_info.songInfo.m_total_size);
						String old_progress = progressStatus
								.get(down_info.songInfo.m_media_code);
						// A missing old value is null and never equal, so the first computed
						// progress always counts as a change.
						if (!progress.equalsIgnoreCase(old_progress)) {
							lst_update_song.add(down_info.songInfo);
							progressStatus.put(
									down_info.songInfo.m_media_code, progress);
						}
					}
				}
			}

			if (lst_update_song.size() > 0) {
				database.updateDownloadStatus(lst_update_song);
			}
		}
	}

	/**
	 * One song's task: its database row plus one loader per file. The loaders are null for done or
	 * failed entries, and the ksc loader is also null when the song has no ksc file.
	 */
	public class RemoteDownloadInfo {
		public RemoteDownloadLoader m_mp3_loader;
		public RemoteDownloadLoader m_ksc_loader;
		LocalSongInfo songInfo;
	}

	class MonitorThread extends Thread {
		/**
		 * Cleared by terminate; the loop checks it once per cycle, after each sleep and update.
		 */
		boolean running = true;

		public void terminate() {
			running = false;
		}

		@Override
		public void run() {
			while (running) {
				try {
					sleep(1000);
					updateProgress();
				} catch (InterruptedException e) {
					// An interrupt lands here and skips that cycle's update; the loop exits only
					// if running has also been cleared.
					e.printStackTrace();
				}
			}
		}

	}
}
