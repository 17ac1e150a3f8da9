/*
 * Keeps the shared play queue in one lazily created instance. The song at index 0 is playing,
 * except in random mode, where mRandomIndex points at it. Methods that change the list lock on
 * mLock, and Java monitors are reentrant, so playNext can call the locked helpers without
 * blocking. playNext advances the queue by play mode, while the add and move methods check
 * contains or remove existing copies first.
 */
package com.example.ottweb.manager;

import android.text.TextUtils;
import android.widget.Toast;

import com.example.ottweb.OttApplication;
import com.example.ottweb.entity.SongInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayManager {
    
    
    /**
     * The modes run from 1 to 4 with no gaps, which setPlayModel's range check relies on.
     * MODEL_SINGLE_CIRCLE has no branch in playNext, so it leaves the queue unchanged.
     */
    public interface PLAY_MODEL {
        int MODEL_NO_CIRCLE = 1;
        int MODEL_SINGLE_CIRCLE = 2;
        int MODEL_ALL_CIRCLE = 3;
        int MODEL_RANDOM = 4;
    }
    
    private int mPlayModel = PLAY_MODEL.MODEL_NO_CIRCLE;
    
    private List<SongInfo> mSongList = new ArrayList<SongInfo>();
    
    private static PlayManager sInstance;
    
    /**
     * -1 means the head is playing; any other value is the random song's index.
     * removeKeepingRandom recomputes it, and both clears and playNext reset it.
     */
    private int mRandomIndex = -1;
    
    private Object mLock = new Object();
    
    private PlayManager() {
        
    }
    
    public static synchronized PlayManager getInstance() {
        if (sInstance == null) {
            sInstance = new PlayManager();
        }
        
        return sInstance;
    }

    public int getPlayModel() {
        return mPlayModel;
    }

    /**
     * Values outside 1..4 are ignored, so setPlayModel(5) keeps the current mode.
     */
    public void setPlayModel(int model) {
        if (model >= PLAY_MODEL.MODEL_NO_CIRCLE && model <= PLAY_MODEL.MODEL_RANDOM) {
            mPlayModel = model;
        }
    }
    
    public void clearPlayingList() {
        synchronized (mLock) {
            mSongList.clear();
            mRandomIndex = -1;
        }
    }
    
    /**
     * With keepPlayingSong true, keeps only the first song and drops the rest. An empty list stays
     * empty.
     */
    public void clearPlayingList(boolean keepPlayingSong) {
        synchronized (mLock) {
            if (keepPlayingSong) {
                if (mSongList != null && !mSongList.isEmpty()) {
                    SongInfo songInfo = mSongList.remove(0);
                    mSongList.clear();
                    mSongList.add(songInfo);
                }
            } else {
                mSongList.clear();
            }
            mRandomIndex = -1;
        }
    }
        
    /**
     * Matches on the code field rather than on equals, so a different SongInfo object with the
     * same code counts as present.
     */
    public boolean containsCode(String code) {
        synchronized (mLock) {
        if (TextUtils.isEmpty(code) || mSongList == null || mSongList.isEmpty()) {
            return false;
        }
        
        for (SongInfo songInfo : mSongList) {
            if (code.equals(songInfo.code)) {
                return true;
            }
        }
        
        return false;
        }
    }
    
    
    public boolean addPlaySong(SongInfo songInfo) {
        if (songInfo != null) {
            synchronized (mLock) {
                if (!mSongList.contains(songInfo)) {
                    mSongList.add(songInfo);
                    return true;
                }
            }
        }
        return false;
    }
    
    
    /**
     * When the song is absent, it is inserted at currentSongIndex, and ArrayList throws
     * IndexOutOfBoundsException if that index is outside 0..size. When present, firstSong moves it
     * to the front instead. mRandomIndex is not adjusted.
     */
    public void addPlaySong(SongInfo songInfo, int currentSongIndex) {
        if (songInfo != null) {
            synchronized (mLock) {
                if (!mSongList.contains(songInfo)) {
                    mSongList.add(currentSongIndex, songInfo);
                }else{
                    firstSong(songInfo);
                }
            }
        }
    }
    
    /**
     * Removes any queued copy of each incoming song, then prepends the whole list in its given
     * order, so its first song becomes the head. Example: [A,B,C] plus [C,D] gives [A,B], then
     * [C,D,A,B].
     */
    public void addPlayList(List<SongInfo> songList) {
        synchronized (mLock) {
            if (songList == null || songList.isEmpty()) {
                return;
            }
            for (SongInfo song : songList) {
                synchronized (mLock) {
                    if (song != null) {
                        mSongList.remove(song);
                    }
                }
           } 
           
           mSongList.addAll(0, songList);
        }
    }
    
    
    public void removePlaySong(SongInfo songInfo) {
        synchronized (mLock) {
            removeKeepingRandom(songInfo);
        }
    }

    /**
     * Caller must hold mLock. The random song is remembered before removal and looked up after, so
     * its index follows the shift: removing A from [A,B,C] with index 2 leaves C at index 1. If
     * the random song itself is removed, indexOf gives -1 and the head plays.
     */
    private void removeKeepingRandom(SongInfo songInfo) {
        SongInfo randomSong = mRandomIndex != -1 ? mSongList.get(mRandomIndex) : null;
        mSongList.remove(songInfo);
        mRandomIndex = randomSong != null ? mSongList.indexOf(randomSong) : -1;
    }
    
    
    public SongInfo getPlayingSong() {
        synchronized (mLock) {
            if (mSongList == null || mSongList.isEmpty()) {
                return null;
            }
            
            if (mRandomIndex != -1) {
                return mSongList.get(mRandomIndex);
            }
            return mSongList.get(0);
        }
    }
    
    
    /**
     * mRandomIndex is reset before the switch, so removePlaySong treats the head as current.
     * Example: [A,B,C] becomes [B,C,A] in all-circle mode and [B,C] in no-circle mode. Random mode
     * keeps the list and picks an index, which may land on the same song.
     */
    public void playNext() {
        synchronized (mLock) {
            SongInfo currentSong = getPlayingSong();
            mRandomIndex = -1;
            switch (getPlayModel()) {
                case PLAY_MODEL.MODEL_NO_CIRCLE:
                    removePlaySong(currentSong);
                    break;
                case PLAY_MODEL.MODEL_ALL_CIRCLE:
                    removePlaySong(currentSong);
                    addPlaySong(currentSong);
                    break;
                case PLAY_MODEL.MODEL_RANDOM:
                    // random index within [0, size)
                    mRandomIndex = (int)(Math.random() * mSongList.size());
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Moves the song to index 1, just behind the head, unless its code equals the playing song's
     * code. Example: topSong(C) on [A,B,C] gives [A,C,B].
     */
    public void topSong(SongInfo songInfo) {
        synchronized (mLock) {
            int index = mSongList.indexOf(songInfo);
           if (index >= 0) {
               SongInfo song = mSongList.get(index);
               
               if (!songInfo.code.equals(getPlayingSong().code)) {
                   mSongList.remove(songInfo);
                   if (mSongList.isEmpty()) {
                       mSongList.add(0, song);
                   } else {
                       mSongList.add(1, song);
                   }
               }
               
           } 
        }
    }
    
    public void firstSong(SongInfo songInfo) {
        synchronized (mLock) {
            int index = mSongList.indexOf(songInfo);
            if (index >= 0) {
                SongInfo song = mSongList.get(index);
                mSongList.remove(songInfo);
                mSongList.add(0, song);
            } 
        }
    }
       
    public void delSong(SongInfo songInfo) {
        synchronized (mLock) {
            removeKeepingRandom(songInfo);
        }
    }

    /**
     * With isInPlay set, the playing song is not removed and a toast is shown instead. The
     * playing song is compared by equals.
     */
    public void delSong(SongInfo song, boolean isInPlay) {
        synchronized (mLock) {
            if (isInPlay) {
                SongInfo playingSong = PlayManager.getInstance().getPlayingSong();
                if (playingSong.equals(song)) {
                    Toast.makeText(OttApplication.getContext(), "该歌曲正在播放，不能删除", Toast.LENGTH_LONG).show();
                } else {
                    removeKeepingRandom(song);
                }
            } else {
                removeKeepingRandom(song);
            }
        }
    }
    
    /**
     * Returns the queue list itself, not a copy, and reads it without mLock.
     */
    public List<SongInfo> getSongList() {
        return mSongList;
    }
    
    /**
     * page_size 0 returns a copy of the whole queue; otherwise the end is clamped to the size, so
     * start 8 with page_size 5 on a 10-song queue returns 2 songs.
     */
    public List<SongInfo> getSongsFromPage(int startIndex, int page_size) {
        synchronized (mLock) {
            List<SongInfo> songInfos;
            if (page_size == 0) {
                songInfos = new ArrayList<SongInfo>(mSongList);
            } else {
                int endIndex = startIndex + page_size;
                if (endIndex >= mSongList.size()) {
                    endIndex = mSongList.size();
                }
                songInfos = new ArrayList<SongInfo>(mSongList.subList(startIndex, endIndex));
            }
            return songInfos;
        }
    }

    /**
     * Shuffles only the songs after the head, so index 0 keeps its song; lists of one or no song
     * are left alone.
     */
    public void upset() {
         synchronized (mLock) {
             if (mSongList != null && mSongList.size() > 1) {
                 SongInfo firstSong = mSongList.remove(0);
                 Collections.shuffle(mSongList);
                 mSongList.add(0, firstSong);
             }
        }
    }
    
}
