/*
 * A result int alongside three strings (phone number, code and desc), each null until set.
 */
package com.torrono.imusic.kalaok.comm;

public class FindPhoneFromImsiResponsePackage {
	public int result;
	public String phoneNumber;
	public String code;
	public String desc;
}
