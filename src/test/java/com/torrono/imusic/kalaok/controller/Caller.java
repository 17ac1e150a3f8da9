package com.torrono.imusic.kalaok.controller;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.torrono.imusic.kalaok.comm.OnHttpPostListener;
import com.torrono.imusic.kalaok.comm.OnHttpResponseListener;
import com.torrono.imusic.kalaok.model.PageRequest;

import host.kalaok.KalaokServer;

import java.util.function.BooleanSupplier;

import org.apache.http.Header;
import org.robolectric.RuntimeEnvironment;

/** A karaoke screen's side of the API: a HomeInterface built on the main looper, and the last answer it got. */
final class Caller implements OnHttpResponseListener, OnHttpPostListener {
	static final KalaokServer SERVER = KalaokServer.start();

	final Context ctx = RuntimeEnvironment.getApplication();
	final HomeInterface home;
	int code;
	String body;
	Exception error;

	Caller() {
		SERVER.reset();
		home = new HomeInterface(ctx);
	}

	static PageRequest page(int code, int row) {
		PageRequest p = new PageRequest();
		p.m_page_code = code;
		p.m_page_row = row;
		return p;
	}

	/** Idles the main looper, where the answers are delivered, until done (10 s at most). */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(5)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs a request, waits for its answer and returns the body. */
	String call(Runnable request) throws InterruptedException {
		body = null;
		error = null;
		request.run();
		idleUntil(() -> body != null || error != null);
		if (error != null) {
			throw new AssertionError(error);
		}
		assertNotNull("no answer", body);
		return body;
	}

	@Override
	public void onHttpRespondContent(int what, int code, String content, Header[] headers, Object tag) {
		onHttpRespondContent(what, code, content);
	}

	@Override
	public void onException(int what, Exception e, Object tag) {
		onException(what, e);
	}

	@Override
	public void onHttpRespondContent(int cmd, int code, String content) {
		this.code = code;
		body = content;
	}

	@Override
	public void onException(int cmd, Exception e) {
		error = e;
	}
}
