/*
 * Sign-up fields: name, an int age, and tel, address and province strings.
 */
package com.torrono.imusic.kalaok.model;

public class SignUpInfo {
	public String m_name;
	public int m_age;
	public String m_tel;
	public String m_address;
	public String m_province;
}
