/*
 * A result int with a single ChallengeInfo, not a list.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.ChallengeInfo;

public class QueryChallengeInfoResponsePackage {
	public int result;
	public ChallengeInfo m_challenge_info;
}
