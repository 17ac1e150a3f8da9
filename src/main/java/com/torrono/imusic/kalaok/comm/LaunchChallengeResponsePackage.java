/*
 * A result int and a challenge id string; the id is null until assigned.
 */
package com.torrono.imusic.kalaok.comm;

public class LaunchChallengeResponsePackage {
	public int result;
	public String m_challenge_id;
}
