/*
 * A result int, PageResponse paging data and a list of ChallengeInfo entries;
 * QueryChallengeHistoryResponsePackage reuses this exact shape by extending it.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.ChallengeInfo;
import com.torrono.imusic.kalaok.model.PageResponse;

import java.util.ArrayList;

public class QueryChallengeCurrentResponsePackage {
	public int result;
	public PageResponse m_pageResponse;
	public ArrayList<ChallengeInfo> m_challenge_list;
}
