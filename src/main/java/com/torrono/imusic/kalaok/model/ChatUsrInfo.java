/*
 * Holds one entry of a chat contact list: the other user's id, name and logo, a summary of the
 * last message exchanged (content, type, status, date and id), a response value, a server id and
 * an unread count. Unlike ChatMsgInfo it is not Serializable. Its accessors read and write the
 * fields directly, with no checks and no derived values.
 */
package com.torrono.imusic.kalaok.model;

public class ChatUsrInfo
{
	private String usrId;
	private String usrName;
	private String usrLogo;
	private String lastMsgContent;
	/**
	 * Type and status default to 0, the value that ChatMsgInfo uses for SEND_TYPE_MESSAGE and
	 * SEND_STATUS_FAIL.
	 */
	private int lastMsgType = 0;
	private int lastMsgStatus = 0;
	/**
	 * Like ChatMsgInfo.msgDate, this is a string that defaults to "0" instead of null.
	 */
	private String lastMsgDate = "0"; 
	private long lastMsgId;
	private int responseValue; 
	private String serverId; 
	/**
	 * The unread counter starts at 0; setmNotReadNum stores any int as given, including a negative
	 * one.
	 */
	private int notReadNum = 0;
	
	public ChatUsrInfo()
	{
		
	}
	/**
	 * Copies all eleven arguments straight into the fields, in parameter order.
	 */
	public ChatUsrInfo(String mUsrId, String mUsrName, String mUsrLogo,
			String mLastMsgContent, int mLastMsgType, int mLastMsgStatus,
			String mLastMsgDate, long mLastMsgId, int mResponseValue,
			String mServerId, int mNotReadNum)
	{
		super();
		this.usrId = mUsrId;
		this.usrName = mUsrName;
		this.usrLogo = mUsrLogo;
		this.lastMsgContent = mLastMsgContent;
		this.lastMsgType = mLastMsgType;
		this.lastMsgStatus = mLastMsgStatus;
		this.lastMsgDate = mLastMsgDate;
		this.lastMsgId = mLastMsgId;
		this.responseValue = mResponseValue;
		this.serverId = mServerId;
		this.notReadNum = mNotReadNum;
	}
	public String getmUsrId()
	{
		return usrId;
	}
	public void setmUsrId(String mUsrId)
	{
		this.usrId = mUsrId;
	}
	public String getmUsrName()
	{
		return usrName;
	}
	public void setmUsrName(String mUsrName)
	{
		this.usrName = mUsrName;
	}
	public String getmUsrLogo()
	{
		return usrLogo;
	}
	public void setmUsrLogo(String mUsrLogo)
	{
		this.usrLogo = mUsrLogo;
	}
	public String getmLastMsgContent()
	{
		return lastMsgContent;
	}
	public void setmLastMsgContent(String mLastMsgContent)
	{
		this.lastMsgContent = mLastMsgContent;
	}
	public int getmLastMsgType()
	{
		return lastMsgType;
	}
	public void setmLastMsgType(int mLastMsgType)
	{
		this.lastMsgType = mLastMsgType;
	}
	public int getmLastMsgStatus()
	{
		return lastMsgStatus;
	}
	public void setmLastMsgStatus(int mLastMsgStatus)
	{
		this.lastMsgStatus = mLastMsgStatus;
	}
	public String getmLastMsgDate()
	{
		return lastMsgDate;
	}
	public void setmLastMsgDate(String mLastMsgDate)
	{
		this.lastMsgDate = mLastMsgDate;
	}
	public long getmLastMsgId()
	{
		return lastMsgId;
	}
	public void setmLastMsgId(long mLastMsgId)
	{
		this.lastMsgId = mLastMsgId;
	}
	public int getmResponseValue()
	{
		return responseValue;
	}
	public void setmResponseValue(int mResponseValue)
	{
		this.responseValue = mResponseValue;
	}
	public String getmServerId()
	{
		return serverId;
	}
	public void setmServerId(String mServerId)
	{
		this.serverId = mServerId;
	}
	public int getmNotReadNum()
	{
		return notReadNum;
	}
	public void setmNotReadNum(int mNotReadNum)
	{
		this.notReadNum = mNotReadNum;
	}
	@Override
	public String toString()
	{
		// Prints every field under the "m"-prefixed names that the accessors use.
		return "ChatUsrInfo [mUsrId=" + usrId + ", mUsrName=" + usrName
				+ ", mUsrLogo=" + usrLogo + ", mLastMsgContent="
				+ lastMsgContent + ", mLastMsgType=" + lastMsgType
				+ ", mLastMsgStatus=" + lastMsgStatus + ", mLastMsgDate="
				+ lastMsgDate + ", mLastMsgId=" + lastMsgId
				+ ", mResponseValue=" + responseValue + ", mServerId="
				+ serverId + ", mNotReadNum=" + notReadNum + "]";
	}
	
	
}
