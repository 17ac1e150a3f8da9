/*
 * Robolectric test of the play history as the page sees it through the history object and its
 * routes. Songs are played by queuing them with isPlay and letting the player start and close,
 * after which the page pages the list, deletes one entry and lists again.
 */
package com.example.ottweb;

import static host.AppHost.lastJsCall;
import static host.AppHost.route;
import static org.junit.Assert.assertEquals;

import com.example.ottweb.activity.VideoPlayActivity;
import com.example.ottweb.entity.HistorySongDBEntity;

import host.AppHost;
import host.HostWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

/** Job A4: the play history the page lists and deletes (the "history" object and its route). */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	/** The page plays the song (video.addSong with isPlay): the player writes the history row as it starts it. */
	private static void played(MainActivity main, String code, String songID, String songName, String singer) {
		// Queues the song with isPlay, runs the app for 1500 ms so the player can start, then
		// closes the player and lets the app settle.
		HostWebView.of(AppHost.portal(main)).follow(route("video", "addSong", "{'id':'" + songID + "','code':'" + code
				+ "','name':'" + songName + "','singer':'" + singer + "','isPlay':true}"));
		AppHost.run(1500);
		VideoPlayActivity player = AppHost.screen(VideoPlayActivity.class);
		player.finish();
		AppHost.settle();
	}

	@Test
	public void thePageListsThePlayedSongsNewestFirstAndDeletesOne() {
		MainActivity main = AppHost.startApp();
		HostWebView page = HostWebView.of(AppHost.portal(main));
		played(main, "10010100001", "501", "Morning Lantern", "Lin Qiao");
		played(main, "10020200002", "502", "River Song", "Zhou Min");
		// Playing the same song again does not add a row; the count of 2 below shows this.
		played(main, "10010100001", "501", "Morning Lantern", "Lin Qiao");
		page.follow(route("fav", "addSong", "{'songID':'502','code':'10020200002','singer':'Zhou Min','songName':'River Song'}"));

		// The replayed song is newest, so offset 1 holds the other one; isFav is true because that
		// song was added as a favourite.
		page.follow(route("history", "getHistory", "{'limit':1,'offset':1,'callback':'played'}"));
		// playTime is read from the stored row, because the test cannot predict it.
		long river = DataSupport.where("code=?", "10020200002").find(HistorySongDBEntity.class).get(0).getPlayTime();
		assertEquals("javascript:played({\"list\":[{\"songID\":\"502\",\"songName\":\"River Song\",\"singer\":\"Zhou Min\","
				+ "\"playTime\":" + river + ",\"code\":\"10020200002\",\"id\":2,\"isFav\":true}],\"count\":2})", lastJsCall(main));
		// Deleting by code answers through the named callback with no arguments.
		page.call("history", "delHistory", "{\"code\":\"10010100001\",\"callback\":\"deleted\"}");
		assertEquals("javascript:deleted()", lastJsCall(main));
		page.follow(route("history", "getHistory", "{'callback':'played'}"));
		assertEquals("javascript:played({\"list\":[{\"songID\":\"502\",\"songName\":\"River Song\",\"singer\":\"Zhou Min\","
				+ "\"playTime\":" + river + ",\"code\":\"10020200002\",\"id\":2,\"isFav\":true}],\"count\":1})", lastJsCall(main));
	}
}
