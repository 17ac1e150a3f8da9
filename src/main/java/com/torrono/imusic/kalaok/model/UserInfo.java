/*
 * Public-field user record: id, name, password, sex, nick name, city, sign text, logo, telephone,
 * private dir, device id, background, birth date, and int binding and visitor flags.
 */
package com.torrono.imusic.kalaok.model;

public class UserInfo {
	public String m_user_id;
	public String m_user_name;
	public String m_user_pwd;
	public String m_sex;
	public String m_nick_name;
	public String m_local_city;
	public String m_sign_text;
	public String m_logo;
	public String m_telephone;
	public String m_private_dir;
	public String m_mobileDevID;
	public String space_background;
	public String m_birth_date;
	public int m_isBinding;
	public int m_isVisitor;
}
