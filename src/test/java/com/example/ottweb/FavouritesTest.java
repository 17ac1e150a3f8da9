/*
 * Robolectric test of the page's favourite songs and singers, driven through the fav object and
 * its routes. Songs are added singly and as a list, paged, checked, removed, and read again after
 * the app restarts to show they persist. Favourites are also crossed with the video play queue and
 * then cleared.
 */
package com.example.ottweb;

import static host.AppHost.lastJsCall;
import static host.AppHost.route;
import static org.junit.Assert.assertEquals;

import host.AppHost;
import host.HostWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job A3: the page's favourites (the "fav" object and its route), kept in SQLite over a restart. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	/**
	 * Test songs as single-quoted route JSON; they are edited below to add a callback, or turned
	 * into double quotes for direct calls.
	 */
	static final String LANTERN = "{'songID':'501','code':'10010100001','singer':'Lin Qiao','songName':'Morning Lantern'}";
	static final String RIVER = "{'songID':'502','code':'10020200002','singer':'Zhou Min','songName':'River Song'}";
	static final String KITE = "{'songID':'505','code':'30050500005','singer':'Lin Qiao','songName':'Kite in Spring'}";

	@Test
	public void songsAndSingersAddedByThePageAreListedRemovedAndKeptOverARestart() {
		MainActivity main = AppHost.startApp();
		HostWebView page = HostWebView.of(AppHost.portal(main));

		// Only this call names a callback, so added() is the answer checked below.
		page.follow(route("fav", "addSong", LANTERN.replace("}", ",'callback':'added'}")));
		// The list repeats the song added above; the count of 2 shows it is stored only once.
		page.call("fav", "addSongList", "{\"list\":[" + RIVER.replace('\'', '"') + "," + LANTERN.replace('\'', '"') + "]}");
		page.follow(route("fav", "addSinger", "{'singerID':'77','singerName':'Lin Qiao','singerUrl':'77.png'}"));
		AppHost.settle();
		assertEquals("javascript:added()", lastJsCall(main));
		// Offset 1 with limit 1 returns the song with id 1, so the list comes newest id first;
		// count is the total, not the page size.
		page.follow(route("fav", "getFavList", "{'limit':1,'offset':1,'callback':'favs'}"));
		assertEquals("javascript:favs({\"count\":2,\"list\":[{\"songID\":\"501\",\"id\":1,\"singer\":\"Lin Qiao\","
				+ "\"code\":\"10010100001\",\"songName\":\"Morning Lantern\"}]})", lastJsCall(main));
		// Each code in the request gets one entry giving whether it is a favourite, in request
		// order.
		page.follow(route("fav", "isFavList", "{'list':['10020200002','30050500005'],'callback':'marks'}"));
		assertEquals("javascript:marks({\"list\":[{\"10020200002\":true},{\"30050500005\":false}]})", lastJsCall(main));

		// The restart reopens the app against the same SQLite data.
		page.follow(route("fav", "removeSong", "{'code':'10010100001'}"));
		main = AppHost.restart();
		page = HostWebView.of(AppHost.portal(main));

		// The remaining song keeps id 2, so ids are not renumbered after a removal.
		page.follow(route("fav", "getFavList", "{'callback':'favs'}"));
		assertEquals("javascript:favs({\"count\":1,\"list\":[{\"songID\":\"502\",\"id\":2,\"singer\":\"Zhou Min\","
				+ "\"code\":\"10020200002\",\"songName\":\"River Song\"}]})", lastJsCall(main));
		// A direct bridge call answers through the same callback form as a route.
		page.call("fav", "isFav", "{\"code\":\"10010100001\",\"callback\":\"mark\"}");
		assertEquals("javascript:mark({\"code\":\"10010100001\",\"isFav\":false})", lastJsCall(main));
		page.follow(route("fav", "getSingerList", "{'callback':'singers'}"));
		assertEquals("javascript:singers({\"count\":1,\"list\":[{\"singerID\":\"77\",\"singerName\":\"Lin Qiao\","
				+ "\"singerUrl\":\"77.png\"}]})", lastJsCall(main));
		page.follow(route("fav", "isSingerFav", "{'code':'77','callback':'mark'}"));
		assertEquals("javascript:mark({\"code\":\"77\",\"isFav\":true})", lastJsCall(main));
		// Clearing all singers is checked through isSingerFavList.
		page.follow(route("fav", "removeAllSinger", "{'callback':'gone'}"));
		page.follow(route("fav", "isSingerFavList", "{'list':['77'],'callback':'marks'}"));
		assertEquals("javascript:marks({\"list\":[{\"77\":false}]})", lastJsCall(main));

		// favourites in the queue: newest first, as many as the limit
		page.follow(route("fav", "addSong", KITE));
		// The queue is emptied first, so only the two songs queued below count.
		page.follow(route("video", "clearSongList", "{}"));
		page.follow(route("video", "addSong", "{'id':'505','code':'30050500005','name':'Kite in Spring'}"));
		page.follow(route("video", "addSong", "{'id':'502','code':'10020200002','name':'River Song'}"));
		page.follow(route("fav", "getFavOrderSong", "{'limit':1,'callback':'queued'}"));
		assertEquals("javascript:queued({\"count\":2,\"list\":[{\"songID\":\"505\",\"id\":3,\"singer\":\"Lin Qiao\","
				+ "\"code\":\"30050500005\",\"songName\":\"Kite in Spring\"}]})", lastJsCall(main));
		page.follow(route("fav", "getFavOrderSong", "{'callback':'queued'}")); // no limit: all of them
		assertEquals("javascript:queued({\"count\":2,\"list\":[{\"songID\":\"505\",\"id\":3,\"singer\":\"Lin Qiao\","
				+ "\"code\":\"30050500005\",\"songName\":\"Kite in Spring\"},{\"songID\":\"502\",\"id\":2,"
				+ "\"singer\":\"Zhou Min\",\"code\":\"10020200002\",\"songName\":\"River Song\"}]})", lastJsCall(main));
		// Removing by a list of codes leaves the other favourite marked.
		page.follow(route("fav", "removeSongList", "{'list':['30050500005']}"));
		page.follow(route("fav", "isFavList", "{'list':['30050500005','10020200002'],'callback':'marks'}"));
		assertEquals("javascript:marks({\"list\":[{\"30050500005\":false},{\"10020200002\":true}]})", lastJsCall(main));
		// Removing every song leaves an empty list with count 0.
		page.follow(route("fav", "removeAllSong", "{}"));
		page.follow(route("fav", "getFavList", "{'callback':'favs'}"));
		assertEquals("javascript:favs({\"count\":0,\"list\":[]})", lastJsCall(main));
	}
}
