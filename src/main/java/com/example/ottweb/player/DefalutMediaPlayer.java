/*
 * Implements IMediaPlayer by forwarding each call to one android.media.MediaPlayer created with
 * the object. Each listener setter wraps the given listener in a platform listener that hands back
 * this wrapper rather than the platform player, so callbacks only ever see the IMediaPlayer type.
 * The platform's state rules apply unchanged: setDataSource, then prepareAsync, and start only
 * after the prepared callback; release ends the player.
 */
package com.example.ottweb.player;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * IMediaPlayer on android.media.MediaPlayer.
 */
public class DefalutMediaPlayer implements IMediaPlayer {

	/**
	 * Created with this wrapper and never replaced, so after release() every further call reaches
	 * a released player.
	 */
	private final MediaPlayer mMediaPlayer = new MediaPlayer();

	@Override
	public void setOnCompletionListener(final OnCompletionListener listener) {
		// A null listener is passed on as null and clears the one set before; it is not wrapped.
		mMediaPlayer.setOnCompletionListener(listener == null ? null : new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				listener.onCompletion(DefalutMediaPlayer.this);
			}
		});
	}

	@Override
	public void setOnErrorListener(final OnErrorListener listener) {
		mMediaPlayer.setOnErrorListener(listener == null ? null : new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// The boolean goes back unchanged; for MediaPlayer, returning false from onError
				// makes the platform also call the completion listener.
				return listener.onError(DefalutMediaPlayer.this, what, extra);
			}
		});
	}

	@Override
	public void setOnInfoListener(final OnInfoListener listener) {
		mMediaPlayer.setOnInfoListener(listener == null ? null : new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				return listener.onInfo(DefalutMediaPlayer.this, what, extra);
			}
		});
	}

	@Override
	public void setOnPreparedListener(final OnPreparedListener listener) {
		mMediaPlayer.setOnPreparedListener(listener == null ? null : new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				listener.onPrepared(DefalutMediaPlayer.this);
			}
		});
	}

	@Override
	public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
		mMediaPlayer.setOnSeekCompleteListener(listener == null ? null : new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				listener.onSeekComplete(DefalutMediaPlayer.this);
			}
		});
	}

	@Override
	public void setDisplay(SurfaceHolder holder) {
		mMediaPlayer.setDisplay(holder);
	}

	@Override
	public void setDataSource(String path) throws IOException {
		mMediaPlayer.setDataSource(path);
	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
		mMediaPlayer.setScreenOnWhilePlaying(screenOn);
	}

	@Override
	public void prepareAsync() {
		mMediaPlayer.prepareAsync();
	}

	@Override
	public void start() {
		mMediaPlayer.start();
	}

	@Override
	public void pause() {
		mMediaPlayer.pause();
	}

	@Override
	public void stop() {
		mMediaPlayer.stop();
	}

	@Override
	public void reset() {
		mMediaPlayer.reset();
	}

	@Override
	public void release() {
		mMediaPlayer.release();
	}

	@Override
	public boolean isPlaying() {
		return mMediaPlayer.isPlaying();
	}

	@Override
	public void seekTo(long msec) {
		// The platform seekTo takes an int of ms, so the long is cast, and a value above
		// Integer.MAX_VALUE (about 24.8 days) wraps around.
		mMediaPlayer.seekTo((int) msec);
	}

	@Override
	public void setVolume(float leftVolume, float rightVolume) {
		mMediaPlayer.setVolume(leftVolume, rightVolume);
	}

	@Override
	public long getDuration() {
		return mMediaPlayer.getDuration();
	}

	@Override
	public long getCurrentPosition() {
		return mMediaPlayer.getCurrentPosition();
	}
}
