/*
 * Plain holder for one song entry: a local id, media code, song and singer names, a singer logo, a
 * local file path and a remote address. It is filled and read only through its getters and
 * setters, which do no checking.
 */
package com.torrono.imusic.kalaok.model;

public class CrbtDiayUnit
{

	/**
	 * A long that defaults to 0; its accessors are named getmLocalID and setmLocalID.
	 */
	private long localId;
	private String mMediaCode;//媒体编号
	private String songname;//歌名
	private String singername;//歌手名
	private String singerLogo;//歌手Logo
	/**
	 * The local path and the remote address are stored independently, so an entry can have one,
	 * both or neither.
	 */
	private String localPath;//媒体地址
	private String remoteUrl;//远程地址
	
	public long getmLocalID()
	{
		return localId;
	}
	public void setmLocalID(long mLocalID)
	{
		this.localId = mLocalID;
	}
	public String getmMediaCode()
	{
		return mMediaCode;
	}
	public void setmMediaCode(String mMediaCode)
	{
		this.mMediaCode = mMediaCode;
	}
	public String getmSongname()
	{
		return songname;
	}
	public void setmSongname(String mSongname)
	{
		this.songname = mSongname;
	}
	
	public String getmSingername()
	{
		return singername;
	}
	public void setmSingername(String mSingername)
	{
		this.singername = mSingername;
	}
	public String getmSingerLogo()
	{
		return singerLogo;
	}
	public void setmSingerLogo(String mSingerLogo)
	{
		this.singerLogo = mSingerLogo;
	}
	public String getmLocalPath()
	{
		return localPath;
	}
	public void setmLocalPath(String mLocalPath)
	{
		this.localPath = mLocalPath;
	}
	public String getmRemoteUrl()
	{
		return remoteUrl;
	}
	public void setmRemoteUrl(String mRemoteUrl)
	{
		this.remoteUrl = mRemoteUrl;
	}
	
}
