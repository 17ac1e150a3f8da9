/*
 * Keeps one SongMediaInfo record per song, keyed by media code, in an in-memory HashMap and stores
 * them all as one JSON object in a cache file under HomeConstant.getRecordDir(). A single lazily
 * created instance loads that file on construction; callers then change records in the map, and
 * saveDownloadInfo writes the whole map back. updateDownloadState merges the result of a KSC or
 * MP3 DownLoadThread into the song's record, computing one percentage over both files and one
 * combined status. Map access synchronizes on the map object itself, and loadDownloadInfoCopy
 * saves first and then returns a separate map with only the unfinished records read back from the
 * file.
 */
package com.torrono.imusic.kalaok.downloadsong;

import com.torrono.imusic.kalaok.model.SongMediaInfo;
import com.torrono.imusic.kalaok.util.CommonTools;
import com.torrono.imusic.kalaok.util.HomeConstant;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadFileUtil {
	/**
	 * Keyed by m_media_code; the map object is also the lock for every synchronized block in this
	 * class.
	 */
	HashMap<String, SongMediaInfo> downloadInfos;
	String cacheFilePath = null;
	/**
	 * These strings are the keys inside the cache file; renaming one stops existing files from
	 * loading that field.
	 */
	public static final String DOWNLOAD_JSON_CACHE_ARRAY = "download_cache_array";
	public static final String DOWNLOAD_JSON_MEDIA_PERCENT = "download_media_percent";
	public static final String DOWNLOAD_JSON_MEDIA_NAME = "download_media_name";
	public static final String DOWNLOAD_JSON_SINGER_NAME = "download_singer_name";
	public static final String DOWNLOAD_JSON_SINGLE_URL = "download_single_url";
	public static final String DOWNLOAD_JSON_STERO_URL = "download_stero_url";
	public static final String DOWNLOAD_JSON_FREE_VALUE = "download_free_value";
	public static final String DOWNLOAD_JSON_MEDIA_CODE = "download_media_code";
	public static final String DOWNLOAD_JSON_WORDS_URL = "download_words_url";
	public static final String DOWNLOAD_JSON_THUMB_URL = "download_thumb_url";
	public static final String DOWNLOAD_JSON_MEDIA_STATE = "download_media_state";
	public static final String DOWNLOAD_JSON_KSC_DONE_SIZE = "download_ksc_download_size";
	public static final String DOWNLOAD_JSON_KSC_TOTAL_SIZE = "download_ksc_total_size";
	public static final String DOWNLOAD_JSON_KSC_LOCAL_FILE = "download_ksc_local_file";
	public static final String DOWNLOAD_JSON_MP3_DONE_SIZE = "download_mp3_download_size";
	public static final String DOWNLOAD_JSON_MP3_TOTAL_SIZE = "download_mp3_total_size";
	public static final String DOWNLOAD_JSON_MP3_LOCAL_FILE = "download_mp3_local_file";

	/**
	 * The cache path is the record directory plus getWorksCacheFilename of a fixed name, and the
	 * file is loaded right away, so the map is filled before getInstance returns.
	 */
	private DownloadFileUtil() {
		cacheFilePath = String.format("%s/%s", 
				HomeConstant.getRecordDir(),
				getWorksCacheFilename("media_download_cache.text"));
		getAllDownloadInfo();
	}

	private static DownloadFileUtil instance = null;

	/**
	 * Synchronized so two threads calling this first still create only one instance.
	 */
	public static synchronized DownloadFileUtil getInstance() {
		if (instance == null) {
			instance = new DownloadFileUtil();
		}
		return instance;
	}

	protected HashMap<String, SongMediaInfo> getDownloadInfoMap() {

		if (downloadInfos == null) {
			getAllDownloadInfo();
		}

		return downloadInfos;
	}

	/**
	 * Entries already in memory are saved before the map is cleared and reloaded, so changes not
	 * yet written are not lost; on the first call the map is empty and this only loads.
	 */
	private HashMap<String, SongMediaInfo> getAllDownloadInfo() {

		if (downloadInfos == null) {
			downloadInfos = new HashMap<String, SongMediaInfo>();
		}

		synchronized (downloadInfos) {
			if (downloadInfos != null && downloadInfos.size() > 0) {
				saveDownloadInfo();
				downloadInfos.clear();
			}

			loadDownloadCache(downloadInfos);
		}

		return downloadInfos;
	}
	
	/**
	 * The returned map is new and separate from downloadInfos; saving first makes the file reflect
	 * the current state before it is read back.
	 */
	protected HashMap<String, SongMediaInfo> loadDownloadInfoCopy() {
		if (downloadInfos == null) {
			downloadInfos = new HashMap<String, SongMediaInfo>();
		}

		HashMap<String, SongMediaInfo> download = new HashMap<String, SongMediaInfo>();

		synchronized (downloadInfos) {
			if (downloadInfos != null && downloadInfos.size() > 0) {
				saveDownloadInfo();
			}

			// Records with a percentage above 100 or STATUS_DONE are left out of the copy.
			loadUnfinishedDownloads(download);
		}

		return download;
	}

	protected void saveDownloadInfo() {
		// An empty map writes nothing, so the file keeps its previous contents.
		if (downloadInfos == null || downloadInfos.size() <= 0) {
			return;
		}

		synchronized (downloadInfos) {
			try {
				JSONArray mediaArray = new JSONArray();
				Collection<SongMediaInfo> media = downloadInfos.values();
				Iterator<SongMediaInfo> it = media.iterator();
				while (it.hasNext()) {
					SongMediaInfo info = it.next();
					if (info != null) {
						JSONObject obj = new JSONObject();
						obj.put(DOWNLOAD_JSON_FREE_VALUE, info.m_fee_value);
						obj.put(DOWNLOAD_JSON_MEDIA_NAME, info.m_media_name);
						obj.put(DOWNLOAD_JSON_MEDIA_CODE, info.m_media_code);
						obj.put(DOWNLOAD_JSON_MEDIA_PERCENT, info.m_percent);
						obj.put(DOWNLOAD_JSON_MEDIA_STATE, info.m_status);
						obj.put(DOWNLOAD_JSON_SINGER_NAME,
								info.m_singer_name);
						obj.put(DOWNLOAD_JSON_SINGLE_URL,
								info.m_single_media_url);
						obj.put(DOWNLOAD_JSON_STERO_URL,
								info.m_stero_media_url);
						obj.put(DOWNLOAD_JSON_THUMB_URL,
								info.m_song_thumb_url);
						obj.put(DOWNLOAD_JSON_WORDS_URL, info.m_song_word_url);
						
						obj.put(DOWNLOAD_JSON_KSC_DONE_SIZE, info.m_kscDownloadSize);
						obj.put(DOWNLOAD_JSON_KSC_TOTAL_SIZE, info.m_kscTotalSize);
						obj.put(DOWNLOAD_JSON_KSC_LOCAL_FILE, info.m_localKscWordUrl);
						
						obj.put(DOWNLOAD_JSON_MP3_DONE_SIZE, info.m_mp3DownloadSize);
						obj.put(DOWNLOAD_JSON_MP3_TOTAL_SIZE, info.m_mp3TotalSize);
						obj.put(DOWNLOAD_JSON_MP3_LOCAL_FILE, info.m_localSingleMediaUrl);

						mediaArray.put(obj);
					}
				}

				// The file holds one object whose single key maps to the array of records, and
				// each save overwrites the whole file.
				JSONObject cacheObject = new JSONObject();
				cacheObject.put(DOWNLOAD_JSON_CACHE_ARRAY, mediaArray);

				try {
					writeFileContent(cacheFilePath, cacheObject.toString());
				} catch (IOException e) {
					e.printStackTrace();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * A null flag yields null, which String.format in the constructor would render as the text
	 * null in the path.
	 */
	public String getWorksCacheFilename(String flag) {
		String name = null;

		if (flag != null) {
			name = CommonTools.md5(flag);
		}

		return name;
	}

	/**
	 * FileWriter opens the path for overwrite, not append; null content leaves the file as it was.
	 */
	public void writeFileContent(String path, String content) throws IOException {
		if (content != null) {
			BufferedWriter out = new BufferedWriter(new FileWriter(path));  
			try {
				out.write(content);        
			} finally {
				out.close();      
			}
		}
	}

	/**
	 * readLine drops line breaks and the lines are joined without separators; an empty file gives
	 * an empty string, which the JSONObject constructor rejects and the loaders' catch absorbs.
	 */
	public String getFileContent(String path) throws IOException {
		String content = null;

		if (path != null) {
			File file = new File(path);
			BufferedReader bfReader = new BufferedReader(new FileReader(file));
			StringBuffer buffer = new StringBuffer();
			String temp = null;

			try {
				while ((temp = bfReader.readLine()) != null) {
					buffer.append(temp);
				}
			} finally {
				bfReader.close();
			}

			content = buffer.toString();
		}

		return content;
	}

	/**
	 * Overwrites the fields as given without recomputing the percentage or the status; an empty
	 * map or an unknown code changes nothing.
	 */
	protected void updateProgress(String mediaCode, int currentPercent,
			 int status, int currentKscSize, int currentMp3Size) {
		if (downloadInfos == null || downloadInfos.size() <= 0) {
			return;
		}

		synchronized (downloadInfos) {
			SongMediaInfo media = downloadInfos.get(mediaCode);
			if (media != null) {
				media.m_percent = currentPercent;
				media.m_status = status;
				media.m_kscDownloadSize = currentKscSize;
				media.m_mp3DownloadSize = currentMp3Size;
				downloadInfos.put(media.m_media_code, media);
			}
		}
	}

	/**
	 * The type picks which half, KSC or MP3, takes its size, total, path and state from the
	 * arguments; the other half comes from the stored record.
	 */
	protected void updateDownloadState(int type, String mediaCode, String localSaveFile,
			long downLoadSize, long totolSize, int state) {

		if (downloadInfos == null || downloadInfos.size() <= 0) {
			return;
		}

		synchronized (downloadInfos) {
			SongMediaInfo media = downloadInfos.get(mediaCode);

			if (media != null) {
				int downKscSize = 0, totalKscSize =  0, downMp3Size = 0, totalMp3Size = 0;
				int calPercent = 0;
				// The side not being reported starts from the combined m_status, so a stored
				// STATUS_EXCEPTION carries over unless that side is found finished below.
				int downKscStatus = media.m_status, downMp3Status = media.m_status;
				
				if (type == DownLoadThread.TYPE_KSC) {
					downKscStatus = state;
					// Sizes are narrowed to int, so values above Integer.MAX_VALUE wrap.
					totalKscSize = (int) totolSize;
					media.m_kscTotalSize = totalKscSize;
					downKscSize = (int) downLoadSize;
					media.m_kscDownloadSize = downKscSize;
					media.m_localKscWordUrl = localSaveFile;
					totalMp3Size = media.m_mp3TotalSize;
					downMp3Size = media.m_mp3DownloadSize;
					// A stored MP3 counts as finished only when some bytes were saved and they
					// reach its total.
					if (downMp3Size > 0 && downMp3Size >= totalMp3Size) {
						downMp3Status = DownLoadThread.STATUS_DONE;
					}
				} else if (type == DownLoadThread.TYPE_MP3) {
					downKscSize = media.m_kscDownloadSize;
					totalKscSize = media.m_kscTotalSize;
					if (downKscSize > 0 && downKscSize >= totalKscSize) {
						downKscStatus = DownLoadThread.STATUS_DONE;
					}
					
					// A song with no words URL (null, empty or the text null) has no KSC to fetch,
					// so that side counts as finished.
					if (media.m_song_word_url == null || 
							"".equals(media.m_song_word_url) ||
							"null".equalsIgnoreCase(media.m_song_word_url)) {
						downKscStatus = DownLoadThread.STATUS_DONE;
					}
					
					downMp3Status = state;
					totalMp3Size = (int) totolSize;					
					media.m_mp3TotalSize = totalMp3Size;
					downMp3Size = (int) downLoadSize;
					media.m_mp3DownloadSize = downMp3Size;
					media.m_localSingleMediaUrl = localSaveFile;
				}

				// Without a known MP3 total the percentage stays 0 even if the KSC is complete.
				if (media.m_mp3TotalSize <= 0) {
					media.m_percent = 0;
				} else {
					// Long arithmetic keeps the multiplication by 100 from overflowing int. E.g.
					// MP3 1,000,000 of 4,000,000 and KSC 20,000 of 20,000 give 102,000,000 /
					// 4,020,000 = 25%.
					calPercent = (int) ((((long) downKscSize + downMp3Size) * 100) / ((long) media.m_mp3TotalSize + media.m_kscTotalSize));
					if (calPercent > 100) {
						calPercent = 100;
					}
					media.m_percent = calPercent;
				}

				// One failed side marks the whole song failed; it is DONE only when both sides
				// are, otherwise DOING.
				if (downKscStatus == DownLoadThread.STATUS_EXCEPTION || 
						downMp3Status == DownLoadThread.STATUS_EXCEPTION) {
					media.m_status = DownLoadThread.STATUS_EXCEPTION;
				} else if (downKscStatus == DownLoadThread.STATUS_DONE
						&& downMp3Status == DownLoadThread.STATUS_DONE) {
					media.m_status = DownLoadThread.STATUS_DONE;
				} else {
					media.m_status = DownLoadThread.STATUS_DOING;
				}
				media.m_kscDownloadSize = downKscSize;
				media.m_mp3DownloadSize = downMp3Size;
				downloadInfos.put(media.m_media_code, media);
			}
		}

	}

	/**
	 * Returns the stored object itself, so changes a caller makes to it change the map's record.
	 */
	protected SongMediaInfo getSongMediaInfo(String mediaCode) {
		SongMediaInfo media = null;

		if (mediaCode != null && downloadInfos != null) {
			synchronized (downloadInfos) {
				media = downloadInfos.get(mediaCode);
			}
		}

		return media;
	}

	/**
	 * A record with the same media code is replaced; one without a code is ignored.
	 */
	protected void insertOneDownloadInfo(SongMediaInfo media) {
		if (media == null || media.m_media_code == null) {
			return;
		}

		if (downloadInfos == null) {
			getAllDownloadInfo();
		}

		synchronized (downloadInfos) {
			downloadInfos.remove(media.m_media_code);
			downloadInfos.put(media.m_media_code, media);
		}
	}

	/**
	 * Removes the record and deletes both of its local files, but does not save, so the cache file
	 * still holds the record until the next save.
	 */
	protected void removeDownloadInfo(String mediaCode) {
		if (mediaCode == null) {
			return;
		}

		if (downloadInfos == null) {
			getAllDownloadInfo();
		}

		synchronized (downloadInfos) {
			SongMediaInfo media = downloadInfos.remove(mediaCode);
			if (media != null) {
				String kscPath = media.m_localKscWordUrl;
				String mp3Path = media.m_localSingleMediaUrl;
				
				if (kscPath != null &&
						!"".equals(kscPath.trim())) {
					if (!kscPath.equalsIgnoreCase("null")) { 
						deleteLocalFile(kscPath);
					}
				}
				
				if (mp3Path != null &&
						!"".equals(mp3Path.trim())) {
					if (!mp3Path.equalsIgnoreCase("null")) {
						deleteLocalFile(mp3Path);
					}
				}
			}
		}

	}
	
	/**
	 * Blank paths and the text null are skipped; a failed delete is ignored.
	 */
	private void deleteLocalFile(String localPath) {
		if (localPath != null && !"".equals(localPath.trim()) &&
				!localPath.equalsIgnoreCase("null")) {
			File file = new File(localPath);
			if (file != null && file.exists()) {
				file.delete();
			}
		}
	}

	protected void loadDownloadCache(HashMap<String, SongMediaInfo> download) {

		String filePath = cacheFilePath;
		try {
			if (filePath != null) {
				File cacheFile = new File(filePath);
				// Creating a missing file lets a first run read it as empty instead of failing.
				if (!cacheFile.exists()) {
					cacheFile.createNewFile();
				}

				String content = getFileContent(cacheFilePath);

				if (content != null) {

					JSONObject cacheObject = new JSONObject(content);
					if (cacheObject != null) {
						JSONArray array = cacheObject
								.optJSONArray(DOWNLOAD_JSON_CACHE_ARRAY);
						if (array != null) {
							int arrayLength = array.length();
							for (int i = 0; i < arrayLength; i++) {
								JSONObject object = array.optJSONObject(i);
								if (object != null) {
									SongMediaInfo media = new SongMediaInfo();

									// optInt and optString give 0 and an empty string for missing
									// keys, so older files without the size keys load with zero
									// sizes.
									media.m_fee_value = object
											.optInt(DOWNLOAD_JSON_FREE_VALUE);
									media.m_media_code = object
											.optString(DOWNLOAD_JSON_MEDIA_CODE);
									media.m_media_name = object
											.optString(DOWNLOAD_JSON_MEDIA_NAME);
									media.m_percent = object
											.optInt(DOWNLOAD_JSON_MEDIA_PERCENT);
									media.m_singer_name = object
											.optString(DOWNLOAD_JSON_SINGER_NAME);
									media.m_single_media_url = object
											.optString(DOWNLOAD_JSON_SINGLE_URL);
									media.m_song_thumb_url = object
											.optString(DOWNLOAD_JSON_THUMB_URL);
									media.m_song_word_url = object
											.optString(DOWNLOAD_JSON_WORDS_URL);

									media.m_status = object
											.optInt(DOWNLOAD_JSON_MEDIA_STATE);
									media.m_stero_media_url = object
											.optString(DOWNLOAD_JSON_STERO_URL);
									
									media.m_kscDownloadSize = object.optInt(
											DOWNLOAD_JSON_KSC_DONE_SIZE);
									media.m_kscTotalSize = object.optInt(
											DOWNLOAD_JSON_KSC_TOTAL_SIZE);
									media.m_localKscWordUrl = object.optString(
											DOWNLOAD_JSON_KSC_LOCAL_FILE);
									
									media.m_mp3DownloadSize = object.optInt(
											DOWNLOAD_JSON_MP3_DONE_SIZE);
									media.m_mp3TotalSize = object.optInt(
											DOWNLOAD_JSON_MP3_TOTAL_SIZE);
									media.m_localSingleMediaUrl = object.optString(
											DOWNLOAD_JSON_MP3_LOCAL_FILE);

									// Records sharing a media code overwrite each other, so the
									// last one in the array wins.
									download.put(media.m_media_code, media);
								}
							}
						}
					}
				}

			}
		} catch (Exception e) {
			// A parse error stops the loop, leaving whatever records were put before it.
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike loadDownloadCache this does not create a missing file; the read then throws and the
	 * catch leaves the result empty.
	 */
	protected void loadUnfinishedDownloads(HashMap<String, SongMediaInfo> download) {

		String filePath = cacheFilePath;
		try {
			if (filePath != null) {
				String content = getFileContent(cacheFilePath);

				if (content != null) {

					JSONObject cacheObject = new JSONObject(content);
					if (cacheObject != null) {
						JSONArray array = cacheObject
								.optJSONArray(DOWNLOAD_JSON_CACHE_ARRAY);
						if (array != null) {
							int arrayLength = array.length();
							for (int i = 0; i < arrayLength; i++) {
								JSONObject object = array.optJSONObject(i);
								if (object != null) {
									SongMediaInfo media = new SongMediaInfo();

									// Percent and state are read first so finished records are
									// skipped before the rest is parsed.
									media.m_percent = object
											.optInt(DOWNLOAD_JSON_MEDIA_PERCENT);
									
									media.m_status = object
											.optInt(DOWNLOAD_JSON_MEDIA_STATE);
									
									if (media.m_percent > 100 ||
											media.m_status == DownLoadThread.STATUS_DONE) {
										continue;
									}
									
									media.m_fee_value = object
											.optInt(DOWNLOAD_JSON_FREE_VALUE);
									media.m_media_code = object
											.optString(DOWNLOAD_JSON_MEDIA_CODE);
									media.m_media_name = object
											.optString(DOWNLOAD_JSON_MEDIA_NAME);
									media.m_singer_name = object
											.optString(DOWNLOAD_JSON_SINGER_NAME);
									media.m_single_media_url = object
											.optString(DOWNLOAD_JSON_SINGLE_URL);
									media.m_song_thumb_url = object
											.optString(DOWNLOAD_JSON_THUMB_URL);
									media.m_song_word_url = object
											.optString(DOWNLOAD_JSON_WORDS_URL);

									media.m_stero_media_url = object
											.optString(DOWNLOAD_JSON_STERO_URL);
									
									media.m_kscDownloadSize = object.optInt(
											DOWNLOAD_JSON_KSC_DONE_SIZE);
									media.m_kscTotalSize = object.optInt(
											DOWNLOAD_JSON_KSC_TOTAL_SIZE);
									media.m_localKscWordUrl = object.optString(
											DOWNLOAD_JSON_KSC_LOCAL_FILE);
									
									media.m_mp3DownloadSize = object.optInt(
											DOWNLOAD_JSON_MP3_DONE_SIZE);
									media.m_mp3TotalSize = object.optInt(
											DOWNLOAD_JSON_MP3_TOTAL_SIZE);
									media.m_localSingleMediaUrl = object.optString(
											DOWNLOAD_JSON_MP3_LOCAL_FILE);

									download.put(media.m_media_code, media);
								}
							}
						}
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
