/*
 * Drives MediaAndVideoPlayerActivity through the page's "MediaAndVideoPlayer" object. playVideo
 * with a code fetches the song detail, plays the media in the VideoView with name and singer, and
 * shows progress as mm:ss. Back destroys the player and returns to the same MainActivity, whose
 * page is sent resumePlay(). playMedia with a url loads that page in the player's WebView and
 * hides the VideoView. A code with no detail reports failure to the player's own WebView and
 * leaves the player open.
 */
package com.example.ottweb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.ottweb.MainActivity;
import com.example.ottweb.R;

import host.AppHost;
import host.HostWebView;
import host.PortalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

/** Job A12: the screen-cast player (MediaAndVideoPlayerActivity) started by the page's "MediaAndVideoPlayer". */
@RunWith(RobolectricTestRunner.class)
public class ScreenCastPlayerTest {

	@Test
	public void anMvByCodePlaysWithItsDetailBackGoesHomeAndAMediaPageOpensByUrl() {
		MainActivity main = AppHost.startApp();

		AppHost.js(main, "MediaAndVideoPlayer", "playVideo", "{\"code\":\"10020200002\"}");
		AppHost.settle();

		MediaAndVideoPlayerActivity player = AppHost.screen(MediaAndVideoPlayerActivity.class);
		VideoView video = player.findViewById(R.id.videoView);
		assertEquals(PortalServer.start().mediaUrl("10020200002.wav"), Shadows.shadowOf(video).getVideoURIString());
		assertEquals("River Song", ((TextView) player.findViewById(R.id.txt_song_name)).getText().toString());
		assertEquals("Zhou Min", ((TextView) player.findViewById(R.id.txt_singer_name)).getText().toString());
		assertTrue(video.isPlaying());
		AppHost.run(1000);
		// One second into a three-second clip, the time text reads 00:01/00:03.
		assertEquals("00:01/00:03", ((TextView) player.findViewById(R.id.textview_current_time)).getText().toString());

		// Back is sent as a down and an up, the pair a remote sends.
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AppHost.settle();

		assertTrue(player.isDestroyed());
		// assertSame: the original MainActivity is back in front, not a new one.
		assertSame(main, AppHost.screen(MainActivity.class));
		assertTrue(AppHost.jsCalls(main).contains("javascript:resumePlay()"));

		String page = PortalServer.BASE + "/media_page.jsp";
		AppHost.js(main, "MediaAndVideoPlayer", "playMedia", "{\"url\":\"" + page + "\"}");
		AppHost.settle();
		player = AppHost.screen(MediaAndVideoPlayerActivity.class);
		List<HostWebView.Load> loads = HostWebView.of((WebView) player.findViewById(R.id.webview)).loads();
		// The last load is read, since the WebView may have loaded other pages first.
		assertEquals(page, loads.get(loads.size() - 1).url);
		assertEquals(View.GONE, player.findViewById(R.id.videoView).getVisibility());
	}

	@Test
	public void aCodeWithoutDetailTellsThePageThePlayFailed() {
		MainActivity main = AppHost.startApp();

		AppHost.js(main, "MediaAndVideoPlayer", "playVideo", "{\"code\":\"99990000000\"}");
		AppHost.settle();

		MediaAndVideoPlayerActivity player = AppHost.screen(MediaAndVideoPlayerActivity.class);
		List<String> calls = HostWebView.of((WebView) player.findViewById(R.id.webview)).javascriptCalls();
		// The argument arrives JavaScript-escaped, carrying the code and the failure value as one
		// string literal.
		assertEquals("javascript:getSongStateMV('99990000000\\u002c\\u0020\\u002d1')", calls.get(calls.size() - 1));
		assertTrue(!player.isFinishing());
	}
}
