// Stand-in for the imusic portal API server behind HttpProtocol's SERVER_HOST and MECAO_SERVER_HOST (not available):
// the remoting/portal_api/imusic/ paths of ActionUrl on http://localhost:18082, answered in JSON from what it keeps:
// accounts (SMS codes, register, login, password reset, sign-in days), play history, favourites, play counts, saved
// files, and the catalogue of the portal's songs.json (singers, the "new" and "hot" columns, search).
package host;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import host.PortalServer.Song;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps one shared instance, made by start(), which loads the songs from PortalServer.catalogue,
 * numbers each distinct singer from 1 in order of first appearance, and listens through
 * PortalServer.listen. For each exchange, handle merges the query fields and then the form-body
 * fields into one map, so a body field replaces a query field of the same name. It then logs the
 * request and lets the synchronized answer choose a reply by the path after CONTEXT. Replies are
 * maps built by ok (result "0") or fail (result "1" plus a desc), written out with Gson; a null
 * reply becomes a 404. Accounts, SMS codes, play counts and saved files live only in memory for
 * the life of the instance, and the play counts set the order of the hot column "2436".
 */
public class ImusicApiServer {

	public static final int PORT = 18082;
	public static final String CONTEXT = "/remoting/portal_api/imusic/";
	/** The app's newest version that the server offers (am_client/get_version). */
	public static final String VERSION = "1.0.0";

	private static final class User {
		final String userId, mobile;
		String password;
		final List<String> history = new ArrayList<>(), favourites = new ArrayList<>(), signedDays = new ArrayList<>();

		User(String userId, String mobile, String password) {
			this.userId = userId;
			this.mobile = mobile;
			this.password = password;
		}
	}

	private static ImusicApiServer instance;

	private final Gson gson = new Gson();
	private final Random random = new Random();
	private final Map<String, Song> songs = new LinkedHashMap<>();
	private final Map<String, String> singers = new LinkedHashMap<>(); // singerId -> name
	private final Map<String, User> users = new ConcurrentHashMap<>();
	private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
	private final Map<String, Integer> plays = new ConcurrentHashMap<>();
	private final List<Map<String, String>> files = new CopyOnWriteArrayList<>();
	private final List<PortalServer.Request> requests = new CopyOnWriteArrayList<>();

	public static synchronized ImusicApiServer start() {
		if (instance == null)
			instance = new ImusicApiServer();
		return instance;
	}

	private ImusicApiServer() {
		for (Song song : PortalServer.catalogue()) {
			songs.put(song.id(), song);
			if (!singers.containsValue(song.singer()))
				singers.put(String.valueOf(singers.size() + 1), song.singer());
		}
		PortalServer.listen(PORT, CONTEXT, this::handle, "imusic-stand-in");
	}

	/** Requests as received; path relative to CONTEXT, e.g. "ott_client/search". */
	public List<PortalServer.Request> requests() {
		return Collections.unmodifiableList(requests);
	}

