/*
 * Checks two local database helpers, each reached through its singleton on the Robolectric
 * application context. Chat records are stored under a login and read back through last-message,
 * unread-count and paging queries; vote records are found by five string fields or by their row
 * id.
 */
package com.torrono.imusic.kalaok.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.torrono.imusic.kalaok.model.ChatMsgInfo;
import com.torrono.imusic.kalaok.model.ChatUsrInfo;
import com.torrono.imusic.kalaok.util.AppTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatAndVoterDBTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void chatRecordsAreStoredPerLoginAndFound() {
		ChatDBUtil chat = ChatDBUtil.getInstance(context);
		// Records are stored under the logged-in number, so login comes before any insert.
		chat.login("8613800000001");
		ChatUsrInfo bob = new ChatUsrInfo();
		bob.setmUsrId("u2");
		bob.setmUsrName("Bob");
		bob.setmNotReadNum(1);
		long first = chat.insertRecord(bob, AppTools.getOneChatMsgInfo(0, "hi", "u2", "2024-05-01 10:00:00", 0, 0, 0));
		// The unread number is set again before the second insert so that this insert also adds
		// one.
		bob.setmNotReadNum(1);
		long second = chat.insertRecord(bob, AppTools.getOneChatMsgInfo(0, "again", "u2", "2024-05-01 10:01:00", 0, 0, 0));
		// Row ids grow, so the second insert's id is larger and is the one queryLastMsg reports.
		assertTrue(first > 0 && second > first);

		ChatUsrInfo last = chat.queryLastMsg("u2");
		assertEquals("again", last.getmLastMsgContent());
		assertEquals(second, last.getmLastMsgId());
		assertEquals(2, last.getmNotReadNum()); // unread counts add up
		List<String> contents = new ArrayList<>();
		for (ChatMsgInfo msg : chat.queryMsgByPage("u2", 0, 10)) {
			contents.add(msg.getmMsgContent());
		}
		assertEquals(List.of("hi", "again"), contents);

		// updateNotReadCount adds to the stored count: 2 plus 3 gives 5, and one row changes.
		assertEquals(1, chat.updateNotReadCount("u2", 3));
		assertEquals(5, chat.queryNotReadCount("u2"));
		assertEquals(1, chat.updateRecordStatus(second, 2));
		assertEquals(2, chat.queryLastMsg("u2").getmLastMsgStatus());
		// deleting the last message makes the one before it the last
		assertTrue(chat.delOneMsgById("u2", second));
		assertEquals("hi", chat.queryLastMsg("u2").getmLastMsgContent());
		// Deleting a message leaves the unread count at 5.
		assertEquals(5, chat.queryNotReadCount("u2"));
		assertEquals(1, chat.queryAllLastMsg().size());
		assertEquals(1, chat.delAllMsgById("u2"));
		assertNull(chat.queryLastMsg("u2"));
	}

	@Test
	public void votesAreStoredAndFound() {
		ActVoterUtil voter = ActVoterUtil.getInstance(context);
		// 0 is the answer when no vote is stored yet.
		assertEquals(0, voter.queryLastVoteTimeByCondition("u1", "act1", "zone1", "m", "w1"));
		long id = voter.insertOneRecord("u1", "act1", "zone1", "m", "w1", 1000L);
		assertTrue(id > 0);
		// The time stored with the new id reads back as given.
		assertEquals(1000, voter.queryLastVoteTimeFromRecordId(id));
		// a second vote on the same work updates the row
		assertEquals(1, voter.insertOneRecord("u1", "act1", "zone1", "m", "w1", 2000L));
		assertEquals(2000, voter.queryLastVoteTimeByCondition("u1", "act1", "zone1", "m", "w1"));
		assertEquals(1, voter.deleteRecordFromRecordId(id));
		// After the row is deleted, the lookup by id falls back to 0.
		assertEquals(0, voter.queryLastVoteTimeFromRecordId(id));
	}
}
