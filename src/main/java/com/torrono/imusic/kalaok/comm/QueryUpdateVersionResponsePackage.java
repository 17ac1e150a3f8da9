/*
 * A result int, an update_flag int and one VersionInfo object.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.VersionInfo;

public class QueryUpdateVersionResponsePackage {
	public int result;
	public int update_flag;
	public VersionInfo m_versionInfo;
}
