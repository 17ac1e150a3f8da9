/*
 * Runs the song download service, the single-file download thread and the app download helper
 * against a local FileServer. The service is driven only by broadcasts: commands go out on its
 * receiver action, and every reply it sends on its sender action is gathered by a receiver
 * registered in setUp, which awaitReply then polls. The tests check that interrupted blocks resume
 * by Range, that a server ignoring Range or failing is handled, and that an unmounted or full card
 * ends in MSG_FAILURE.
 */
package com.torrono.imusic.kalaok.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torrono.imusic.kalaok.util.AppFileDownUtils;
import com.torrono.imusic.kalaok.util.FileDownloadThread;
import com.torrono.imusic.kalaok.util.HomeConstant;

import host.FileServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class MusicDownloadServiceTest {
	Context context = RuntimeEnvironment.getApplication();
	/**
	 * A copy-on-write list lets awaitReply iterate while the receiver appends.
	 */
	List<Intent> replies = new CopyOnWriteArrayList<Intent>();

	@Before
	public void setUp() throws Exception {
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				replies.add(intent);
			}
		}, new IntentFilter(MusicDownloadService.getBroadcastSenderAction()), Context.RECEIVER_NOT_EXPORTED);
	}

	/**
	 * Builds a command for the service; media_code may be null, as for get_list_count.
	 */
	Intent command(String command, String mediaCode) {
		return new Intent(MusicDownloadService.getBroadcastReceiverAction()).putExtra("command", command)
				.putExtra("media_code", mediaCode);
	}

	/**
	 * Polls up to 100 times, 100 ms apart, about ten seconds in all, and each round idles the main
	 * looper so queued broadcasts reach the receiver. A reply without a status extra reads as 0,
	 * so waiting for status 0 also matches those.
	 */
	Intent awaitReply(String command, int status) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Intent reply : replies) {
				if (command.equals(reply.getStringExtra("command")) && reply.getIntExtra("status", 0) == status) {
					return reply;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + command + " with status " + status + " in " + replies);
	}

	@Test
	public void launchedSongIsDownloadedThroughRangeBlocksAndReported() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try (FileServer server = new FileServer()) {
			// every block request stops after 60000 bytes, so each block is taken up again from where it stopped
			server.stopAfter("m1.mp3", 60000);
			ServiceController<MusicDownloadService> service = Robolectric.buildService(MusicDownloadService.class).create();
			context.sendBroadcast(command("launch", "M1").putExtra("song_name", "Song").putExtra("singer_name", "Singer")
					.putExtra("stereo_filename", "m1-stereo").putExtra("single_filename", FileServer.BASE + "m1.mp3")
					.putExtra("ksc_filename", FileServer.BASE + "m1.ksc"));
			// The launch is acknowledged by an append reply before the download ends with a fresh
			// reply of status 7, the same status the stored row carries.
			awaitReply("append", 0);
			Intent done = awaitReply("fresh", 7);

			File mp3 = new File(HomeConstant.getMusicDir(), "m1.mp3");
			assertEquals(mp3.getPath(), done.getStringExtra("single_filename"));
			assertArrayEquals(FileServer.content("m1.mp3"), Files.readAllBytes(mp3.toPath()));
			assertArrayEquals(FileServer.content("m1.ksc"), Files.readAllBytes(new File(done.getStringExtra("ksc_filename")).toPath()));
			// Blocks are 100000 bytes starting at 0 and 100000; each stops after 60000, so each is
			// taken up again from its start plus 60000 through its end, as 60000-99999 and
			// 160000-199999 show.
			assertTrue(server.requests.contains("GET /m1.mp3 bytes=60000-99999"));
			assertTrue(server.requests.contains("GET /m1.mp3 bytes=160000-199999"));
			DownloadDatabase database = new DownloadDatabase(context);
			LocalSongInfo row = database.getDownloadList().get("M1");
			assertEquals(7, row.m_status);
			assertEquals("m1-stereo", row.m_stereo_filename);
			// Every file listed in the row must be recorded with a known size and as fully
			// fetched.
			for (DownloadFileInfo file : row.m_array_file_info) {
				assertTrue(file.m_total_size > 0 && file.m_down_size == file.m_total_size);
			}

			// a song with no lyrics ("null") whose address names no file: the name comes from the headers or is made up
			replies.clear();
			context.sendBroadcast(command("launch", "M2").putExtra("song_name", "Song 2").putExtra("singer_name", "Singer")
					.putExtra("stereo_filename", "m2-stereo").putExtra("single_filename", FileServer.BASE + "m2/")
					.putExtra("ksc_filename", "null"));
			awaitReply("fresh", 7);
			// Cancelling M2 drops it, so the count below sees only M1.
			context.sendBroadcast(command("cancel", "M2"));
			awaitReply("cancel", 7);

			context.sendBroadcast(command("get_list_count", null));
			assertEquals(1, awaitReply("count", 0).getIntExtra("number", 0));
			context.sendBroadcast(command("cancel", "M1"));
			awaitReply("cancel", 7);
			// Cancelling the last song empties the download table and removes its MP3 from the
			// music directory.
			assertTrue(database.getDownloadList().isEmpty());
			assertFalse(mp3.exists());
			service.destroy();
		}
	}

	@Test
	public void aResumedFileTakesAWholeReplyFromItsStartAndAFailedResumeIsReportedOnce() throws Exception {
		try (FileServer server = new FileServer()) {
			File file = new File(context.getCacheDir(), "t1.mp3");
			byte[] whole = FileServer.content("t1.mp3");
			// The file already holds the first 1000 bytes, matching the 1000 passed as the start
			// offset below.
			Files.write(file.toPath(), Arrays.copyOf(whole, 1000)); // the part fetched before
			int[] events = new int[2]; // completions, failures
			FileDownloadThread.OnThreadChangeListener listener = new FileDownloadThread.OnThreadChangeListener() {
				public void onCompletion() {
					events[0]++;
				}

				public void onProgressChange(int percent) {
				}

				public void onException() {
					events[1]++;
				}
			};
			server.answerParts("t1.mp3", 200); // a server that ignores Range
			FileDownloadThread thread = new FileDownloadThread(FileServer.BASE + "t1.mp3", file.getPath(), 1000, listener);
			thread.start();
			// join waits for the thread, then idling the main looper delivers whatever it posted
			// to that looper before the counts are read.
			thread.join();
			shadowOf(Looper.getMainLooper()).idle();
			assertArrayEquals(new int[] { 1, 0 }, events);
			// The 200 reply carries the whole file, which is written from the start, so the file
			// equals the content rather than 1000 bytes followed by the whole file.
			assertArrayEquals(whole, Files.readAllBytes(file.toPath()));

			server.answerParts("t1.mp3", 503);
			thread = new FileDownloadThread(FileServer.BASE + "t1.mp3", file.getPath(), 1000, listener);
			thread.start();
			thread.join();
			shadowOf(Looper.getMainLooper()).idle();
			// A 503 on the resume adds exactly one failure and no completion.
			assertArrayEquals(new int[] { 1, 1 }, events);
		}
	}

	@Test
	public void aFileDownloadWithTheCardGoneOrFullReportsTheFailure() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Plenty of space is registered first; the card is unmounted only after the helper is
		// built and before it runs.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		List<Integer> got = new CopyOnWriteArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(msg.what);
			}
		};
		AppFileDownUtils download = new AppFileDownUtils(context, handler, FileServer.BASE + "app.apk", "app.apk");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		download.start();
		download.join();
		shadowOf(Looper.getMainLooper()).idle();
		// With the card gone, MSG_FAILURE is the only message.
		assertEquals(Arrays.asList(AppFileDownUtils.MSG_FAILURE), got);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Only 10 of 100 blocks are free, so the last message must be MSG_FAILURE; any earlier
		// messages are not checked.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 10, 10);
		download = new AppFileDownUtils(context, handler, FileServer.BASE + "app.apk", "app.apk");
		got.clear();
		download.start();
		download.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AppFileDownUtils.MSG_FAILURE, (int) got.get(got.size() - 1));
	}
}
