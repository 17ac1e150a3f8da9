/*
 * A result int and a list of ResponseMessageInfo entries; the list is null until set.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.ResponseMessageInfo;

import java.util.ArrayList;

public class QueryResponseMessagePackage {
	public int result;
	public ArrayList<ResponseMessageInfo> mResponseMessageInfo;
}
