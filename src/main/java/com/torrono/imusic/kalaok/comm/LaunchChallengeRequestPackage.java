/*
 * Holds ids for both sides of a challenge, the caller's user and works and the opponent's, plus a
 * name and an int duration.
 */
package com.torrono.imusic.kalaok.comm;

public class LaunchChallengeRequestPackage {
	public String m_user_id;
	public String m_challenge_name;
	public int m_duration;
	public String m_my_works_id;
	public String m_opponent_user_id;
	public String m_opponent_works_id;
}
