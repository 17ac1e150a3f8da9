/*
 * Maintains a song list ordered newest-first, keyed by work id, with a cursor (curPosition) that
 * moves by play mode on next and previous calls. songs and workIds are kept in the same order,
 * positions holds the index pool 0..size-1 for random play, and randomHistory lists indices
 * already picked; shiftHistory rewrites those picks whenever an insert or removal moves songs.
 * Songs arrive as N_SimpleSong, as raw fields, or as WorksInfo, and all routes end in
 * addSong(N_SimpleSong), which rejects blank ids and treats a known id as a cursor move. Removal
 * by song or index goes through remove(String).
 */
package com.torrono.imusic.kalaok.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

public class N_SongList implements Serializable {

	private static final long serialVersionUID = 1L;
	private PLAY_MODE 				playMode 			= PLAY_MODE.LIST_ORDER;	// 歌单播放模式
	private ArrayList<N_SimpleSong> songs				= new ArrayList<N_SimpleSong>();
	/**
	 * Always 0, 1, …, size-1: addSong appends the new size minus one and remove pops the last
	 * entry.
	 */
	private ArrayList<Integer>		positions			= new ArrayList<Integer>();
	/**
	 * Indices picked in LIST_RAND mode, oldest first, shifted on insert and removal so they follow
	 * their songs.
	 */
	private ArrayList<Integer>		randomHistory		= new ArrayList<Integer>();
	/**
	 * Work ids parallel to songs, used for duplicate checks and index lookups.
	 */
	private ArrayList<String>		workIds				= new ArrayList<String>();
	/**
	 * -1 means no current song; next and previous then return null.
	 */
	private int						curPosition			= -1;
	private boolean 				mvStatus;

	/**
	 * 获取播放模式
	 * 
	 * @return
	 */
	public PLAY_MODE getPlayMode()
	{
		return this.playMode;
	}

	/**
	 * 获取当前歌曲在历史播放列表中的index
	 * 
	 * @return
	 */
	public int getCurPosition()
	{
		return curPosition;
	}

	/**
	 * 设置播放模式
	 * 
	 * @param playMode
	 */
	public void setPlayMode(PLAY_MODE playMode)
	{
		this.playMode = playMode;
		// Leaving random mode forgets the picks so that returning to LIST_RAND starts a fresh
		// pass; setting LIST_RAND again keeps the history.
		if (playMode != PLAY_MODE.LIST_RAND)
		{
			this.randomHistory.clear();
		}
	}

	/**
	 * 设置当前歌曲index
	 * 
	 * @param position
	 */
	public void setCurPosition(int position)
	{
		this.curPosition = position;
	}

	/**
	 * 移除制定歌曲
	 * 
	 * @param song
	 */
	public void remove(N_SimpleSong song)
	{
		// Removal is by work id; a null song is ignored.
		if (song != null) this.remove(song.mWorkId);
	}

	/**
	 * 移除制定歌曲
	 * 
	 * @param worksID
	 */
	public void remove(String worksID)
	{
		// Null or blank ids are ignored.
		if (worksID == null || worksID.trim().equals("")) return;

		if (this.workIds.contains(worksID))
		{
			Integer index = this.workIds.indexOf(worksID);
			// Keeps the cursor on the same song: with cursor 3, removing index 1 gives 2; removing
			// the current song keeps the index, now pointing at the next song, unless it was last,
			// in which case it steps back, to -1 if the list becomes empty.
			if (index < curPosition)
			{
				curPosition--;
			}
			else if (index == curPosition)
			{
				if (curPosition == this.songs.size() - 1)
				{
					curPosition--;
				}
			}
			this.songs.remove((int)index);
			// index is an Integer, so this removes the value from the history, not the element at
			// that position.
			if (this.randomHistory.contains(index))
			{
				this.randomHistory.remove(index);
			}
			// Picks above the removed index drop by one; e.g. removing index 2 with history [0, 3,
			// 2] gives [0, 3], then [0, 2].
			shiftHistory(index + 1, -1);
			// Popping the last entry keeps positions equal to 0..size-1.
			int temp = positions.size() - 1;
			this.positions.remove(temp);
			this.workIds.remove(worksID);
		}
	}

	/**
	 * 移除制定歌曲
	 * 
	 * @param index
	 */
	public void remove(int index)
	{
		if (index >= 0 && index <= this.songs.size() - 1)
		{
			N_SimpleSong s = songs.get(index);
			this.remove(s);
		}
	}

	/**
	 * 移除所有歌曲
	 */
	public void clear()
	{
		this.songs.clear();
		this.positions.clear();
		this.workIds.clear();
		this.randomHistory.clear();
		this.curPosition = -1;
	}

