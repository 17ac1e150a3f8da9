/*
 * Plain holder with public fields for one server response's values.
 */
package com.example.ottweb.utils.http;

/**
 * @ClassName: BaseResponese
 */
public class BaseResponese{
	public String code;
	public String desc;
	public int update_time;
	public String resp;
	public String result;
}
