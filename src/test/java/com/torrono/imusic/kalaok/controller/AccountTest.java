/*
 * Calls HomeInterface's account, social and picture requests through Caller and parses each answer
 * body with JSONParser into its response package. A parse result of 0 is read as success
 * throughout. Each test builds its own Caller, and its constructor resets KalaokServer, so every
 * test starts from the same server state. Values are then checked across requests: ids from
 * registration or upload must reappear in later answers.
 */
package com.torrono.imusic.kalaok.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torrono.imusic.kalaok.comm.GeneralResponse;
import com.torrono.imusic.kalaok.comm.JSONParser;
import com.torrono.imusic.kalaok.comm.LoginRequestPackage;
import com.torrono.imusic.kalaok.comm.LoginResponsePackage;
import com.torrono.imusic.kalaok.comm.QueryFansResponsePackage;
import com.torrono.imusic.kalaok.comm.QueryPictureListResponsePackage;
import com.torrono.imusic.kalaok.comm.QueryTrendsWorksListResponsePackage;
import com.torrono.imusic.kalaok.comm.QueryUserInfoResponsePackage;
import com.torrono.imusic.kalaok.comm.RegisterRequestPackage;
import com.torrono.imusic.kalaok.comm.UploadPictureResponsePackage;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Account, social and trends, pictures; and an error answer. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Test
	public void registeredUserLogsInAndIsQueried() throws Exception {
		Caller c = new Caller();
		RegisterRequestPackage reg = new RegisterRequestPackage();
		reg.m_user_name = "mia";
		reg.m_user_pwd = "secret";
		reg.m_nick_name = "Mia";
		reg.m_user_sex = "f";
		LoginResponsePackage registered = new LoginResponsePackage();
		// Registration answers with a login package, so its user id can be compared with the one
		// login returns.
		assertEquals(0, JSONParser.parse(c.call(() -> c.home.registe(c.ctx, reg, c)), registered));

		LoginResponsePackage login = new LoginResponsePackage();
		// The request is built by the login() helper below; here the result field is checked
		// rather than the parse result.
		JSONParser.parse(c.call(() -> c.home.login(login("mia", "secret"), c)), login);
		assertEquals(0, login.result);
		assertEquals(registered.m_user_info.m_user_id, login.m_user_info.m_user_id);

		QueryUserInfoResponsePackage info = new QueryUserInfoResponsePackage();
		// Queries by the id login returned and expects the nick name and sex sent at registration.
		JSONParser.parse(c.call(() -> c.home.queryUserInfo(c.ctx, login.m_user_info.m_user_id, c)), info);
		assertEquals("Mia", info.m_user_info.m_nick_name);
		assertEquals("f", info.m_user_info.m_sex);
	}

	@Test
	public void wrongPasswordReachesTheCallerAsAResultCode() throws Exception {
		Caller c = new Caller();
		LoginResponsePackage login = new LoginResponsePackage();
		// The refusal arrives as an HTTP 200 answer; the login parser reports it as parsed and the refusal is in result.
		assertEquals(JSONParser.ERR_SUCCESS, JSONParser.parse(c.call(() -> c.home.login(login("anna", "nope"), c)), login));
		assertEquals(200, c.code);
		assertEquals(1, login.result);
		// A refused login carries no user info.
		assertNull(login.m_user_info);
	}

	@Test
	public void followedSingerHasTheNewFanAndItsWorksInTrends() throws Exception {
		Caller c = new Caller();
		GeneralResponse follow = new GeneralResponse();
		// The follow is judged by its parse result alone and is then checked from the fans side.
		assertEquals(0, JSONParser.parse(c.call(() -> c.home.followUser(c.ctx, "10003", "10002", 1, c)), follow));

		QueryFansResponsePackage fans = new QueryFansResponsePackage();
		// The first page of up to 10 of user 10002's fans must include the new follower by nick
		// name.
		JSONParser.parse(c.call(() -> c.home.queryFansList(c.ctx, "10002", Caller.page(1, 10), c)), fans);
		assertTrue(fans.m_person_list.stream().anyMatch(p -> "Lily".equals(p.m_user_info.m_nick_name)));

		QueryTrendsWorksListResponsePackage trends = new QueryTrendsWorksListResponsePackage();
		// Trends for user 10003 must contain a work named River.
		assertEquals(0, JSONParser.parse(c.call(() -> c.home.queryTrendsWorksList(c.ctx, "10003", "10003", 1, 10, c)), trends));
		assertTrue(trends.m_lst_works_detail.stream().anyMatch(d -> "River".equals(d.m_works_info.m_works_name)));
	}

	@Test
	public void uploadedPictureIsListed() throws Exception {
		Caller c = new Caller();
		File png = File.createTempFile("face", ".png");
		// A few arbitrary bytes in a .png temp file; the server is expected to store them
		// unchanged.
		Files.write(png.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
		UploadPictureResponsePackage up = new UploadPictureResponsePackage();
		assertEquals(0, JSONParser.parse(c.call(() -> c.home.uploadPicture(c.ctx, "10001", "1", png.getPath(), c)), up));

		QueryPictureListResponsePackage list = new QueryPictureListResponsePackage();
		JSONParser.parse(c.call(() -> c.home.queryPictureList(c.ctx, "10001", "1", "10001", c)), list);
		// The first listed picture must be the one just uploaded.
		assertEquals(up.m_picture_id, list.m_picture_list.get(0).m_picture_id);
		String url = list.m_picture_list.get(0).m_picture_url;
		// The server's files are keyed from "resources/" onward, so the URL is cut there; a URL
		// without that text would make substring(-1) throw.
		assertArrayEquals(Files.readAllBytes(png.toPath()), Caller.SERVER.files().get(url.substring(url.indexOf("resources/"))));
	}

	/**
	 * Builds a login request from a name and password only.
	 */
	static LoginRequestPackage login(String name, String pwd) {
		LoginRequestPackage req = new LoginRequestPackage();
		req.m_login_name = name;
		req.m_login_pwd = pwd;
		return req;
	}
}
