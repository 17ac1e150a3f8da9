/*
 * Keeps an ordered song list keyed by work id, plus a cursor (curPosition) that next and previous
 * calls move according to a play mode. Four lists share state: songs and workIds hold the same
 * order with new songs inserted at the front, positions holds the indices used as the pool for
 * random picks, and randomHistory records indices already picked in random mode. Adding and
 * removing keep these in step by shifting stored indices, and adding a song, new or duplicate,
 * moves the cursor to it. getCurSong reads the cursor without moving it.
 */
package com.torrono.imusic.kalaok.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

public class N_MusicPlayList implements Serializable {

	private static final long serialVersionUID = 1L;
	private PLAY_MODE 				playMode 			= PLAY_MODE.LIST_ORDER;	// 歌单播放模式
	private ArrayList<N_SimpleSong> songs				= new ArrayList<N_SimpleSong>();
	/**
	 * Holds 0, 1, …, size-1 in order: addSong appends the new size minus one and remove drops the
	 * last entry, so its contents depend only on how many songs there are.
	 */
	private ArrayList<Integer>		positions			= new ArrayList<Integer>();
	/**
	 * Indices picked in LIST_RAND mode, oldest first; add and remove shift them so they keep
	 * pointing at the same songs.
	 */
	private ArrayList<Integer>		randomHistory		= new ArrayList<Integer>();
	/**
	 * Work ids in the same order as songs, used for duplicate checks and index lookup.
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
		// Leaving random mode discards the picks, so a later switch back to LIST_RAND can choose
		// from every song again; setting LIST_RAND while already in it keeps the history.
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
		if (song == null || song.mWorkId == null || song.mWorkId.trim().equals("")) return;

		if (this.workIds.contains(song.mWorkId))
		{
			Integer index = this.workIds.indexOf(song.mWorkId);
			// Keeps the cursor on the same song where possible: with 5 songs and cursor 2,
			// removing index 1 moves it to 1; removing index 2 leaves it at 2, now the following
			// song; removing the last song while current moves it back one, to -1 for a
			// single-song list.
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
			// index is an Integer, so this removes the matching value, not the element at that
			// position.
			if (this.randomHistory.contains(index))
			{
				this.randomHistory.remove(index);
			}
			// Songs after the removed one move up by one, so their stored indices drop by one.
			for (int i = 0; i < this.randomHistory.size(); i++)
			{
				if (this.randomHistory.get(i) > index)
				{
					this.randomHistory.set(i, this.randomHistory.get(i) - 1);
				}
			}
			// Dropping the last entry keeps positions equal to 0..size-1 for the shorter list.
			int temp = positions.size() - 1;
			this.positions.remove(temp);
			this.workIds.remove(song.mWorkId);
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
		// Walks backwards because each insert goes to the front, so the list ends in songlist's
		// order with the cursor on its first song; a duplicate only moves the cursor, and a later
		// new song moves it back to 0.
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
	 */
	public void addSong(String userID, String workID, String mediaCode, String workUrl, String userName, String workName)
	{
		N_SimpleSong song = new N_SimpleSong();
		song.mAuthorId = userID;
		song.mWorkId = workID;
		song.mMediaCode = mediaCode;
		song.mWorksUrl = workUrl;
		song.mUserName = userName;
		song.mWorksName = workName;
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
		// A null song or blank id changes nothing and returns false.
		if(song == null || song.mWorkId == null || song.mWorkId.trim().equals("")){
			return false;
		}
		// A duplicate is not inserted again; the cursor jumps to the existing entry.
		if (this.workIds.contains(song.mWorkId))
		{
			this.curPosition = this.workIds.indexOf(song.mWorkId);
			return false;
		}
		else
		{
			// Every song moves back one place, so every recorded random pick is incremented.
			for (int i = 0; i < this.randomHistory.size(); i++)
			{
				this.randomHistory.set(i, this.randomHistory.get(i) + 1);
			}
			this.songs.add(0, song);
			this.positions.add(this.songs.size() - 1);
			this.workIds.add(0, song.mWorkId);
			this.curPosition = 0;
			return true;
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
				// True when the cursor is on the last index; e.g. with 3 songs, cursor 2 wraps to
				// 0.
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
				// At the end of the list returns null and leaves the cursor where it was.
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
				// When every index has been picked, random play ends with null; the history stays
				// until clear or a switch to another mode.
				if (this.randomHistory.size() == this.positions.size())
				{
					return null;
				}
				else
				{
					// The pool is positions minus picked indices, e.g. 4 songs with history [2, 0]
					// gives [1, 3], and one is chosen uniformly.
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
				// From the first song (or a negative cursor) wraps to the last.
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
				// Fewer than two picks means there is no earlier random song.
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
					// Moves to the pick before the latest without shortening the history, so
					// repeated calls land on the same song.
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
		// Also guards a cursor past the end, as setCurPosition accepts any value.
		return (this.curPosition == -1 || this.curPosition > this.songs.size() - 1) ? null : this.songs.get(this.curPosition);
	}

	/**
	 * 获取历史播放列表
	 * 
	 * @return
	 */
	public ArrayList<N_SimpleSong> getPlayList()
	{
		// Shallow copy: callers can reorder the returned list, but the song objects are shared.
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
		// Returns -1 when the id is not in the list.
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
