package com.example.ottweb;

import static host.AppHost.lastJsCall;
import static host.AppHost.route;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.example.ottweb.activity.VideoPlayActivity;
import com.example.ottweb.webapi.VideoApi;

import host.AppHost;
import host.HostWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Job A5: the page's song queue (the "video" object and its route) and the player it opens. */
@RunWith(RobolectricTestRunner.class)
public class QueueTest {

	/**
	 * RIVER has no closing brace so callers can append fields such as the callback; the topSong
	 * call appends just "}".
	 */
	static final String RIVER = "{'id':'502','code':'10020200002','name':'River Song','singer':'Zhou Min'";
	static final String LANTERN = "{'id':'501','code':'10010100001','name':'Morning Lantern','singer':'Lin Qiao'}";
	static final String RAIN = "{'id':'503','code':'20030300003','name':'Rain on the Roof','singer':'Chen Hai'}";
	static final String TOWN = "{'id':'504','code':'20040400004','name':'Small Town Evening','singer':'Wu Lan'}";

	/** The next screen the app asked for; the host does not start it (VideoPlayActivityTest drives the player). */
	static Intent started() {
		// Pops the intent from the application's shadow, so a second call sees the next one and
		// not the same intent again.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void thePageQueuesSongsWithTheirSingersAndOpensThePlayer() throws InterruptedException {
		MainActivity main = AppHost.startApp();
		HostWebView page = HostWebView.of(AppHost.portal(main));

		// Emptied first so the counts below start from zero, as the empty answer shows.
		page.follow(route("video", "clearSongList", "{'callback':'cleared'}"));
		assertEquals("javascript:cleared({\"count\":0,\"list\":[]})", lastJsCall(main));
		page.follow(route("video", "addSong", RIVER + ",'callback':'added'}"));
		assertEquals("javascript:added({\"isContainByList\":0})", lastJsCall(main));
		// The same song sent again, through call with double quotes, answers isContainByList 1 and
		// is not counted twice in the queue.
		page.call("video", "addSong", (RIVER + ",'callback':'added'}").replace('\'', '"'));
		assertEquals("javascript:added({\"isContainByList\":1})", lastJsCall(main));
		page.follow(route("video", "addSongList", "{'list':[" + LANTERN + "," + RAIN + "],'callback':'listed'}"));
		assertEquals("javascript:listed()", lastJsCall(main));
		page.follow(route("video", "topSong", RIVER + "}"));
		page.follow(route("video", "delSong", LANTERN));
		page.follow(route("video", "addSong", TOWN));
		page.follow(route("video", "delSongList", "{'list':['20030300003']}"));
		page.follow(route("video", "upset", "{}"));
		// Trace: River, Lantern and Rain are queued and River is moved to the top. Lantern is
		// deleted and Town added, then Rain is deleted by code. That leaves River and Town, so
		// count is 2 and limit 1 returns only River.
		page.follow(route("video", "getSongList", "{'offset':0,'limit':1,'callback':'queue'}"));
		assertEquals("javascript:queue({\"count\":2,\"list\":[{\"id\":\"502\",\"code\":\"10020200002\",\"name\":\"River Song\","
				+ "\"songName\":\"River Song\",\"singer\":\"Zhou Min\"}]})", lastJsCall(main));

		// the home page's small window: MainActivity's handler lays it out
		page.call("video", "playInWindow", "{\"width\":20,\"height\":10,\"left\":100,\"top\":40,\"list\":[\"10010100001\"]}");
		// Settling runs the message that MainActivity's handler lays the window out from.
		AppHost.settle();
		RelativeLayout.LayoutParams window = (RelativeLayout.LayoutParams) main.findViewById(R.id.videoView).getLayoutParams();
		assertEquals(main.px2dip(100), window.leftMargin);
		// The requested left of 100 comes out as px2dip(100), but the requested width of 20 is
		// expected as px2dip(26).
		assertEquals(main.px2dip(26), window.width);
		page.call("video", "closeDialog");
		// closeDialog only posts CLOSE_DIALOG to MainActivity's mVideoHandler. The message is
		// checked while still pending, and settle then runs it.
		assertTrue(ReflectionHelpers.<Handler>getField(main, "mVideoHandler").hasMessages(VideoApi.CLOSE_DIALOG));
		AppHost.settle();

		// a song asked to play goes first and opens the player; so do open and play
		page.follow(route("video", "addSong", TOWN.replace("}", ",'isPlay':true,'callback':'added'}")));
		assertEquals(VideoPlayActivity.class.getName(), started().getComponent().getClassName());
		page.follow(route("video", "getSongList", "{'callback':'queue'}"));
		// Town was already queued; with isPlay it moves to the front, so the list starts with id
		// 504 and the count stays 2.
		assertTrue(lastJsCall(main), lastJsCall(main).startsWith("javascript:queue({\"count\":2,\"list\":[{\"id\":\"504\""));
		page.call("video", "open", "");
		// Only the NEW_TASK bit is masked out, so other flags on the intent do not matter.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		page.follow("internal://js/video/play");
		assertEquals(VideoPlayActivity.class.getName(), started().getComponent().getClassName());
		// the same call made by the page's script, on the bridge's thread
		page.callOnBridge("video", "addSongList", "{\"list\":[" + RAIN.replace('\'', '"') + "],\"isPlay\":true,\"callback\":\"played\"}");
		assertEquals(VideoPlayActivity.class.getName(), started().getComponent().getClassName());
		assertEquals("javascript:played()", lastJsCall(main));
	}
}
