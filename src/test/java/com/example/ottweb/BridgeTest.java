package com.example.ottweb;

import static host.AppHost.lastJsCall;
import static host.AppHost.route;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.example.ottweb.utils.SharedPreferencesUtil;

import host.AppHost;
import host.HostWebView;

import com.example.ottweb.utils.DeviceInfoUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job A2: the page's bridge to the app: the route, keys and volume, parameters, storage, keyboard, the error page. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

	private static void press(MainActivity main, int keyCode) {
		// A full key press, down then up, passed through the activity's own key dispatch.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	@Test
	public void thePageReachesTheAppsObjectsAndGetsItsKeysAndAnswers() throws InterruptedException {
		MainActivity main = AppHost.startApp();
		HostWebView page = HostWebView.of(AppHost.portal(main));
		AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);

		// After DPAD_UP, a digit key reaches the page as moveDir with the digit as a string.
		press(main, KeyEvent.KEYCODE_DPAD_UP);
		press(main, KeyEvent.KEYCODE_7);
		assertEquals("javascript:moveDir('7')", lastJsCall(main));
		// The page sets volume as a percentage of the music stream's maximum, using integer
		// division; a maximum of 15 would give 600 / 100 = 6.
		page.call("VolumeUtils", "setVolume", 40);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 40 / 100, volume);
		// The volume key is reported to the page both as a direction and through tpGetVolum
		// carrying the level from before the press, and the stream goes up by one step.
		press(main, KeyEvent.KEYCODE_VOLUME_UP);
		assertTrue(AppHost.jsCalls(main).containsAll(List.of("javascript:moveDir('up')", "javascript:tpGetVolum('" + volume + "')")));
		assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		page.call("WebViewParams", "setIsHasOrder", "1");
		// The assertion message is the whole JSON, so a failure shows what the page received;
		// isHasOrder set as the string "1" comes back as the number 1.
		assertTrue((String) page.call("WebViewParams", "getParameter"),
				((String) page.call("WebViewParams", "getParameter")).contains("\"appName\":\"kalaok\",\"market\":\"PORTAL\""
						+ ",\"ip\":\"" + DeviceInfoUtils.getIPAddress(main) + "\",\"mac\":\"" + DeviceInfoUtils.getMacAddress(main) + "\",\"deviceSerialNo\":\"unknown\",\"isHasOrder\":1,\"result\":\"0\""));

		// Route parameters use single-quoted JSON, and getString answers through the callback
		// named in its parameter, echoing both key and value.
		page.follow(route("save", "saveString", "{'key':'lastSinger','value':'Lin Qiao'}"));
		page.follow(route("save", "getString", "{'key':'lastSinger','callback':'saved'}"));
		assertEquals("javascript:saved({\"key\":\"lastSinger\",\"value\":\"Lin Qiao\"})", lastJsCall(main));
		// Direct calls take key and value, or key and default; an unknown key returns the default
		// it was given.
		page.call("save", "saveString", "volume", "40");
		assertEquals("40", page.call("save", "getString", "volume", ""));
		assertEquals("none", page.call("save", "getString", "theme", "none"));

		EditText et = (EditText) main.findViewById(R.id.et);
		InputMethodManager ime = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The text after open fills the EditText, and the field and soft keyboard are shown.
		page.follow("internal://js/keyboard/open/Lin");
		assertEquals(View.VISIBLE, et.getVisibility());
		assertTrue(shadowOf(ime).isSoftInputVisible());
		// Each edit is echoed to the page as resetTextValue with the whole text of the field.
		et.append(" Qiao"); // typed on the soft keyboard
		assertEquals("javascript:resetTextValue(\"Lin Qiao\")", lastJsCall(main));
		page.follow("internal://js/keyboard/default/close");
		assertFalse(shadowOf(ime).isSoftInputVisible());

		page.follow(route("activity", "hasMic", "{'callback':'mic'}"));
		assertEquals("javascript:mic({\"hasMic\":true})", lastJsCall(main));
		page.callOnBridge("activity", "initScale");
		// The initial scale is the display width as a percentage of 1920; a 1280-pixel display
		// would give 66.
		assertEquals(main.getWindowManager().getDefaultDisplay().getWidth() * 100 / 1920, page.initialScale());
		long used = SharedPreferencesUtil.getUseTime();
		// Exit records use time before the activity finishes.
		page.follow("internal://js/activity/exit");
		assertTrue(SharedPreferencesUtil.getUseTime() > used);
		// Polls for at most 40 × 50 ms = 2 s.
		for (int wait = 0; wait < 40 && !main.isFinishing(); wait++)
			Thread.sleep(50); // the app's own timer, 600 ms
		assertTrue(main.isFinishing());
	}

	@Test
	public void aPageThatFailsToLoadShowsTheErrorPageWhoseLinksRefreshAndGoBack() {
		MainActivity main = AppHost.startApp();
		HostWebView page = HostWebView.of(AppHost.portal(main));
		// The URL points at a port with no server, so the load fails.
		String down = "http://localhost:1/portal-web/song_list.jsp";

		// The failed URL is followed by the error page loaded from assets, and the error page load
		// reports status 200.
		page.follow(down);
		AppHost.settle();
		List<HostWebView.Load> loads = page.loads();
		assertEquals(down, loads.get(loads.size() - 2).url);
		assertEquals("file:///android_asset/error.html", loads.get(loads.size() - 1).url);
		assertEquals(200, loads.get(loads.size() - 1).status);

		// Refresh reloads the failed URL, which again ends on the error page.
		page.follow("internal://js/error/refresh");
		AppHost.settle();
		assertEquals(down, loads.get(loads.size() - 2).url);
		assertEquals("file:///android_asset/error.html", loads.get(loads.size() - 1).url);
		// Back asks the web view to go back exactly once.
		page.follow("internal://js/error/back");
		assertEquals(1, page.getGoBackInvocations());
	}

	@Test
	public void theRouteTakesItsParamOnceDecodedAndABadCallIsDroppedAsTheCodeHandlesIt() {
		MainActivity main = AppHost.startApp();
		HostWebView page = HostWebView.of(AppHost.portal(main));
		// The number of page calls so far; the malformed routes below must not add any.
		int answered = AppHost.jsCalls(main).size();

		// The song name holds %, + and /, which survive only if the route's parameter is decoded
		// exactly once.
		page.follow(route("fav", "addSong", "{'code':'88880100006','songName':'100% C++ / Harbour Lights'}"));
		page.follow(route("fav", "getFavList", "{oops"));
		page.follow("internal://js/fav/getFavList");
		page.follow("internal://js/fav/default/getFavList");
		// Bad JSON and routes with missing parts produce no answer to the page.
		assertEquals(answered, AppHost.jsCalls(main).size());
		// video.addSong with bad JSON still answers, with a null callback and isContainByList 1.
		page.follow(route("video", "addSong", "{oops"));
		assertEquals("javascript:null({\"isContainByList\":1})", AppHost.jsCalls(main).get(answered));
		page.follow(route("fav", "getFavList", "{'callback':'favs'}"));
		// The favourite list's JSON writes the slash as \/.
		assertTrue(lastJsCall(main), lastJsCall(main).endsWith("\"songName\":\"100% C++ \\/ Harbour Lights\"}]})"));
		assertTrue(lastJsCall(main), lastJsCall(main).startsWith("javascript:favs({\"count\":1,"));
	}
}
