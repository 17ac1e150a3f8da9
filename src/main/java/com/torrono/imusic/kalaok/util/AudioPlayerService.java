/*
 * Wraps one MusicPlayer in a bound Android service, so a bound component can drive playback
 * through the PlayBinder that onBind returns. The player is created in onCreate and again on every
 * start command, and released in onDestroy; play creates a new one if it has been released. Most
 * control methods do nothing when no player exists, and the getters then return 0, false or
 * STATUS_UNKNOW. currentUrl keeps the last URL given to play, so continuePlay and replay can start
 * it again.
 */
package com.torrono.imusic.kalaok.util;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

public class AudioPlayerService extends Service {
    MusicPlayer player;
    String currentUrl;
    
    // 获取本service实例
    AudioPlayerService selfService;
    /**
     * Lazily caches this instance; the binder hands it out so clients call the service's methods
     * directly.
     */
    private AudioPlayerService getSelf() {
        if(selfService == null) {
            selfService = this;
        }
        
        return selfService;
    }
    
    // 用于外部绑定
    public class PlayBinder extends Binder {
        public AudioPlayerService getService() {
            return getSelf();
        }
    }
    
    PlayBinder binder;
    private PlayBinder getBinder() {
        if(binder == null) {
            binder = new PlayBinder();
        }
        
        return binder;
    }
    
    PlayBinder boundBinder = null;
    /**
     * Every bind gets the same PlayBinder object.
     */
    public IBinder onBind(Intent arg0) {
        if(boundBinder == null) {
            boundBinder = getBinder();
        }
        
        return boundBinder;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        createPlayer();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        releasePlayer();
    }
    
    int startId;
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start request throws away any existing player and builds a new one, so anything set on
        // the old player, such as its handler, must be set again; START_STICKY asks the system to
        // recreate the service if it is killed.
        stop();
        releasePlayer();
        createPlayer();
        
        return START_STICKY;
    }
    
    // service control
    public void createPlayer() {
        player = new MusicPlayer();
    }
    
    /**
     * Only reaches a player that already exists, so call it after a player has been created.
     */
    public void setPlayerHandler(Handler handler) {
        if(player != null) {
           if(player != null) {
               player.setHandler(handler);
           }
        }
    }
    
    /**
     * Setting the field to null afterwards lets play() and the null checks in the other methods
     * know that a new player is needed.
     */
    public void releasePlayer() {
        if(player != null) {
            if(player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }
    
    // service control methods
    public boolean isPerpared() {
        boolean result = false;
        
        if(player != null && player.isPrepared()) {
            result = true;
        }
        
        return result;
    }
    
    /**
     * A null URL is ignored and leaves currentUrl unchanged.
     */
    public void play(String url) {
        if(url != null) {
            if(player == null) {
                createPlayer();
            }
            player.play(url);
            currentUrl = url;
        }
    }
    
    public void pause() {
        if(player != null) {
            if(player.isPlaying()) {
                player.pause();
            }
        }
    }
    
    public void seekToPlay(int position) {
        // A position of 0 or below does nothing; replay is the call that restarts from the
        // beginning.
        if(player != null && position > 0) {
            player.seekTo(position);
            player.continuePlay();
        }
    }
    
    public void continuePlay() {
        if(player != null) {
            // When the player is in any state other than paused, the last URL from play() is
            // started again instead of resumed.
            if(player.getStatus() == MusicPlayer.STATUS_PAUSE) {
                player.continuePlay();
            } else {
                player.play(currentUrl);
            }
        }
    }
    
    public void stop() {
        if(player != null) {
            if(player.isPlaying()) {
                player.stop();
            }
        }
    }
    
    public void replay() {
        if(player != null) {
            // While playing, this restarts at position 0 in place; otherwise it reopens
            // currentUrl, and does nothing if play() was never called.
            if(player.isPlaying()) {
                player.seekTo(0);
                player.start();
            } else if(currentUrl != null) {
                player.play(currentUrl);
            }
        }
    }
    
    public void setIsNeedStop(boolean needStop) {
        if(player != null) {
            player.setIsNeedStop(needStop);
        }
    }
    
    public boolean getIsNeedStop() {
        if(player != null) {
            return player.getIsNeedStop();
        }
        
        return false;
    }
    
    public void startPlayOnNeedStop() {
        if(player != null) {
            player.start();
        }
    }
    
    public int getPosition() {
        int position = 0;
        
        if(player != null) {
            position = player.getCurrentTime();
        }
        
        return position;
    }
    
    public int getDuration() {
        int duration = 0;
        
        if(player != null) {
            duration = player.getDuration();
        }
        
        return duration;
    }
    
    /**
     * Returns STATUS_UNKNOW when no player exists.
     */
    public int getCurrentStatus() {
        int status = MusicPlayer.STATUS_UNKNOW;
        
        if(player != null) {
            status = player.getStatus();
        }
        
        return status;
    }
}