	/**
	 * 添加一个歌曲列表，用于播放列表切换
	 * 
	 * @param songlist
	 */
	public void addSong(ArrayList<N_SimpleSong> songlist)
	{
		int size = songlist.size();
		// Iterates from the end because each insert goes to the front, so the final order matches
		// songlist and the cursor ends on its first song; a duplicate only moves the cursor, and
		// any later new song resets it to 0.
		for (int i = size - 1; i > -1; i--)
		{
			N_SimpleSong t = songlist.get(i);
			this.addSong(t);
		}
	}

	/**
	 * 添加一首歌曲
	 * 
	 * @param userID
	 * @param workID
	 * @param mediaCode
	 * @param workUrl
	 * @param userName
	 * @param workName
	 * @param isMV
	 * @param mvUrl
	 */
	public void addSong(String userID, String workID, String mediaCode, String workUrl, String userName, String workName, int isMV, String mvUrl)
	{
		N_SimpleSong song = new N_SimpleSong();
		song.mAuthorId = userID;
		song.mWorkId = workID;
		song.mMediaCode = mediaCode;
		song.mWorksUrl = workUrl;
		song.mUserName = userName;
		song.mWorksName = workName;
		song.isMV = isMV;
		song.mMVUrl = mvUrl;
		this.addSong(song);
	}

	/**
	 * 添加一首歌曲
	 * 
	 * @param song 待加歌曲
	 * @return 是否插入到下一首
	 */
	public boolean addSong(N_SimpleSong song)
	{
		// Null songs or blank ids are rejected with false and no state change.
		if(song == null || song.mWorkId == null || song.mWorkId.trim().equals("")){
			return false;
		}
		// A known id is not inserted twice; the cursor jumps to its existing entry.
		if (this.workIds.contains(song.mWorkId))
		{
			this.curPosition = this.workIds.indexOf(song.mWorkId);
			return false;
		}
		else
		{
			this.songs.add(0, song);
			// Every existing song moved back one place, so every recorded pick is incremented.
			shiftHistory(0, 1);
			this.positions.add(this.songs.size() - 1);
			this.workIds.add(0, song.mWorkId);
			this.curPosition = 0;
			return true;
		}
	}
	
	/**
	 * Adds delta to each recorded pick at or above from; used with (0, 1) after a front insert and
	 * (index + 1, -1) after a removal.
	 */
	private void shiftHistory(int from, int delta)
	{
		for (int i = 0; i < this.randomHistory.size(); i++)
		{
			int p = this.randomHistory.get(i);
			if (p >= from) this.randomHistory.set(i, p + delta);
		}
	}

	/**
	 * 添加一首歌曲
	 * 
	 * @param song
	 */
	public void addSong(WorksInfo song)
	{
		if (song != null)
		{
			// Maps the work's user, id, media, name and video fields onto a new song; a null work
			// is ignored and blank ids are dropped further down.
			this.addSong(song.m_user_id, song.m_works_id, song.m_media_code, song.m_works_media_url, song.m_user_nick_name, song.m_works_name, song.m_isVideo, song.m_remoteVideoUrl);
		}
	}

	/**
	 * 定位到指定歌曲，不在列表中时回到第一首
	 * 
	 * @param song
	 */
	public void resetPosition(N_SimpleSong song)
	{
		if(song == null || song.mWorkId == null || song.mWorkId.trim().equals("")){
			return;
		}
		if (this.workIds.contains(song.mWorkId))
		{
			this.curPosition = this.workIds.indexOf(song.mWorkId);
		}
		else
		{
			// An unknown song selects index 0, or -1 on an empty list. getCurSong then returns
			// null.
			this.curPosition = this.songs.isEmpty() ? -1 : 0;
		}

	}

	/**
	 * 定位到指定作品，不在列表中时回到第一首
	 * 
	 * @param song
	 */
	public void resetPosition(WorksInfo song)
	{
		// Same rule as the song overload, matched on m_works_id.
		if(song == null || song.m_works_id == null || song.m_works_id.trim().equals("")){
			return;
		}
		if (this.workIds.contains(song.m_works_id))
		{
			this.curPosition = this.workIds.indexOf(song.m_works_id);
		}
		else
		{
			this.curPosition = this.songs.isEmpty() ? -1 : 0;
		}

	}

