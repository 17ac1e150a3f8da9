/*
 * A result int plus a single N_WorksInfo, not a list; it stays null until assigned.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.N_WorksInfo;

public class N_QueryUserWorksBySongCodeResponse {
	public int result;
	public N_WorksInfo mWorksInfo;
}
