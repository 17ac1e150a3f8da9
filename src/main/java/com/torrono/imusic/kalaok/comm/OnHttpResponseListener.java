package com.torrono.imusic.kalaok.comm;

import org.apache.http.Header;

/**
 * JSON request callback: what is the command number, tag the caller's object.
 */
public interface OnHttpResponseListener {

	public void onHttpRespondContent(int what, int code, String content, Header[] headers, Object tag);

	public void onException(int what, Exception e, Object tag);
}
