/*
 * Activity base that exposes music control to web pages through a JavaScript bridge object. Play
 * requests go out over the event bus. Position, duration, pause and stop act directly on the
 * shared player held by MusicPlayUtils.
 */
package com.example.ottweb.activity;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.example.ottweb.entity.EventBusUtil;
import com.example.ottweb.utils.MusicPlayUtils;

public class BaseMediaPlayerActivity extends BaseActivity {
	
	private static final String TAG = BaseMediaPlayerActivity.class.getSimpleName();
	
	public static class MediaPlayerToJs {
		
		@JavascriptInterface
		public void play(String url) {
			Log.e(TAG, "Client play url : " + url);
			System.out.println("Client play url : " + url);
			// Playback is not started here; the URL is posted as an event for a subscriber to
			// play.
			EventBusUtil.postPlayMusic(url);
		}
		
		@JavascriptInterface
		public String getDuration() {
			String duration = "0";
			if (MusicPlayUtils.getInstance().getMediaPlayer().getDuration() <=0) {
				duration = "0";
			} else{
				// Converts milliseconds to seconds rounded up from a double, e.g. 61500 ms gives
				// "62.0". A non-positive value gives the string "0" instead.
				duration = String.valueOf(Math.ceil(MusicPlayUtils.getInstance().getMediaPlayer().getDuration()/1000.0));
			}
			return duration;
		}
		
		@JavascriptInterface
		public String getCurrentPosition() {
			String position = null;
			
			if (MusicPlayUtils.getInstance().getMediaPlayer().getCurrentPosition() <=0) {
				position = "0";
			} else{
				position = String.valueOf(Math.ceil(MusicPlayUtils.getInstance().getMediaPlayer().getCurrentPosition()/1000.0));
			}
			return position;
		}
		
		@JavascriptInterface
		public void pause() {
			Log.e(TAG, "Client pause music : ");
			// Pause and stop act only while playing; otherwise they do nothing.
			if (MusicPlayUtils.getInstance().getMediaPlayer().isPlaying()) {
				MusicPlayUtils.getInstance().getMediaPlayer().pause();
			}
		}
		
		@JavascriptInterface
		public void stop() {
			Log.e(TAG, "Client stop music : ");
			if (MusicPlayUtils.getInstance().getMediaPlayer().isPlaying()) {
				MusicPlayUtils.getInstance().getMediaPlayer().stop();
			}
		}
	}
}
