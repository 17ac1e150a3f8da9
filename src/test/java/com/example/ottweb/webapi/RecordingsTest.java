/*
 * Exercises the recordings a page reaches through the "upload" web API, following each one from
 * the page's link to the screens and the portal. saveRecording() writes an audio file and its
 * Mp3RecordDBEntity row the way the player leaves them. page() makes the page follow an internal
 * route for an api and method with a JSON parameter. The tests then read the JavaScript the app
 * called back, the screens it opened and the uploads PortalServer received. Row ids follow save
 * order: the first recording saved in a test is id 1 and the second is id 2.
 */
package com.example.ottweb.webapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ottweb.MainActivity;
import com.example.ottweb.R;
import com.example.ottweb.activity.RecordPlayActivity;
import com.example.ottweb.activity.RecoredListActivity;
import com.example.ottweb.entity.Mp3RecordDBEntity;
import com.example.ottweb.utils.StorageUtils;

import host.AppHost;
import host.HostWebView;
import host.PortalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Job A8: the page's recordings (UploadApi "upload"), their player and upload, and the recordings screen. */
@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {

	@Test
	public void aRecordingIsListedByScorePlayedUploadedAndPlayedBackOnline() throws Exception {
		MainActivity main = AppHost.startApp();
		PortalServer portal = PortalServer.start();
		// Saved first and dated two minutes back, so it becomes id 1; the next recording, dated
		// one minute back, becomes id 2.
		saveRecording(main, "20030300003", "Rain on the Roof", "Chen Hai", 72, 2);
		Mp3RecordDBEntity song = saveRecording(main, "10010100001", "Morning Lantern", "Lin Qiao", 86, 1);

		// With offset 1 and limit 1 the callback holds only the id 2 row, while count still
		// reports both rows.
		page(main, "upload", "getLocalSongList", "{\"offset\":1,\"limit\":1,\"callback\":\"showList\"}");
		// The answer's dataTime is the row's createTime, not the 3000 stored with setDataTime.
		assertEquals("javascript:showList({\"list\":[{\"id\":2,\"songID\":\"501\",\"songName\":\"Morning Lantern\","
				+ "\"singer\":\"Lin Qiao\",\"avScore\":86,\"dataTime\":" + song.getCreateTime()
				+ ",\"code\":\"10010100001\"}],\"count\":2})", AppHost.lastJsCall(main));

		// Playing by id opens RecordPlayActivity, which shows the row's name and score and a
		// length of 0:03; that length agrees with the 3000 set as dataTime.
		page(main, "upload", "play", "{\"id\":2}");
		RecordPlayActivity player = AppHost.screen(RecordPlayActivity.class);
		assertEquals("正在播放:  Morning Lantern", text(player, R.id.record_currsongname));
		assertEquals("86", text(player, R.id.txt_count));
		assertEquals("0:03", text(player, R.id.time));
		// Advancing 4000 ms runs past the three-second recording, and by then the player must have
		// closed itself.
		AppHost.run(4000);
		assertTrue("the player closes at the end", player.isDestroyed());

		// Uploading asks first: nothing is sent until the share dialog is confirmed.
		page(main, "upload", "upload", "{\"id\":2,\"phone\":\"13800000000\",\"callback\":\"uploaded\"}");
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_confirm_share).performClick();
		AppHost.settle();
		PortalServer.Upload upload = portal.uploads().get(0);
		// The multipart fields are checked as one joined string. recordTime 3 agrees with the
		// row's 3000 dataTime, and the score is the row's 86.
		assertEquals("13800000000|" + song.getFileName() + "|Morning Lantern|10010100001|Lin Qiao|3|86",
				String.join("|", upload.fields().get("phone"), upload.fields().get("fileName"), upload.fields().get("songName"),
						upload.fields().get("songCode"), upload.fields().get("singer"), upload.fields().get("recordTime"),
						upload.fields().get("score")));
		// The uploaded file must equal the recording byte for byte.
		assertArrayEquals(Files.readAllBytes(new File(song.getFilePath()).toPath()), Files.readAllBytes(upload.file()));
		// On success the same dialog stays open with a new title and a button to see the share;
		// clicking that button closes the dialog and calls the page's callback.
		assertEquals("您的作品已经分享到云端\n可在我的个人主页中查看", text(dialog, R.id.tv_share_title));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_see_share).getVisibility());
		dialog.findViewById(R.id.btn_see_share).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("javascript:uploaded()", AppHost.lastJsCall(main));

		// Online playback takes the file name as url; the player is given the portal's upload
		// address for that name and stays open.
		page(main, "upload", "playOnLine", "{\"score\":86,\"songName\":\"Morning Lantern\",\"url\":\"" + song.getFileName() + "\"}");
		player = AppHost.screen(RecordPlayActivity.class);
		assertEquals(PortalServer.BASE + "/upload/" + song.getFileName(), player.getIntent().getStringExtra("FilePath"));
		assertEquals("0:03", text(player, R.id.time));
		assertFalse(player.isFinishing());
	}

	@Test
	public void thePageDeletesARecordingAndTheRecordingsScreenListsTheRest() throws Exception {
		MainActivity main = AppHost.startApp();
		saveRecording(main, "20030300003", "Rain on the Roof", "Chen Hai", 72, 2);
		saveRecording(main, "10010100001", "Morning Lantern", "Lin Qiao", 86, 1);

		// Deletes id 1, the first row saved, and the page's deleted callback is called with no
		// arguments.
		page(main, "upload", "delete", "{\"id\":1,\"callback\":\"deleted\"}");
		assertEquals("javascript:deleted()", AppHost.lastJsCall(main));
		RecoredListActivity list = (RecoredListActivity) AppHost.start(new Intent(main, RecoredListActivity.class));

		// The recordings screen lists only the remaining row, shown as name:score.
		ListView items = list.findViewById(R.id.lv_recored);
		assertEquals(1, items.getAdapter().getCount());
		assertEquals("Morning Lantern:86", ((TextView) items.getAdapter().getView(0, null, items)).getText().toString());
		items.performItemClick(null, 0, 0);
		AppHost.settle();
		// The expected title is not the row's song name, so this only checks that clicking an item
		// opens the player.
		assertEquals("正在播放:  test", text(AppHost.screen(RecordPlayActivity.class), R.id.record_currsongname));
	}

	@Test
	public void aRefusedUploadShowsTheFailureAndTheShareDialogComesBackForAnotherTry() throws Exception {
		MainActivity main = AppHost.startApp();
		// setRefuseUploads makes the portal turn uploads down, so the failure path runs.
		PortalServer.start().setRefuseUploads(true);
		saveRecording(main, "10010100001", "Morning Lantern", "Lin Qiao", 86, 1);

		page(main, "upload", "upload", "{\"id\":1,\"phone\":\"13800000000\",\"callback\":\"uploaded\"}");
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_confirm_share).performClick();
		AppHost.settle();

		// A refused upload shows a toast, closes the dialog and leaves the portal with no stored
		// upload.
		assertEquals("上传失败，请重试", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
		assertTrue(PortalServer.start().uploads().isEmpty());
		// Asking again opens a fresh share dialog with its confirm button, not one left in its
		// uploading state.
		page(main, "upload", "upload", "{\"id\":1,\"phone\":\"13800000000\",\"callback\":\"uploaded\"}");
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue("share and cancel, not the upload's spinner", dialog.findViewById(R.id.btn_confirm_share).isShown());
	}

	/**
	 * A recording as the karaoke player leaves it (the player is not driven here): the file its recorder
	 * starts in StorageUtils' cache folder as yyyyMMddHHmmss.aac and the row VideoPlayActivity.save() fills. The host's
	 * decoder reads WAV, so the file holds the song's own tone from the portal.
	 */
	private static Mp3RecordDBEntity saveRecording(Context context, String code, String name, String singer, int score,
			int minutesAgo) throws Exception {
		// Example: minutesAgo 2 dates the recording 120000 ms before now. The file is named after
		// that time to the second, so two calls with the same minutesAgo in the same second would
		// share one file.
		Date start = new Date(System.currentTimeMillis() - minutesAgo * 60000L);
		File file = new File(StorageUtils.getCacheDirectory(context) + new SimpleDateFormat("yyyyMMddHHmmss").format(start) + ".aac");
		file.getParentFile().mkdirs();
		// The file holds the portal's WAV for the song code, whatever its .aac name says.
		try (InputStream in = new URL(PortalServer.start().mediaUrl(code + ".wav")).openStream()) {
			Files.write(file.toPath(), in.readAllBytes());
		}
		Mp3RecordDBEntity row = new Mp3RecordDBEntity();
		row.setFilePath(file.getPath());
		row.setCreateTime(start.getTime());
		row.setFileName(file.getName());
		row.setCode(code);
		// songID is chosen from the code: 501 for 10010100001, and 503 for any other code.
		row.setSongID(code.equals("10010100001") ? "501" : "503");
		row.setSongName(name);
		row.setSinger(singer);
		row.setDataTime(3000);
		row.setSize(file.length());
		row.setAvScore(score);
		// If save() returns false, the test fails here.
		assertTrue(row.save());
		return row;
	}

	/** The page goes to internal://js/<api>/<method>/<param>, its JSON param URL-encoded. */
	private static void page(MainActivity main, String api, String method, String json) {
		// The settle after the route lets the tests read the callback and screens the route
		// produced.
		HostWebView.of(AppHost.portal(main)).follow(AppHost.route(api, method, json));
		AppHost.settle();
	}

	private static String text(Object screen, int id) {
		// Accepts a Dialog or an Activity; any other screen type fails the cast.
		View view = screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((android.app.Activity) screen).findViewById(id);
		return ((TextView) view).getText().toString();
	}
}
