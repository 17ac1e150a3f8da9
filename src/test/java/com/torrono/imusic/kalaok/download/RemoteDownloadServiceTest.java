/*
 * Checks the remote download service across a restart, and the download factory on its own, both
 * against FileServer. bind reaches the manager directly through the service's binder, and
 * awaitStatus polls the manager's status text for R1, which takes the form state:downloaded/total.
 * A restarted service is expected to find the half-done song and finish it with Range requests.
 */
package com.torrono.imusic.kalaok.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.torrono.imusic.kalaok.util.HomeConstant;

import host.FileServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteDownloadServiceTest {
	static RemoteDownloadManger bind(ServiceController<RemoteDownloadService> service) {
		// onBind is called on the created service itself and its binder is cast to ServiceBinder,
		// so no connection is needed.
		return ((RemoteDownloadService.ServiceBinder) service.get().onBind(new Intent())).getService().getManger();
	}

	static String awaitStatus(RemoteDownloadManger manager, String expected) throws InterruptedException {
		// Stops at the expected text or after 100 tries 100 ms apart, and returns the last status
		// seen, so a failed assertEquals shows the real value.
		for (int i = 0; i < 100 && !expected.equals(manager.getStatus().get("R1")); i++) {
			Thread.sleep(100);
		}
		return manager.getStatus().get("R1");
	}

	@Test
	public void songStoppedHalfWayResumesThroughRangeAfterRestart() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try (FileServer server = new FileServer()) {
			int total = FileServer.MP3_SIZE + FileServer.content("r1.ksc").length;
			server.stopAfter("r1.mp3", 60000);
			ServiceController<RemoteDownloadService> service = Robolectric.buildService(RemoteDownloadService.class).create();
			RemoteDownloadManger manager = bind(service);
			manager.insertDownload("R1", "Song", "Singer", FileServer.BASE + "r1.mp3", FileServer.BASE + "r1.ksc", "r1-stereo");
			// both halves of the MP3 stop after 60000 bytes, the KSC is whole
			int stopped = total - 2 * 40000;
			assertEquals("1:" + stopped + "/" + total, awaitStatus(manager, "1:" + stopped + "/" + total));

			service.unbind().destroy();
			// stopAfter(null, 0) lifts the stop for the restarted service.
			server.stopAfter(null, 0);
			service = Robolectric.buildService(RemoteDownloadService.class).create();
			manager = bind(service);
			// The new service gets no insert call; it resumes R1 from its stored row and reaches
			// total/total with state 2.
			assertEquals("2:" + total + "/" + total, awaitStatus(manager, "2:" + total + "/" + total));
			assertTrue(server.requests.contains("GET /r1.mp3 bytes=60000-99999"));
			assertTrue(server.requests.contains("GET /r1.mp3 bytes=160000-199999"));
			LocalSongInfo row = manager.getOneDatabaseSongInfo("R1");
			assertEquals(RemoteDownloadManger.DOWN_DONE, row.m_status);
			assertEquals(total, row.m_down_size);
			File mp3 = new File(HomeConstant.getMusicDir(), "r1.mp3");
			assertEquals(mp3.getPath(), row.m_single_filename);
			assertArrayEquals(FileServer.content("r1.mp3"), Files.readAllBytes(mp3.toPath()));
			assertArrayEquals(FileServer.content("r1.ksc"), Files.readAllBytes(new File(row.m_ksc_filename).toPath()));
			service.unbind().destroy();
		}
	}

	@Test
	public void aFactoryDownloadFetchesItsFileAndAFailedPartIsNoSuccess() throws Exception {
		try (FileServer server = new FileServer()) {
			server.answerParts("f2.mp3", 503);
			RemoteDownloadFactory factory = new RemoteDownloadFactory();
			File dir = RuntimeEnvironment.getApplication().getCacheDir();
			factory.insertDownload("F1", FileServer.BASE + "f1.mp3", new File(dir, "f1.mp3").getPath(), null, 2, false);
			factory.insertDownload("F2", FileServer.BASE + "f2.mp3", new File(dir, "f2.mp3").getPath(), null, 1, false);
			List<RemoteDownloadFactory.RemoteDownloadInfo> status = factory.getStatus();
			// Waits while either download still reads status 1, for up to about ten seconds.
			for (int i = 0; i < 100 && (status.get(0).m_status == 1 || status.get(1).m_status == 1); i++) {
				Thread.sleep(100);
				status = factory.getStatus();
			}
			for (RemoteDownloadFactory.RemoteDownloadInfo info : status) {
				// the server answers f2's range with an error and no Content-Range
				assertEquals(info.m_index, info.m_index.equals("F1") ? 2 : 3, info.m_status);
			}
			// Only F1's file is compared, since F2 ends with status 3 instead of 2.
			assertArrayEquals(FileServer.content("f1.mp3"), Files.readAllBytes(new File(dir, "f1.mp3").toPath()));
		}
	}
}
