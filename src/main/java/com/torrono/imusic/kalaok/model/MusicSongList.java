/*
 * Keeps the requested song IDs in musicIDs, newest first, and a play-order list modeIDs built from
 * them according to the mode, with position as the cursor into modeIDs. updatePlayList rebuilds
 * modeIDs whenever the list or the mode is set. ORDER and LOOP share the very same list object as
 * musicIDs, CYCLE holds only the first request, and RANDOM holds a shuffled copy that starts with
 * the song at position. getNextMusic and getPreMusic choose a helper by mode, and most helpers
 * move position. addOneMusic and removeOneMusic edit both lists in place, and release resets
 * everything.
 */
package com.torrono.imusic.kalaok.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

/**
 * 点歌歌曲列表,支持的模式有顺序模式、循环模式、随机模式
 * 
 * 
 */
public class MusicSongList implements Serializable
{

	private static final long serialVersionUID = 1L;

	/**
	 * 播放模式
	 */
	private enum Mode
	{
		ORDER, // 顺序播放
		CYCLE, // 循环播放
		LOOP, // 列表循环播放
		RANDOM; // 随机播放
	}

	/**
	 * 记录当前歌曲在播放列表中的位置
	 */
	private int position;

	/**
	 * 记录播放列表的播放模式
	 */
	private Mode mode = Mode.ORDER;

	/**
	 * 音乐ID集合，顺序为点歌顺序
	 */
	private ArrayList<String> musicIDs = new ArrayList<String>();

	/**
	 * 已组织好播放顺序的音乐ID列表
	 */
	private ArrayList<String> modeIDs = new ArrayList<String>();

	/**
	 * 设置点歌列表
	 * 
	 * @param musicData
	 *            带参乐曲列表
	 */
	public void setMusicIDs(ArrayList<String> musicData)
	{
		if (musicData != null && musicData.size() > 0)
		{
			// Keeps the caller's list object itself, so later edits through either reference show
			// in both; a null or empty argument is ignored and the old list stays.
			musicIDs = musicData;
			// 更新播放列表
			updatePlayList();
		}
	}

	/**
	 * 获得当前点歌列表中的乐曲ID集合
	 * 
	 * @return 乐曲ID集合，不返回null
	 */
	public ArrayList<String> getMusicIDs()
	{		
		return musicIDs;
	}

	/**
	 * 获得当前点歌列表组织好的播放顺序乐曲ID集合
	 * 
	 * @return 组织好的播放顺序乐曲ID集合，不返回null
	 */
	public ArrayList<String> getMusicModeIDs()
	{		
		return modeIDs;
	}

	/**
	 * 改变播放列表的播放模式，列表播放模式在列表需要切换时改变。
	 * 
	 * @param mode
	 */
	public void changeListMode(Mode mode)
	{
		this.mode = mode;
		// Position is not changed, so after a rebuild it indexes the new modeIDs as it stands.
		updatePlayList();
	}

	/**
	 * 往点歌列表中添加一首歌
	 * 
	 * @param musicID
	 *            待添加的音乐
	 */
	public void addOneMusic(String musicID)
	{
		if (musicID == null)
			return;

		// 过滤非法字符串
		if ("".equals(musicID.trim()) || musicID.equalsIgnoreCase("null"))
			return;

		if (musicIDs == null)
		{
			musicIDs = new ArrayList<String>();
		}
		// 先移除再插入
		musicIDs.remove(musicID);
		musicIDs.add(0, musicID);//新增的点歌，放到第一首

		if (modeIDs == null)
		{
			modeIDs = new ArrayList<String>();
		}

		// In ORDER and LOOP modes modeIDs is the same list as musicIDs, so the insert above has
		// already shifted it. position may lie outside modeIDs here, and then no current song is read.
		String curMusicID = (position >= 0 && position < modeIDs.size()) ? modeIDs.get(position) : null;
		// Example in shared mode with [a,b,c] and position 1: inserting d gives [d,a,b,c]; the
		// current entry is now a, so d is moved to index 1, leaving [a,d,b,c] in both lists.
		if (!musicID.equals(curMusicID))
		{
			modeIDs.remove(musicID);
			// The index is clamped to 0..size, so position -1 inserts at the front and a position
			// past the end appends.
			modeIDs.add(Math.min(Math.max(position, 0), modeIDs.size()), musicID);
		}
	}

