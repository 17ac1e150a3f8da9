/*
 * One method receives the result code and response text, the other any exception; both are keyed
 * by msgID.
 */
package com.torrono.imusic.kalaok.comm;

/**
 * Multipart upload callback.
 */
public interface OnHttpPostListener {

	public void onHttpRespondContent(int msgID, int result, String respondString);

	public void onException(int msgID, Exception e);
}
