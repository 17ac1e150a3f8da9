/*
 * Singleton that queues song downloads by media code. Each queued song holds up to two
 * DownLoadThread tasks, one for lyrics and one for audio, which run on a fixed pool.
 * initNeedDownLoad rebuilds tasks from the records DownloadFileUtil has stored, and
 * insertOneDownloadInfo adds a new song. pause, cancel and remove drop queue entries, and pause
 * and cancel also stop their threads. Thread callbacks arrive through OnThreadEventListener and
 * write progress into the stored records. release saves the records and shuts the pool down.
 */
package com.torrono.imusic.kalaok.downloadsong;

import android.content.Context;

import com.torrono.imusic.kalaok.model.SongMediaInfo;
import com.torrono.imusic.kalaok.util.HomeConstant;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownLoadManager {
	/**
	 * Pool size: each song uses up to two tasks, so at most five parts run on the pool at once and
	 * the rest wait in its queue.
	 */
	public static final int DOWNLOAD_MAX_THREAD = 5;
	private static DownLoadManager instance;
	public static final int DOWNLOAD_STATE_UNDO = 1;
	public static final int DOWNLOAD_STATE_SEARCH = 2;
	public static final int DOWNLOAD_STATE_DOING = 3;
	public static final int DWONLOAD_STATE_DONE = 4;
	public static final int DOWNLOAD_STATE_ERROR = 5;
	/**
	 * In-memory queue keyed by media code; it also serves as the lock for save and release.
	 */
	HashMap<String, DownloadInfo> downloadInfos;
	private OnThreadEventListener threadListener = new OnThreadEventListener();
	ExecutorService executor;
	Context context;
	DownloadFileUtil fileUtil;
	String musicDir;

	/**
	 * The first caller's context is kept for the singleton's whole life; later contexts are
	 * ignored.
	 */
	public static DownLoadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownLoadManager(context);
		}

		return instance;
	}

	private DownLoadManager(Context context) {
		this.context = context;
		musicDir = HomeConstant.getMusicDir();
		initData();
		initFileUtil();
	}

	/**
	 * Only creates what is missing, so calling it again keeps the existing map and pool.
	 */
	public void initData() {
		if (downloadInfos == null) {
			downloadInfos = new HashMap<String, DownLoadManager.DownloadInfo>();
		}

		if (executor == null) {
			executor = Executors.newFixedThreadPool(DOWNLOAD_MAX_THREAD);
		}
	}

	public void initFileUtil() {
		if (fileUtil == null) {
			fileUtil = DownloadFileUtil.getInstance();
		}
	}

	// 初始化需要下载歌曲的线程
	public void initNeedDownLoad() {
		if (fileUtil == null) {
			return;
		}

		// 获取准备下载的歌曲信息
		HashMap<String, SongMediaInfo> needDownload = fileUtil.loadDownloadInfoCopy();

		if (downloadInfos == null) {
			downloadInfos = new HashMap<String, DownLoadManager.DownloadInfo>();
		}

		// 如果为空返回
		if (needDownload == null) {
			return;
		}

		// 遍历在下载的信息
		for (SongMediaInfo info : needDownload.values()) {
			if (info == null) {
				continue;
			}

			// 判断单曲是否已经下载完成，若完成跳过
			// An audio total of 0 was never recorded, so that song is not done; each part then
			// follows the same rule as insertOneDownloadInfo.
			int kscTotalSize = info.m_kscTotalSize;
			int kscDownloadSize = info.m_kscDownloadSize;
			int mp3TotalSize = info.m_mp3TotalSize;
			int mp3DownloadSize = info.m_mp3DownloadSize;
			// Example: lyrics 0/0 with audio 500/500 is skipped, while audio 0/0 is not.
			if (kscDownloadSize >= kscTotalSize && mp3DownloadSize >= mp3TotalSize && mp3TotalSize > 0) {
				continue;
			}

			// 生成下载任务
			DownloadInfo download = new DownloadInfo();
			download.m_mediaCode = info.m_media_code;
			// A lyric task is built when its total is unknown (0) or not yet reached and the URL
			// is present and not the text "null"; it resumes from the stored downloaded size. The
			// audio check below follows the same rule. A song may end up with neither task, and it
			// is still queued.
			if ((info.m_kscTotalSize == 0 || info.m_kscDownloadSize < info.m_kscTotalSize)
					&& info.m_song_word_url != null && !"null".equalsIgnoreCase(info.m_song_word_url)) {
				download.m_kscThread = new DownLoadThread(info.m_media_code, info.m_song_word_url,
						HomeConstant.getMusicDir(), info.m_kscDownloadSize, DownLoadThread.TYPE_KSC, threadListener);
			}

			if ((info.m_mp3TotalSize == 0 || info.m_mp3DownloadSize < info.m_mp3TotalSize)
					&& info.m_single_media_url != null && !"null".equalsIgnoreCase(info.m_single_media_url)) {
				download.m_mp3Thread = new DownLoadThread(info.m_media_code, info.m_single_media_url,
						HomeConstant.getMusicDir(), info.m_mp3DownloadSize, DownLoadThread.TYPE_MP3, threadListener);
			}

			// 将下载任务放入列队
			downloadInfos.put(info.m_media_code, download);

			// 启动下载线程
			startDownload(download);
		}

	}

	// 获取所有已下载和正在进行下载的歌曲
	public HashMap<String, SongMediaInfo> getAllDownloadInfo() {
		if (fileUtil != null) {
			return fileUtil.getDownloadInfoMap();
		}
		return null;
	}

	// 获取单个下载信息
	public SongMediaInfo getOneSongMediaInf(String mediaCode) {
		if (fileUtil != null && mediaCode != null) {
			return fileUtil.getSongMediaInfo(mediaCode);
		}

		return null;
	}

	// 填入新的下载条目到下载列队
	public void insertOneDownloadInfo(SongMediaInfo info) {
		if (info == null || info.m_media_code == null) {
			return;
		}

		// 查询是否已经存在下载条目
		DownloadInfo download = downloadInfos.get(info.m_media_code);
		// One entry per media code: a song already queued, even one whose threads have finished,
		// is ignored until pause, cancel or remove drops it.
		if (download != null) {
			return;
		}

		// 没有存在生成新条目
		download = new DownloadInfo();
		download.m_mediaCode = info.m_media_code;
		if ((info.m_kscTotalSize == 0 || info.m_kscDownloadSize < info.m_kscTotalSize)
				&& info.m_song_word_url != null && !"null".equalsIgnoreCase(info.m_song_word_url)) {
			download.m_kscThread = new DownLoadThread(info.m_media_code, info.m_song_word_url,
					HomeConstant.getMusicDir(), info.m_kscDownloadSize, DownLoadThread.TYPE_KSC, threadListener);
		}

		// 检查是否有伴唱原唱下载
		if ((info.m_mp3TotalSize == 0 || info.m_mp3DownloadSize < info.m_mp3TotalSize)
				&& info.m_single_media_url != null && !"null".equalsIgnoreCase(info.m_single_media_url)) {
			download.m_mp3Thread = new DownLoadThread(info.m_media_code, info.m_single_media_url,
					HomeConstant.getMusicDir(), info.m_mp3DownloadSize, DownLoadThread.TYPE_MP3, threadListener);
		}

		// 加入列队
		downloadInfos.put(info.m_media_code, download);

		// 将信息添加到信息数据表里
		if (fileUtil != null) {
			fileUtil.insertOneDownloadInfo(info);
		}

		// 开始下载
		startDownload(download);
	}

	public void updateFileUitlDownload(String mediaCode, String localSaveFile, long downloadLength, long fileSize,
			int status, int type) {
		if (fileUtil != null) {
			fileUtil.updateDownloadState(type, mediaCode, localSaveFile, downloadLength, fileSize, status);
		}
	}

	// 获取单个下载条目的下载进度
	public SongMediaInfo getOneDownloadProgress(String mediaCode) {
		// Reads the stored record whether or not the code is queued.
		if (fileUtil == null || downloadInfos == null || mediaCode == null) {
			return null;
		}

		SongMediaInfo info = fileUtil.getSongMediaInfo(mediaCode);

		if (info == null) {
			return null;
		}

		return info;
	}

	// 获取所有下载列队的下载进度
	public HashMap<String, SongMediaInfo> getAllDownloadProgress() {
		if (fileUtil == null || downloadInfos == null) {
			return null;
		}

		// 生成一个新的下载进度列表
		HashMap<String, SongMediaInfo> result = new HashMap<String, SongMediaInfo>();

		// Only queued songs are reported, and queued songs without a stored record are left out.
		for (String key : downloadInfos.keySet()) {
			SongMediaInfo info = fileUtil.getSongMediaInfo(key);
			if (info != null) {
				result.put(key, info);
			}
		}

		return result;
	}

	// 移除一个下载条目
	public void removeOneDownloadInfo(String mediaCode) {
		// Drops the stored record and saves at once, then removes the queue entry; the entry's
		// threads are not terminated here.
		if (mediaCode == null) {
			return;
		}

		// 从已下载列队中移除
		if (fileUtil != null) {
			fileUtil.removeDownloadInfo(mediaCode);
			fileUtil.saveDownloadInfo();
		}

		// 从下载列队移除
		if (downloadInfos != null) {
			downloadInfos.remove(mediaCode);
		}
	}

	// 暂停一个下载条目
	public void pauseOneDownLoadInfo(String mediaCode) {
		// Stops the threads and drops the queue entry but keeps the stored record, so
		// insertOneDownloadInfo or initNeedDownLoad can later resume from its sizes.
		if (mediaCode == null) {
			return;
		}

		// 从列队中移除
		DownloadInfo old = downloadInfos.remove(mediaCode);
		if (old != null) {
			if (old.m_kscThread != null) {
				old.m_kscThread.terminate();
			}

			if (old.m_mp3Thread != null) {
				old.m_mp3Thread.terminate();
			}
		}
	}

	// 取消一个下载条目
	public void cancleOneDownLoadInfo(String mediaCode) {
		// Like pause, but also drops the stored record. Unlike removeOneDownloadInfo it does not
		// save, so the removal is written at the next save or release.
		if (mediaCode == null) {
			return;
		}

		DownloadInfo old = downloadInfos.remove(mediaCode);
		if (old != null) {
			if (old.m_kscThread != null) {
				old.m_kscThread.terminate();
			}

			if (old.m_mp3Thread != null) {
				old.m_mp3Thread.terminate();
			}
		}

		if (fileUtil != null) {
			fileUtil.removeDownloadInfo(mediaCode);
		}
	}

	// 开始下载歌曲
	public void startDownload(DownloadInfo info) {
		// Audio is queued before lyrics. Submitting a Thread to the pool runs its run() on a pool
		// worker instead of starting it; once release has cleared the pool, each part is started
		// as its own thread.
		if (info == null || info.m_mediaCode == null) {
			return;
		}

		DownLoadThread mp3Thread = info.m_mp3Thread;
		DownLoadThread kscThread = info.m_kscThread;

		if (mp3Thread != null) {
			if (executor == null) {
				mp3Thread.start();
			} else {
				executor.submit(mp3Thread);
			}
		}
		if (kscThread != null) {
			if (executor == null) {
				kscThread.start();
			} else {
				executor.submit(kscThread);
			}
		}
	}

	public void save() {
		if (downloadInfos != null) {
			// Locking the queue map keeps this save from overlapping release.
			synchronized (downloadInfos) {
				fileUtil.saveDownloadInfo();
			}
		}
	}

	/**
	 * Saves, then shuts the pool down and clears it. Shutdown lets already queued parts run but
	 * accepts no new ones, so later startDownload calls fall back to Thread.start.
	 */
	public void release() {
		if (downloadInfos != null) {
			synchronized (downloadInfos) {
				fileUtil.saveDownloadInfo();

				if (executor != null) {
					executor.shutdown();
					executor = null;
				}
			}
		}
	}

	// 下载信息类
	public class DownloadInfo {
		public String m_mediaCode;
		public DownLoadThread m_kscThread;
		public DownLoadThread m_mp3Thread;
	}

	/**
	 * Receives callbacks from download threads and writes each report into the stored record;
	 * completion does not remove the song from the queue.
	 */
	class OnThreadEventListener implements DownLoadThread.OnEventListener {

		@Override
		public void onUpdate(DownLoadThread thread, String mediaCode, String localSaveFile, long downloadLength,
				long fileSize, int status, int type) {
			updateFileUitlDownload(mediaCode, localSaveFile, downloadLength, fileSize, status, type);
		}

		@Override
		public void onComplete(DownLoadThread thread, String mediaCode, String localSaveFile, long downloadLength,
				long fileSize, int status, int type) {
			// A completion without a media code, or arriving when there is no queue, is ignored.
			if (mediaCode == null || downloadInfos == null) {
				return;
			}

			updateFileUitlDownload(mediaCode, localSaveFile, downloadLength, fileSize, status, type);
		}
	}

}
