/*
 * Serializable value holder for one chat message: its id, type, content text, duration, content
 * kind, send status, date string, response value, server id and user id. The int constants give
 * the codes used for the content kind (text, audio, image) and for the send status. Every getter
 * and setter reads or writes one field directly, and none of them checks its value.
 */
package com.torrono.imusic.kalaok.model;

import java.io.Serializable;

public class ChatMsgInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Codes for contentType; 0 (text message) is also the field's default, so an unset message
	 * reads as plain text.
	 */
	public static final int SEND_TYPE_MESSAGE = 0x0000;
	public static final int SEND_TYPE_AUDIO = 0x0001;
	public static final int SEND_TYPE_IMAGE = 0x0002;
	
	/**
	 * Codes for contentStatus; the default is SEND_STATUS_FAIL (0), so a message built with the
	 * no-arg constructor reports a failed send until a status is set.
	 */
	public static final int SEND_STATUS_FAIL = 0x0000;
	public static final int SEND_STATUS_DOING = 0x0001;
	public static final int SEND_STATUS_SUCCESS = 0x0002;
	public static final int SEND_STATUS_REFUSED = 0x0003;//消息发送拒绝
	
	private long msgId; 
	private int msgType;
	private String msgContent; 
	/**
	 * Duration starts at 0, so a text or image message that never sets it reports zero.
	 */
	private int msgDuration = 0;
	private int contentType = SEND_TYPE_MESSAGE; //负责标记是否为语音消息
	private int contentStatus = SEND_STATUS_FAIL; 
	/**
	 * The date is kept as a string and defaults to "0" rather than null, so callers that read it
	 * before it is set get "0".
	 */
	private String msgDate = "0"; 
	private int responseValue; 
	private String serverId; 
	private String usrId;
	
	/**
	 * Leaves every field at its declared default: contentType 0, contentStatus 0, msgDuration 0
	 * and msgDate "0"; the other fields stay 0 or null.
	 */
	public ChatMsgInfo()
	{
		
	}
	/**
	 * 
	 * @param mMsgType 消息类型
	 * @param mMsgContent 消息内容
	 * @param mContentType 消息内容类型
	 * @param mMsgDate 消息创建时间戳
	 * @param mResponseValue 响应值
	 */
	public ChatMsgInfo(long mMsgId, int mMsgType, String mMsgContent,int mMsgDuration,
			int mContentType, int mContentStatus, String mMsgDate,
			int mResponseValue, String mServerId, String mUsrId)
	{
		super();
		// Each of the ten arguments is stored as given and in the same order, with no range check
		// against the constants above.
		this.msgId = mMsgId;
		this.msgType = mMsgType;
		this.msgContent = mMsgContent;
		this.msgDuration = mMsgDuration;
		this.contentType = mContentType;
		this.contentStatus = mContentStatus;
		this.msgDate = mMsgDate;
		this.responseValue = mResponseValue;
		this.serverId = mServerId;
		this.usrId = mUsrId;
	}
	public long getmMsgId()
	{
		return msgId;
	}
	public void setmMsgId(long mMsgId)
	{
		this.msgId = mMsgId;
	}
	public int getmMsgType()
	{
		return msgType;
	}
	public void setmMsgType(int mMsgType)
	{
		this.msgType = mMsgType;
	}
	public String getmMsgContent()
	{
		return msgContent;
	}
	public void setmMsgContent(String mMsgContent)
	{
		this.msgContent = mMsgContent;
	}
	public int getmMsgDuration()
	{
		return msgDuration;
	}
	public void setmMsgDuration(int mMsgDuration)
	{
		this.msgDuration = mMsgDuration;
	}
	public int getmContentType()
	{
		return contentType;
	}
	public void setmContentType(int mContentType)
	{
		this.contentType = mContentType;
	}
	public int getmContentStatus()
	{
		return contentStatus;
	}
	public void setmContentStatus(int mContentStatus)
	{
		this.contentStatus = mContentStatus;
	}
	public String getmMsgDate()
	{
		return msgDate;
	}
	public void setmMsgDate(String mMsgDate)
	{
		this.msgDate = mMsgDate;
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
	public String getmUsrId()
	{
		return usrId;
	}
	public void setmUsrId(String mUsrId)
	{
		this.usrId = mUsrId;
	}
	@Override
	public String toString()
	{
		// Labels keep the "m"-prefixed names used by the getters and setters, not the field names.
		return "ChatMsgInfo [mMsgId=" + msgId + ", mMsgType=" + msgType
				+ ", mMsgContent=" + msgContent + ", mMsgDuration="
				+ msgDuration + ", mContentType=" + contentType
				+ ", mContentStatus=" + contentStatus + ", mMsgDate=" + msgDate
				+ ", mResponseValue=" + responseValue + ", mServerId="
				+ serverId + ", mUsrId=" + usrId + "]";
	}
	
 
}
