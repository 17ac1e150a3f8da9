/*
 * Parses a small KSC lyric file and checks its header fields and its number of lines. For given
 * times it also checks which line is active and how much of it has been sung. Bracketed words are
 * joined with spaces, while unbracketed text counts each character as one timed unit, matching the
 * per-unit durations.
 */
package com.torrono.imusic.kalaok.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class KSCParserTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void kscFileGivesTheLineAndTheSungPartAtATime() throws Exception {
		File ksc = tmp.newFile("song.ksc");
		CommonTools.saveTextfile(ksc.getPath(), "karaoke.songname := 'Test Song';\n"
				+ "karaoke.singer := 'Tester';\n"
				+ "b := rgb(255, 128, 0);\n"
				+ "karaoke.add('00:01.000', '00:03.000', '[Hello][world]', '1000,1000');\n"
				+ "karaoke.add('00:04.000', '00:05.500', '\u4f60\u597d\u5440', '500,500,500');\n"
				+ "karaoke.add('00:06.000', '00:08.000', '[one][two][three][four]', '500,500,500,500');\n");
		KSCParser parser = new KSCParser(CommonTools.loadTextfile(ksc.getPath()));

		assertEquals("Test Song", parser.m_song_name);
		assertEquals("Tester", parser.m_singer);
		// rgb(255, 128, 0) becomes 0xFF8000, with red in the high byte.
		assertEquals(0xFF8000, parser.m_rgb_color);
		assertEquals(3, parser.getCount());
		// time -> expected line index, line words, sung part
		Object[][] expected = {
				{ 1500, 0, "Hello world", "Hello " },
				{ 2500, 0, "Hello world", "Hello world" },
				{ 4700, 1, "\u4f60\u597d\u5440", "\u4f60\u597d" },
				{ 7200, 2, "one two three four", "one two three " },
				{ 7600, 2, "one two three four", "one two three four" } };
		// The sung part includes the word in progress: at 1500 ms, 500 ms into the first line,
		// "Hello " counts as sung. At 7200 ms, 1200 ms into the third line, the third 500 ms word
		// has begun, giving "one two three ".
		for (Object[] row : expected) {
			int ms = (Integer) row[0];
			KSCParserItem item = parser.getItem(ms);
			assertEquals("line at " + ms, row[1], parser.getLrcPosition(ms));
			assertEquals("line at " + ms, row[2], item.getWords());
			assertEquals("sung at " + ms, row[3], item.getStringFromTimeIndex(item.getIndex(ms)));
		}
		// between two lines nothing is sung
		assertNull(parser.getItem(3500));
		// a file without lines has nothing to sing
		assertNull(new KSCParser("karaoke.songname := 'Empty';\n").getItem(1000));
	}
}
