/*
 * A result int and a list of NotifyUnit entries, without paging.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.NotifyUnit;

import java.util.ArrayList;

public class QueryNotifyResponsePackage {
	public int result;
	public ArrayList<NotifyUnit> m_notify_list;
}
