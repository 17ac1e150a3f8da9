/*
 * Stores battle chat history through a ChatRecordDB, using a singleton that exists once per
 * process. No ChatRecordDB exists until login receives a non-empty user id. After that, every
 * method delegates to it. Before login, methods return a fixed fallback instead: 0, -1, false or
 * null depending on the method. insertRecord writes the message first and then copies that
 * message's fields into the user's summary row.
 */
package com.torrono.imusic.kalaok.database;

import android.content.Context;
import android.text.TextUtils;

import com.torrono.imusic.kalaok.model.ChatMsgInfo;
import com.torrono.imusic.kalaok.model.ChatUsrInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络对战聊天数据存储
 */
public class ChatDBUtil {

	private static ChatDBUtil instance;
	private static Context appContext;
	private ChatRecordDB chatRecordDB;
	private String currentUsrId;
	
	/**
	 * The context argument is not kept. getInstance stores it in the static field instead.
	 */
	private ChatDBUtil(Context context){
	}
	
	public static ChatDBUtil getInstance(Context context){
		// Overwritten on every call, even after the instance exists, so login builds ChatRecordDB
		// with the most recently passed context.
		appContext = context;
		if(instance == null){
			instance = new ChatDBUtil(appContext);
		}
		return instance;
	}
	
	/**
	 * 登陆账号
	 * @param usrId
	 */
	public void login(String usrId){
		// A null or empty id is ignored, which leaves the previous user and database in place.
		if(!TextUtils.isEmpty(usrId)){
			this.currentUsrId = usrId;
			if(chatRecordDB == null){
				chatRecordDB = new ChatRecordDB(appContext,usrId);
			}else{
				// An existing database is reused and given the new user id instead of being
				// rebuilt.
				chatRecordDB.createNewTable(currentUsrId);
			}
		}
	}
	
	/**
	 * 清除聊天记录
	 * @return
	 */
	public int delAllMsgById(String usrId) {
		// Replaces the current user id even when no database exists. The user's summary row is
		// deleted only when at least one message was removed.
		this.currentUsrId = usrId;
		int total =0;
		if(chatRecordDB == null){
			total = 0;
		}else{
			total = chatRecordDB.delAllMsgById(currentUsrId);
			if(total>0){
				chatRecordDB.delUsrInfo(currentUsrId);
			}
		}
		return total;
	}
	
	public boolean delOneMsgById(String usrId,long msgId){
		boolean result = false;
		if(chatRecordDB == null){
			result = false;
		}else{
			result = chatRecordDB.delOneMsgById(usrId, msgId);
		}
		return result;
	}
	
	public int delListRecord(String usrId){
		int count = 0;
		if(chatRecordDB != null){
			count = chatRecordDB.delUsrInfo(usrId);
		}
		return count;
	}

	public long insertRecord(ChatUsrInfo usrInfo,ChatMsgInfo msgInfo){
		long msg_id = -1;
		if(chatRecordDB != null&& usrInfo != null && msgInfo != null){
			// The message is saved first so its new id can be recorded as the user's last message.
			// If the insert fails with -1, the summary row is left unchanged.
			msg_id = chatRecordDB.addMsgRecord(msgInfo);
			if(msg_id != -1){
				usrInfo.setmLastMsgId(msg_id);
				usrInfo.setmLastMsgContent(msgInfo.getmMsgContent());
				usrInfo.setmLastMsgDate(msgInfo.getmMsgDate());
				usrInfo.setmLastMsgStatus(msgInfo.getmContentStatus());
				usrInfo.setmLastMsgType(msgInfo.getmContentType());
				usrInfo.setmResponseValue(msgInfo.getmResponseValue());
				usrInfo.setmServerId(msgInfo.getmServerId());
				// The result of saving the summary row is not used. The caller receives only the
				// message id.
				chatRecordDB.addUsrRecord(usrInfo);
			}
		}
		return msg_id;
	}
	
	/**
	 * 插入聊天列表数据
	 * @param info
	 * @return
	 */
	public long insertUsrInfo(ChatUsrInfo info){
		long msg_id = -1;
		if (chatRecordDB != null && info != null) {
			msg_id = chatRecordDB.addUsrRecord(info);
		}
		return msg_id;
	}
	
	/**
	 * 插入聊天消息内容
	 * @param info
	 * @return
	 */
	public long insertMsgInfo(ChatMsgInfo info){
		long msg_id = -1;
		if (chatRecordDB != null && info != null) {
			msg_id = chatRecordDB.addMsgRecord(info);
		}
		return msg_id;
	}
	
	public int updateRecordStatus(long msgId,int status){
		// Returns -1 before login, while most other update methods return 0.
		int result = -1;
		if(chatRecordDB != null){
			result = chatRecordDB.updateMsgStatus(msgId, status);
		}
		return result;
	}
	
	public int updateNotReadCount(String usrId,int inc){
		int count = 0;
		if(chatRecordDB == null){
			count = 0;
		}else{
			count = chatRecordDB.updateNotReadInc(usrId, inc);
		}
		return count;
	}
	
	public int clearNotReadMsg(String usrId){
		int count = 0;
		if(chatRecordDB == null){
			count = 0;
		}else{
			count = chatRecordDB.clearNotReadMsg(usrId);
		}
		return count;
	}
	
	public int queryNotReadCount(String usrId){
		int count = 0;
		if(chatRecordDB == null){
			count = 0;
		}else{
			count = chatRecordDB.queryNotReadCount(usrId);
		}
		return count;
	}
	
	public ChatUsrInfo queryLastMsg(String usrId){
		ChatUsrInfo info = null;
		if(chatRecordDB == null){
			info = null;
		}else{
			info = chatRecordDB.queryLastMsgFromUsr(usrId);
		}
		return info;
	}
	
	public List<ChatUsrInfo> queryAllLastMsg(){
		List<ChatUsrInfo> usrList = null;
		if(chatRecordDB == null){
			usrList = null;
		}else{
			usrList = chatRecordDB.queryAllLastMsg();
		}
		return usrList;
	}
	
	public List<ChatMsgInfo> queryMsgByPage(String usrId,int curPage, int pageCount) {
		// Returns null rather than an empty list before login, so callers must check for null.
		List<ChatMsgInfo> msgList = new ArrayList<ChatMsgInfo>();
		if(chatRecordDB == null){
			msgList = null;
		}else{
			msgList = chatRecordDB.queryAllMsgById(usrId, curPage, pageCount);
		}
		return msgList;
	}
	
	/**
	 * curPos is passed unchanged to ChatRecordDB.hasNextPage, and the method returns false before
	 * login.
	 */
	public boolean hasNextPage(String usrId, int curPos){
		boolean hasNext = false;
		if(chatRecordDB == null){
			hasNext = false;
		}else{
			hasNext = chatRecordDB.hasNextPage(usrId, curPos);
		}
		return hasNext;
	}
	
	public int updateResponseValue(long msgId,String serverId,int value){
		int count = 0;
		if(chatRecordDB == null){
			count = 0;
		}else{
			count = chatRecordDB.updateResponseData(msgId, serverId, value);
		}
		return count;
	}
	
	public int updateNicknameAndLogo(String userId,String nickname,String logo){
		// -1 before login separates "no database" from a result of 0 returned by ChatRecordDB.
		int result = -1;
		if(chatRecordDB == null){
			result = -1;
		}else{
			result = chatRecordDB.updateNicknameAndLogo(userId, nickname, logo);
		}
		return result;
	}
}
