package com.example.ottweb;

import static com.example.ottweb.FavouritesTest.last;
import static com.example.ottweb.FavouritesTest.route;
import static org.junit.Assert.assertEquals;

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

	/**
	 * The row VideoPlayActivity writes when it starts a song (VideoPlayActivity:569-577, from the queue's SongInfo).
	 * Written here as it does: in this tree the player stops at its order check (job A6's) before it gets there.
	 */
	private static void played(String code, String songID, String songName, String singer) {
		DataSupport.deleteAll(HistorySongDBEntity.class, "code=?", code);
		HistorySongDBEntity hisSong = new HistorySongDBEntity();
		hisSong.setCode(code);
		hisSong.setPlayTime(System.currentTimeMillis());
		hisSong.setSinger(singer);
		hisSong.setSongID(songID);
		hisSong.setSongName(songName);
		hisSong.save();
	}

	@Test
	public void thePageListsThePlayedSongsNewestFirstAndDeletesOne() {
		MainActivity main = AppHost.startApp();
		HostWebView page = HostWebView.of(AppHost.portal(main));
		played("10010100001", "501", "Morning Lantern", "Lin Qiao");
		AppHost.run(60_000);
		played("10020200002", "502", "River Song", "Zhou Min");
		AppHost.run(60_000);
		played("10010100001", "501", "Morning Lantern", "Lin Qiao");
		page.follow(route("fav", "addSong", "{'songID':'502','code':'10020200002','singer':'Zhou Min','songName':'River Song'}"));

		page.follow(route("history", "getHistory", "{'limit':1,'offset':1,'callback':'played'}"));
		long river = DataSupport.where("code=?", "10020200002").find(HistorySongDBEntity.class).get(0).getPlayTime();
		assertEquals("javascript:played({\"list\":[{\"songID\":\"502\",\"songName\":\"River Song\",\"singer\":\"Zhou Min\","
				+ "\"playTime\":" + river + ",\"code\":\"10020200002\",\"id\":2,\"isFav\":true}],\"count\":2})", last(main));
		page.call("history", "delHistory", "{\"code\":\"10010100001\",\"callback\":\"deleted\"}");
		assertEquals("javascript:deleted()", last(main));
		page.follow(route("history", "getHistory", "{'callback':'played'}"));
		assertEquals("javascript:played({\"list\":[{\"songID\":\"502\",\"songName\":\"River Song\",\"singer\":\"Zhou Min\","
				+ "\"playTime\":" + river + ",\"code\":\"10020200002\",\"id\":2,\"isFav\":true}],\"count\":1})", last(main));
	}
}
