/*
 * Holds one lazily created MediaPlayer for the process and formats millisecond durations as mm:ss.
 * getMediaPlayer creates the player on first use and attaches the completion, error and buffering
 * listeners; completion posts an auto-play-next event, and a media-server-died error releases the
 * player and clears it so the next getMediaPlayer call builds a fresh one. A player handed in
 * through setMediaPlayer gets no listeners from this class.
 */
package com.example.ottweb.utils;

import android.media.MediaPlayer;
import android.util.Log;

import com.example.ottweb.entity.EventBusUtil;

public class MusicPlayUtils {
	private static final String TAG = MusicPlayUtils.class.getSimpleName();
	private static MusicPlayUtils mInstance = null;

	private MusicPlayUtils() {
	}

	public static MusicPlayUtils getInstance() {
		if (mInstance == null) {
			mInstance = new MusicPlayUtils();
		}
		return mInstance;
	}

	private static MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer arg0) {
			EventBusUtil.postAutoPlayNextMusic();
		}
	};

	private static MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int arg2) {
			Log.e(TAG, " onError what = " + what + ", arg2 = " + arg2);

			// 媒体服务器死掉了，此时程序应该释放MediaPlayer 然后重新创建一个 MediaPlayer；
			if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
				MusicPlayUtils.getInstance().getMediaPlayer().release();
				MusicPlayUtils.getInstance().setMediaPlayer(null);
			}
			Log.e("MusicPlayUtils", "error ");

			// Returning false reports the error as unhandled, which under MediaPlayer's contract
			// leads on to the completion listener.
			return false;
		}
	};

	private MediaPlayer mMediaPlayer = null;
	
	public MediaPlayer getMediaPlayer() {
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnErrorListener(onErrorListener);
			mMediaPlayer.setOnCompletionListener(onCompletionListener);
			mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
		}
		return mMediaPlayer;
	}

	public void setMediaPlayer(MediaPlayer mediaPlayer) {
		mMediaPlayer = mediaPlayer;
	}
	
	/**
	 * Makes the buffering-in-progress message log once per buffering run instead of on every
	 * update below 100 percent.
	 */
	private boolean isShowBufferingTips = false;
	private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			if (percent < 100) {
				if (!isShowBufferingTips) {
					Log.e("MusicPlayUtils", "正在缓冲，请稍候");
					isShowBufferingTips = true;
				}
			} else {
				if (isShowBufferingTips) {
					Log.e("MusicPlayUtils", "缓冲完成");
				}
				isShowBufferingTips = false;
			}
		}

	};
	
	/**
	 * Integer division drops the milliseconds: 125999 ms gives 125 s, that is 2 minutes and 5
	 * seconds, formatted as 02:05.
	 */
	public static String mp3FomatTime(int longTime) {
		int allSecond = longTime / 1000;
		int minutes = allSecond / 60;
		int second = allSecond % 60;
		return fomatMinute(minutes, second);
	}

	/**
	 * Values below 10 get a leading zero; minutes of 100 or more print in full, so (125, 7) gives
	 * 125:07.
	 */
	public static String fomatMinute(int minute, int second) {
		return (minute < 10) ? second < 10 ? "0" + minute + ":" + "0" + second
				: "0" + minute + ":" + second : (second < 10 ? minute + ":"
				+ "0" + second : minute + ":" + second);
	}
}
