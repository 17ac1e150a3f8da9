/*
 * Sends GET and POST requests through one static AsyncHttpClient shared by all callers, so its
 * settings and connection handling are common to every request; results reach the given response
 * handler asynchronously.
 */
package com.example.ottweb.utils.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * One shared asynchronous HTTP client.
 */
public class AsyncHttpUtils {

	private static AsyncHttpClient mClient = new AsyncHttpClient();

	public static void get(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
		mClient.get(url, params, responseHandler);
	}

	public static void post(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
		mClient.post(url, params, responseHandler);
	}
}
