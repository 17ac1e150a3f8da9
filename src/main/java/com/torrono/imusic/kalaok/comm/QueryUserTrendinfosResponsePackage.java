/*
 * Carries the result code and the list of user message entries sent back by the server.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.UserMessageInfo;

import java.util.ArrayList;

/**
 * 请求用户动态数据列表信息的返回包
 */
public class QueryUserTrendinfosResponsePackage {
	/**
	 * 业务处理执行返回码
	 */
	public int result;

	public ArrayList<UserMessageInfo> mMessageInfos;
		
}
