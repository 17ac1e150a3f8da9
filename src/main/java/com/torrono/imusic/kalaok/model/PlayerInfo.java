/*
 * Public-field player record: user id, experience, k money and grade name, plus int counts of
 * follows, fans, achievements, works, listens, photos and flowers, and a ranking.
 */
package com.torrono.imusic.kalaok.model;

public class PlayerInfo {
	public String m_user_id;
	public int m_exp_val;
	public int m_k_money;
	public String m_grade_name;
	public int m_follow_count;
	public int m_fans_count;
	public int m_my_achieve_count;
	public int m_my_works_count;
	public int m_listen_count;
	public int m_ranking;
	public int m_photo_count;
	public int m_flower_count;
}