	/**
	 * 获取下一首
	 * 
	 * @return
	 */
	public N_SimpleSong getNextSong()
	{
		if (this.curPosition == -1)
		{
			return null;
		}
		switch (this.playMode)
		{
			case SINGLE_CYCLE:
				return this.songs.get(this.curPosition);
			case LIST_CYCLE:
				// True on the last index; with 4 songs, cursor 3 wraps to 0.
				if (this.curPosition > this.songs.size() - 2)
				{
					this.curPosition = 0;
				}
				else
				{
					this.curPosition++;
				}
				return this.songs.get(this.curPosition);
			case LIST_ORDER:
				// At the last song returns null and keeps the cursor.
				if (this.curPosition > this.songs.size() - 2)
				{
					return null;
				}
				else
				{
					this.curPosition++;
					System.out.println("----------------------------->LIST_ORDER_getNextSong = "+this.curPosition);
					return this.songs.get(this.curPosition);
				}
			case LIST_RAND:
				// All indices picked ends random play with null; the history remains until clear
				// or a switch to another mode.
				if (this.randomHistory.size() == this.positions.size())
				{
					return null;
				}
				else
				{
					// Remaining pool is positions minus the history; with 5 songs and history [4,
					// 1] the pick is among [0, 2, 3].
					ArrayList<Integer> remaindPositions = (ArrayList<Integer>) this.positions.clone();
					remaindPositions.removeAll(this.randomHistory);
					Random ran = new Random();
					int index = ran.nextInt(remaindPositions.size());
					int position = remaindPositions.get(index);
					this.randomHistory.add(position);
					this.curPosition = position;
					return this.songs.get(this.curPosition);
				}
			default:
				return null;
		}
	}

	/**
	 * 获取前一首
	 * 
	 * @return
	 */
	public N_SimpleSong getPreSong()
	{
		if (this.curPosition == -1)
		{
			return null;
		}
		switch (this.playMode)
		{
			case SINGLE_CYCLE:
				return this.songs.get(this.curPosition);
			case LIST_CYCLE:
				// From the first song, or a negative cursor, wraps to the last one.
				if (this.curPosition <= 0)
				{
					this.curPosition = this.songs.size() - 1;
				}
				else
				{
					this.curPosition--;
				}
				return this.songs.get(this.curPosition);
			case LIST_ORDER:
				// At the first song returns null and keeps the cursor.
				if (this.curPosition == 0)
				{
					return null;
				}
				else
				{
					this.curPosition--;
					return this.songs.get(this.curPosition);
				}
			case LIST_RAND:
				// Both branches return null while fewer than two songs have been picked.
				if (randomHistory.size() == 0)
				{
					return null;
				}
				else if (randomHistory.size() < 2)
				{
					return null;
				}
				else
				{
					// Steps to the pick before the latest without removing the latest, so calling
					// again returns the same song.
					this.curPosition = randomHistory.get(randomHistory.size() - 2);
					return this.songs.get(this.curPosition);
				}
			default:
				return null;
		}
	}

	/**
	 * 获取当前曲目
	 * 
	 * @return
	 */
	public N_SimpleSong getCurSong()
	{
		// Also covers a cursor past the end, since setCurPosition takes any value.
		return (this.curPosition == -1 || this.curPosition > this.songs.size() - 1) ? null : this.songs.get(this.curPosition);
	}

	/**
	 * 获取历史播放列表
	 * 
	 * @return
	 */
	public ArrayList<N_SimpleSong> getPlayList()
	{
		// Shallow copy; the song objects are shared with this list.
		return (ArrayList<N_SimpleSong>) this.songs.clone();
	}

	/**
	 * 获取历史播放列表的大小
	 * 
	 * @return
	 */
	public int getSongListSize()
	{
		return this.songs.size();
	}

	/**
	 * 获取某曲目在播放列表中的 index
	 * 
	 * @param song
	 * @return
	 */
	public int getIndex(N_SimpleSong song)
	{
		return getIndex(song.mWorkId);
	}

	/**
	 * 获取某曲目在播放列表中的 index
	 * 
	 * @param workID
	 * @return
	 */
	public int getIndex(String workID)
	{
		// -1 when the id is not present.
		return this.workIds.indexOf(workID);
	}
	
	public boolean isMV() {
		return mvStatus;
	}
	
	public void setMVStatus(boolean status) {
		mvStatus = status;
	}
	public enum PLAY_MODE
	{
		LIST_ORDER(0), // 顺序播放，不循环；
		SINGLE_CYCLE(1), // 单曲循环
		LIST_RAND(2), // 随机播放；
		LIST_CYCLE(3);// 列表循环播放
		/**
		 * Fixed integer code carried by each mode.
		 */
		public final int nativeInt;

		private PLAY_MODE(int nativeInt)
		{
			this.nativeInt = nativeInt;
		}
	}
}
