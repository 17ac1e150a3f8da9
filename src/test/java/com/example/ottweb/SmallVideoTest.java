/*
 * Checks video.playInWindow on the home page's small VideoView, which plays each listed code's
 * media in turn. Whether files are cached depends on the configured province. With the default
 * config nothing is stored. With provinceCode 110000 each file is downloaded into VideoCache under
 * the external cache dir and recorded as a VideoDownLoadDBEntity, and files for codes not in the
 * list are removed. After a restart the window plays from those files without asking /song.jsp
 * again.
 */
package com.example.ottweb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.VideoView;

import com.example.ottweb.entity.VideoDownLoadDBEntity;

import host.AppHost;
import host.PortalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;

/** Job A11: the home page's small video window (video.playInWindow) plays its list in turn, cached outside 320000. */
@RunWith(RobolectricTestRunner.class)
public class SmallVideoTest {

	/**
	 * Two codes whose clips the assertions expect to last three seconds each, so 3000 ms of run
	 * moves the window on to the second.
	 */
	private static final String WINDOW = "{\"width\":320,\"height\":180,\"top\":100,\"left\":80,"
			+ "\"list\":[\"10010100001\",\"10020200002\"]}";

	/** Plays the window's list from the start of its first song; returns the window. */
	private static VideoView playInWindow(MainActivity main) {
		AppHost.js(main, "video", "playInWindow", WINDOW);
		// Half a second lets the song detail request and the window layout finish before the view
		// is read.
		AppHost.run(500);
		return main.findViewById(R.id.videoView);
	}

	@Test
	public void theWindowPlaysTheListedSongsInTurnFromTheSongDetails() {
		MainActivity main = AppHost.startApp();
		PortalServer portal = PortalServer.start();

		VideoView window = playInWindow(main);
		assertEquals(portal.mediaUrl("10010100001.wav"), shadowOf(window).getVideoURIString());
		assertTrue(window.isPlaying());
		AppHost.run(3000);
		assertEquals(portal.mediaUrl("10020200002.wav"), shadowOf(window).getVideoURIString());
		assertTrue(window.isPlaying());
		// No VideoDownLoadDBEntity rows means nothing was cached under the default province.
		assertEquals("the shipped deployment (320000) caches nothing", 0, DataSupport.count(VideoDownLoadDBEntity.class));
	}

	@Test
	public void aWindowWithAnEmptyListPlaysNothing() {
		MainActivity main = AppHost.startApp();
		// The regex replaces the bracketed list with [], leaving the other window fields as they
		// were.
		AppHost.js(main, "video", "playInWindow", WINDOW.replaceAll("\\[.*]", "[]"));
		AppHost.run(500);
		assertFalse(((VideoView) main.findViewById(R.id.videoView)).isPlaying());
		// An empty list must neither play nor close MainActivity.
		assertFalse(main.isFinishing());
	}

	@Test
	public void outsideTheShippedDeploymentTheFilesAreCachedPlayedFromTheCacheNextRunAndStaleOnesRemoved()
			throws IOException {
		AppHost.config("{\"mainUrl\":\"" + PortalServer.BASE + "\",\"provinceCode\":110000,\"authentication\":false,"
				+ "\"upgrade\":false}");
		MainActivity main = AppHost.startApp();
		PortalServer portal = PortalServer.start();
		File cache = new File(main.getExternalCacheDir(), "VideoCache");
		// A one-byte file for a code not in the list, which the caching run is expected to delete.
		File stale = new File(cache, "30050500005.wav");
		cache.mkdirs();
		Files.write(stale.toPath(), new byte[] { 1 });

		playInWindow(main);
		AppHost.run(3000);
		assertFalse(stale.exists());
		for (String code : new String[] { "10010100001", "10020200002" }) {
			File file = new File(cache, code + ".wav");
			// Each cached file must match the portal's bytes exactly, and its row must point at
			// that file.
			assertArrayEquals(new URL(portal.mediaUrl(code + ".wav")).openStream().readAllBytes(),
					Files.readAllBytes(file.toPath()));
			assertEquals(file.getPath(), DataSupport.where("code=?", code).find(VideoDownLoadDBEntity.class).get(0)
					.getFileLocalPath());
		}

		// Detail requests counted before the restart, so any made after it would show a cached
		// file was not used.
		int asked = portal.requests("/song.jsp").size();
		main = AppHost.restart();
		VideoView window = playInWindow(main);
		// After the restart the window's URI is the local file path, not the portal URL.
		assertEquals(new File(cache, "10010100001.wav").getPath(), shadowOf(window).getVideoURIString());
		assertTrue(window.isPlaying());
		AppHost.run(3000);
		assertEquals(new File(cache, "10020200002.wav").getPath(), shadowOf(window).getVideoURIString());
		assertTrue(window.isPlaying());
		assertEquals("no song detail asked for a cached file", asked, portal.requests("/song.jsp").size());
	}
}