	/** The last verification code texted to a mobile number (what its owner reads on the phone). */
	public String sms(String mobile) {
		return smsCodes.get(mobile);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(CONTEXT.length());
			Map<String, String> p = new LinkedHashMap<>();
			PortalServer.parseForm(ex.getRequestURI().getRawQuery(), p);
			PortalServer.parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			requests.add(PortalServer.Request.of(ex, path, p));
			Object answer = answer(path, p, ex.getRequestHeaders().getFirst("apk_version"));
			if (answer == null)
				PortalServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			else
				PortalServer.send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** The answer to one API path; null: nothing there (404). */
	private synchronized Object answer(String path, Map<String, String> p, String apkVersion) {
		User user = p.get("userId") == null ? null : users.get(p.get("userId"));
		switch (path) {
		case "sms_ability/send_templatesms":
			smsCodes.put(p.get("mobile"), String.format("%06d", random.nextInt(1000000)));
			return ok("templateId", p.get("templateId"));
		case "ott_client/register_by_mobile":
			if (!p.getOrDefault("code", "").equals(smsCodes.get(p.get("mobile"))))
				return fail("wrong verification code");
			if (byMobile(p.get("mobile")) != null)
				return fail("mobile already registered");
			user = new User(String.valueOf(100001 + users.size()), p.get("mobile"), p.get("passWord"));
			users.put(user.userId, user);
			return ok("userId", user.userId);
		case "ott_client/reset_pwd":
			user = byMobile(p.get("mobile"));
			if (user == null || !p.getOrDefault("code", "").equals(smsCodes.remove(p.get("mobile"))))
				return fail("wrong verification code");
			user.password = p.get("passWord");
			return ok("userId", user.userId);
		case "ott_client/login_by_mobile":
			user = byMobile(p.get("mobile"));
			return user != null && user.password.equals(p.get("passWord")) ? ok("userId", user.userId)
					: fail("wrong mobile or password");
		case "ott_client/user_login":
			return user != null && user.password.equals(p.get("userPassWord")) ? ok("userId", user.userId)
					: fail("wrong user or password");
		case "ott_client/user_sign_system":
			if (user == null)
				return fail("no such user");
			String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
			if (!user.signedDays.contains(today))
				user.signedDays.add(today);
			return ok("days", user.signedDays.size());
		case "ott_client/save_play_history":
		case "ott_client/save_vod_record":
		case "ott_client/save_fav_record":
		case "ott_client/del_fav_record":
			if (user == null || !songs.containsKey(p.get("songId")))
				return fail("no such user or song");
			if (path.endsWith("history")) {
				user.history.remove(p.get("songId"));
				user.history.add(0, p.get("songId"));
			} else if (path.endsWith("save_fav_record") && !user.favourites.contains(p.get("songId"))) {
				user.favourites.add(p.get("songId"));
			} else if (path.endsWith("del_fav_record")) {
				user.favourites.remove(p.get("songId"));
			}
			if (!path.contains("fav"))
				plays.merge(p.get("songId"), 1, Integer::sum);
			return ok("songId", p.get("songId"));
		case "ott_client/query_play_history":
		case "ott_client/query_fav_record":
			return user == null ? fail("no such user") : ok("list", list(path.contains("fav") ? user.favourites : user.history));
		case "ott_client/save_file":
			Map<String, String> file = new LinkedHashMap<>(p);
			file.put("fileId", String.valueOf(files.size() + 1));
			files.add(file);
			return ok("fileId", file.get("fileId"));
		case "ott_client/query_index_info":
		case "ott_client/query_sub_prefecture":
		case "ott_client/query_phb_info":
			List<Map<String, Object>> columns = new ArrayList<>();
			for (String id : new String[] { "685", "2436" })
				columns.add(column(id, path.endsWith("query_index_info") ? 3 : 0));
			return ok("list", columns);
		case "ott_client/query_topic_by_topicId":
		case "ott_client/query_billboard_by_billboardId":
		case "am_client/query_topic_by_id":
			String id = p.getOrDefault("topicId", p.getOrDefault("billboardId", p.get("code")));
			return "685".equals(id) || "2436".equals(id) ? ok("topic", column(id, songs.size())) : null;
		case "ott_client/query_ranking":
			return ok("list", column("2436", songs.size()).get("songs"));
		case "ott_client/query_song_library":
		case "ott_client/query_singerlist":
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map.Entry<String, String> singer : singers.entrySet())
				list.add(Map.of("singerId", singer.getKey(), "singerName", singer.getValue()));
			return ok("list", list);
		case "ott_client/query_singer_songlis":
		case "ott_client/query_song_by_singerId":
			List<String> sung = new ArrayList<>();
			for (Song song : songs.values())
				if (song.singer().equals(singers.get(p.get("singerId"))))
					sung.add(song.id());
			return sung.isEmpty() ? null : ok("list", list(sung));
		case "ott_client/search":
			List<String> found = new ArrayList<>();
			String word = p.getOrDefault("keyWord", "").toLowerCase();
			for (Song song : songs.values())
				if (!word.isEmpty() && (song.name() + " " + song.singer()).toLowerCase().contains(word))
					found.add(song.id());
			return ok("list", list(found));
		case "ott_client/query_songinfo":
		case "am_client/query_lrcsource_singerimg":
			Song song = songs.get(p.get("songId"));
			if (song == null)
				return null;
			if (path.startsWith("ott_client"))
				return ok("song", song(song));
			String singerId = singers.entrySet().stream().filter(e -> e.getValue().equals(song.singer())).findFirst().get()
					.getKey();
			return ok("lrcSource", song.code() + ".ksc", "singerImg",
					"http://127.0.0.1:" + ImageServer.PORT + "/singer" + singerId + ".png");
		case "am_client/get_version":
			return ok("version", VERSION, "update", apkVersion != null && !apkVersion.equals(VERSION));
		default:
			return null;
		}
	}

	private User byMobile(String mobile) {
		for (User user : users.values())
			if (user.mobile.equals(mobile))
				return user;
		return null;
	}

	/** A column: "685" the newest songs first, "2436" the most played first (ties in catalogue order). */
	private Map<String, Object> column(String id, int size) {
		List<String> ids = new ArrayList<>(songs.keySet());
		if (id.equals("685"))
			Collections.reverse(ids);
		else
			ids.sort((a, b) -> plays.getOrDefault(b, 0) - plays.getOrDefault(a, 0));
		Map<String, Object> column = new LinkedHashMap<>();
		column.put("id", id);
		column.put("name", id.equals("685") ? "new" : "hot");
		column.put("count", songs.size());
		if (size > 0)
			column.put("songs", list(ids.subList(0, Math.min(size, ids.size()))));
		return column;
	}

	private List<Map<String, Object>> list(List<String> songIds) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (String id : songIds)
			list.add(song(songs.get(id)));
		return list;
	}

	private Map<String, Object> song(Song song) {
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("songId", song.id());
		out.put("code", song.code());
		out.put("songName", song.name());
		out.put("singerName", song.singer());
		out.put("plays", plays.getOrDefault(song.id(), 0));
		return out;
	}

	private static Map<String, Object> ok(Object... fields) {
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("result", "0");
		for (int i = 0; i < fields.length; i += 2)
			out.put((String) fields[i], fields[i + 1]);
		return out;
	}

	private static Map<String, Object> fail(String desc) {
		Map<String, Object> out = ok("desc", desc);
		out.put("result", "1");
		return out;
	}
}
