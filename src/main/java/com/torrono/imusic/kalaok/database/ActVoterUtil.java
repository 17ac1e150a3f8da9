/*
 * Keeps one process-wide ActVoterDB behind a lazily created singleton. Each method checks that the
 * database exists and that the required keys are non-null, and in some cases that ids or times are
 * positive, before delegating. When a check fails, the method returns -1 or 0 instead of calling
 * the database. insertOneRecord works as an upsert: it reads the existing timestamp first and then
 * chooses between an update and an insert.
 */
package com.torrono.imusic.kalaok.database;

import android.content.Context;

public class ActVoterUtil {
	
	/**
	 * Created on the first getInstance call. Later calls return the same object and do not use the
	 * Context they pass.
	 */
	private static ActVoterUtil instance;

	private ActVoterDB voterDB;
	
	private ActVoterUtil(Context context){
		initVoterDB(context);
	}
	
	public static ActVoterUtil getInstance(Context context) {
		if(instance == null){
			instance = new ActVoterUtil(context);
		}
		return instance;
	}
	
	/**
	 * 查询最新一条的投票时间戳
	 * @return
	 */
	public long queryLastVoteTimeFromRecordId(long recordId){
		// -1 means there is no database, while 0 means the lookup found no row.
		long result = -1;
		if(voterDB != null){
			result = voterDB.queryRecordByRecordId(recordId);
		}
		return result;
	}
	
	/**
	 * 根据具体某一条投票时间
	 * @return
	 */
	public long queryLastVoteTimeByCondition(String userId,String actId,String zoneId,String mark,String workId){
		long result = -1;
		// mark is not checked for null here, but the other four keys must be present.
		if(voterDB != null && userId != null && actId != null 
				&& zoneId != null && workId != null){
			result = voterDB.queryRecordByCondition(userId, actId, zoneId, mark, workId);
		}
		return result;
	}
	
	/**
	 * 插入投票记录
	 * @return	返回该行记录ID，已有记录时返回更新的行数
	 */
	public long insertOneRecord(String userId,String actId,String zoneId,String mark,String workId,long lastVoteTime){
		long result = -1;
		if(voterDB != null && userId != null && actId != null 
				&& zoneId != null && workId != null && lastVoteTime > 0){
			// A stored time above 0 means a matching row exists, so it is updated instead of
			// duplicated. For example, an existing time of 1000 leads to an update that returns
			// the changed-row count, usually 1. No existing row leads to an insert that returns
			// the new record_id.
			long oldTime = queryLastVoteTimeByCondition(userId, actId, zoneId, mark, workId);
			if(oldTime>0){
				result = updateRecordByCondition(userId, actId, zoneId, mark, workId, lastVoteTime);
			}else{
				result = voterDB.insertOneRecord(userId, actId, zoneId, mark, workId, lastVoteTime);
			}
		}		
		return result;
	}
	
	/**
	 * 根据具体条件修改投票记录
	 * @return
	 */
	public int updateRecordByCondition(String userId,String actId,String zoneId,String mark,String workId,long lastVoteTime){
		int row = 0;
		if(voterDB != null && userId != null && actId != null 
				&& zoneId != null && workId != null && lastVoteTime > 0){
			row = voterDB.updateOneRecord(userId, actId, zoneId, mark, workId, lastVoteTime);
		}		
		return row;
	}
	
	public int updateRecordFromRecordId(long rowId,int timeStamp){
		int row = 0;
		// Both the id and the timestamp must be positive, otherwise the method returns 0 without
		// touching the database.
		if(voterDB != null && rowId > 0 && timeStamp > 0){
			row = voterDB.updateOneRecord(rowId, timeStamp);
		}		
		return row;
	}
	
	public int deleteRecordFromRecordId(long rowId){
		int row = 0;
		if(voterDB != null && rowId > 0){
			row = voterDB.deleteOneRecord(rowId);
		}		
		return row;
	}
	
	public int deleteRecordByCondition(String userId,String actId,String zoneId,String mark,String workId){
		int row = 0;
		// Unlike the update and query methods, this method lets zoneId be null as well as mark.
		if(voterDB != null && userId != null && actId != null 
				&& workId != null){
			row = voterDB.deleteOneRecord(userId, actId, zoneId, mark, workId);
		}		
		return row;
	}
	
	/**
	 * The ActVoterDB constructor creates the table, so the database is ready as soon as the
	 * singleton exists.
	 */
	private void initVoterDB(Context context) {
		if (voterDB == null) {
			voterDB = new ActVoterDB(context);
		}
	}
}
