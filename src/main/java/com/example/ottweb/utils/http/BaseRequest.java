package com.example.ottweb.utils.http;

/**
 * @ClassName: BaseRequest
 */
public class BaseRequest {
	/**
	 * Public fields with no defaults, so each starts as null.
	 */
	public String portal;
	public String client; // 终端ID
	public String user_id; // 用户Id
}
