/*
 * Board row for a user: grade, nick name, an int rank, experience held as a string, id, logo, sex,
 * and fan, follow and flower counts.
 */
package com.torrono.imusic.kalaok.model;

public class UserBoardInfo {
	public String gradeName;
	public String nickName;
	public int rankNO;
	public String userExp;
	public String userID;
	public String userLogo;
	public String userSex;
	public int userFans;
	public int follow_count;
	public int flower_count;
}
