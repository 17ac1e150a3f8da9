/*
 * Version code, name, description and URL, all stored as strings.
 */
package com.torrono.imusic.kalaok.model;

public class VersionInfo {
	public String version_code;
	public String version_name;
	public String version_description;
	public String version_url;
}
