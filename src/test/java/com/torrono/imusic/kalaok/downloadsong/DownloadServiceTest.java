/*
 * Drives the download service end to end against a local file server. A song queued while no
 * server runs is expected to fail, and a second song is cut off part way. The service is then
 * destroyed and rebuilt, and both songs must finish, the cut one through a ranged request. The
 * test and the service share the same SongMediaInfo objects, so the test polls their fields for
 * progress and status. The restart relies on the progress record left on disk, which
 * initNeedDownLoad on the new manager reads back.
 */
package com.torrono.imusic.kalaok.downloadsong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.torrono.imusic.kalaok.model.SongMediaInfo;
import com.torrono.imusic.kalaok.util.CommonTools;
import com.torrono.imusic.kalaok.util.HomeConstant;

import host.FileServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	/**
	 * Reaches the DownLoadManager through the service's binder, the same path a bound client
	 * takes.
	 */
	static DownLoadManager bind(ServiceController<DownloadService> service) {
		return ((DownloadService.ServiceBinder) service.get().onBind(new Intent())).getService().getManger();
	}

	@Test
	public void songStoppedHalfWayResumesThroughRangeAfterRestart() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// a song added while its server is down keeps no sizes; the restart fetches it too
		SongMediaInfo early = new SongMediaInfo();
		early.m_media_code = "S2";
		early.m_single_media_url = FileServer.BASE + "s2.mp3";
		early.m_song_word_url = FileServer.BASE + "s2.ksc";
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
		DownLoadManager manager = bind(service);
		manager.insertOneDownloadInfo(early);
		// Polls for up to 10 s (100 × 100 ms) until the song reports an exception, since nothing
		// listens at the server address yet; the loop ends quietly if that never happens.
		for (int i = 0; i < 100 && early.m_status != DownLoadThread.STATUS_EXCEPTION; i++) {
			Thread.sleep(100);
		}
		try (FileServer server = new FileServer()) {
			int ksc = FileServer.content("s1.ksc").length;
			SongMediaInfo song = new SongMediaInfo();
			song.m_media_code = "S1";
			song.m_single_media_url = FileServer.BASE + "s1.mp3";
			song.m_song_word_url = FileServer.BASE + "s1.ksc";
			// The server stops serving s1.mp3 after 80000 bytes, so the song stays in the doing
			// state with a partial file on disk.
			server.stopAfter("s1.mp3", 80000);
			manager.insertOneDownloadInfo(song);
			// Waits until both the cut mp3 and the whole ksc have arrived, for at most 10 s.
			for (int i = 0; i < 100 && (song.m_mp3DownloadSize < 80000 || song.m_kscDownloadSize < ksc); i++) {
				Thread.sleep(100);
			}
			assertEquals(DownLoadThread.STATUS_DOING, song.m_status);
			// Percent counts both files together with integer division; for example 80000 mp3
			// bytes and a 1000-byte ksc against a 160000-byte mp3 give 81000 * 100 / 161000 = 50.
			assertEquals((80000 + ksc) * 100 / (FileServer.MP3_SIZE + ksc), song.m_percent);

			// the service goes away with the progress saved; a new one takes the song up again
			manager.pauseOneDownLoadInfo("S1");
			service.unbind().destroy();
			// After the service is destroyed the progress record must exist, stored under the md5
			// of its fixed name in the record directory.
			assertTrue(new File(HomeConstant.getRecordDir(), CommonTools.md5("media_download_cache.text")).exists());
			// stopAfter(null, 0) lifts the cut-off so the resumed download can run to the end.
			server.stopAfter(null, 0);
			service = Robolectric.buildService(DownloadService.class).create();
			manager = bind(service);
			// The new manager must take up every unfinished song, including S2, which failed
			// before the server was up.
			manager.initNeedDownLoad();
			for (int i = 0; i < 100 && (song.m_status != DownLoadThread.STATUS_DONE
					|| early.m_status != DownLoadThread.STATUS_DONE); i++) {
				Thread.sleep(100);
			}
			assertEquals(DownLoadThread.STATUS_DONE, manager.getOneDownloadProgress("S1").m_status);
			assertEquals(DownLoadThread.STATUS_DONE, manager.getOneDownloadProgress("S2").m_status);
			assertEquals(100, song.m_percent);
			assertEquals(FileServer.MP3_SIZE, song.m_mp3TotalSize);
			// The resume asks only for the bytes after the 80000 already on disk, not for the
			// whole file again.
			assertTrue(server.requests.contains("GET /s1.mp3 bytes=80000-"));
			// Downloaded files are named by the md5 of the file name in the URL, inside the music
			// directory.
			File mp3 = new File(HomeConstant.getMusicDir(), CommonTools.md5("s1.mp3"));
			assertEquals(mp3.getPath(), song.m_localSingleMediaUrl);
			assertArrayEquals(FileServer.content("s1.mp3"), Files.readAllBytes(mp3.toPath()));
			assertArrayEquals(FileServer.content("s1.ksc"), Files.readAllBytes(new File(song.m_localKscWordUrl).toPath()));

			// Cancelling removes both the progress entry and the downloaded mp3.
			manager.cancleOneDownLoadInfo("S1");
			assertNull(manager.getOneDownloadProgress("S1"));
			assertFalse(mp3.exists());
			service.unbind().destroy();
		}
	}
}
