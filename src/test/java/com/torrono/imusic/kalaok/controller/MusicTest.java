/*
 * Calls HomeInterface's catalogue, home, MV match, activity, children's MV and voting requests
 * through Caller against KalaokServer. Each answer is parsed with JSONParser and checked against
 * values from the server's data. Several tests chain requests: the song code that search returns
 * is queried for its info, and the first MV the match lists is voted for. An activity is also
 * joined before its entries are read. Each test builds its own Caller, which resets the server
 * first.
 */
package com.torrono.imusic.kalaok.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrono.imusic.kalaok.comm.GeneralResponse;
import com.torrono.imusic.kalaok.comm.HomeRecommedResonpse;
import com.torrono.imusic.kalaok.comm.JSONParser;
import com.torrono.imusic.kalaok.comm.KalaOKProtocol;
import com.torrono.imusic.kalaok.comm.PopularizeRequest;
import com.torrono.imusic.kalaok.comm.QueryMVWorksInfoListResponsePackage;
import com.torrono.imusic.kalaok.comm.QueryMainBoardListResponsePackage;
import com.torrono.imusic.kalaok.comm.QueryPopularize;
import com.torrono.imusic.kalaok.comm.QueryPopularizeHome;
import com.torrono.imusic.kalaok.comm.QueryPopularizeZoon;
import com.torrono.imusic.kalaok.comm.QuerySignUpResponsePackage;
import com.torrono.imusic.kalaok.comm.QuerySongInfoRequestPackage;
import com.torrono.imusic.kalaok.comm.QuerySongInfoResponsePackage;
import com.torrono.imusic.kalaok.comm.QuerySongListRequestPackage;
import com.torrono.imusic.kalaok.comm.QuerySongListResponsePackage;
import com.torrono.imusic.kalaok.comm.SpellSearhGeneralResponsePackage;
import com.torrono.imusic.kalaok.comm.VoteResponsePackage;
import com.torrono.imusic.kalaok.model.MediaFormat;
import com.torrono.imusic.kalaok.model.PopularizeInfo;
import com.torrono.imusic.kalaok.model.PopularizeUserJoinInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Song catalogue and search, home and recommend, MV match, activities, children's MV and voting. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

	@Test
	public void topicSongsSearchAndSongInfo() throws Exception {
		Caller c = new Caller();
		QuerySongListRequestPackage req = new QuerySongListRequestPackage();
		// Topic T3 with an empty MediaFormat and the first page of 10 rows; the same format is
		// reused for the single-song query below.
		req.m_topic_code = "T3";
		req.m_media_format = new MediaFormat();
		req.m_page_request = Caller.page(1, 10);
		QuerySongListResponsePackage songs = new QuerySongListResponsePackage();
		assertEquals(0, JSONParser.parse(c.call(() -> c.home.querySongList(c.ctx, req, c)), songs));
		// The answer carries the topic's own info as well as its three songs.
		assertEquals("Love Songs", songs.mTopicInfo.m_topic_name);
		assertEquals(3, songs.m_song_list.size());

		SpellSearhGeneralResponsePackage found = new SpellSearhGeneralResponsePackage();
		// A spell search for "RV" must list the River song's code first.
		JSONParser.parse(c.call(() -> c.home.searchGeneral(c.ctx, "10001", "mp3", "RV", Caller.page(1, 10), c)), found);
		assertEquals("000100000003", found.m_spell_value_list.get(0).m_id);

		QuerySongInfoRequestPackage one = new QuerySongInfoRequestPackage();
		one.m_media_code = "000100000003";
		one.m_media_format = req.m_media_format;
		QuerySongInfoResponsePackage info = new QuerySongInfoResponsePackage();
		JSONParser.parse(c.call(() -> c.home.querySongInfo(c.ctx, one, c)), info);
		assertEquals("River", info.m_song_info.m_media_name);
		assertEquals("Ben", info.m_song_info.m_singer_name);
	}

	@Test
	public void hotBoardAndHomeRecommendations() throws Exception {
		Caller c = new Caller();
		QueryMainBoardListResponsePackage board = new QueryMainBoardListResponsePackage();
		// The board request takes no Context, unlike most requests here.
		assertEquals(0, JSONParser.parse(c.call(() -> c.home.queryMainBoard("2", 1, 10, c)), board));
		assertEquals("1", board.m_boardList.get(0).m_workId);
		assertEquals(120, board.m_boardList.get(0).m_listenCount);

		HomeRecommedResonpse home = new HomeRecommedResonpse();
		JSONParser.parse(c.call(() -> c.home.queryHomeRecommendInfo(c.ctx, "10001", c)), home);
		// Recommend entries hold their detail in a general m_info field, which is cast to
		// PopularizeInfo for the second entry.
		assertEquals("Summer Stage", ((PopularizeInfo) home.m_recommendList.get(1).m_info).act_name);
	}

	@Test
	public void mvMatchSignUpListAndVote() throws Exception {
		Caller c = new Caller();
		GeneralResponse signUp = new GeneralResponse();
		// Sign-up must parse with 0; the stored address is then read back by querying the same
		// user's sign-up.
		assertEquals(0, JSONParser.parse(c.call(() -> c.home.mv_match_SignUp(c.ctx, "10002", "Tom", 30, "13800000002", "Main St", "31", c)), signUp));
		QuerySignUpResponsePackage mine = new QuerySignUpResponsePackage();
		JSONParser.parse(c.call(() -> c.home.mv_match_QuerySignUp(c.ctx, "10002", null, c)), mine);
		assertEquals("Main St", mine.m_sign_up_info.m_address);

		QueryMVWorksInfoListResponsePackage mvs = new QueryMVWorksInfoListResponsePackage();
		// Several filters are passed as null; the first MV in the list is the one voted for below.
		JSONParser.parse(c.call(() -> c.home.mv_match_QueryWorksList(c.ctx, "10001", "10002", null, 1, null, 1, 10, null, c)), mvs);
		assertEquals("Moonlight", mvs.m_works_info_list.get(0).m_works_name);
		VoteResponsePackage vote = new VoteResponsePackage();
		JSONParser.parse(c.call(() -> c.home.mv_match_Vote(c.ctx, "10001", mvs.m_works_info_list.get(0).m_works_id, "1", c)), vote);
		// One vote must raise that work's score by exactly one over the value the list reported.
		assertEquals(mvs.m_works_info_list.get(0).m_works_score + 1, vote.m_works_score);
	}

	@Test
	public void activityZoneJoinAndEntries() throws Exception {
		Caller c = new Caller();
		QueryPopularize acts = new QueryPopularize();
		// The caller passes the command code, and KalaOKProtocol.CMD_POPULARIZE_LIST selects the
		// activity list.
		assertEquals(0, JSONParser.parse(c.call(() -> c.home.queryPopularizeList(c.ctx, KalaOKProtocol.CMD_POPULARIZE_LIST, "10003", null, c)), acts));
		assertEquals("A1", acts.m_popularize_list.get(0).act_code);
		QueryPopularizeZoon zones = new QueryPopularizeZoon();
		JSONParser.parse(c.call(() -> c.home.queryZoonList(c.ctx, "10003", "A1", c)), zones);
		assertEquals("North", zones.m_popularize_zoon_list.get(0).zone_name);

		PopularizeUserJoinInfo join = new PopularizeUserJoinInfo();
		join.user_id = "10003";
		join.name = "Lily";
		join.activity_code = "A1";
		join.zone_code = "Z1";
		join.activity_make = "M1";
		// Joins activity A1 in zone Z1 with mark M1; the entries query below must then show that
		// mark for the user.
		assertEquals(0, JSONParser.parse(c.call(() -> c.home.queryUserJoin(c.ctx, join, c)), new GeneralResponse()));
		PopularizeRequest pr = new PopularizeRequest();
		pr.user_id = "10003";
		pr.activity_code = "A1";
		pr.zone_code = "Z1";
		QueryPopularizeHome zone = new QueryPopularizeHome();
		// This query takes the listener before the command code, the reverse of
		// queryPopularizeList.
		JSONParser.parse(c.call(() -> c.home.queryPopuWorks(c.ctx, pr, c, KalaOKProtocol.CMD_POPULARIZE_ENTRIES)), zone);
		assertEquals("M1", zone.mUserInfo.get(0).activity_make);
		assertEquals(2, zone.mWorksInfo.size());
	}

	@Test
	public void childrenMvAndVotingSystemCountVotes() throws Exception {
		Caller c = new Caller();
		// A children's MV vote must be accepted before the list is read.
		assertEquals(0, JSONParser.parse(c.call(() -> c.home.queryChildMVPoll(c.ctx, "10001", "E1", "C2", "1", c)), new GeneralResponse()));
		PopularizeRequest pr = new PopularizeRequest();
		pr.group_code = "E1";
		pr.condition = "lily";
		QueryPopularizeHome kids = new QueryPopularizeHome();
		// Children's MV answers use their own parser, parseChildMV, and its result is not checked.
		JSONParser.parseChildMV(c.call(() -> c.home.queryChildrenMVWorks(c.ctx, pr, c, KalaOKProtocol.CMD_QUERY_CHILDREN_MV)), kids);
		assertEquals("Lily Jr", kids.mWorksInfo.get(0).name);
		// vote_count is held as a string, so the count is compared as "2".
		assertEquals("2", kids.mWorksInfo.get(0).vote_count);

		assertEquals(0, JSONParser.parse(c.call(() -> c.home.voterVote(c.ctx, "V1", "10001", "P1", "1", c)), new GeneralResponse()));
		// The library has no parser for the voting system's player list (model.VoterInfo is never filled).
		JSONObject list = new JSONObject(c.call(() -> c.home.queryVoterList(c.ctx, "V1", "P1", null, "", 1, 10, c)));
		assertEquals(6, list.getJSONArray("player_info").getJSONObject(0).getInt("vote"));
		// The vote request must have reached port 8580, which the server records for each request
		// it logs by path.
		assertTrue(Caller.SERVER.requests("vote-system/player/vote").get(0).port == 8580);
	}
}
