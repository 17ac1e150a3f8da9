package com.example.ottweb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.ottweb.MainActivity;
import com.example.ottweb.R;
import com.example.ottweb.entity.HistorySongDBEntity;
import com.example.ottweb.entity.Mp3RecordDBEntity;
import com.example.ottweb.entity.SongFavDBEntity;
import com.example.ottweb.utils.SharedPreferencesUtil;

import host.AppHost;
import host.HostWebView;
import host.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Jobs A6 (the karaoke player) and A7 (scoring and recording in it), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

	/**
	 * Started once per test instance; its request logs are what the tests count.
	 */
	private final PortalServer portal = PortalServer.start();
	/**
	 * Null until the first open() or startApp in a test; open() reuses it so a test can open the
	 * player again without restarting.
	 */
	private MainActivity main;

	@Test
	public void playsThePagesSongsWithHistoryFavouriteControlsKeysAndPopups() {
		VideoPlayActivity player = open("10010100001", "20040400004", "30050500005");
		assertEquals("10010100001", portal.requests("/song.jsp").get(0).param("songCode"));
		// Exactly one media request for the first song so far.
		assertEquals(1, portal.requests("/media/10010100001.wav").size());
		assertEquals("Morning Lantern", text(player, R.id.txt_song_name));
		assertEquals("Lin Qiao", text(player, R.id.txt_singer_name));
		// Playing a song adds one history row for its code.
		assertEquals(1, DataSupport.where("code=?", "10010100001").find(HistorySongDBEntity.class).size());

		click(player, R.id.ll_favorite);
		assertEquals("Morning Lantern", DataSupport.where("code=?", "10010100001").find(SongFavDBEntity.class).get(0).getSongName());
		assertTrue(player.findViewById(R.id.btn_favorite).isSelected());
		click(player, R.id.ll_channel);
		assertEquals("伴唱", text(player, R.id.btn_channel));
		// The channel switch is stored as 1 under "current_chanel".
		assertEquals(1, SharedPreferencesUtil.getInt("current_chanel", 0));
		key(player, KeyEvent.KEYCODE_BACK); // hides the panel; the player stays
		assertFalse(player.isFinishing());

		click(player, R.id.ll_next); // with the microphone mixer: the end dialog, whose "next" goes on
		endDialog().getContentView().findViewById(R.id.btn_final_next).performClick();
		AppHost.run(1000);
		assertEquals("Small Town Evening", text(player, R.id.txt_song_name));
		click(player, R.id.ll_re_play);
		AppHost.run(1000);
		// Replaying fetches the media again, so its request count becomes 2.
		assertEquals(2, portal.requests("/media/20040400004.wav").size());

		click(player, R.id.ll_song_list);
		WebPopupWindow list = (WebPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The list page is loaded with the current song's code and a count of 2.
		assertTrue(HostWebView.of(list.getWebView()).loads().get(0).url.endsWith("method=getSongList&mp=default&code=20040400004&count=2"));
		// The popup's WebView uses the same route. addSong with isPlay plays the song at once and
		// hides the list.
		page(list.getWebView(), "video", "addSong", "{\"code\":\"88880100006\",\"isPlay\":true}");
		AppHost.run(1000);
		assertFalse(list.isShowing());
		assertEquals("Harbour Lights", text(player, R.id.txt_song_name));
		click(player, R.id.ll_get_song);
		assertTrue(list.isShowing());
		page(list.getWebView(), "video", "closeDialog", null);
		AppHost.settle();
		assertFalse(list.isShowing());

		// 3500 ms is past the end of the three-second clip.
		AppHost.run(3500); // the song ends
		endDialog().getContentView().findViewById(R.id.btn_final_next).performClick();
		AppHost.run(1000);
		// Kite in Spring is 30050500005, the last queued code, as the error test's order also
		// shows.
		assertEquals("Kite in Spring", text(player, R.id.txt_song_name));
	}

	@Test
	public void eachSongThatCannotPlayShowsTheErrorWhoseOkGoesOn() {
		for (String code : new String[] { "20030300003", "30050500005" }) {
			// A 2 ms clip with no preparation delay that reports an I/O error 1 ms in, used for
			// both failing codes.
			MediaInfo broken = new MediaInfo(2, 0);
			broken.scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(portal.mediaUrl(code + ".wav")), broken);
		}
		VideoPlayActivity player = open("20030300003", "30050500005", "10010100001");
		// Each OK moves on: after 20030300003 fails comes 30050500005, which fails too, then
		// 10010100001.
		for (String next : new String[] { "Kite in Spring", "Morning Lantern" }) {
			AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(error.isShowing());
			error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppHost.run(1000);
			assertEquals(next, text(player, R.id.txt_song_name));
		}
	}

	@Test
	public void channelOnlyForCodesWithAccompaniment() {
		VideoPlayActivity player = open("88880100006");
		click(player, R.id.ll_channel);
		// This code keeps its first label, and a toast is shown instead of switching.
		assertEquals("原唱", text(player, R.id.btn_channel));
		assertEquals("此歌曲不支持伴唱", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theTrialEndsOnTheOrderPageForAnUnpaidUserOnly() {
		main = AppHost.startApp();
		// A 2000 ms trial, so the order page is expected after two seconds of play.
		portal.setPlayTime(2000);
		VideoPlayActivity player = open("10010100001");
		AppHost.run(2000);
		WebView order = (WebView) player.findViewById(R.id.webview);
		assertEquals(View.VISIBLE, order.getVisibility());
		String userid = portal.requests("/interface/jiangsu/isGoOrder.jsp").get(0).param("userid");
		// The userid may be absent from the request; the URL then ends with an empty userid.
		assertEquals(PortalServer.BASE + "/order.jsp?market=jiangsu&userid=" + (userid == null ? "" : userid), order.getUrl());
		((VideoPlayActivity.VideoOrderWebView) HostWebView.of(order).javascriptInterfaces().get("VideoOrderWebView")).back(1);
		AppHost.settle();
		assertTrue(player.isFinishing());

		// With that user marked as ordered, the next open plays through with no order page.
		portal.setOrdered(userid, true);
		// No codes: the queue is kept and play is called again.
		player = open();
		AppHost.run(3500);
		assertEquals(View.GONE, player.findViewById(R.id.webview).getVisibility());
		assertTrue(endDialog().isShowing()); // the song played to its end
	}

	@Test
	public void theMixerScoresTheSingingAndTheEndDialogRanksAndSavesTheRecording() {
		AppHost.sing(12000);
		VideoPlayActivity player = open("10010100001", "10020200002", "20030300003");
		AppHost.run(3500); // the song ends
		int score = Integer.parseInt(text(player, R.id.txt_cur_score));
		assertTrue(score > 0);
		View end = endDialog().getContentView();
		// The end dialog's title shows the average score, the same as the player's.
		assertEquals(text(player, R.id.txt_av_score), ((TextView) end.findViewById(R.id.count_title)).getText().toString());
		// Nothing was saved before, so this song ranks first.
		assertEquals("你太棒了，这次排进了个人历史第1名！", ((TextView) end.findViewById(R.id.final_count_info)).getText().toString());
		end.findViewById(R.id.btn_final_save).performClick();
		Mp3RecordDBEntity saved = DataSupport.findAll(Mp3RecordDBEntity.class).get(0);
		assertEquals(score, saved.getAvScore());
		assertTrue(new File(saved.getFilePath()).length() > 0);

		AppHost.sing(100); // the next song, sung softly, ranks below the saved one
		// 4500 ms covers moving on to the next song and its three-second clip.
		AppHost.run(4500);
		assertEquals("你太棒了，这次排进了个人历史第2名！",
				((TextView) endDialog().getContentView().findViewById(R.id.final_count_info)).getText().toString());

		int asked = portal.requests("/song.jsp").size();
		endDialog().getContentView().findViewById(R.id.btn_final_cancel).performClick(); // closes the player, no song after
		AppHost.run(1000);
		assertTrue(player.isDestroyed());
		// Cancel must not ask for another song's detail.
		assertEquals(asked, portal.requests("/song.jsp").size());

		// The saved recording comes back to the portal page through upload.getLocalSongList,
		// carrying the same avScore.
		page(AppHost.portal(main), "upload", "getLocalSongList", "{\"callback\":\"list\"}");
		String js = AppHost.lastJsCall(main);
		assertTrue(js, js.startsWith("javascript:list({\"list\":[{\"id\":1,\"songID\":\"501\","
				+ "\"songName\":\"Morning Lantern\",\"singer\":\"Lin Qiao\",\"avScore\":" + score + ","));
	}

	@Test
	public void aSongAfterOneNotSavedScoresOnlyItsOwnSinging() {
		AppHost.sing(12000);
		VideoPlayActivity player = open("10010100001", "10020200002", "20030300003");
		AppHost.run(3500); // the first song ends, sung loudly
		// The first song's final score, read from the end dialog.
		int loud = endScore();
		nextSung(0); // not saved; a silent song, as the mixer's last look at a song is counted at the next one's start
		int soft = nextSung(100);
		assertEquals(Integer.parseInt(text(player, R.id.txt_cur_score)), soft); // its one sample, not the songs' before
		assertTrue(soft + " after " + loud, soft < loud);
	}

	/** A player left open keeps its microphone thread, which spins once Robolectric's own microphone is back. */
	@After
	public void closePlayer() {
		// Every open player is finished so its microphone thread stops before the next test.
		for (Activity screen : AppHost.screens())
			if (screen instanceof VideoPlayActivity)
				screen.finish();
		AppHost.settle();
	}

	/** From the start (unless started), the page empties the queue, adds the songs and opens the player. */
	private VideoPlayActivity open(String... codes) {
		if (main == null)
			main = AppHost.startApp();
		WebView portalView = AppHost.portal(main);
		// The queue is only cleared when codes are given, so open() with none replays the current
		// queue.
		if (codes.length > 0)
			page(portalView, "video", "clearSongList", "{}");
		for (String code : codes)
			page(portalView, "video", "addSong", "{\"code\":\"" + code + "\",\"callback\":\"added\"}");
		page(portalView, "video", "play", null);
		// 1.5 s lets the detail request, the screen start and the media preparation all run.
		AppHost.run(1500);
		VideoPlayActivity player = AppHost.screen(VideoPlayActivity.class);
		// A player already finishing here means the open failed.
		assertFalse(player.isFinishing());
		return player;
	}

	private static void page(WebView view, String api, String method, String json) {
		HostWebView.of(view).follow(AppHost.route(api, method, json));
	}

	private static PopupWindow endDialog() {
		PopupWindow end = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The next button marks this popup as the end dialog, not another popup such as the song
		// list.
		assertNotNull(end.getContentView().findViewById(R.id.btn_final_next));
		assertTrue(end.isShowing());
		return end;
	}

	/** Goes on from the end dialog without saving, sings the next song to its end, and gives its score. */
	private static int nextSung(int amplitude) {
		// The end dialog must be showing, since endDialog asserts it before the click.
		endDialog().getContentView().findViewById(R.id.btn_final_next).performClick();
		AppHost.sing(amplitude);
		AppHost.run(4500);
		return endScore();
	}

	private static int endScore() {
		// count_title holds the finished song's score as plain digits.
		return Integer.parseInt(((TextView) endDialog().getContentView().findViewById(R.id.count_title)).getText().toString());
	}

	private static void click(VideoPlayActivity player, int id) {
		player.findViewById(id).performClick();
		// Settling after each click lets the work the click posted run before the caller reads the
		// screen.
		AppHost.settle();
	}

	private static void key(VideoPlayActivity player, int code) {
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		// The same settling after the key pair, so the player has reacted before the next check.
		AppHost.settle();
	}

	private static String text(VideoPlayActivity player, int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}
}
