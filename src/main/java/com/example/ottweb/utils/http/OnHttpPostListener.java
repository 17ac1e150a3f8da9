/*
 * Callback pair through which HttpMultipartPost reports an upload's response body or its failure.
 */
package com.example.ottweb.utils.http;

public interface OnHttpPostListener {
	
	public void onHttpRespondContent(int msgID, int result ,String respondString);

	public void onException(int msgID , Exception e);
}
