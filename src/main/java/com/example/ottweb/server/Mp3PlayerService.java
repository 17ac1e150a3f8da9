/*
 * Plays audio streams from URLs that arrive as EventBus events and reports playback state back
 * through EventBusUtil. Each start request registers the service for events and asks for music
 * audio focus. Each play request tears down the current MediaPlayer, builds a new one and prepares
 * it asynchronously, so playback starts only in the prepared callback. The focus listener, the
 * error listener, the buffering listener and the stop event all share the mMediaPlayer field and
 * the mPausedByFocusLoss flag. onDestroy unregisters from EventBus, releases the player and gives
 * up focus.
 */
package com.example.ottweb.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.example.ottweb.OttApplication;
import com.example.ottweb.entity.EventBusBaseEntry;
import com.example.ottweb.entity.EventBusStringTagEntry;
import com.example.ottweb.entity.EventBusUtil;
import com.example.ottweb.entity.response.EventBusStringEntry;
import com.example.ottweb.utils.MusicPlayUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public class Mp3PlayerService extends Service {

	private static final String TAG = Mp3PlayerService.class.getSimpleName();

	/**
	 * The completion listener is static and shared by every player this service creates; it only
	 * posts the auto-play-next event, so the choice of the next track happens outside this class.
	 */
	private static OnCompletionListener onCompletionListener = new OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			EventBusUtil.postAutoPlayNextMusic();
		}
	};
	
	private MediaPlayer mMediaPlayer = null;
	private OnAudioFocusChangeListener mAudioFocusChangeListener = null;
	private AudioManager mAudioManager = null;
	/**
	 * True only when a full focus loss paused a playing track; the gain branch then resumes only
	 * in that case, and play and the stop_music event clear it, so a stopped track is not
	 * restarted.
	 */
	private boolean mPausedByFocusLoss = false;

	public Mp3PlayerService() {

	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Guarded because onStart runs on every start request, and the service must stay
		// registered exactly once.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The listener is built once and reused so that abandonAudioFocus later passes the same
		// instance that was registered; focus itself is requested again on every start command.
		if (mAudioFocusChangeListener == null) {
		mAudioFocusChangeListener = new OnAudioFocusChangeListener() {

			@Override
			public void onAudioFocusChange(int focusChange) {
				// Only permanent loss and gain are handled; transient focus changes leave playback
				// and the flag unchanged.
				if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
					if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
						Log.d(TAG, "其他应用在播放音频，暂停播放。");
						mMediaPlayer.pause();
						mPausedByFocusLoss = true;
					}
				} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
					if (mMediaPlayer != null && mPausedByFocusLoss) {
						mMediaPlayer.start();
					}
					mPausedByFocusLoss = false;
				}
			}
		};
		}

		requestAudioFocus();

		return super.onStartCommand(intent, flags, startId);
	}

	public void play(String url) {
		try {
			// releaseMediaResource sets mMediaPlayer to null, so the branch below runs on every
			// call: a new player is created, its listeners are attached and it is handed to
			// MusicPlayUtils.
			releaseMediaResource();
			mPausedByFocusLoss = false;
			if (mMediaPlayer == null) {
				mMediaPlayer = new MediaPlayer();

				mMediaPlayer.setOnErrorListener(onErrorListener);
				mMediaPlayer.setOnCompletionListener(onCompletionListener);
				mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
				mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
					
					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
						EventBusUtil.postOnPreparedFinish();
					}
				});
				// 将MediaPlayer传给音乐播放工具类
				MusicPlayUtils.getInstance().setMediaPlayer(mMediaPlayer);
			}
			// reset puts the player in the idle state that setDataSource requires.
			mMediaPlayer.reset();
			// 设置播放的完整路径
			if (!TextUtils.isEmpty(url)) {
				mMediaPlayer.setDataSource(url);

				// 使用异步缓冲，把播放放到缓冲之后进行
				mMediaPlayer.prepareAsync();

			}
			
		} catch (IOException e) {
			e.printStackTrace();
			// If setDataSource throws, the player is released and the field stays null until the
			// next play.
			releaseMediaResource();
		}
	}

	@SuppressWarnings("rawtypes")
	public void onEventMainThread(EventBusBaseEntry content) {
		if (content instanceof EventBusStringEntry) {
			EventBusStringEntry eventBusStringEntry = (EventBusStringEntry) content;
			String url = eventBusStringEntry.getContent();
			play(url);
		}else if(content instanceof EventBusStringTagEntry){
			EventBusStringTagEntry eventBusStringTagEntry = (EventBusStringTagEntry) content;
			if("stop_music".equals(eventBusStringTagEntry.getTag())){
				mPausedByFocusLoss = false;
				if (mMediaPlayer != null) {
					// stop keeps the player allocated in the stopped state; the next play releases
					// it.
					mMediaPlayer.stop();
				}
			}
		}
	}

	private OnErrorListener onErrorListener = new OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int arg2) {
			Log.e(TAG, " onError what = " + what + ", arg2 = " + arg2);

			// Returning false makes MediaPlayer also call the completion listener, so an error
			// also posts the auto-play-next event.
			if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
				mMediaPlayer.release();
				mMediaPlayer = null;
			}

			Log.e("mMediaPlayer", "error ");
			return false;
		}
	};

	/**
	 * Makes the buffering start and finish events fire once per buffering episode: updates of 10,
	 * 40 and 100 percent post postIsBuffering once at 10 and postIsBufferingFinish at 100.
	 */
	private boolean isShowBufferingTips=false;
	private OnBufferingUpdateListener mOnBufferingUpdateListener = new OnBufferingUpdateListener() {
		/**
		 * 网络流媒体的缓冲监听，percent 当前缓冲百分比
		 */
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {

			if (percent < 100) {
				if(!isShowBufferingTips){
					Log.e("mMediaPlayer", "正在缓冲，请稍候");
					EventBusUtil.postIsBuffering();
					isShowBufferingTips=true;
				}
				
			} else {
				if(isShowBufferingTips){
					EventBusUtil.postIsBufferingFinish();
					Log.e("mMediaPlayer", "缓冲完成");
				}
				isShowBufferingTips = false;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		releaseMediaResource();
		abandonAudioFocus();
	}

	private void releaseMediaResource() {
		if (mMediaPlayer != null) {
			// stop is called only while playing; release works from any state.
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * 请求音频焦点
	 */
	private void requestAudioFocus() {
		// The AudioManager is kept so abandonAudioFocus can tell whether focus was requested.
		mAudioManager = (AudioManager) OttApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
		if (mAudioManager != null) {
			Log.d(TAG, "Request audio focus");
			// 请求得到音频焦点，并制定播放类型为音乐
			mAudioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN);
		}
	}

	/**
	 * 释放音频焦点
	 */
	private void abandonAudioFocus() {
		if (mAudioManager != null) {
			Log.d(TAG, "Abandon audio focus");
			mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
			// Clearing the field makes a second abandon call do nothing.
			mAudioManager = null;
		}

	}
}
