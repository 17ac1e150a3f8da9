/*
 * Drives HttpManager's static request methods end to end against ImusicApiServer under
 * Robolectric, one request at a time. Each test passes a method reference as a Request to ask().
 * ask() sends it with the shared listener and waits for an answer filed under the request code. It
 * then checks the last request the server received: its path, its parameters plus three fixed
 * ones, and its deviceid header. ok() also requires a 200 answer with result "0" and parses the
 * body. The account test must run in order, since later steps reuse the userId and the SMS codes
 * the server issued.
 */
package com.example.ottweb.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.ottweb.utils.http.HttpProtocol;
import com.example.ottweb.utils.http.OnHttpPostListener;

import host.AppHost;
import host.ImusicApiServer;
import host.PortalServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Job A17: each HttpManager request reaches the imusic API server that HttpProtocol names; its answer the listener. */
@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

	/**
	 * Has the same shape as HttpManager's request methods, so each can be passed as a method
	 * reference; the int they return is not read here.
	 */
	interface Request {
		int send(Map<String, String> params, OnHttpPostListener listener);
	}

	/**
	 * Answers keyed by request code, filled by the listener and emptied by ask(). Because ask()
	 * removes each answer, a code used twice in one test waits for a fresh answer instead of
	 * finding the old one.
	 */
	private final Map<Integer, String> answers = new HashMap<>();
	private final OnHttpPostListener listener = new OnHttpPostListener() {
		@Override
		public void onHttpRespondContent(int requestCode, int what, String content) {
			// Stored as "<what> <content>". The assertions read what as the HTTP status, so a 200
			// answer with body {...} becomes "200 {...}".
			answers.put(requestCode, what + " " + content);
		}

		@Override
		public void onException(int requestCode, Exception exception) {
			// A failed request is filed under its code too, so the wait ends early and the
			// exception text appears in the failing assertion's message.
			answers.put(requestCode, "exception " + exception);
		}
	};

	/** Sends one request as a caller does; returns "status body" as the listener got it, checking what arrived. */
	private String ask(Request request, int cmd, String path, String... params) {
		// Params come as alternating key, value pairs; an odd count fails at params[i + 1]. The
		// equality check below does not depend on the insertion order that LinkedHashMap keeps.
		Map<String, String> map = new LinkedHashMap<>();
		for (int i = 0; i < params.length; i += 2)
			map.put(params[i], params[i + 1]);
		request.send(map, listener);
		// Waits for at most 100 settles; if no answer arrives, remove() at the end returns null.
		for (int wait = 0; wait < 100 && !answers.containsKey(cmd); wait++)
			AppHost.settle(); // until the request's thread has run: settle() may come before it starts
		// start() is called again only to reach the server's record of requests; the newest entry
		// is taken as the one just sent.
		List<PortalServer.Request> arrived = ImusicApiServer.start().requests();
		PortalServer.Request last = arrived.get(arrived.size() - 1);
		assertEquals(path, last.path());
		// HttpManager is expected to add these three fixed parameters to every request, so the
		// expected map is the caller's pairs plus them; Map.equals ignores order.
		map.put("client", "2");
		map.put("portal", "20");
		map.put("channelId", "standard");
		assertEquals(map, last.params());
		assertEquals("10020", last.header("deviceid"));
		return answers.remove(cmd);
	}

	/**
	 * Example: for the answer "200 {\"result\":\"0\",...}" the check passes, and substring(4)
	 * drops the three status digits and the space, leaving the JSON body.
	 */
	private JSONObject ok(Request request, int cmd, String path, String... params) throws Exception {
		String answer = ask(request, cmd, path, params);
		assertTrue(answer, answer.startsWith("200 {\"result\":\"0\""));
		return new JSONObject(answer.substring(4));
	}

	@Test
	public void anAccountIsRegisteredSignedInAndKeepsItsPlayHistoryFilesAndFavourites() throws Exception {
		// Each step builds on the one before: the registration code comes from api.sms() and the
		// userId from the register answer.
		AppHost.startApp();
		ImusicApiServer api = ImusicApiServer.start();
		String mobile = "13900001234";
		ok(HttpManager::sendVerifCode, 297, "sms_ability/send_templatesms", "mobile", mobile, "templateId",
				HttpProtocol.TEMPLATE_ID);
		String user = ok(HttpManager::userRegister, 293, "ott_client/register_by_mobile", "mobile", mobile,
				"passWord", "first", "code", api.sms(mobile)).getString("userId");
		// The password is still "first" at this point, so signing in with "second" is refused. The
		// refusal arrives as a 200 answer with result 1, which is why ask() is used here instead
		// of ok().
		assertEquals("200 {\"result\":\"1\",\"desc\":\"wrong mobile or password\"}", ask(HttpManager::userLogin, 292,
				"ott_client/login_by_mobile", "mobile", mobile, "passWord", "second"));
		// A new code is requested with a different templateId before the reset, and the reset
		// passes only with the code api.sms() returns after that request.
		ok(HttpManager::sendVerifCode, 297, "sms_ability/send_templatesms", "mobile", mobile, "templateId", "reset");
		ok(HttpManager::resetPassword, 294, "ott_client/reset_pwd", "mobile", mobile, "passWord", "second", "code",
				api.sms(mobile));
		// After the reset the new password signs in and yields the same userId that registration
		// returned.
		assertEquals(user, ok(HttpManager::userLogin, 292, "ott_client/login_by_mobile", "mobile", mobile, "passWord",
				"second").getString("userId"));
		ok(HttpManager::login, 264, "ott_client/user_login", "userId", user, "userPassWord", "second");

		ok(HttpManager::savePlayHistory, 276, "ott_client/save_play_history", "userId", user, "songId", "502");
		ok(HttpManager::saveVodRecord, 272, "ott_client/save_vod_record", "userId", user, "songId", "503");
		JSONObject history = ok(HttpManager::queryPlayHistory, 277, "ott_client/query_play_history", "userId", user);
		assertEquals("River Song", history.getJSONArray("list").getJSONObject(0).getString("songName"));
		// No favourite has been saved, so the favourite list must be empty.
		assertEquals(0, ok(HttpManager::queryFavorite, 275, "ott_client/query_fav_record", "userId", user)
				.getJSONArray("list").length());
		ok(HttpManager::uploadFile, 295, "ott_client/save_file", "userId", user, "fileName", "take1.mp3", "md5",
				"0cc175b9c0f1b6a8", "score", "87");
	}

	@Test
	public void theCatalogueRequestsAnswerFromTheSongsAndAnUnknownSongIsANotFoundAnswer() throws Exception {
		AppHost.startApp();
		// Catalogue requests carry no caller parameters, so ask() expects only the three fixed
		// ones on them.
		assertEquals(3, ok(HttpManager::FormGetHomeRecommand, 257, "ott_client/query_index_info").getJSONArray("list")
				.getJSONObject(0).getJSONArray("songs").length());
		// The classify request goes to the same path as the recommendation request; only the
		// request code differs.
		ok(HttpManager::FormGetHomeClassify, 290, "ott_client/query_index_info");
		assertEquals(2, ok(HttpManager::FormGetHomeList, 281, "ott_client/query_phb_info").getJSONArray("list").length());
		assertEquals("hot", ok(HttpManager::querySubPrefecture, 260, "ott_client/query_sub_prefecture")
				.getJSONArray("list").getJSONObject(1).getString("name"));
		assertEquals(false, ok(HttpManager::getVersion, 263, "am_client/get_version").getBoolean("update"));
		assertEquals("Lin Qiao", ok(HttpManager::getCommendSinger, 258, "ott_client/query_song_library")
				.getJSONArray("list").getJSONObject(0).getString("singerName"));
		assertEquals(5, ok(HttpManager::querySingerList, 291, "ott_client/query_singerlist").getJSONArray("list").length());
		assertEquals("Harbour Lights", ok(HttpManager::getIntelligentBillboard, 259, "ott_client/query_topic_by_topicId",
				"topicId", "685").getJSONObject("topic").getJSONArray("songs").getJSONObject(0).getString("songName"));
		ok(HttpManager::queryBillboard, 261, "ott_client/query_billboard_by_billboardId", "billboardId", "2436");
		ok(HttpManager::queryBillboardById, 288, "am_client/query_topic_by_id", "code", "685");
		assertEquals(6, ok(HttpManager::queryRanking, 296, "ott_client/query_ranking").getJSONArray("list").length());
		assertEquals("Kite in Spring", ok(HttpManager::getSingerSong, 262, "ott_client/query_singer_songlis",
				"singerId", "1").getJSONArray("list").getJSONObject(1).getString("songName"));
		ok(HttpManager::querySongFromSingerID, 278, "ott_client/query_song_by_singerId", "singerId", "1");
		assertEquals("Rain on the Roof", ok(HttpManager::querySongImformation, 279, "ott_client/query_songinfo",
				"songId", "503").getJSONObject("song").getString("songName"));
		assertEquals("10010100001.ksc", ok(HttpManager::queryLrcSource, 289, "am_client/query_lrcsource_singerimg",
				"songId", "501").getString("lrcSource"));
		assertEquals("10020200002", ok(HttpManager::searchMusic, 280, "ott_client/search", "keyWord", "river song")
				.getJSONArray("list").getJSONObject(0).getString("code"));
		// An unknown song id answers with status 404 and a plain text body instead of JSON. It
		// still reaches onHttpRespondContent, not onException, so ask() returns it as "404 ...".
		assertEquals("404 服务器异常", ask(HttpManager::querySongImformation, 279, "ott_client/query_songinfo",
				"songId", "999"));
	}
}
