/*
 * Covers the app's local storage. CacheDatabase is filled from in-memory lists of songs, singers
 * and topic songs. SongDatabase, SingerDatabase and TopicSongDatabase are opened from SQLite files
 * placed as if downloaded. GrobalParamDatabase and the AppTools caches hold the phone number, the
 * user profile, works JSON and a display flag. Each part is written through one call and read back
 * through another, so every assertion is a round trip.
 */
package com.torrono.imusic.kalaok.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;

import com.torrono.imusic.kalaok.model.MusicSpellBriefInfo;
import com.torrono.imusic.kalaok.model.TopicMediacode;
import com.torrono.imusic.kalaok.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void cacheDatabaseStoresAndSearchesSongsSingersAndTopicSongs() {
		CacheDatabase cache = new CacheDatabase(context);
		// A new cache reports no songs until update_music has stored some.
		assertFalse(cache.isSongReady());
		ArrayList<MusicSpellBriefInfo> songs = new ArrayList<>();
		songs.add(brief("001", "\u6708\u4eae\u4ee3\u8868\u6211\u7684\u5fc3", "YLDBWDX", "\u9093\u4e3d\u541b", "DLJ"));
		songs.add(brief("002", "Yesterday", "yesterday", "Beatles", "BTLS"));
		songs.add(brief("003", "It's me", "itsme", "O'Neil", "ON"));
		// Type 0 stores songs. "btl" occurs in order only in the ex_spell "BTLS", and "o'n" only
		// in the memo "O'Neil", so both columns are searched, case-insensitively and with a quote
		// in the text.
		assertTrue(cache.update_music(songs, 0));
		assertTrue(cache.isSongReady());
		// letters in order, in any of the name, player and spell columns
		assertEquals(List.of("001"), ids(cache.read_music_song("ydx")));
		assertEquals(List.of("002"), ids(cache.read_music_song("btl")));
		assertEquals(List.of("003"), ids(cache.read_music_song("o'n")));
		assertEquals(List.of("001"), ids(cache.read_music_song_by_singer("\u9093\u4e3d\u541b")));

		ArrayList<MusicSpellBriefInfo> singers = new ArrayList<>();
		singers.add(brief("s1", "\u9093\u4e3d\u541b", "DLJ", "female", null));
		singers.add(brief("s2", "Beatles", "BEATLES", "band", null));
		// Type 1 stores singers, with memo as the category used by read_music_singer.
		assertTrue(cache.update_music(singers, 1));
		// "all" returns every singer; the order checked is s2 before s1, the reverse of insertion.
		assertEquals(List.of("s2", "s1"), ids(cache.read_music_singer("all")));
		// Any other argument filters singers by that category.
		assertEquals(List.of("s1"), ids(cache.read_music_singer("female")));

		ArrayList<TopicMediacode> topics = new ArrayList<>();
		topics.add(new TopicMediacode("t1", "001", "\u6708\u4eae\u4ee3\u8868\u6211\u7684\u5fc3", "\u9093\u4e3d\u541b"));
		topics.add(new TopicMediacode("t2", "002", "Yesterday", "Beatles"));
		assertTrue(cache.update_topic_song(topics));
		assertTrue(cache.isTopicSongReady());
		assertEquals(List.of("001"), ids(cache.read_topic_song("t1")));
		// A null topic returns the songs of every topic.
		assertEquals(2, cache.read_topic_song(null).size());
	}

	@Test
	public void downloadedSongSingerAndTopicDatabasesAreSearched() {
		// the song index as downloaded: an SQLite file saved as .dat beside the .db it replaces
		dat(SongDatabase.getCacheFilename(), "tbl_song(media_code, song_name, song_spell, player, player_spell)",
				new String[] { "001", "Moon", "MOON", "Teresa", "TRS" }, new String[] { "002", "Yesterday", "YESTERDAY", "Beatles", "BTLS" });
		dat(HomeConstant.getCacheDir() + "/" + SingerDatabase.DB_CACHE_FILE, "t_singer(singer_id, singer_name, singer_spell, type)",
				new String[] { "s1", "Teresa", "TRS", "female" }, new String[] { "s2", "Beatles", "BTLS", "band" });
		dat(TopicSongDatabase.getCacheFilename(), "tbl_topic_song(topic_code, media_code, media_name, singer_name)",
				new String[] { "t1", "002", "Yesterday", "Beatles" });

		SongDatabase songs = new SongDatabase(context);
		// Opening SongDatabase takes over the .dat file, so no cache file is left and the database
		// is ready to read.
		assertFalse(SongDatabase.isCacheExists());
		assertTrue(songs.isReady());
		assertEquals(List.of("002"), ids(songs.read_music_song("ysd")));
		assertEquals(List.of("001"), ids(songs.read_music_song_by_singer("Teresa")));
		// A null filter returns every singer, in the same order as the cached singer table.
		assertEquals(List.of("s2", "s1"), ids(new SingerDatabase(context).read_music_singer(null)));
		assertEquals(List.of("002"), ids(new TopicSongDatabase(context).read_topic_song("t1")));
	}

	@Test
	public void parametersJsonCacheAndUserProfileAreKept() throws Exception {
		GrobalParamDatabase params = new GrobalParamDatabase(context);
		Bundle bundle = new Bundle();
		// The apostrophe checks that a quote in a value survives the write and the read.
		bundle.putString("name", "it's");
		bundle.putInt("volume", 7);
		params.write("Player", bundle);
		Bundle read = params.read("Player");
		assertEquals("it's", read.getString("name"));
		assertEquals(7, read.getInt("volume"));
		File export = new File(context.getCacheDir(), "export");
		// copy must leave a non-empty copy of the parameter database under the given directory.
		params.copy(context, export.getPath());
		assertTrue(new File(export, GrobalParamDatabase.DB_FILE).length() > 0);

		AppTools.saveLocalCachePhoneFromImsi("460001234567890", "13800000000");
		assertEquals("13800000000", AppTools.getLocalCachePhoneFromImsi("460001234567890"));

		UserInfo user = new UserInfo();
		user.m_user_id = "u1";
		user.m_nick_name = "Singer";
		user.m_isVisitor = 1;
		AppTools.saveUserInfoToCache(user);
		UserInfo back = AppTools.getUserInfoFromCache();
		assertEquals("u1", back.m_user_id);
		assertEquals("Singer", back.m_nick_name);
		assertEquals(1, back.m_isVisitor);
		AppTools.clearUserAccountFromCache();
		// Clearing the account leaves no cached profile, so reading it gives null.
		assertNull(AppTools.getUserInfoFromCache());

		AppTools.saveWorksCacheFile("{\"works\":1}", "w1");
		assertEquals("{\"works\":1}", AppTools.getWorksCacheFile("w1"));
		AppTools.setIsShowRecordMaskingTotal(context, true);
		assertTrue(AppTools.isShowRecordMaskingTotal(context));
	}

	private static MusicSpellBriefInfo brief(String id, String name, String spell, String memo, String exSpell) {
		MusicSpellBriefInfo info = new MusicSpellBriefInfo();
		info.m_id = id;
		info.m_name = name;
		info.m_spell = spell;
		info.m_memo = memo;
		info.m_ex_spell = exSpell;
		return info;
	}

	private static List<String> ids(List<MusicSpellBriefInfo> list) {
		List<String> ids = new ArrayList<>();
		for (MusicSpellBriefInfo info : list) {
			ids.add(info.m_id);
		}
		return ids;
	}

	private static void dat(String path, String table, String[]... rows) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
		db.execSQL("create table " + table);
		// One placeholder per value of the first row, so 5 columns give "?,?,?,?,?"; every row
		// must have that many values.
		String marks = "?" + ",?".repeat(rows[0].length - 1);
		for (String[] row : rows) {
			// The table name is the part of the definition before the opening parenthesis.
			db.execSQL("insert into " + table.substring(0, table.indexOf('(')) + " values(" + marks + ")", row);
		}
		db.close();
	}
}
