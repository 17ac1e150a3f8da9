/*
 * Lets the playing windows drive any implementation, such as DefalutMediaPlayer or its subclass
 * EosPlayer, without naming it. Callbacks arrive through the nested listener interfaces, and each
 * one receives the IMediaPlayer that fired it.
 */
package com.example.ottweb.player;

import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The player the song and small-video windows drive on a SurfaceView; times are in ms.
 */
public interface IMediaPlayer {

	interface OnCompletionListener {
		void onCompletion(IMediaPlayer mp);
	}

	interface OnErrorListener {
		/**
		 * Returning true marks the error as handled; with the android.media.MediaPlayer
		 * implementation, false also leads to the completion callback.
		 */
		boolean onError(IMediaPlayer mp, int what, int extra);
	}

	interface OnInfoListener {
		boolean onInfo(IMediaPlayer mp, int what, int extra);
	}

	interface OnPreparedListener {
		void onPrepared(IMediaPlayer mp);
	}

	interface OnSeekCompleteListener {
		void onSeekComplete(IMediaPlayer mp);
	}

	void setOnCompletionListener(OnCompletionListener listener);

	void setOnErrorListener(OnErrorListener listener);

	void setOnInfoListener(OnInfoListener listener);

	void setOnPreparedListener(OnPreparedListener listener);

	void setOnSeekCompleteListener(OnSeekCompleteListener listener);

	void setDisplay(SurfaceHolder holder);

	void setDataSource(String path) throws IOException;

	void setScreenOnWhilePlaying(boolean screenOn);

	void prepareAsync();

	void start();

	void pause();

	void stop();

	void reset();

	void release();

	boolean isPlaying();

	void seekTo(long msec);

	void setVolume(float leftVolume, float rightVolume);

	long getDuration();

	long getCurrentPosition();
}
