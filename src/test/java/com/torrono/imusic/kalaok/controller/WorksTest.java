/*
 * Exercises the works features end to end through Caller: a recording uploaded in blocks and again
 * through the light client, a listen and a delete, a comment with a reply and a flower, and a
 * challenge that is launched, voted on and listed. Each test checks a write by reading it back
 * with the matching query, often matching on the id that the write's answer returned, and inspects
 * Caller.SERVER for what arrived there.
 */
package com.torrono.imusic.kalaok.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrono.imusic.kalaok.comm.ChallengeVoteResponsePackage;
import com.torrono.imusic.kalaok.comm.CommentResponsePackage;
import com.torrono.imusic.kalaok.comm.EncourageWorksResponsePackage;
import com.torrono.imusic.kalaok.comm.KalaOKProtocol;
import com.torrono.imusic.kalaok.comm.GeneralResponse;
import com.torrono.imusic.kalaok.comm.JSONParser;
import com.torrono.imusic.kalaok.comm.LaunchChallengeRequestPackage;
import com.torrono.imusic.kalaok.comm.LaunchChallengeResponsePackage;
import com.torrono.imusic.kalaok.comm.QueryChallengeCurrentResponsePackage;
import com.torrono.imusic.kalaok.comm.QueryChallengeInfoResponsePackage;
import com.torrono.imusic.kalaok.comm.QueryCommentReplyResponsePackage;
import com.torrono.imusic.kalaok.comm.QueryWorksCommentResponsePackage;
import com.torrono.imusic.kalaok.comm.QueryWorksInfoResponsePackage;
import com.torrono.imusic.kalaok.comm.QueryWorksListResponsePackage;
import com.torrono.imusic.kalaok.comm.ReplyCommentResponsePackage;
import com.torrono.imusic.kalaok.comm.UploadWorksRequestPackage;
import com.torrono.imusic.kalaok.comm.UploadWorksResponsePackage;
import com.torrono.imusic.kalaok.model.UserInfo;

import host.kalaok.KalaokServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Works upload, browse and manage, comments and flowers, challenge. */
@RunWith(RobolectricTestRunner.class)
public class WorksTest {

	@Test
	public void worksUploadedInBlocksAreListed() throws Exception {
		Caller c = new Caller();
		// A fixed seed gives the same 500000 bytes on every run, and random content makes any
		// lost, repeated or reordered block show up in the byte comparison.
		byte[] song = new byte[500000];
		new Random(7).nextBytes(song);
		File rec = File.createTempFile("evening", ".mp3");
		Files.write(rec.toPath(), song);
		UploadWorksRequestPackage req = new UploadWorksRequestPackage();
		req.m_user_id = "10001";
		req.m_works_name = "Evening";
		req.m_works_path = "rec/evening.mp3";
		// m_file_name is the local file that is read and sent, while m_works_path is the name the
		// server stores it under and that upload() looks up below.
		req.m_file_name = rec.getPath();
		UploadWorksResponsePackage up = new UploadWorksResponsePackage();
		assertEquals(0, JSONParser.parse(c.call(() -> c.home.uploadMyWorks(c.ctx, req, null, null, c)), up));

		// One length query comes before the data, then three upload requests; only the last
		// carries if_finish set to 1, and the middle one has no if_finish field at all.
		assertEquals(1, Caller.SERVER.requests("works/query_file_length").size());
		List<KalaokServer.Request> blocks = Caller.SERVER.requests("works/upload");
		assertEquals(3, blocks.size());
		assertFalse(blocks.get(1).text().contains("if_finish"));
		assertTrue(blocks.get(2).text().contains("\"if_finish\":1"));
		assertArrayEquals(song, Caller.SERVER.upload("rec/evening.mp3"));
		// the same recording sent in chunks by the light client
		c.call(() -> c.home.postLightHttpFile(KalaOKProtocol.CMD_UPLOAD_FILE, "{\"file_path\":\"rec/night.mp3\"}", rec.getPath(),
				"rec/night.mp3", c, null, null));
		// Both paths must reproduce the file byte for byte under their own stored names.
		assertArrayEquals(song, Caller.SERVER.upload("rec/night.mp3"));

		QueryWorksListResponsePackage list = new QueryWorksListResponsePackage();
		// The upload answer's m_works_id must name an entry on the author's first page with the
		// given title.
		JSONParser.parse(c.call(() -> c.home.queryAuthorWorks(c.ctx, "10001", "10001", "Anna", Caller.page(1, 10), c)), list);
		assertTrue(list.m_works_info_list.stream().anyMatch(w -> w.m_works_id.equals(up.m_works_id) && w.m_works_name.equals("Evening")));
	}

