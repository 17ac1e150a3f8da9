/*
 * Lets a web page edit the PlayManager song queue, a shared singleton, and open VideoPlayActivity.
 * Most calls parse their JSON into a SongInfo with parseSong, apply it to the queue, then run the
 * page's callback on the WebView, sometimes with a JSON result. mIsInPlay, set by the host through
 * setIsPlay, says whether the play page is showing; it chooses between topSong and firstSong and
 * between sending REPLAY or PLAY_NEXT to the host Handler and launching the player. Handler
 * messages are dropped while no Handler has been set.
 */
package com.example.ottweb.webapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.example.ottweb.activity.VideoPlayActivity;
import com.example.ottweb.entity.SongInfo;
import com.example.ottweb.manager.PlayManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoApi extends BaseApi {

	private static final String TAG = VideoApi.class.getSimpleName();

	public static final String JS_NAME = "video";

	@Override
	protected String getJsName() {
		return JS_NAME;
	}

	/**
	 * 关闭对话框消息
	 */
	public static final int CLOSE_DIALOG = 1;

	/**
	 * Sent by addSong after a requested song is moved to the top while the play page shows another
	 * song.
	 */
	public static final int PLAY_NEXT = 2;

	/**
	 * 重唱
	 */
	public static final int REPLAY = 3;

	/**
	 * Context for starting VideoPlayActivity; the intent gets FLAG_ACTIVITY_NEW_TASK.
	 */
	private Activity mActivity;

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	private WebView mWebView;

	public void setWebView(WebView webview) {
		mWebView = webview;
	}

	private Handler mHandler;

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	/**
	 * Must be kept up to date by the host, since queue edits behave differently on the play page.
	 */
	private boolean mIsInPlay = false;

	public void setIsPlay(boolean isPlay) {
		this.mIsInPlay = isPlay;
	}

	/**
	 * 添加一首歌
	 * 
	 * @param json
	 *            {"id":"10012,10121","code":"3232","name":"安徽合肥","singer":"xxx","isPlay":false,"callback":"xxx"}
	 */
	@JavascriptInterface
	public void addSong(String json) {
		System.out.println("ddd json = " + json);
		// If the JSON fails to parse, isPlay stays false and cb stays null.
		boolean isPlay = false;
		String cb = null;
		try {
			JSONObject o = new JSONObject(json);
			isPlay = o.optBoolean("isPlay");
			cb = o.optString("callback");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		SongInfo song = parseSong(json);
		// isContainByList is true when addPlaySong returns false.
		boolean isContainByList = !PlayManager.getInstance().addPlaySong(song);

		// When playing is asked for on the play page, the current song is replayed if it equals
		// the request (by SongInfo.equals), otherwise the song is moved up and PLAY_NEXT sent; off
		// the play page it is put first and the player is launched.
		if (isPlay) {// 点播
			if (mIsInPlay) {// 在播放页
				// 正在播当前歌曲则重唱
				if (PlayManager.getInstance().getPlayingSong().equals(song)) {
					if (mHandler != null) {
						mHandler.sendEmptyMessage(REPLAY);
					}
				} else {// 不在播当前歌曲
					// 切歌
					PlayManager.getInstance().topSong(song);
					if (mHandler != null) {
						mHandler.sendEmptyMessage(PLAY_NEXT);
					}
				}
			} else {// 不在播放页

				// 优先唱
				PlayManager.getInstance().firstSong(song);
				play();
			}
		} else if (isContainByList) {// 已存在播放列表，直接返回cb
			try {
				JSONObject result = new JSONObject();
				result.put("isContainByList", isContainByList ? 1 : 0);
				loadJs(mWebView, cb, result.toString());
				return;
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
		}

		try {
			JSONObject result = new JSONObject();
			result.put("isContainByList", isContainByList ? 1 : 0);
			loadJs(mWebView, cb, result.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加一些歌 播放全部
	 * 
	 * @param json
	 *            {"list":[json1],"isPlay":true,"callback":"xxx"}
	 */
	@JavascriptInterface
	public void addSongList(String json) {
		System.out.println("ddd json = " + json);
		boolean isPlay = false;
		List<SongInfo> songs = new ArrayList<SongInfo>();
		String cb = null;
		try {
			JSONObject o = new JSONObject(json);
			isPlay = o.optBoolean("isPlay");
			cb = o.optString("callback");
			JSONArray array = o.optJSONArray("list");
			// Entries that are not JSON objects, or that parseSong rejects, are skipped.
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject temp = array.optJSONObject(i);
					if (temp != null) {
						SongInfo song = parseSong(temp.toString());
						if (song != null) {
							songs.add(song);
						}
					}
				}
			}
			if (songs != null && !songs.isEmpty()) {
				PlayManager.getInstance().addPlayList(songs);
			} else {
				// With no usable songs, isPlay is forced off so an empty request never opens the
				// player.
				isPlay = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (isPlay) {
			if (!mIsInPlay) {
				play();
				// 移除一个页面
				if (mWebView != null) {
					// JavascriptInterface calls arrive on a background thread while WebView
					// methods need its UI thread, so getUrl and goBack run through runOnWebView;
					// one page is popped only when the current URL contains "media_player.jsp".
					runOnWebView(mWebView, new Runnable() {
						@Override
						public void run() {
							if (mWebView.getUrl().contains("media_player.jsp")) {
								mWebView.goBack();
							}
						}
					});
				}
			}
		}
		// The callback runs in every case, with no arguments.
		loadJs(mWebView, cb);
	}

	/**
	 * 置顶歌曲
	 * 
	 * @param json
	 *            {"id":"10012,10121","code":"3232","name":"安徽合肥","singer":"xxx","isPlay":false,"callback":"xxx"}
	 */
	@JavascriptInterface
	public void topSong(String json) {
		SongInfo song = parseSong(json);
		String cb = null;
		try {
			JSONObject o = new JSONObject(json);
			cb = o.optString("callback");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Unparseable JSON gives a null song, which is skipped, but the callback still runs.
		if (song != null) {
			if (mIsInPlay) {
				PlayManager.getInstance().topSong(song);
			} else {
				PlayManager.getInstance().firstSong(song);
			}
		}
		loadJs(mWebView, cb);
	}

	/**
	 * 删除歌曲
	 * 
	 * @param json
	 *            {"id":"10012,10121","code":"3232","name":"安徽合肥","singer":"xxx","callback":"xxx"}
	 */
	@JavascriptInterface
	public void delSong(String json) {
		SongInfo song = parseSong(json);
		if (song != null) {
			// The play-page flag is passed on so PlayManager can tell whether the player is
			// showing.
			PlayManager.getInstance().delSong(song, mIsInPlay);
		}
		try {
			JSONObject o = new JSONObject(json);
			String cb = o.optString("callback");
			loadJs(mWebView, cb);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除歌曲列表
	 * 
	 * @param json
	 *            {"list":["code1","code2"],"callback":"xxx"}
	 */
	@JavascriptInterface
	public void delSongList(String json) {
		try {
			JSONObject o = new JSONObject(json);
			JSONArray array = o.optJSONArray("list");
			String cb = o.optString("callback");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					String code = array.optString(i);
					// Each entry is used as both songID and code of a probe SongInfo handed to
					// delSong; the callback runs only when the JSON parses.
					SongInfo song = new SongInfo();
					song.songID = code;
					song.code = code;
					PlayManager.getInstance().delSong(song);
				}
			}
			loadJs(mWebView, cb);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清空点唱歌单
	 * 
	 * @param json
	 *            {"callback":"xxx"}
	 */
	@JavascriptInterface
	public void clearSongList(String json) {
		String cb = null;
		try {
			JSONObject o = new JSONObject(json);
			cb = o.optString("callback");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e(TAG, "isPlay=" + mIsInPlay);
		PlayManager.getInstance().clearPlayingList(mIsInPlay);
		// The queue is read back after clearing, and whatever PlayManager keeps is returned as
		// count and list.
		List<SongInfo> infos = PlayManager.getInstance().getSongList();
		JSONArray array = new JSONArray();
		if (infos != null) {
			for (SongInfo songInfo : infos) {
				JSONObject o = new JSONObject();
				try {
					o.put("id", songInfo.songID);
					o.put("code", songInfo.code);
					// "name" and "songName" both carry song_name.
					o.put("name", songInfo.song_name);
					o.put("songName", songInfo.song_name);
					o.put("singer", songInfo.singer_name);
					array.put(o);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		int count = 0;
		if (infos != null) {
			count = infos.size();
		}
		JSONObject resultJson = new JSONObject();
		try {
			resultJson.put("count", count);
			resultJson.put("list", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		loadJs(mWebView, cb, resultJson.toString());
	}

	/**
	 * 打开播放窗口
	 * 
	 * @param i
	 *            ""
	 */
	@JavascriptInterface
	public void open(String i) {
		try {
			Intent intent = new Intent(mActivity, VideoPlayActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mActivity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "", e);
		}
	}

	/**
	 * 播放页
	 */
	@JavascriptInterface
	public void play() {
		try {
			Intent intent = new Intent(mActivity, VideoPlayActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mActivity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "", e);
		}
	}

	/**
	 * 返回首页并在小窗口播放
	 * {"pause":"true","position":"1","width":"300","height":"300"
	 * ,"callback":"xxx"}
	 */
	@JavascriptInterface
	public void playInWindow(String json) {
		if (mHandler != null) {
			// Sends CLOSE_DIALOG with the raw JSON as obj, while closeDialog sends the same code
			// with no obj, so the host tells them apart by whether obj is null.
			Message msg = mHandler.obtainMessage();
			msg.what = CLOSE_DIALOG;
			msg.obj = json;
			msg.sendToTarget();
		}
	}

	/**
	 * 关闭当前对话框
	 */
	@JavascriptInterface
	public void closeDialog() {
		if (mHandler != null) {
			mHandler.sendEmptyMessage(CLOSE_DIALOG);
		}
	}

	/**
	 * 解析歌曲
	 */
	private SongInfo parseSong(String json) {
		// Returns null only when the JSON does not parse; missing keys become empty strings.
		SongInfo info = null;
		try {
			JSONObject obj = new JSONObject(json);
			info = new SongInfo();
			info.songID = obj.optString("id");
			info.code = obj.optString("code");
			info.song_name = obj.optString("name");
			info.singer_name = obj.optString("singer");
		} catch (JSONException e) {
			e.printStackTrace();
			info = null;
		}
		return info;
	}

	/**
	 * 获取播放列表
	 * 
	 * @param json
	 *            {"offset":"1", "limit":5}
	 */
	@JavascriptInterface
	public void getSongList(String json) {
		int offset = 0;
		int limit = 0;
		String cb = null;
		try {
			JSONObject resJson = new JSONObject(json);
			offset = resJson.optInt("offset");
			limit = resJson.optInt("limit");
			cb = resJson.optString("callback");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		List<SongInfo> infos;
		// A missing or zero limit returns the whole queue; otherwise "list" holds what
		// getSongsFromPage returns while "count" is the full queue size, e.g. 20 queued songs with
		// limit 5 give up to 5 entries and count 20.
		if (limit > 0) {
			infos = PlayManager.getInstance().getSongsFromPage(offset, limit);
		} else {
			infos = PlayManager.getInstance().getSongList();
		}

		System.out.println("load url getSongList infos = " + infos);

		List<SongInfo> allInfos = PlayManager.getInstance().getSongList();
		JSONArray array = new JSONArray();
		if (infos != null) {
			for (SongInfo songInfo : infos) {
				JSONObject o = new JSONObject();
				try {
					o.put("id", songInfo.songID);
					o.put("code", songInfo.code);
					o.put("name", songInfo.song_name);
					o.put("songName", songInfo.song_name);
					o.put("singer", songInfo.singer_name);
					array.put(o);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		int count = 0;
		if (allInfos != null) {
			count = allInfos.size();
		}
		JSONObject resultJson = new JSONObject();
		try {
			resultJson.put("count", count);
			resultJson.put("list", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// No callback runs when none was given.
		if (!TextUtils.isEmpty(cb)) {
			loadJs(mWebView, cb, resultJson.toString());
		}
	}

	@JavascriptInterface
	public void upset(String json) {
		String cb = null;
		try {
			JSONObject resJson = new JSONObject(json);
			cb = resJson.optString("callback");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The callback runs after PlayManager.upset() returns, and only when one was given.
		PlayManager.getInstance().upset();
		if (!TextUtils.isEmpty(cb)) {
			loadJs(mWebView, cb);
		}
	}
}
