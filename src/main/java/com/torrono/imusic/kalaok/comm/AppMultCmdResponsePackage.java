/*
 * The same list as the request package, plus an int result that defaults to 0.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.AppMultMessageUnit;

import java.util.ArrayList;

public class AppMultCmdResponsePackage {
	public int result;
	public ArrayList<AppMultMessageUnit> cmdList;
}