	@Test
	public void listenedWorkCountsAndDeletedWorkLeavesTheList() throws Exception {
		Caller c = new Caller();
		// The listen is sent first so that the info query after it reports the raised count, 121.
		c.call(() -> c.home.listenWorks(c.ctx, "10002", "1", c));
		QueryWorksInfoResponsePackage info = new QueryWorksInfoResponsePackage();
		JSONParser.parse(c.call(() -> c.home.queryWorksInfo(c.ctx, "10002", "1", c)), info);
		assertEquals("Skyline", info.m_works_info.m_works_name);
		assertEquals(121, info.m_works_info.m_listen_count);

		GeneralResponse del = new GeneralResponse();
		// Deleting work 1 for user 10001 must remove it from that user's works list.
		assertEquals(0, JSONParser.parse(c.call(() -> c.home.deleteWorks("10001", "1", c)), del));
		QueryWorksListResponsePackage list = new QueryWorksListResponsePackage();
		JSONParser.parse(c.call(() -> c.home.queryAuthorWorks(c.ctx, "10001", "10001", "Anna", Caller.page(1, 10), c)), list);
		assertTrue(list.m_works_info_list.stream().noneMatch(w -> w.m_works_id.equals("1")));
	}

	@Test
	public void commentAndReplyAreListedAndAFlowerIsGiven() throws Exception {
		Caller c = new Caller();
		// Only the nickname and sex are set on the commenting user; the same object is passed
		// again as the replier.
		UserInfo tom = new UserInfo();
		tom.m_nick_name = "Tom";
		tom.m_sex = "m";
		CommentResponsePackage comment = new CommentResponsePackage();
		assertEquals(0, JSONParser.parse(c.call(() -> c.home.commentWorks(c.ctx, tom, "10002", "1", "Encore!", c)), comment));
		QueryWorksCommentResponsePackage comments = new QueryWorksCommentResponsePackage();
		JSONParser.parse(c.call(() -> c.home.queryWorksCommentList(c.ctx, "10002", "1", Caller.page(1, 10), c)), comments);
		// The comment is found by the id its answer returned, so other comments already on the
		// work do not matter.
		assertTrue(comments.m_comment_list.stream().anyMatch(x -> x.m_comment_id.equals(comment.m_comment_id) && x.m_comment_text.equals("Encore!")));

		ReplyCommentResponsePackage reply = new ReplyCommentResponsePackage();
		assertEquals(0, JSONParser.parse(c.call(() -> c.home.replyComment(c.ctx, tom, "10001", comment.m_comment_id, "Thanks", "Tom", 0, c)), reply));
		QueryCommentReplyResponsePackage replies = new QueryCommentReplyResponsePackage();
		JSONParser.parse(c.call(() -> c.home.queryCommentReplyList(c.ctx, "10001", comment.m_comment_id, Caller.page(1, 10), c)), replies);
		// The reply list is read at index 0, so this reply must be the first one the server lists
		// for the comment.
		assertEquals("Thanks", replies.m_reply_list.get(0).m_reply_text);

		EncourageWorksResponsePackage flower = new EncourageWorksResponsePackage();
		assertEquals(0, JSONParser.parse(c.call(() -> c.home.encourageWorks(c.ctx, "10002", "1", 1, c)), flower));
		// desc must match the server's wording exactly, naming Tom and the work Skyline.
		assertEquals("Tom gave Skyline a flower", flower.desc);
	}

	@Test
	public void launchedChallengeIsQueriedVotedAndListed() throws Exception {
		Caller c = new Caller();
		// The challenge sets work 2 of user 10002 against work 1 of user 10001, with m_duration
		// 24.
		LaunchChallengeRequestPackage req = new LaunchChallengeRequestPackage();
		req.m_user_id = "10002";
		req.m_challenge_name = "Duel";
		req.m_duration = 24;
		req.m_my_works_id = "2";
		req.m_opponent_user_id = "10001";
		req.m_opponent_works_id = "1";
		LaunchChallengeResponsePackage launch = new LaunchChallengeResponsePackage();
		// The returned m_challenge_id is the handle that every later query and vote uses.
		assertEquals(0, JSONParser.parse(c.call(() -> c.home.launchChallenge(c.ctx, req, c)), launch));

		QueryChallengeInfoResponsePackage info = new QueryChallengeInfoResponsePackage();
		assertEquals(0, JSONParser.parse(c.call(() -> c.home.queryChallengeInfo(c.ctx, "10002", launch.m_challenge_id, c)), info));
		assertEquals("Duel", info.m_challenge_info.m_challenge_name);

		ChallengeVoteResponsePackage vote = new ChallengeVoteResponsePackage();
		// User 10003 votes for work 1, the opponent's work, so the opponent's count reads 1.
		JSONParser.parse(c.call(() -> c.home.voteChallenge(c.ctx, "10003", launch.m_challenge_id, "1", c)), vote);
		assertEquals(1, vote.m_opponent_vote_count);
		QueryChallengeCurrentResponsePackage current = new QueryChallengeCurrentResponsePackage();
		JSONParser.parse(c.call(() -> c.home.queryCurrentChallengeList(c.ctx, "10002", "10002", Caller.page(1, 10), c)), current);
		// The launched challenge must be first in the current list of the user who launched it.
		assertEquals(launch.m_challenge_id, current.m_challenge_list.get(0).m_challenge_id);
	}
}
