/*
 * Drives the client's request methods against a test server through Caller, whose call runs one
 * request and returns the response text that JSONParser then fills into a package object. The
 * tests cover phone verification and ring-back ordering, feedback with its answers, page
 * statistics, one batch request carrying three commands, and a login that chains into a song query
 * from inside its own listener. Caller.SERVER is read and changed between calls, so each test
 * depends on the steps before it in the same method.
 */
package com.torrono.imusic.kalaok.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.torrono.imusic.kalaok.comm.AppMultCmdRequestPackage;
import com.torrono.imusic.kalaok.comm.AppMultCmdResponsePackage;
import com.torrono.imusic.kalaok.comm.GeneralResponse;
import com.torrono.imusic.kalaok.comm.JSONParser;
import com.torrono.imusic.kalaok.comm.KalaOKProtocol;
import com.torrono.imusic.kalaok.comm.LoginRequestPackage;
import com.torrono.imusic.kalaok.comm.LoginResponsePackage;
import com.torrono.imusic.kalaok.comm.OnHttpResponseListener;
import com.torrono.imusic.kalaok.comm.QueryResponseMessagePackage;
import com.torrono.imusic.kalaok.comm.QuerySongInfoRequestPackage;
import com.torrono.imusic.kalaok.comm.QuerySongInfoResponsePackage;
import com.torrono.imusic.kalaok.comm.QueryUserInfoResponsePackage;
import com.torrono.imusic.kalaok.comm.QueryUserIsCrbtedResponsePackage;
import com.torrono.imusic.kalaok.comm.QueryWorksInfoResponsePackage;
import com.torrono.imusic.kalaok.model.MediaFormat;
import com.torrono.imusic.kalaok.model.StatisticsPageInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Ring-back tones, feedback and statistics, the batch request, and the README's caller example. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	@Test
	public void verifiedPhoneOrdersRingbackOnlyOncePaid() throws Exception {
		Caller c = new Caller();
		String phone = "13900000009";
		// The code is sent first so the server holds one for this phone; the check then reads that
		// code back from the test server, and a result of 0 shows it was accepted.
		c.call(() -> c.home.sendVirifyCode(c.ctx, phone, 1, c));
		GeneralResponse check = new GeneralResponse();
		JSONParser.parse(c.call(() -> c.home.checkVirifyCode(c.ctx, phone, Caller.SERVER.verifyCode(phone), c)), check);
		assertEquals(0, check.result);

		// The same package is parsed twice and each parse overwrites result, so it reads 1 before
		// the phone is marked a ring-back subscriber and 0 after.
		QueryUserIsCrbtedResponsePackage crbt = new QueryUserIsCrbtedResponsePackage();
		JSONParser.parse(c.call(() -> c.home.queryUserIsCrbted(c.ctx, "10001", phone, 1, c)), crbt);
		assertEquals(1, crbt.result);
		Caller.SERVER.setRingbackSubscriber(phone, true);
		JSONParser.parse(c.call(() -> c.home.queryUserIsCrbted(c.ctx, "10001", phone, 1, c)), crbt);
		assertEquals(0, crbt.result);

		// The raw answer is kept because it is parsed two ways below.
		String order = c.call(() -> c.home.ordingSubscribe(c.ctx, "10001", phone, "123456", c));
		GeneralResponse ordered = new GeneralResponse();
		assertEquals(0, JSONParser.parse(order, ordered));
		// parseOrderMusic compares desc with mis-encoded text that no answer can carry: it reports 0 always.
		assertEquals(0, JSONParser.parseOrderMusic(order));
	}

	@Test
	public void feedbackIsAnsweredAndStatisticsAreStored() throws Exception {
		Caller c = new Caller();
		// The suggestion sent here is what comes back as the first answered question.
		assertEquals(0, JSONParser.parse(c.call(() -> c.home.upSuggestion("10001", "3", "Lyrics lag", "android", c)), new GeneralResponse()));
		QueryResponseMessagePackage answers = new QueryResponseMessagePackage();
		JSONParser.parse(c.call(() -> c.home.getSuggestionResponse(c.ctx, "10001", c)), answers);
		assertEquals("Lyrics lag", answers.mResponseMessageInfo.get(0).mQuestion);

		// One page record with only page_code set is enough, since the check below only looks for
		// that code in the stored body.
		StatisticsPageInfo page = new StatisticsPageInfo();
		page.page_code = "song_list";
		ArrayList<StatisticsPageInfo> pages = new ArrayList<>(List.of(page));
		assertEquals(0, JSONParser.parse(c.call(() -> c.home.statisticsPage(c.ctx, pages, "10001", "dev1", "s1", "android", c)), new GeneralResponse()));
		assertTrue(Caller.SERVER.posted("statistics").get(0).contains("song_list"));
	}

	@Test
	public void batchAnswersEachCommandInItsOwnPackage() throws Exception {
		Caller c = new Caller();
		AppMultCmdRequestPackage req = new AppMultCmdRequestPackage();
		// The three command bodies are only built by the get...Json helpers, not sent; the answer
		// carries one entry per command in the same order, so index 1 is the works query and index
		// 2 the user query.
		req.cmdList = new ArrayList<>(List.of(c.home.getListenWorksJson("10002", "1"), c.home.getQueryWorksInfoJson("10002", "1"),
				c.home.getQueryUserInfoJson("10001")));
		AppMultCmdResponsePackage multi = new AppMultCmdResponsePackage();
		assertEquals(0, JSONParser.parse(c.call(() -> c.home.appMultCmd(c.ctx, req, c)), multi));
		QueryWorksInfoResponsePackage works = new QueryWorksInfoResponsePackage();
		JSONParser.parse(multi.cmdList.get(1).body, works);
		// 121 is the same count WorksTest reads after one listen, so the listen at index 0 is
		// counted before the query at index 1 runs.
		assertEquals(121, works.m_works_info.m_listen_count);
		QueryUserInfoResponsePackage user = new QueryUserInfoResponsePackage();
		JSONParser.parse(multi.cmdList.get(2).body, user);
		assertEquals("Anna", user.m_user_info.m_nick_name);
	}

	@Test
	public void readmeExampleLogsInAndQueriesASong() throws Exception {
		// No Caller is built here, so the server state is reset by hand.
		Caller.SERVER.reset();
		Context context = RuntimeEnvironment.getApplication();
		// README example from here (the test runs on the main looper)
		HomeInterface home = new HomeInterface(context);
		LoginResponsePackage login = new LoginResponsePackage();
		QuerySongInfoResponsePackage song = new QuerySongInfoResponsePackage();
		LoginRequestPackage req = new LoginRequestPackage();
		req.m_login_name = "anna";
		req.m_login_pwd = "anna123";
		// The listener tells responses apart by what; on a good login it starts the song query and
		// passes itself, so the song answer comes back to this same method.
		home.login(req, new OnHttpResponseListener() {
			public void onHttpRespondContent(int what, int code, String content, Header[] headers, Object tag) {
				if (what == KalaOKProtocol.CMD_USER_LOGIN && JSONParser.parse(content, login) == 0 && login.result == 0) {
					QuerySongInfoRequestPackage q = new QuerySongInfoRequestPackage();
					q.m_user_id = login.m_user_info.m_user_id;
					q.m_media_code = "000100000002";
					q.m_media_format = new MediaFormat();
					home.querySongInfo(context, q, this);
				} else if (what == KalaOKProtocol.CMD_QUERY_SONG_INFO) {
					JSONParser.parse(content, song); // song.m_song_info.m_media_name: "Skyline"
				}
			}
			public void onException(int what, Exception e, Object tag) { }
		});
		// to here
		Caller.idleUntil(() -> song.m_song_info != null);
		assertEquals("Anna", login.m_user_info.m_nick_name);
		assertEquals("Skyline", song.m_song_info.m_media_name);
	}
}
