/*
 * Holds the same four teacher strings as FindSoundTeacherInfo, plus a name, a works name, an int
 * grade, a voice comment string and an int minute_time.
 */
package com.torrono.imusic.kalaok.model;

public class FindSoundTeacherRemarkInfo {
	public String teacher_code;
	public String teacher_name;
	public String teacher_logo;
	public String teacher_desc;
	public String name;
	public String works_name;
	public int grade;
	public String voice_comment;
	public int minute_time;
}