	/**
	 * 从点歌列表中删除一首歌
	 * 
	 * @param musicID
	 *            待删除的音乐
	 */
	public void removeOneMusic(String musicID)
	{
		if (musicID == null)
			return;

		// 过滤非法字符串
		if ("".equals(musicID.trim()) || musicID.equalsIgnoreCase("null"))
			return;

		if (musicIDs != null)
		{
			// In ORDER and LOOP this also removes the ID from modeIDs, because the two are the
			// same list.
			musicIDs.remove(musicID);
		}

		if (modeIDs != null)
		{
			// In ORDER and LOOP the shared list has already lost the ID, so this reads the song
			// that moved into position.
			String curMusicID = (position >= 0 && position < modeIDs.size()) ? modeIDs.get(position) : null;
			// 仅删除当前ID
			if (musicID.equals(curMusicID))
			{
				// Only the song under the cursor leaves modeIDs; stepping back means the next
				// forward step lands on the same index, which now holds the following song.
				modeIDs.remove(musicID);
				// 回退到上一首歌曲
				position--;
			}

		}
	}

	/**
	 * 根据索引取一首歌
	 * 
	 * @param position
	 *            指定的索引位置
	 * @return 该位置上的歌曲
	 */
	public String getOneMusic(int position)
	{
		String result = null;
		// An out-of-range index returns null, and position is never moved here.
		if (position >= 0 && position < modeIDs.size())
		{

			result = modeIDs.get(position);
		}

		return result;
	}

	/**
	 * 根据播放模式取下一首歌曲
	 * 
	 * @return 下一首待播放的歌曲
	 */
	public String getNextMusic()
	{
		String result = null;
		if (mode == Mode.ORDER)
		{
			result = nextInOrder();
		} else if (mode == Mode.CYCLE)
		{
			result = nextInCycle();
		} else if (mode == Mode.LOOP)
		{
			result = nextInLoop();
		} else if (mode == Mode.RANDOM)
		{
			result = nextInRandom();
		}

		return result;
	}

	/**
	 * 根据播放模式取上一首歌曲
	 * 
	 * @return 上一首待播放的歌
	 */
	public String getPreMusic()
	{
		String result = null;
		if (mode == Mode.ORDER)
		{
			result = preInOrder();
		} else if (mode == Mode.CYCLE)
		{
			result = preInCycle();
		} else if (mode == Mode.LOOP)
		{
			result = preInLoop();
		} else if (mode == Mode.RANDOM)
		{
			result = preInRandom();
		}

		return result;
	}

	/**
	 * 释放当前列表所有资源
	 */
	public void release()
	{
		// 初始化播放位置
		position = 0;

		// 释放列表内存资源
		if (musicIDs != null)
		{
			// When setMusicIDs was used, this also empties the caller's list; in shared modes both
			// clears hit the same list.
			musicIDs.clear();
		}
		if (modeIDs != null)
		{
			modeIDs.clear();
		}

		// 初始化播放模式
		mode = Mode.ORDER;
	}

	//--------------------------------下面是具体的实现----------------------//

	/**
	 * 获得顺序播放的下一首歌
	 */
	private String nextInOrder()
	{
		String reuslt = null;
		// At the last index it returns null without moving, e.g. size 3 and position 2 gives null;
		// a negative position restarts at 0.
		if ((modeIDs != null) && (position < (modeIDs.size() - 1)))
		{
			if (position < 0)
			{
				position = 0;
			} else
			{
				position++;
			}
			reuslt = modeIDs.get(position);
		}

		return reuslt;
	}

	/**
	 * 获得顺序播放的上一首歌
	 */
	private String preInOrder()
	{
		String result = null;
		// Returns null at index 0; a position past the end is clamped to the last index instead of
		// decremented, e.g. size 3 and position 5 gives 2.
		if ((modeIDs != null) && (position > 0))
		{
			if (position > modeIDs.size() - 1)
			{
				position = modeIDs.size() - 1;
			} else
			{
				position--;
			}
			result = modeIDs.get(position);
		}

		return result;
	}

	/**
	 * 获得循环播放的下一首歌
	 */
	private String nextInCycle()
	{
		String result = null;
		// Returns the song at position without moving it, so the same song repeats; since CYCLE
		// keeps one entry, only position 0 yields a song.
		if (modeIDs != null && position >= 0 && position < modeIDs.size())
		{
			result = modeIDs.get(position);
		}

		return result;
	}

