/*
 * Four strings for a teacher: code, name, logo and description.
 */
package com.torrono.imusic.kalaok.model;

public class FindSoundTeacherInfo {
	public String teacher_code;
	public String teacher_name;
	public String teacher_logo;
	public String teacher_desc;
}
