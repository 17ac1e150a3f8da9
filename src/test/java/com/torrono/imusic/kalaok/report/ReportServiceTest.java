/*
 * Follows one access report from recording to upload. ReportInformation records an entry and an
 * exit, and access_report stores the report as a row behind the report content URI. A newly
 * created ReportService then posts it to the local file server and deletes the row. A second test
 * checks that a boot-completed broadcast leads to ReportService being started, and that the
 * started intent resolves to a declared service.
 */
package com.torrono.imusic.kalaok.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.stream.JsonReader;

import host.FileServer;

import java.io.StringReader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ReportServiceTest {
	Application context = RuntimeEnvironment.getApplication();

	/**
	 * Counts rows in the report table through the content resolver and closes the cursor before
	 * returning.
	 */
	int rows() {
		Cursor c = context.getContentResolver().query(ReportBaseColumns.CONTENT_URI, null, null, null, null);
		int count = c.getCount();
		c.close();
		return count;
	}

	@Test
	public void recordedVisitIsQueuedPostedAsJsonAndRemoved() throws Exception {
		try (FileServer server = new FileServer()) {
			ReportInformation reports = new ReportInformation();
			Object page = "home";
			reports.access_entry(page, "open");
			reports.access_exit(page);
			// The recorded JSON is read with a non-lenient reader, so output that only a lenient
			// parser accepts fails here.
			JsonReader strict = new JsonReader(new StringReader(reports.accessRecorder.toJson())); // as a server reads it
			strict.setLenient(false);
			assertEquals("open", new Gson().getAdapter(JsonArray.class).read(strict).get(0).getAsJsonObject().get("func").getAsString());
			assertTrue(reports.access_report(context, FileServer.BASE + "report/access",
					new ReportHeader("dev1", "user1", "imusic", "tv", null, "session1")));
			assertEquals(1, rows());

			ServiceController<ReportService> service = Robolectric.buildService(ReportService.class).create();
			// The service posts on its own after creation; the loop waits up to 5 s (50 × 100 ms)
			// for the first request.
			for (int i = 0; i < 50 && server.requests.isEmpty(); i++) {
				Thread.sleep(100);
			}
			String post = server.requests.get(0);
			assertTrue(post, post.startsWith("POST /report/access "));
			// The file server records a POST as method, path and body, so the JSON body is
			// everything after the prefix.
			JSONObject body = new JSONObject(post.substring("POST /report/access ".length()));
			assertEquals("dev1", body.getString("dev_id"));
			assertEquals("open", body.getJSONArray("access_track").getJSONObject(0).getString("func"));
			// Once the upload has been made the stored row must be gone.
			assertEquals(0, rows());
			service.destroy();
		}
	}

	@Test
	public void bootBroadcastStartsReportService() {
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(context).getNextStartedService();
		assertEquals(ReportService.class.getName(), started.getComponent().getClassName());
		assertNotNull(context.getPackageManager().resolveService(started, 0));
	}
}
