/*
 * Public-field record of a user's experience, k_money, rank, flower count and grade values.
 */
package com.torrono.imusic.kalaok.model;

public class AchievementInfo {
	public String user_id;
	public int exp_val;
	public int k_money;
	public int rank_no;
	public int flower_count;
	public String grade_name;
	public int grade_exp_val;
}
