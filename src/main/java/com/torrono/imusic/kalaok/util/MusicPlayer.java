/*
 * Wraps one MediaPlayer and registers itself for every player event, so state changes flow from
 * MediaPlayer callbacks into the fields status and prepared. The play methods and positionPlay
 * reset the player and request asynchronous preparation. onPrepared then starts playback, seeking
 * first when positionPlay asked for it, unless needStop was set by stop() or play(file, true) in
 * the meantime. isPlaying, getDuration and getCurrentTime check those fields before querying the
 * player. Each state change is posted to an optional Handler as a Message whose what is the status
 * code.
 */
package com.torrono.imusic.kalaok.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

public class MusicPlayer implements OnBufferingUpdateListener,
		OnCompletionListener,
		OnErrorListener,
		OnInfoListener,
		OnPreparedListener,
		OnSeekCompleteListener, OnVideoSizeChangedListener {
	
	//player states, also sent as Message.what to the handler
	public static final int STATUS_UNKNOW = 255;
	public static final int STATUS_ERROR = -1;
	public static final int STATUS_PLAYING = 1;
	public static final int STATUS_PAUSE = 2;
	public static final int STATUS_STOP = 3;
	public static final int SOURCE_PREPARED = 4;
	public static final int STATUS_COMPLETION = 5;
	/**
	 * Sent as arg1 of the completion message, next to the STATUS_COMPLETION code in what.
	 */
	public static final int OnCompletioned = 24;
	
	/**
	 * Channel codes for switchChanel; any other value selects stereo.
	 */
	public static final int CHANEL_LEFT = 1;
	public static final int CHANEL_RIGHT = 2;
	public static final int CHANEL_STEREO = 3;
	
	/**
	 * Receives the status messages; while null, sendMessage drops them.
	 */
	private Handler mHandler;
	
	private MediaPlayer player = new MediaPlayer();
	protected SurfaceHolder surfaceHolder;
	protected String url;
	/**
	 * Set only in onPrepared, and cleared by every play method, stop, onCompletion and release.
	 */
	private boolean prepared = false;
	private int status = STATUS_UNKNOW;
	/**
	 * seekOnPrepare and mPosition are set by positionPlay and consumed once in onPrepared.
	 */
	private boolean seekOnPrepare = false;
	private int mPosition = 0;
	private int channel = CHANEL_STEREO;
	
	/**
	 * When true at the moment onPrepared runs, the source is prepared but not started.
	 */
	private boolean needStop = false;
	
	public MusicPlayer() {
		needStop = false;
		player.setOnPreparedListener(this);
		player.setOnBufferingUpdateListener(this);
		player.setOnCompletionListener(this);
		player.setOnVideoSizeChangedListener(this);
		player.setOnErrorListener(this);
		player.setOnInfoListener(this);
		player.setOnSeekCompleteListener(this);
		status = STATUS_UNKNOW;
	}
	
	public void setIsNeedStop(boolean isNeedStop){
		needStop = isNeedStop;
	}
	public boolean getIsNeedStop(){
		return needStop;
	}
	
	public void setVolume(float leftVolume, float rightVolume){
		player.setVolume(leftVolume, rightVolume);
	}
	
	/**
	 * A null holder detaches the display, leaving audio-only output.
	 */
	public void setHolder(SurfaceHolder holder){
		if(player != null){
			if(holder != null) {
				this.surfaceHolder = holder;
			}
			else{
				this.surfaceHolder = null;
			}
			player.setDisplay(this.surfaceHolder);
		}
	}

	/**
	 * Returns true once preparation has been requested; playback itself begins later in
	 * onPrepared. Null, blank or the literal text "null" in any case are rejected with false, and
	 * the player is left untouched.
	 */
	public boolean play(String filename){
		boolean retBoolean = false;
		if(filename == null || "".equals(filename.trim()) || "null".equalsIgnoreCase(filename)) {
			return retBoolean;
		}
		// Checked before reset; isPlaying is false unless prepared, so a player that is still
		// preparing is reset without stop.
		if(isPlaying()){
			player.stop();
		}
		player.reset();
		status = STATUS_UNKNOW;
		seekOnPrepare = false;
		prepared = false;
		needStop = false;
		try {
			if(surfaceHolder != null){
				player.setDisplay(surfaceHolder);
			}
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setScreenOnWhilePlaying(true);
			player.setDataSource(filename);
			this.player.prepareAsync();
			// Recorded only after prepareAsync returned, so restart replays the last source that
			// was accepted.
			this.url = filename;
			retBoolean = true;
		} catch (Exception e) {
			e.printStackTrace();
		    status = STATUS_ERROR;
		    sendMessage(STATUS_ERROR, 0, 0, null);
		}
		
		return retBoolean;
	}
	
	/**
	 * Same as play(String), but isNeedStop=true prepares the source without starting it.
	 */
	public boolean play(String filename, boolean isNeedStop){
		boolean retBoolean = false;
		if(filename == null || "".equals(filename.trim()) || "null".equalsIgnoreCase(filename)) {
			return retBoolean;
		}
		if(isPlaying()){
			player.stop();
		}
		player.reset();
		status = STATUS_UNKNOW;
		seekOnPrepare = false;
		prepared = false;
		needStop = isNeedStop;
		try {
			if(surfaceHolder != null){
				player.setDisplay(surfaceHolder);
			}
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setScreenOnWhilePlaying(true);
			player.setDataSource(filename);
			this.player.prepareAsync();
			this.url = filename;
			retBoolean = true;
		} catch (Exception e) {
			e.printStackTrace();
		    status = STATUS_ERROR;
			sendMessage(STATUS_ERROR, 0, 0, null);
		}
		
		return retBoolean;
	}
	
	/**
	 * Only null is rejected here, and no result is returned. Unlike play, status is left as it was
	 * until onPrepared or an exception changes it.
	 */
	public void positionPlay(String url, int position){
		if(url != null){
			this.mPosition = position;
			seekOnPrepare = true;
			prepared = false;
			needStop = false;
			try{
				if(isPlaying()){
					player.stop();
				}
				player.reset();
				
				if(surfaceHolder != null){
					player.setDisplay(surfaceHolder);
				}
				
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				player.setScreenOnWhilePlaying(true);
				player.setDataSource(url);
				this.player.prepareAsync();
				this.url = url;
			}catch(Exception e){
				e.printStackTrace();
			    status = STATUS_ERROR;
				sendMessage(STATUS_ERROR, 0, 0, null);
			}
		}
	}
	
	/**
	 * Returns the fraction played, 0 when the duration is unknown, or -1 when nothing was playing. For example, 30000 of 120000 ms
	 * gives 0.25.
	 */
	public float pause(){
		float playedFraction = -1;
		if(player != null && isPlaying()){
			player.pause();
			int position = player.getCurrentPosition();
			int duration = player.getDuration();
			playedFraction = duration > 0 ? (float) (position*1.0/duration) : 0;
			status = STATUS_PAUSE;
			sendMessage(STATUS_PAUSE, 0, 0, null);
		}
		return playedFraction;
	}
	
	/**
	 * player.stop is called only from PLAYING or PAUSE; from SOURCE_PREPARED just the status
	 * changes. STATUS_STOP is reported either way.
	 */
	public void stop(){
		seekOnPrepare = false;
		if(player != null && prepared) {
			prepared = false;
			if(status == STATUS_PLAYING || status == STATUS_PAUSE){
				player.stop();
			}
			status = STATUS_STOP;
			sendMessage(STATUS_STOP, 0, 0, null);
		} else {
			// A preparation still running must not start playback in onPrepared.
			needStop = true;
		}
	}
	
	/**
	 * Goes through play(url), so playback starts from the beginning and needStop is cleared.
	 */
	public void restart(){	
		if(player != null && this.url != null){
	         play(url);
		}		
	}

	
	/**
	 * Starts without checking prepared or status.
	 */
	public void continuePlay(){
		if(player != null){
			player.start();
			status = STATUS_PLAYING;
			sendMessage(STATUS_PLAYING, 0, 0, null);
		}		
	}
	
	/**
	 * Seeks and starts only when 0 <= msec < duration; otherwise nothing is played, yet
	 * STATUS_PLAYING is still set and sent. For example, with a 200000 ms track and msec 200000
	 * the player is not started.
	 */
	public void continuePositionPlay(int msec){
		if(player != null) {
			int total = player.getDuration();
			if(msec >=0 && msec < total){
				player.seekTo(msec);
				player.start();
			}	
			status = STATUS_PLAYING;
			sendMessage(STATUS_PLAYING, 0, 0, null);
		}		
	}
	
	public void continuePercentPlay(int percent){
		if(player != null) {
			int total = player.getDuration();
			// Integer math multiplies before dividing. For example, 180000 ms at 25 gives
			// 4500000/100 = 45000 ms.
			int cur = total*percent/100;
			player.seekTo(cur);
			player.start();
			
			status = STATUS_PLAYING;
			sendMessage(STATUS_PLAYING, 0, 0, null);
		}		
	}
	
	public void continuePercentPlay(float percent){
		if(player != null) {
			int total = player.getDuration();
			// The float overload keeps fractional percents. For example, 12.5 of 200000 ms gives
			// 25000 ms.
			int cur = (int)(total*percent/100);
			player.seekTo(cur);
			player.start();
			
			status = STATUS_PLAYING;
			sendMessage(STATUS_PLAYING , 0, 0, null);
		}		
	}
	
	/**
	 * Ignored until onPrepared has run.
	 */
	public void seekTo(int msec){
		if(player != null && isPrepared()) {
			player.seekTo(msec);
		}	
	}
	
	/**
	 * Clearing status and prepared makes isPlaying, getDuration and getCurrentTime return false or
	 * 0 afterwards.
	 */
	public void release(){
		if(player != null){
			player.release();
			status = STATUS_UNKNOW;
		}
		this.prepared = false;
	}
	
	/**
	 * Takes effect only while playing; otherwise the requested channel is not recorded. It mutes
	 * the other side by giving it volume 0.
	 */
	public void switchChanel(Context activity, int nChanel) {
		if(player != null && player.isPlaying()){
			AudioManager audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);  
			int val = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			switch(nChanel) {
			case CHANEL_LEFT:
				channel = CHANEL_LEFT;
				player.setVolume(val, 0);
				break;
			case CHANEL_RIGHT:
				channel = CHANEL_RIGHT;
				player.setVolume(0, val);
				break;
			default:
				channel = CHANEL_STEREO;
				player.setVolume(val, val);
				break;
			}
		}
	}
	
	public int getChanel() {
		return channel;
	}
	
	/**
	 * MediaPlayer keeps one listener per event, so each setter here replaces this object. This
	 * stops its own handling of that event; for example, onPrepared would no longer start
	 * playback.
	 */
	public void setOnPreparedListener(OnPreparedListener listener) {
		if(player != null){
			player.setOnPreparedListener(listener);
		}		
	}
	
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		if(player != null){
			player.setOnBufferingUpdateListener(listener);
		}		
	}
	
	public void setOnCompletionListener(OnCompletionListener listener) {
		if(player != null){
			player.setOnCompletionListener(listener);
		}		
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		if(player != null){
			player.setOnVideoSizeChangedListener(listener);
		}		
	}
	
	public void setOnErrorListener(OnErrorListener listener) {
		if(player != null){
			player.setOnErrorListener(listener);
		}		
	}
	
	public void setOnInfoListener(OnInfoListener listener) {
		if(player != null){
			player.setOnInfoListener(listener);
		}		
	}
	
	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		if(player != null) {
			player.setOnSeekCompleteListener(listener);
		}		
	}
	
	/**
	 * False unless prepared and the status is neither unknown nor error; only then is the player
	 * asked.
	 */
	public boolean isPlaying(){
		boolean ret=false;
		if(prepared && player != null && (status != STATUS_ERROR && status != STATUS_UNKNOW)){
			ret=player.isPlaying();
		}
		return ret;
	}
	
	public int getStatus(){
		return status;
	}
	
	/**
	 * Returns 0 outside PLAYING and PAUSE, including the SOURCE_PREPARED moment.
	 */
	public int getDuration(){
		int position = 0;
		if(player != null && prepared && (status==STATUS_PLAYING || status==STATUS_PAUSE)){
			position = player.getDuration();
			if(position > 60*60*1000){//durations over one hour are treated as unknown
				position = 0;
			}
		}
		return  position;
	}
	
	public int getCurrentTime(){
		int position = 0;
		if(player != null && prepared && (status==STATUS_PLAYING || status==STATUS_PAUSE)){
			position = player.getCurrentPosition();
		}
		return  position;
	}
	
	public boolean isPrepared(){
		return prepared;
	}
	
	/**
	 * Same effect as continuePlay.
	 */
	public void start(){
		if(player != null){
			player.start();
			status = STATUS_PLAYING;
			sendMessage(STATUS_PLAYING, 0, 0, null);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		this.prepared = true;
		status = SOURCE_PREPARED;
		sendMessage(SOURCE_PREPARED, 0, 0, null);
		if(!needStop){
			if(seekOnPrepare) {
				seekOnPrepare = false;
				// A position of 0 or less skips the seek, so playback starts at the beginning.
				if(mPosition > 0){
					mp.seekTo(mPosition);
				}	
			}
			mp.start();
			status = STATUS_PLAYING;
			sendMessage(STATUS_PLAYING, 0, 0, null);
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer arg0) {
	}

	@Override
	public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
	    sendMessage(STATUS_ERROR, 0, 0, null);
		return false;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer arg0, int arg1, int arg2) {

	}

	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int arg1) {
	}

	/**
	 * Returning false marks the info event as not handled.
	 */
	@Override
	public boolean onInfo(MediaPlayer mp, int arg1, int arg2) {
		return false;
	}
	
	/**
	 * True when under 1000 ms remain. For example, at 179500 of 180000 ms, 500 < 1000. A duration
	 * of 0 always gives false.
	 */
	private boolean isNearEnd(){
        int position = getCurrentTime();
        int duration = getDuration();

        return  duration>0 && duration-position<1000;
    }

	@Override
	public void onCompletion(MediaPlayer arg0) {
        boolean isComplete = isNearEnd();
        int position = getCurrentTime();
		
		this.prepared = false;
		status = STATUS_UNKNOW;		
	    // what is STATUS_COMPLETION, arg1 is OnCompletioned, arg2 is the position in ms, and obj
	    // is "completed" only near the end, otherwise null.
	    sendMessage(STATUS_COMPLETION, OnCompletioned, position, isComplete?"completed":null);
		
	}
	
	public void setHandler(Handler aHandler){
		mHandler = aHandler;
	}
	/**
	 * Message.obtain reuses a pooled Message; nothing is sent without a handler.
	 */
	private void sendMessage(int nStatus, int nCompletion, int position, Object obj) {
		if(mHandler != null){
			Message msg = Message.obtain();
			msg.what = nStatus;
			msg.arg1 = nCompletion;
			msg.arg2 = position;
			msg.obj = obj;
			mHandler.sendMessage(msg);
		}
	}
}
