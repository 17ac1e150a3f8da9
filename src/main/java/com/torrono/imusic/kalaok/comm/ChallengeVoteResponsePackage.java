/*
 * Holds a result and two separate vote counts, one for each side; all three ints default to 0.
 */
package com.torrono.imusic.kalaok.comm;

public class ChallengeVoteResponsePackage {
	public int result;
	public int m_launcher_vote_count;
	public int m_opponent_vote_count;
}
