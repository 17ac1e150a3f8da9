/*
 * Holder of an int result, a grade name and three int rank values.
 */
package com.torrono.imusic.kalaok.model;

public class HomeTagInfo {
	public int result;
	public String grade_name;
	public int rank_no;
	public int high_rank;
	public int new_rank;
}