	/**
	 * 获得循环播放的上一首歌
	 */
	private String preInCycle()
	{
		String result = null;
		if (modeIDs != null && position >= 0 && position < modeIDs.size())
		{
			result = modeIDs.get(position);
		}

		return result;
	}

	/**
	 * 获得列表循环播放下一首歌
	 */
	private String nextInLoop()
	{
		String result = null;
		if (modeIDs != null)
		{
			if (position < 0)
			{
				// Wraps around: with size 3, position 2 goes back to 0, and a negative position
				// also starts at 0.
				position = 0;
			} else if (position >= modeIDs.size() - 1)
			{
				position = 0;
			} else
			{
				position++;
			}
			result = modeIDs.get(position);
		}

		return result;
	}

	/**
	 * 获得列表循环播放上一首歌
	 */
	private String preInLoop()
	{
		String result = null;
		if (modeIDs != null)
		{
			// Wraps backwards: with size 3, position 0 goes to 2, and a position past the end is
			// clamped to 2.
			if (position <= 0)
			{
				position = modeIDs.size() - 1;
			} else if (position >= modeIDs.size())
			{
				position = modeIDs.size() - 1;
			} else
			{
				position--;
			}
			result = modeIDs.get(position);
		}

		return result;
	}

	/**
	 * 获得下一首随机播放的歌曲
	 */
	private String nextInRandom()
	{
		String reuslt = null;
		// Steps through the shuffled list exactly like ORDER, returning null at the end instead of
		// reshuffling.
		if ((modeIDs != null) && (position < (modeIDs.size() - 1)))
		{
			if (position < 0)
			{
				position = 0;
			} else
			{
				position++;
			}
			reuslt = modeIDs.get(position);
		}

		return reuslt;
	}

	/**
	 * 获得上一首随机播放的歌曲
	 */
	private String preInRandom()
	{
		String result = null;
		if ((modeIDs != null) && (position > 0))
		{
			if (position > modeIDs.size() - 1)
			{
				position = modeIDs.size() - 1;
			} else
			{
				position--;
			}
			result = modeIDs.get(position);
		}

		return result;
	}

	/**
	 * 根据播放模式更新播放列表顺序
	 */
	private void updatePlayList()
	{
		if (mode == Mode.ORDER)
		{
			// ORDER and LOOP reuse the same list object, so any later edit to musicIDs changes the
			// play order at once.
			modeIDs = musicIDs;
		} else if (mode == Mode.CYCLE)
		{
			buildCycleList();
		} else if (mode == Mode.LOOP)
		{
			modeIDs = musicIDs;
		} else if (mode == Mode.RANDOM)
		{
			buildRandomList();
		}

	}

	/**
	 * 重新组织循环播放模式列表
	 */
	private void buildCycleList()
	{
		if (musicIDs != null && musicIDs.size() > 0)
		{
			// Keeps only the newest request, musicIDs[0], which is the one song that CYCLE
			// repeats.
			String curMusicID = musicIDs.get(0);
			if (modeIDs != null)
			{
				modeIDs.clear();
			} else
			{
				modeIDs = new ArrayList<String>();
			}

			modeIDs.add(curMusicID);
		}
	}

	/**
	 * 重新组织随机播放模式列表
	 */
	private void buildRandomList()
	{
		if (musicIDs != null && musicIDs.size() > 0)
		{
			// A fresh list is needed when modeIDs is musicIDs, because clearing the shared list
			// would erase the requests too.
			if (modeIDs == null || modeIDs == musicIDs)
			{
				modeIDs = new ArrayList<String>();
			} else
			{
				modeIDs.clear();
			}

			String temp;
			Random ran = new Random();
			// 随机播放列表中必须包含当前播放音乐
			String curMusicID = musicIDs.get(position);
			int size = musicIDs.size();
			ArrayList<String> pool = new ArrayList<String>(musicIDs);
			for(int i = 0; i < size; ++i)
			{
				// Draws from the size-i entries still left; each remove drains a copy, so
				// musicIDs keeps its entries.
				int index = ran.nextInt(size - i);
				temp = pool.remove(index);
				
				// The current song is skipped during the draw and put in front afterwards, e.g.
				// [a,b,c] with position 1 keeps b first and then shuffles c and a, as in [b,c,a];
				// position itself is not reset.
				if (temp != null && !temp.equals(curMusicID))
				{
					modeIDs.add(temp);
				}
			}
			
			modeIDs.add(0, curMusicID);
		}
	}

}
