/*
 * Drives the page's music and full-screen video objects through the app's JavaScript bridge with
 * AppHost.js, then checks the player state, view visibility and JavaScript callbacks that come
 * back. Each test starts the app, gets a media URL from the local PortalServer and calls init. It
 * then lets the main looper settle and moves the clock with AppHost.run, checking the position
 * after a pause and the completion callback after play. The assertions expect a three-second clip,
 * so durations read "3.0" and three more seconds of run reach its end.
 */
package com.example.ottweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.VideoView;

import com.example.ottweb.server.Mp3PlayerService;
import com.example.ottweb.utils.MusicPlayUtils;

import host.AppHost;
import host.PortalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Jobs A9 and A10: the page's music ("MediaPlayer") and full-screen video ("VideoPlayer"). */
@RunWith(RobolectricTestRunner.class)
public class PageMediaTest {

	@Test
	public void pageMusicPlaysPausesReportsItsDurationAndCompletion() {
		MainActivity main = AppHost.startApp();
		String url = PortalServer.start().mediaUrl("bgm.mp3");

		AppHost.js(main, "MediaPlayer", "init", url);
		// Read before AppHost.settle, the duration is expected as "0"; it only reads "3.0" once
		// settling has let the player start.
		assertEquals("0", AppHost.js(main, "MediaPlayer", "getDuration"));
		AppHost.settle();

		assertNotNull(AppHost.service(Mp3PlayerService.class));
		assertTrue(MusicPlayUtils.getInstance().getMediaPlayer().isPlaying());
		assertEquals(View.GONE, main.findViewById(R.id.loading_layout).getVisibility());
		assertEquals("3.0", AppHost.js(main, "MediaPlayer", "getDuration"));
		assertFalse("the URL is played, not toasted", url.equals(ShadowToast.getTextOfLatestToast()));
		AppHost.run(1000);
		AppHost.js(main, "MediaPlayer", "pause");
		AppHost.run(1000);
		// One second played, then one second paused: the position must still be "1.0", so the
		// pause really held the clock.
		assertEquals("1.0", AppHost.js(main, "MediaPlayer", "getCurrentPosition"));
		AppHost.js(main, "MediaPlayer", "play");
		// From 1.0 s into a 3.0 s clip, 3000 ms covers the 2 s left, so the completion callback
		// must have been sent by now.
		AppHost.run(3000);
		assertTrue(AppHost.jsCalls(main).contains("javascript:mediaPlayCompletion()"));
	}

	@Test
	public void pageVideoPlaysFullScreenUnderTheClearedPageAndCompletes() {
		MainActivity main = AppHost.startApp();
		String url = PortalServer.start().mediaUrl("10010100001.wav");

		AppHost.js(main, "VideoPlayer", "init", "{\"url\":\"" + url + "\",\"width\":0,\"height\":0,\"left\":0,\"top\":0}");
		AppHost.settle();

		VideoView video = main.findViewById(R.id.videoViewFullScreen);
		assertEquals(View.VISIBLE, video.getVisibility());
		assertEquals(url, Shadows.shadowOf(video).getVideoURIString());
		// Alpha is out of 255. Below 8 means the page background is almost cleared so the video
		// behind it shows, and destroying the player must bring it back above 248.
		assertTrue(AppHost.portal(main).getBackground().getAlpha() < 8);
		assertTrue(video.isPlaying());
		assertEquals("3.0", AppHost.js(main, "VideoPlayer", "getDuration"));
		AppHost.run(1000);
		AppHost.js(main, "VideoPlayer", "pause");
		AppHost.run(1000);
		assertEquals("1.0", AppHost.js(main, "VideoPlayer", "getCurrentPosition"));
		AppHost.js(main, "VideoPlayer", "play");
		AppHost.run(3000);
		assertTrue(AppHost.jsCalls(main).contains("javascript:clientVideoPlayerCompletion()"));
		AppHost.js(main, "VideoPlayer", "destory");
		assertEquals(View.GONE, video.getVisibility());
		assertTrue(AppHost.portal(main).getBackground().getAlpha() > 248);
	}
}
