/*
 * A result int with three separate lists (OnlineUser, PhoneImsiData and PhoneUser); nothing here
 * links entries across the lists, and each list is null until set.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.OnlineUser;
import com.torrono.imusic.kalaok.model.PhoneImsiData;
import com.torrono.imusic.kalaok.model.PhoneUser;

import java.util.ArrayList;

public class QueryPhoneNumberInfoPackage {
	public int result;
	public ArrayList<OnlineUser> m_onlineusers;
	public ArrayList<PhoneImsiData> m_phoneimsi;
	public ArrayList<PhoneUser> m_phoneusers;
}
