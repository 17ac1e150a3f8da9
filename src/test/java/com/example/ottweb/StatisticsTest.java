/*
 * Checks the reports sent to the portal's /interface pages and the statistics SDK's log lines,
 * then separately the uninstall observer. The first test sings one karaoke song to get a score
 * report. It then calls the StatisticsUtils senders directly and polls until their background
 * requests arrive. Every request must carry the same device fields, DEVICE. The second test
 * deletes the app's data directory and waits for the observer to write a feedback.jsp start
 * command to the file named by the AM_LOG environment variable.
 */
package com.example.ottweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.ottweb.activity.VideoPlayActivity;
import com.example.ottweb.entity.SongInfo;
import com.example.ottweb.utils.AndroidUtils;
import com.example.ottweb.utils.SharedPreferencesUtil;
import com.example.ottweb.utils.StatisticsUtils;
import com.example.ottweb.utils.StatisticsUtils.AppType;

import host.AppHost;
import host.PortalServer;
import host.PortalServer.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/** Job A16: the statistics to the portal, the statistics SDK, and the uninstall observer's feedback page. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

	/** The device fields every report carries: the model, this device's MAC and the province. */
	private static final String DEVICE = "stbType=robolectric, userid="
			+ AndroidUtils.getMacAddress() + ", city=320000";

	/**
	 * Builds "name=value, ..." in the order given, so one assertEquals can compare several request
	 * parameters against DEVICE plus the expected fields.
	 */
	private static String fields(Request request, String... names) {
		List<String> values = new ArrayList<>();
		for (String name : names)
			values.add(name + "=" + request.param(name));
		return String.join(", ", values);
	}

	@Test
	public void eachReportArrivesAtThePortalWithItsFieldsAndThePagesReachTheStatisticsSdk() {
		MainActivity main = AppHost.startApp();
		PortalServer portal = PortalServer.start();
		// Sets the simulated singing level before the song starts, so the score report carries a
		// score above zero.
		AppHost.sing(12000);
		AppHost.js(main, "video", "addSong", "{\"id\":\"501\",\"code\":\"10010100001\",\"name\":\"Morning Lantern\","
				+ "\"singer\":\"Lin Qiao\",\"isPlay\":true}");
		AppHost.run(3500); // the player uploads the singing's score every 2 s
		AppHost.screen(VideoPlayActivity.class).finish();
		AppHost.settle();
		// install (uninstall alike), the play log and the use time have no caller in the app: sent as a caller would
		int asked = portal.requests().size();
		SongInfo song = new SongInfo();
		song.songID = "502";
		StatisticsUtils.sendFirstUseStatisticsInfo(main, AppType.INSTALL);
		StatisticsUtils.sendVedioLogStatisticsInfo(main, song, 180000);
		SharedPreferencesUtil.setUseTime(90500);
		StatisticsUtils.sendUseTimeStatisticsInfo(main);
		// Waits up to 100 settles for both conditions: a sent use time resets the stored value to
		// 0, and three new requests must have arrived.
		for (int wait = 0; wait < 100 && (SharedPreferencesUtil.getUseTime() != 0 || portal.requests().size() < asked + 3);
				wait++)
			AppHost.settle(); // until the client's threads have run: settle() may come before they start

		List<String> types = new ArrayList<>();
		for (Request log : portal.requests("/interface/operationLog.jsp")) {
			assertEquals(DEVICE + ", source=PORTAL", fields(log, "stbType", "userid", "city", "source"));
			types.add(log.param("type"));
		}
		assertEquals("[INSTALL]", types.toString());
		Request score = portal.requests("/interface/songScore.jsp").get(0);
		// duration=3000 is the song's three-second clip in milliseconds.
		assertEquals(DEVICE + ", songCode=501, songName=Morning Lantern, duration=3000",
				fields(score, "stbType", "userid", "city", "songCode", "songName", "duration"));
		assertTrue(Integer.parseInt(score.param("score")) > 0);
		// The play log sent for song 502 carries these fixed vod fields.
		assertEquals(DEVICE + ", code=502, cachable=true, vodMode=active, metadataType=program, sourceType=column, "
				+ "source=smallvod", fields(portal.requests("/interface/vodLog.jsp").get(0), "stbType", "userid", "city",
				"code", "cachable", "vodMode", "metadataType", "sourceType", "source"));
		// The useTime set as 90500 arrives unchanged.
		assertEquals(DEVICE + ", useTime=90500", fields(portal.requests("/interface/useTime.jsp").get(0), "stbType",
				"userid", "city", "useTime"));
		assertEquals("a sent use time starts again", 0, SharedPreferencesUtil.getUseTime());
		List<String> sdk = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MiStat"))
			sdk.add(item.msg.replaceAll("\\d+ ms", "n ms"));
		assertTrue(sdk.toString(), sdk.contains("initialize appId=YOUR_XIAOMI_APP_ID, channel=standard"));
		assertTrue(sdk.toString(), sdk.contains("page MainActivity shown n ms"));
	}

	@Test
	public void whenTheAppIsRemovedItsObserverOpensTheFeedbackPage() throws Exception {
		MainActivity main = AppHost.startApp();
		Path amLog = Paths.get(System.getenv("AM_LOG"));
		String feedback = "-a android.intent.action.VIEW -d " + PortalServer.BASE + "/feedback.jsp?";
		// Removes what earlier runs wrote, so only this run's feedback command can match.
		Files.deleteIfExists(amLog); // what earlier runs' observers opened

		try (Stream<Path> data = Files.walk(main.getFilesDir().getParentFile().toPath())) {
			// Reverse path order deletes children before their directory, so each directory is
			// empty when File::delete reaches it.
			data.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
		// Polls every 50 ms, up to about five seconds in all.
		for (int wait = 0; wait < 100 && !(Files.exists(amLog) && Files.readString(amLog).contains(feedback)); wait++)
			Thread.sleep(50);

		String mac = Pattern.quote(AndroidUtils.getMacAddress());
		String opened = Files.readAllLines(amLog).stream().filter(line -> line.contains(feedback)).findFirst().get();
		// The regex accepts the three query fields in any order: one of them, then exactly two
		// more, each after an "&".
		assertTrue(opened, opened.matches("start --user \\d+ " + Pattern.quote(feedback)
				+ "(stbType=robolectric|city=320000|userid=" + mac + ")(&(stbType=robolectric|city=320000|userid=" + mac + ")){2}"));
	}
}
