// Part of the kalaok backend stand-in (see KalaokServer): the command handlers and the state they keep.
// Every command path of KalaOKProtocol's URL table answers with the keys its JSONParser method reads.
package host.kalaok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class KalaokApi {

	/** Files (songs, lyrics, pictures, works, dumps) live on the upload host, like the DB dumps in KalaOKProtocol. */
	static final String FILES = "http://upload.service.example:8080/resources/";
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final String[] GRADES = {"Newcomer", "Singer", "Star", "Superstar"};
	private static final int[] GRADE_EXP = {0, 100, 500, 2000};

	private final Map<String, Function<JsonObject, JsonObject>> routes = new HashMap<>();
	private final Random random = new Random();

	private JsonObject seed;
	private final Map<String, JsonObject> users = new LinkedHashMap<>();
	private final Map<String, Set<String>> follows = new HashMap<>();
	private final Map<Integer, JsonObject> works = new LinkedHashMap<>();
	private final List<JsonObject> comments = new ArrayList<>();
	private final List<JsonObject> replies = new ArrayList<>();
	private final Map<String, JsonObject> pictures = new LinkedHashMap<>();
	private final Map<String, JsonObject> challenges = new LinkedHashMap<>();
	private final Map<String, JsonObject> bindings = new LinkedHashMap<>();
	private final Map<String, JsonObject> signups = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, ByteArrayOutputStream> partial = new HashMap<>();
	private final Map<String, byte[]> finished = new HashMap<>();
	private final Map<String, JsonObject> done = new HashMap<>();
	private final Map<String, List<JsonObject>> posted = new LinkedHashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, String> childPhones = new HashMap<>();
	private final Map<String, Integer> unread = new HashMap<>();
	private final Set<String> paid = new HashSet<>();
	private final Set<String> activated = new HashSet<>();
	private final Set<String> deleted = new HashSet<>();
	private int nextId;

	/** The request being answered (answer() is synchronized, so one at a time). */
	private KalaokServer.Request req;
	private Map<String, byte[]> parts;

	KalaokApi() {
		reset();
		accounts();
		music();
		worksRoutes();
		social();
		challenge();
		home();
		mvMatch();
		activities();
		external();
		ringback();
		misc();
	}

	synchronized String answer(KalaokServer.Request request, String body, Map<String, byte[]> uploaded) {
		req = request;
		parts = uploaded;
		Function<JsonObject, JsonObject> h = routes.get(request.path);
		return (h == null ? o("result", 1) : h.apply(parse(body))).toString();
	}

	private void on(String paths, Function<JsonObject, JsonObject> h) {
		for (String p : paths.split(" ")) {
			routes.put(p, h);
		}
	}

	// ================================================================ users and accounts

	private void accounts() {
		on("user/register", b -> {
			String name = s(b, "user_name");
			String pwd = s(b, "user_pwd");
			if (name.isEmpty() || pwd.isEmpty()) {
				return fail("user name and password are required");
			}
			if (byLogin(name) != null) {
				return fail("user name already registered");
			}
			return login(newUser(name, pwd, s(b, "nick_name"), s(b, "sex")));
		});
		on("user/login", b -> check(s(b, "login_name"), s(b, "login_pwd")));
		on("user/login_on mv_match/admin_login", b -> check(s(b, "user_name").isEmpty() ? s(b, "login_name") : s(b, "user_name"), s(b, "user_pwd")));
		on("user/register_visitor", b -> {
			String dev = s(b, "dev_id");
			JsonObject u = dev.isEmpty() ? null : users.values().stream()
					.filter(x -> n(x, "if_visitor", 0) == 1 && dev.equals(s(x, "dev_id"))).findFirst().orElse(null);
			if (u == null) {
				u = newUser(null, token(), "", "");
				u.addProperty("if_visitor", 1);
				u.addProperty("dev_id", dev);
			}
			return login(u);
		});
		on("user/register_ack_user", b -> {
			String name = s(b, "user_name");
			if (name.isEmpty() || s(b, "user_pwd").isEmpty()) {
				return fail("user name and password are required");
			}
			if (byLogin(name) != null) {
				return fail("user name already registered");
			}
			JsonObject u = newUser(name, s(b, "user_pwd"), "", "");
			copy(b, u, "pwd_question", "pwd_answer", "dev_id");
			u.addProperty("local_city", s(b, "province"));
			return login(u);
		});
		on("user/register_weibo", b -> {
			String key = s(b, "account_type") + "|" + s(b, "uu_id");
			JsonObject bound = bindings.get(key);
			JsonObject u = bound == null ? null : users.get(s(bound, "user_id"));
			if (u == null) {
				u = newUser(s(b, "account_type") + "_" + s(b, "uu_id"), token(), s(b, "user_name"), "");
				copy(b, u, "dev_id");
				bindings.put(key, o("partner", s(b, "account_type"), "uid", s(b, "uu_id"), "user_id", s(u, "user_id")));
			}
			return login(u);
		});
		on("user/bind_account", b -> {
			JsonObject u = byLogin(s(b, "user_name"));
			if (u == null) {
				return fail("no such user");
			}
			bindings.put(s(b, "account_type") + "|" + s(b, "uu_id"),
					o("partner", s(b, "account_type"), "uid", s(b, "uu_id"), "user_id", s(u, "user_id")));
			return ok("user_info", userInfo(u, true), "player_info", player(u));
		});
		on("user/query_bound_list", b -> {
			JsonObject u = users.containsKey(s(b, "user_id")) ? users.get(s(b, "user_id")) : byLogin(s(b, "login_name"));
			String id = u == null ? "" : s(u, "user_id");
			return ok("bound_list", arr(bindings.values().stream().filter(x -> s(x, "user_id").equals(id))
					.map(x -> o("partner", s(x, "partner"), "uid", s(x, "uid"))).collect(Collectors.toList())));
		});
		on("user/remove_bind", b -> {
			JsonObject u = byLogin(s(b, "user_name"));
			String type = s(b, "account_type");
			boolean removed = u != null && bindings.values().removeIf(x -> s(x, "user_id").equals(s(u, "user_id")) && s(x, "partner").equals(type));
			return removed ? ok("account_type", type) : fail("no such binding");
		});
		on("user/query", b -> withUser(b, u -> ok("user_info", userInfo(u, self(u)), "player_info", player(u))));
		on("user/modify", b -> withUser(b, u -> {
			String name = s(b, "new_user_name");
			JsonObject other = name.isEmpty() ? null : byLogin(name);
			if (other != null && other != u) {
				return fail("user name already registered");
			}
			String[][] map = {{"new_user_name", "user_name"}, {"new_sex", "sex"}, {"new_nick_name", "nick_name"}, {"new_birth_date", "birth_date"},
					{"new_local_city", "local_city"}, {"new_logo", "logo"}, {"sign_text", "sign_text"}, {"telephone", "telephone"}};
			for (String[] m : map) {
				if (b.has(m[0]) && !(m[0].equals("new_user_name") && name.isEmpty())) {
					u.addProperty(m[1], s(b, m[0]));
				}
			}
			return ok("user_info", userInfo(u, true));
		}));
		on("user/query_player_info", b -> withUser(b, u -> ok("player_info", player(u))));
		on("user/query_player_achieve", b -> withUser(b, u -> {
			JsonArray names = new JsonArray();
			achievements(u).forEach(a -> names.add(s(a, "achievement_info")));
			return ok("encourage_list", encourage(worksOf(s(u, "user_id"))), "achieve_list", names);
		}));
		on("user/query_achievement_info", b -> withUser(b, u -> {
			int exp = n(u, "exp_val", 0);
			int g = grade(exp);
			return ok("achievement_info", o("user_id", s(u, "user_id"), "exp_val", exp, "k_money", n(u, "k_money", 0), "rank_no", rank(u),
					"flower_count", flowersOf(u), "grade_name", GRADES[g], "grade_exp_val", g + 1 < GRADE_EXP.length ? GRADE_EXP[g + 1] : exp),
					"achievement_list", arr(achievements(u)));
		}));
		on("user/query_user_note", b -> withUser(b, u -> ok("grade_name", GRADES[grade(n(u, "exp_val", 0))], "rank_no", rank(u),
				"high_rank", rank(u), "new_rank", rank(u))));
		on("user/query_rank_no", b -> withUser(b, u -> ok("rank_no", rank(u))));
		on("user/query_user_question", b -> {
			JsonObject u = byLogin(s(b, "user_name"));
			return u == null ? fail("no such user") : ok("user_id", s(u, "user_id"), "user_name", s(u, "user_name"),
					"pwd_question", s(u, "pwd_question"), "pwd_answer", s(u, "pwd_answer"));
		});
		on("user/edit_user_Name_and_pwd", b -> withUser(b, u -> {
			String name = s(b, "user_name");
			if (n(b, "if_edit_user_name", 0) == 1) {
				JsonObject other = byLogin(name);
				if (name.isEmpty() || (other != null && other != u)) {
					return fail("user name not available");
				}
				u.addProperty("user_name", name);
			}
			if (!s(b, "user_pwd").isEmpty()) {
				u.addProperty("user_pwd", s(b, "user_pwd"));
			}
			copy(b, u, "pwd_question", "pwd_answer");
			u.addProperty("if_visitor", 0);
			return ok("user_info", userInfo(u, true));
		}));
		on("user/edit_user_province", b -> withUser(b, u -> {
			u.addProperty("local_city", s(b, "province"));
			return ok();
		}));
		on("user/modify_space_background", b -> withUser(b, u -> {
			u.addProperty("space_background", s(b, "space_background"));
			return ok("space_background", s(b, "space_background"));
		}));
		on("user/select_message_rule", b -> withUser(b, u -> ok("rule_flag", n(u, "rule_flag", 0))));
		on("user/update_message_rule", b -> withUser(b, u -> {
			u.addProperty("rule_flag", n(b, "rule_flag", 0));
			return ok("rule_flag", n(b, "rule_flag", 0));
		}));
		on("user/upload_picture", b -> withUser(b, u -> {
			Map.Entry<String, byte[]> f = part();
			if (f == null) {
				return fail("no file");
			}
			String id = String.valueOf(nextId++);
			String path = "picture/" + id + ext(f.getKey(), ".png");
			files.put("resources/" + path, f.getValue());
			pictures.put(id, o("picture_id", id, "picture_url", FILES + path, "user_id", s(u, "user_id"), "type", s(b, "type")));
			return ok("picture_id", id, "picture_url", FILES + path);
		}));
		on("user/delete_picture", b -> {
			JsonObject p = pictures.get(s(b, "picture_id"));
			if (p == null || !s(p, "user_id").equals(s(b, "user_id"))) {
				return fail("no such picture");
			}
			pictures.remove(s(b, "picture_id"));
			files.remove(s(p, "picture_url").replace(FILES, "resources/"));
			return ok("picture_id", s(p, "picture_id"));
		});
		on("user/query_picture_list", b -> {
			String owner = s(b, "query_user_id").isEmpty() ? s(b, "user_id") : s(b, "query_user_id");
			return ok("picture_list", arr(pictures.values().stream().filter(p -> s(p, "user_id").equals(owner))
					.map(p -> o("picture_id", s(p, "picture_id"), "picture_url", s(p, "picture_url"))).collect(Collectors.toList())));
		});
		on("user/url_request", b -> {
			JsonObject p = phone(s(b, "request_url"));
			if (p == null) {
				return o("result", 1, "res", 0);
			}
			JsonArray pn = new JsonArray();
			pn.add(s(p, "phone"));
			return o("result", 0, "res", 1,
					"onlineuser", arr(List.of(o("username", s(p, "phone"), "ip", "127.0.0.1", "imsi", s(p, "imsi"), "time", now(),
							"bsid", "0", "subnet", "127.0.0.0/8", "pn", pn))),
					"imsidata", arr(List.of(o("area", s(p, "area"), "imsi", s(p, "imsi"), "pn", pn))),
					"user", arr(List.of(o("imsi", s(p, "imsi"), "online", "1", "time", now(), "pn", pn))));
		});
		on("user/find_phonenumber_imsi", b -> {
			JsonObject p = phone(s(b, "imsi"));
			return p == null ? fail("unknown imsi") : ok("phoneNumber", s(p, "phone"), "code", "0", "desc", "ok");
		});
	}

	private JsonObject check(String name, String pwd) {
		JsonObject u = byLogin(name);
		return u != null && !pwd.isEmpty() && s(u, "user_pwd").equals(pwd) ? login(u) : fail("wrong user name or password");
	}

	/** The answer to every sign-up / sign-in kind, with the keys all their parsers read. */
	private JsonObject login(JsonObject u) {
		return ok("user_id", s(u, "user_id"), "user_name", s(u, "user_name"), "user_pwd", s(u, "user_pwd"),
				"user_info", userInfo(u, true), "player_info", player(u));
	}

	private JsonObject newUser(String name, String pwd, String nick, String sex) {
		String id = String.valueOf(nextId++);
		String n = name == null ? "visitor" + id : name;
		JsonObject u = o("user_id", id, "user_name", n, "user_pwd", pwd, "nick_name", nick.isEmpty() ? n : nick, "sex", sex,
				"exp_val", 0, "k_money", 20, "reg_time", now());
		users.put(id, u);
		return u;
	}

	private JsonObject byLogin(String name) {
		if (name.isEmpty()) {
			return null;
		}
		for (JsonObject u : users.values()) {
			if (name.equals(s(u, "user_name")) || name.equals(s(u, "user_id")) || name.equals(s(u, "telephone"))) {
				return u;
			}
		}
		return null;
	}

	private JsonObject withUser(JsonObject b, Function<JsonObject, JsonObject> f) {
		JsonObject u = users.get(s(b, "user_id"));
		return u == null ? fail("no such user") : f.apply(u);
	}

	/** Whether the request comes from this user (LightHttp2 sends the signed-in id as the userId header). */
	private boolean self(JsonObject u) {
		return req != null && s(u, "user_id").equals(req.header("userId"));
	}

	private JsonObject userInfo(JsonObject u, boolean self) {
		String id = s(u, "user_id");
		JsonObject j = o("user_id", id, "user_name", s(u, "user_name"), "sex", s(u, "sex"), "nick_name", s(u, "nick_name"),
				"birth_date", s(u, "birth_date"), "local_city", s(u, "local_city"), "sign_text", s(u, "sign_text"), "logo", logo(u),
				"telephone", self ? s(u, "telephone") : "", "private_dir", FILES + "user/" + id + "/",
				"if_bind", bindings.values().stream().anyMatch(x -> s(x, "user_id").equals(id)) ? 1 : 0,
				"dev_id", s(u, "dev_id"), "if_visitor", n(u, "if_visitor", 0), "space_background", s(u, "space_background"));
		if (self) {
			j.addProperty("user_pwd", s(u, "user_pwd"));
		}
		return j;
	}

	private JsonObject player(JsonObject u) {
		String id = s(u, "user_id");
		int exp = n(u, "exp_val", 0);
		return o("user_id", id, "exp_val", exp, "k_money", n(u, "k_money", 0), "grade_name", GRADES[grade(exp)],
				"follow_count", following(id).size(), "fans_count", fans(id).size(), "my_achieve_count", achievements(u).size(),
				"my_works_count", worksOf(id).size(), "listen_count", worksOf(id).stream().mapToInt(w -> n(w, "listen_count", 0)).sum(),
				"m_ranking", rank(u), "m_photo_count", pictures.values().stream().filter(p -> s(p, "user_id").equals(id)).count(),
				"m_flower_count", flowersOf(u));
	}

	private JsonObject person(JsonObject u) {
		return o("user_info", userInfo(u, false), "player_info", player(u));
	}

	private static String logo(JsonObject u) {
		return s(u, "logo").isEmpty() ? FILES + "logo/" + s(u, "user_id") + ".png" : s(u, "logo");
	}

	private static int grade(int exp) {
		int g = 0;
		while (g + 1 < GRADE_EXP.length && exp >= GRADE_EXP[g + 1]) {
			g++;
		}
		return g;
	}

	private int rank(JsonObject u) {
		return (int) users.values().stream().filter(x -> n(x, "exp_val", 0) > n(u, "exp_val", 0)).count() + 1;
	}

	private int flowersOf(JsonObject u) {
		return worksOf(s(u, "user_id")).stream().mapToInt(w -> n(w, "flower_count", 0)).sum();
	}

	private List<JsonObject> achievements(JsonObject u) {
		List<JsonObject> a = new ArrayList<>();
		a.add(o("achievement_date", s(u, "reg_time"), "achievement_info", "Joined the club"));
		worksOf(s(u, "user_id")).stream().min(Comparator.comparing(w -> s(w, "time_stamp")))
				.ifPresent(w -> a.add(o("achievement_date", s(w, "time_stamp"), "achievement_info", "First work: " + s(w, "works_name"))));
		if (flowersOf(u) > 0) {
			a.add(o("achievement_date", s(u, "reg_time"), "achievement_info", "First flower received"));
		}
		return a;
	}

	private JsonObject phone(String imsi) {
		for (JsonElement e : arr(seed, "phones")) {
			if (s(e.getAsJsonObject(), "imsi").equals(imsi) && !imsi.isEmpty()) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	// ================================================================ song catalogue

	private void music() {
		on("music/query_topic_class", b -> ok("topic_class_list", arr(seed, "topic_classes")));
		on("music/query_topic", b -> {
			String cls = s(b, "topic_class");
			JsonObject out = page(ok(), b, objects(seed, "topics").stream().filter(t -> cls.isEmpty() || cls.equals(s(t, "topic_class")))
					.map(this::topic).collect(Collectors.toList()), "topic_class_list");
			out.add("topic_count", out.get("page_count"));
			return out;
		});
		on("music/query_all_topic", b -> {
			JsonArray nodes = new JsonArray();
			for (JsonObject c : objects(seed, "topic_classes")) {
				JsonArray list = new JsonArray();
				objects(seed, "topics").stream().filter(t -> s(t, "topic_class").equals(s(c, "topic_class"))).forEach(t -> {
					JsonObject j = topic(t);
					j.addProperty("topic_class", s(t, "topic_code"));
					j.addProperty("topic_class_title", s(t, "topic_name"));
					list.add(j);
				});
				nodes.add(o("topic_class", s(c, "topic_class"), "topic_class_title", s(c, "topic_class_title"), "topic_info_list", list));
			}
			return ok("topic_class_node_list", nodes);
		});
		on("music/query_list music/search_song", b -> {
			String topic = s(b, "topic_code");
			JsonObject out = page(ok(), b, songs(topic, s(b, "spell_key")).stream().map(this::song).collect(Collectors.toList()), "song_info");
			objects(seed, "topics").stream().filter(t -> s(t, "topic_code").equals(topic)).findFirst().ifPresent(t -> out.add("topic_info", topic(t)));
			return out;
		});
		on("music/query_list_from_id", b -> {
			JsonObject song = songByCode(s(b, "media_code"));
			return song == null ? fail("no such song") : ok("song_info", song(song));
		});
		on("music/get_song_from_singer", b -> page(ok(), b, objects(seed, "songs").stream()
				.filter(x -> s(x, "singer_id").equals(s(b, "singer_id"))).map(this::song).collect(Collectors.toList()), "song_info"));
		on("music/search_singer", b -> page(ok(), b, objects(seed, "singers").stream()
				.filter(x -> spell(s(b, "spell_key"), s(x, "singer_spell"), s(x, "singer_name")))
				.filter(x -> s(b, "type").isEmpty() || "all".equalsIgnoreCase(s(b, "type")) || s(b, "type").equals(s(x, "type")))
				.map(x -> o("singer_id", s(x, "singer_id"), "singer_name", s(x, "singer_name"), "singer_desc", s(x, "singer_desc"),
						"singer_picture", FILES + "singer/" + s(x, "singer_id") + ".png", "singer_spell", s(x, "singer_spell")))
				.collect(Collectors.toList()), "singer_info"));
		on("music/search_general", b -> {
			String key = s(b, "spell_key");
			List<JsonObject> hits = new ArrayList<>();
			songs("", key).forEach(x -> hits.add(o("name", s(x, "media_name"), "type", "song", "id", s(x, "media_code"))));
			objects(seed, "singers").stream().filter(x -> spell(key, s(x, "singer_spell"), s(x, "singer_name")))
					.forEach(x -> hits.add(o("name", s(x, "singer_name"), "type", "singer", "id", s(x, "singer_id"))));
			JsonObject out = page(ok(), b, hits, "song_info");
			out.add("topic_count", out.get("page_count"));
			return out;
		});
		// Key order matters here: JSONParser.parseEx reads these lists with a regular expression.
		on("music/query_all_song_by_spell", b -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject x : songs("", s(b, "spell_key"))) {
				JsonObject singer = singer(s(x, "singer_id"));
				list.add(o("media_code", s(x, "media_code"), "media_name", s(x, "media_name"), "song_spell", s(x, "song_spell"),
						"singer_name", s(singer, "singer_name"), "player_spell", s(singer, "singer_spell")));
			}
			return ok("song_spell_brief_list", arr(list));
		});
		on("music/query_all_singer_by_spell", b -> ok("singer_spell_brief_list", arr(objects(seed, "singers").stream()
				.filter(x -> spell(s(b, "spell_key"), s(x, "singer_spell"), s(x, "singer_name")))
				.filter(x -> s(b, "singer_type").isEmpty() || "all".equalsIgnoreCase(s(b, "singer_type")) || s(b, "singer_type").equals(s(x, "type")))
				.map(x -> o("singer_id", s(x, "singer_id"), "singer_name", s(x, "singer_name"), "singer_spell", s(x, "singer_spell"), "type", s(x, "type")))
				.collect(Collectors.toList()))));
		on("music/query_all_topic_song_code", b -> ok("topic_song_code_list", arr(topicSongs(s(b, "topic_code")))));
	}

	private JsonObject topic(JsonObject t) {
		return o("topic_code", s(t, "topic_code"), "topic_name", s(t, "topic_name"), "topic_picture", FILES + "topic/" + s(t, "topic_code") + ".png",
				"topic_desc", s(t, "topic_desc"), "topic_detail", s(t, "topic_detail"));
	}

	private JsonObject song(JsonObject x) {
		String code = s(x, "media_code");
		JsonObject singer = singer(s(x, "singer_id"));
		return o("media_code", code, "media_name", s(x, "media_name"), "singer_name", s(singer, "singer_name"), "singer_id", s(x, "singer_id"),
				"song_spell", s(x, "song_spell"), "player_spell", s(singer, "singer_spell"),
				"stero_media_url", FILES + "song/" + code + ".mp3", "single_media_url", FILES + "song/" + code + "_acc.mp3",
				"song_word_url", FILES + "ksc/" + code + ".ksc", "song_thumb_url", FILES + "thumb/" + code + ".png", "fee_value", n(x, "fee_value", 0));
	}

	private List<JsonObject> songs(String topic, String key) {
		return objects(seed, "songs").stream().filter(x -> topic.isEmpty() || strings(x, "topics").contains(topic))
				.filter(x -> spell(key, s(x, "song_spell"), s(x, "media_name"))).collect(Collectors.toList());
	}

	private List<JsonObject> topicSongs(String topic) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject x : objects(seed, "songs")) {
			for (String t : strings(x, "topics")) {
				if (topic.isEmpty() || topic.equals(t)) {
					out.add(o("topic_code", t, "media_code", s(x, "media_code"), "media_name", s(x, "media_name"),
							"singer_name", s(singer(s(x, "singer_id")), "singer_name")));
				}
			}
		}
		return out;
	}

	private static boolean spell(String key, String spell, String name) {
		return key.isEmpty() || spell.toUpperCase().startsWith(key.toUpperCase()) || name.toLowerCase().contains(key.toLowerCase());
	}

	private JsonObject songByCode(String code) {
		return objects(seed, "songs").stream().filter(x -> s(x, "media_code").equals(code)).findFirst().orElse(null);
	}

	private JsonObject singer(String id) {
		return objects(seed, "singers").stream().filter(x -> s(x, "singer_id").equals(id)).findFirst().orElse(new JsonObject());
	}

	// ================================================================ works: upload, browse, manage

	private void worksRoutes() {
		on("works/query_file_length", b -> {
			ByteArrayOutputStream held = partial.get(s(b, "file_path"));
			return ok("file_path", s(b, "file_path"), "file_length", held == null ? 0 : held.size());
		});
		on("works/upload", b -> upload(b, true, false, true));
		on("works/point_upload_works", b -> upload(b, false, false, true));
		on("mv_match/upload", b -> upload(b, true, true, false));
		on("works/query_info", b -> withWork(b, w -> ok("works_info", wj(w))));
		on("works/query_author_list", b -> {
			String author = s(b, "author_id");
			String nick = s(b, "author_nick_name");
			return page(ok(), b, ranked(works(w -> (author.isEmpty() ? nick.equals(nick(w)) : author.equals(s(w, "user_id")))
					&& (n(w, "is_open", 1) == 1 || s(w, "user_id").equals(s(b, "user_id"))), newest())), "works_info_list");
		});
		on("works/query_works_detail_list", b -> details(b, works(w -> s(w, "user_id").equals(s(b, "author_id")), newest())));
		on("works/query_works_trends_list", b -> details(b, works(w -> following(s(b, "trends_user_id")).contains(s(w, "user_id")) && open(w), newest())));
		on("works/query_user_works", b -> page(ok(), b, ranked(works(w -> s(w, "user_id").equals(s(b, "author_id")),
				Comparator.<JsonObject>comparingInt(w -> -n(w, "sticky_type", 0)).thenComparing(newest()))), "works_list"));
		on("works/query_hot_works", b -> ok("hot_works_list", arr(ranked(works(this::open, hot())))));
		on("works/query_hot_authors", b -> ok("hot_author_list", arr(users.values().stream()
				.filter(u -> !worksOf(s(u, "user_id")).isEmpty())
				.sorted(Comparator.comparingInt(u -> -worksOf(s(u, "user_id")).stream().mapToInt(w -> n(w, "listen_count", 0)).sum()))
				.map(u -> o("author_id", s(u, "user_id"), "author_nick_name", s(u, "nick_name"), "author_sex", s(u, "sex"),
						"grade_name", GRADES[grade(n(u, "exp_val", 0))], "k_money", n(u, "k_money", 0), "author_logo", logo(u)))
				.collect(Collectors.toList()))));
		on("works/query_board", b -> page(ok(), b, ranked(works(this::open, board(s(b, "board_type")))), "board_list"));
		on("works/search_works", b -> page(ok(), b, ranked(works(w -> open(w) && matches(w, s(b, "condition")), newest())), "works_list"));
		on("works/query_all_works", b -> page(ok(), b, ranked(works(this::open, board(s(b, "order_type")))), "board_list", "works_list", "works_info_list"));
		on("works/query_works_by_type_code", b -> page(ok(), b, ranked(works(w -> open(w) && s(w, "works_type_code").equals(s(b, "works_type_code")), hot())), "board_list"));
		on("works/query_works_by_song_code", b -> page(ok(), b, ranked(works(w -> open(w) && s(w, "media_code").equals(s(b, "media_code")),
				n(b, "order_type", 1) == 2 ? hot() : mark())), "works_list"));
		on("works/query_user_work_by_song_code", b -> {
			JsonObject out = ok();
			ranked(works(w -> s(w, "media_code").equals(s(b, "media_code")) && (open(w) || s(w, "user_id").equals(s(b, "user_id"))), mark())).stream()
					.filter(j -> s(j, "user_id").equals(s(b, "user_id"))).findFirst().ifPresent(j -> out.add("user_works_info", j));
			return out;
		});
		on("works/query_star_day_works", b -> {
			JsonObject star = seed.getAsJsonObject("star").deepCopy();
			star.addProperty("star_activity_logo", FILES + "activity/" + s(star, "star_activity_code") + ".png");
			star.addProperty("star_activity_rule_url", FILES + "rule/" + s(star, "star_activity_code") + ".html");
			JsonObject out = page(ok(), b, ranked(works(this::open, Comparator.comparingInt(w -> -n(w, "flower_count", 0)))), "board_list");
			out.addProperty("query_type", s(b, "query_type"));
			out.add("star_activity_info", star);
			return out;
		});
		on("works/query_works_types", b -> ok("works_type_list", arr(seed, "works_types")));
		on("works/query_board_top_logo_list", b -> {
			JsonArray list = new JsonArray();
			for (String t : new String[] {"1", "2", "3"}) {
				list.add(o("board_type", t, "board_top_logo", FILES + "board/" + t + ".png"));
			}
			return ok("board_top_logo_list", list);
		});
		on("works/list_works_special", b -> ok("works_special_list", arr(objects(seed, "specials").stream().map(this::special).collect(Collectors.toList()))));
		on("works_special/list_special_works", b -> {
			JsonObject sp = objects(seed, "specials").stream().filter(x -> n(x, "special_id", 0) == n(b, "special_id", -1)).findFirst().orElse(null);
			List<String> ids = sp == null ? List.of() : strings(sp, "works");
			return page(ok(), b, ranked(works(w -> ids.contains(String.valueOf(n(w, "works_id", 0))), hot())), "board_list", "works_list");
		});
		on("works/listen", b -> withWork(b, w -> {
			w.addProperty("listen_count", n(w, "listen_count", 0) + 1);
			return ok("listen_count", n(w, "listen_count", 0));
		}));
		on("works/set_works_share works/video_works_share", b -> withWork(b, w -> {
			w.addProperty("share_count", n(w, "share_count", 0) + 1);
			return ok("share_count", n(w, "share_count", 0));
		}));
		on("works/set_sticky_type", b -> owned(b, w -> {
			w.addProperty("sticky_type", n(b, "sticky_type", 0));
			return ok();
		}));
		on("works/delete mv_match/delete", b -> owned(b, w -> {
			works.remove(n(w, "works_id", 0));
			return ok("works_id", n(w, "works_id", 0));
		}));
		on("works/upload_count", b -> {
			long c = worksOf(s(b, "user_id")).stream().filter(w -> n(w, "if_mv", 0) == 1).count();
			return ok("count", c, "upload_count", c);
		});
	}

	/**
	 * Multipart uploads. Resumable ones (HttpComm with pointTrans) arrive in blocks keyed by
	 * works_path/file_path; the block whose data carries "if_finish":1 completes them.
	 */
	private JsonObject upload(JsonObject b, boolean work, boolean mv, boolean resumable) {
		Map.Entry<String, byte[]> f = part();
		String name = f == null ? "" : f.getKey().substring(f.getKey().indexOf(':') + 1);
		String key = !s(b, "works_path").isEmpty() ? s(b, "works_path") : !s(b, "file_path").isEmpty() ? s(b, "file_path") : name;
		boolean last = !resumable || n(b, "if_finish", 0) == 1;
		if (last && !partial.containsKey(key) && done.containsKey(key) && (f == null || f.getValue().length == 0)) {
			return done.get(key);
		}
		if (work && !users.containsKey(s(b, "user_id"))) {
			return fail("no such user");
		}
		ByteArrayOutputStream held = partial.computeIfAbsent(key, k -> new ByteArrayOutputStream());
		if (f != null) {
			held.writeBytes(f.getValue());
		}
		if (!last) {
			return ok("file_path", key, "file_length", held.size());
		}
		partial.remove(key);
		byte[] data = held.toByteArray();
		finished.put(key, data);
		JsonObject out = ok("file_path", key, "file_length", data.length);
		if (!work) {
			String path = "upload/" + nextId++ + "_" + name;
			files.put("resources/" + path, data);
			out.addProperty("file_url", FILES + path);
		} else {
			int id = nextId++;
			String path = "works/" + id + ext(name, mv ? ".mp4" : ".mp3");
			files.put("resources/" + path, data);
			JsonObject w = o("works_id", id, "user_id", s(b, "user_id"), "time_stamp", now(), "works_media_url", FILES + path, "is_open", 1);
			copy(b, w, "works_name", "local_works_id", "is_open", "mark", "avg_mark", "defeat_persone", "works_type_code", "if_local_works",
					"if_mv", "works_mv_url", "works_instr", "duration", "revolve", "media_code", "province");
			w.addProperty("media_code", s(b, "media_code").isEmpty() ? s(b, "mv_id") : s(b, "media_code"));
			if (mv) {
				w.addProperty("if_mv", 1);
				w.addProperty("works_mv_url", FILES + path);
			}
			JsonArray acts = new JsonArray();
			for (JsonObject a : objects(b, "upload_activity_list")) {
				JsonObject act = a.deepCopy();
				act.addProperty("vote_count", 0);
				acts.add(act);
			}
			w.add("acts", acts);
			works.put(id, w);
			JsonObject u = users.get(s(b, "user_id"));
			u.addProperty("exp_val", n(u, "exp_val", 0) + 10);
			out.addProperty("works_id", id);
		}
		done.put(key, out);
		return out;
	}

	private JsonObject details(JsonObject b, List<JsonObject> list) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject w : list) {
			List<JsonObject> cs = commentsOf(n(w, "works_id", 0));
			rows.add(o("works_info", wj(w), "comment_list", arr(cs.subList(0, Math.min(3, cs.size())))));
		}
		JsonObject out = page(ok(), b, rows, "works_comment_list");
		JsonArray flat = new JsonArray();
		out.getAsJsonArray("works_comment_list").forEach(r -> flat.add(r.getAsJsonObject().get("works_info")));
		out.add("works_info_list", flat);
		return out;
	}

	private JsonObject special(JsonObject x) {
		return o("special_id", n(x, "special_id", 0), "special_name", s(x, "special_name"), "special_logo", FILES + "special/" + s(x, "special_id") + ".png",
				"special_info", s(x, "special_info"), "special_type", s(x, "special_type"));
	}

	/** A work with every key any works parser reads (the parsers differ in names for the same thing). */
	private JsonObject wj(JsonObject w) {
		int id = n(w, "works_id", 0);
		JsonObject u = users.getOrDefault(s(w, "user_id"), new JsonObject());
		String nick = s(u, "nick_name");
		String name = s(w, "works_name");
		int listen = n(w, "listen_count", 0);
		int flowers = n(w, "flower_count", 0);
		return o("works_id", id, "works_name", name, "song_name", name, "user_id", s(w, "user_id"), "author_id", s(w, "user_id"),
				"media_code", s(w, "media_code"), "user_nick_name", nick, "author_nick_name", nick, "name", nick, "logo", logo(u),
				"author_logo", logo(u), "author_sex", s(u, "sex"), "sex", s(u, "sex"), "grade_name", GRADES[grade(n(u, "exp_val", 0))],
				"local_works_id", s(w, "local_works_id"), "is_open", n(w, "is_open", 1), "time_stamp", s(w, "time_stamp"),
				"works_media_url", s(w, "works_media_url").isEmpty() ? FILES + "works/" + id + ".mp3" : s(w, "works_media_url"),
				"listen_count", listen, "vod_times", listen, "comment_count", commentsOf(id).size(), "flower_count", flowers,
				"flowers_count", flowers, "mark", n(w, "mark", 0), "avg_mark", n(w, "avg_mark", 0), "defeat_persone", s(w, "defeat_persone"),
				"if_local_works", n(w, "if_local_works", 0), "if_mv", n(w, "if_mv", 0),
				"works_mv_url", n(w, "if_mv", 0) == 1 && !s(w, "works_mv_url").startsWith("http") ? FILES + "works/" + id + ".mp4" : s(w, "works_mv_url"),
				"share_count", n(w, "share_count", 0), "works_instr", s(w, "works_instr"), "works_desc", s(w, "works_instr"),
				"no_read_Comment_count", 0, "sticky_type", n(w, "sticky_type", 0), "encourage_list", encourage(List.of(w)),
				"works_score", n(w, "works_score", 0), "audit_flag", 1, "work_type", s(w, "works_type_code"),
				"icon_path", FILES + "thumb/" + s(w, "media_code") + ".png", "province", s(w, "province"),
				"vote_count", objects(w, "acts").stream().mapToInt(a -> n(a, "vote_count", 0)).sum());
	}

	private List<JsonObject> ranked(List<JsonObject> list) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject w : list) {
			JsonObject j = wj(w);
			j.addProperty("rankno", out.size() + 1);
			j.addProperty("rank_no", out.size() + 1);
			out.add(j);
		}
		return out;
	}

	private List<JsonObject> works(Predicate<JsonObject> p, Comparator<JsonObject> order) {
		return works.values().stream().filter(p).sorted(order).collect(Collectors.toList());
	}

	private List<JsonObject> worksOf(String userId) {
		return works(w -> s(w, "user_id").equals(userId), newest());
	}

	private boolean open(JsonObject w) {
		return n(w, "is_open", 1) == 1;
	}

	private boolean matches(JsonObject w, String key) {
		String k = key.toLowerCase();
		return s(w, "works_name").toLowerCase().contains(k) || nick(w).toLowerCase().contains(k);
	}

	private String nick(JsonObject w) {
		return s(users.getOrDefault(s(w, "user_id"), new JsonObject()), "nick_name");
	}

	private static Comparator<JsonObject> newest() {
		return Comparator.comparing((JsonObject w) -> s(w, "time_stamp")).thenComparingInt(w -> n(w, "works_id", 0)).reversed();
	}

	private static Comparator<JsonObject> mark() {
		return Comparator.comparingInt(w -> -n(w, "mark", 0));
	}

	private static Comparator<JsonObject> hot() {
		return Comparator.comparingInt(w -> -n(w, "listen_count", 0));
	}

	/** Board types: "2"/"hot" by listens, "3"/"flower" by flowers, anything else newest first. */
	private static Comparator<JsonObject> board(String type) {
		String t = type.toLowerCase();
		return t.equals("2") || t.contains("hot") ? hot()
				: t.equals("3") || t.contains("flower") ? Comparator.comparingInt(w -> -n(w, "flower_count", 0)) : newest();
	}

	private JsonArray encourage(List<JsonObject> ws) {
		Map<String, Integer> sum = new LinkedHashMap<>();
		for (JsonObject w : ws) {
			JsonObject e = w.has("encourage") ? w.getAsJsonObject("encourage") : new JsonObject();
			e.keySet().forEach(k -> sum.merge(k, e.get(k).getAsInt(), Integer::sum));
		}
		JsonArray a = new JsonArray();
		sum.forEach((k, v) -> a.add(o("encourage_type", Integer.parseInt(k), "encourage_count", v)));
		return a;
	}

	private JsonObject withWork(JsonObject b, Function<JsonObject, JsonObject> f) {
		JsonObject w = works.get(n(b, "works_id", -1));
		return w == null ? fail("no such works") : f.apply(w);
	}

	private JsonObject owned(JsonObject b, Function<JsonObject, JsonObject> f) {
		return withWork(b, w -> s(w, "user_id").equals(s(b, "user_id")) ? f.apply(w) : fail("not your works"));
	}

	// ================================================================ follows, comments, flowers, trends

	private void social() {
		on("user/follow_user", b -> withUser(b, u -> {
			String id = s(u, "user_id");
			String other = s(b, "follow_user_id");
			if (!users.containsKey(other) || other.equals(id)) {
				return fail("no such user");
			}
			follow(id, other, n(b, "operate_type", 1) == 1);
			return ok("follow_count", following(id).size(), "fans_count", fans(other).size());
		}));
		on("user/query_follow_list", b -> page(ok(), b, following(s(b, "user_id")).stream().map(users::get).map(this::person).collect(Collectors.toList()), "person_list"));
		on("user/get_fans_list", b -> page(ok(), b, fans(s(b, "user_id")).stream().map(users::get).map(this::person).collect(Collectors.toList()), "person_list"));
		on("user/find_person", b -> {
			String key = s(b, "nick_name").toLowerCase();
			return page(ok(), b, users.values().stream().filter(u -> s(u, "nick_name").toLowerCase().contains(key) || s(u, "user_name").toLowerCase().contains(key))
					.map(this::person).collect(Collectors.toList()), "person_list");
		});
		on("user/check_if_follow", b -> ok("if_follow", following(s(b, "user_id")).contains(s(b, "follow_user_id")) ? 1 : 0));
		on("user/query_user_board works/query_user_works_rank", b -> {
			String t = s(b, "board_type");
			Comparator<JsonObject> order = t.equals("2") ? Comparator.comparingInt(u -> -fans(s(u, "user_id")).size())
					: t.equals("3") ? Comparator.comparingInt(u -> -flowersOf(u)) : Comparator.comparingInt(u -> -n(u, "exp_val", 0));
			List<JsonObject> rows = new ArrayList<>();
			users.values().stream().sorted(order).forEach(u -> rows.add(o("grade_name", GRADES[grade(n(u, "exp_val", 0))], "nick_name", s(u, "nick_name"),
					"rank_no", rows.size() + 1, "exp_val", n(u, "exp_val", 0), "user_id", s(u, "user_id"), "logo", logo(u), "sex", s(u, "sex"),
					"fans_count", fans(s(u, "user_id")).size(), "follow_count", following(s(u, "user_id")).size(), "flower_count", flowersOf(u))));
			JsonObject out = page(ok(), b, rows, "board_list");
			JsonObject me = users.get(s(b, "user_id"));
			out.addProperty("rank_no", me == null ? 0 : rank(me));
			return out;
		});
		on("works/comment mv_match/comment_works", b -> withUser(b, u -> withWork(b, w -> {
			String id = String.valueOf(nextId++);
			comments.add(o("comment_id", id, "works_id", n(w, "works_id", 0), "comment_user_id", s(u, "user_id"), "nick_name", s(b, "nick_name"),
					"logo", s(b, "logo"), "sex", s(b, "sex"), "comment_text", s(b, "comment_text"), "time_stamp", now()));
			notify(s(w, "user_id"), s(u, "user_id"));
			return ok("comment_id", id);
		})));
		on("works/comment_reply mv_match/comment_reply", b -> withUser(b, u -> {
			JsonObject c = comment(s(b, "comment_id"));
			if (c == null) {
				return fail("no such comment");
			}
			String id = String.valueOf(nextId++);
			replies.add(o("reply_id", id, "comment_id", s(c, "comment_id"), "reply_user_id", s(u, "user_id"), "nick_name", s(b, "nick_name"),
					"logo", s(b, "logo"), "sex", s(b, "sex"), "reply_text", s(b, "reply_text"), "reply_nick_name", s(b, "reply_nick_name"), "time_stamp", now()));
			JsonObject w = works.get(n(c, "works_id", -1));
			notify(w == null ? "" : s(w, "user_id"), s(u, "user_id"));
			return ok("reply_id", id);
		}));
		on("works/query_works_comment mv_match/query_works_comment", b -> {
			int wid = n(b, "works_id", -1);
			JsonObject w = works.get(wid);
			if (w != null && s(w, "user_id").equals(s(b, "user_id"))) {
				unread.remove(s(w, "user_id"));
			}
			return page(ok(), b, commentsOf(wid), "comment_list");
		});
		on("works/query_comment_reply mv_match/query_comment_reply", b -> {
			JsonObject c = comment(s(b, "comment_id"));
			if (c == null) {
				return fail("no such comment");
			}
			JsonObject out = page(ok(), b, replies.stream().filter(r -> s(r, "comment_id").equals(s(c, "comment_id")))
					.map(this::rj).collect(Collectors.toList()), "reply_list");
			out.add("comment_info", cj(c));
			return out;
		});
		on("works/encourage", b -> withUser(b, u -> withWork(b, w -> {
			String type = String.valueOf(n(b, "encourage_type", 1));
			JsonObject e = w.has("encourage") ? w.getAsJsonObject("encourage") : new JsonObject();
			e.addProperty(type, n(e, type, 0) + 1);
			w.add("encourage", e);
			w.addProperty("flower_count", n(w, "flower_count", 0) + 1);
			JsonObject owner = users.get(s(w, "user_id"));
			if (owner != null) {
				owner.addProperty("exp_val", n(owner, "exp_val", 0) + 2);
			}
			return ok("encourage_info", s(u, "nick_name") + " gave " + s(w, "works_name") + " a flower");
		})));
		on("exchange/kb_exchange_flower", b -> withUser(b, u -> {
			int count = n(b, "flower_count", 0);
			int cost = count * Integer.parseInt(s(seed.getAsJsonObject("params"), "kb_per_flower"));
			if (count <= 0 || cost > n(u, "k_money", 0)) {
				return fail("not enough K coins");
			}
			u.addProperty("k_money", n(u, "k_money", 0) - cost);
			u.addProperty("flowers", n(u, "flowers", 0) + count);
			return ok("k_money", n(u, "k_money", 0));
		}));
		on("works/query_no_read_comment_count", b -> ok("no_read_Comment_count", unread.getOrDefault(s(b, "user_id"), 0)));
		on("user/query_noread_count", b -> {
			int c = unread.getOrDefault(s(b, "user_id"), 0);
			return ok("count", c, "content", c + " new comments");
		});
		on("user/query_trends_noread_by_user", b -> {
			String id = s(b, "author_user_id").isEmpty() ? s(b, "user_id") : s(b, "author_user_id");
			return ok("count", works(w -> following(id).contains(s(w, "user_id")), newest()).size(), "commentReadCount", unread.getOrDefault(id, 0));
		});
		on("trends/user_works_trends", b -> {
			String id = s(b, "author_user_id").isEmpty() ? s(b, "user_id") : s(b, "author_user_id");
			return ok("works_trends_list", arr(works(w -> following(id).contains(s(w, "user_id")) && open(w), newest()).stream().map(w -> {
				JsonObject j = wj(w);
				j.addProperty("add_datetime", s(w, "time_stamp"));
				j.addProperty("author_user_id", s(w, "user_id"));
				j.add("author_user_logo", j.get("author_logo"));
				return j;
			}).collect(Collectors.toList())));
		});
		on("trends/user_comment_trends", b -> {
			String id = s(b, "author_user_id").isEmpty() ? s(b, "user_id") : s(b, "author_user_id");
			return ok("comment_trends_list", arr(messages(id).stream().map(m -> o("add_datetime", s(m, "add_datetime"), "comment_id", n(m, "comment_id", 0),
					"comment_nick_name", s(m, "comment_nick_name"), "comment_user_id", s(m, "comment_user_id"), "comment_user_logo", s(m, "comment_user_logo"),
					"trends_type", n(m, "info_type", 1), "user_id", id, "works_name", s(m, "works_name"), "content_text", s(m, "content_text")))
					.collect(Collectors.toList())));
		});
		on("trends/user_infos", b -> ok("message_list", arr(messages(s(b, "user_id")))));
		on("trends/delete_infos", b -> {
			deleted.add("message|" + s(b, "message_type") + "|" + n(b, "id", 0));
			return ok();
		});
		on("user/query_system_info", b -> ok("system_info_list", arr(objects(seed, "notices").stream()
				.filter(x -> !deleted.contains(s(b, "user_id") + "|" + s(x, "info_code"))).collect(Collectors.toList()))));
		on("user/delete_system_info", b -> {
			deleted.add(s(b, "user_id") + "|" + s(b, "info_code"));
			return ok();
		});
	}

	private void follow(String from, String to, boolean on) {
		Set<String> set = follows.computeIfAbsent(from, k -> new LinkedHashSet<>());
		if (on) {
			set.add(to);
		} else {
			set.remove(to);
		}
	}

	private Set<String> following(String id) {
		return follows.getOrDefault(id, Set.of());
	}

	private List<String> fans(String id) {
		return follows.entrySet().stream().filter(e -> e.getValue().contains(id)).map(Map.Entry::getKey).collect(Collectors.toList());
	}

	private void notify(String owner, String from) {
		if (!owner.isEmpty() && !owner.equals(from)) {
			unread.merge(owner, 1, Integer::sum);
		}
	}

	private JsonObject comment(String id) {
		return comments.stream().filter(c -> s(c, "comment_id").equals(id) && !id.isEmpty()).findFirst().orElse(null);
	}

	private List<JsonObject> commentsOf(int worksId) {
		return comments.stream().filter(c -> n(c, "works_id", -1) == worksId).sorted(Comparator.comparing((JsonObject c) -> s(c, "time_stamp")).reversed())
				.map(this::cj).collect(Collectors.toList());
	}

	private JsonObject cj(JsonObject c) {
		JsonObject u = users.getOrDefault(s(c, "comment_user_id"), new JsonObject());
		return o("comment_id", s(c, "comment_id"), "works_id", n(c, "works_id", 0), "comment_user_id", s(c, "comment_user_id"),
				"comment_user_nick_name", or(s(c, "nick_name"), s(u, "nick_name")), "comment_user_logo", or(s(c, "logo"), logo(u)),
				"comment_user_sex", or(s(c, "sex"), s(u, "sex")), "comment_text", s(c, "comment_text"), "time_stamp", s(c, "time_stamp"),
				"reply_count", replies.stream().filter(r -> s(r, "comment_id").equals(s(c, "comment_id"))).count());
	}

	private JsonObject rj(JsonObject r) {
		JsonObject u = users.getOrDefault(s(r, "reply_user_id"), new JsonObject());
		return o("reply_id", s(r, "reply_id"), "reply_user_nick_name", or(s(r, "nick_name"), s(u, "nick_name")), "reply_user_logo", or(s(r, "logo"), logo(u)),
				"time_stamp", s(r, "time_stamp"), "reply_text", s(r, "reply_text"), "reply_user_id", s(r, "reply_user_id"),
				"reply_user_sex", or(s(r, "sex"), s(u, "sex")), "reply_nick_name", s(r, "reply_nick_name"));
	}

	/** Comments (info_type 1) and replies (2) others left on a user's works, newest first. */
	private List<JsonObject> messages(String userId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : comments) {
			JsonObject w = works.get(n(c, "works_id", -1));
			if (w != null && s(w, "user_id").equals(userId) && !s(c, "comment_user_id").equals(userId)) {
				out.add(message("comment", 1, c, s(c, "comment_id"), s(c, "comment_user_id"), s(c, "nick_name"), s(c, "comment_text"), w));
			}
		}
		for (JsonObject r : replies) {
			JsonObject c = comment(s(r, "comment_id"));
			JsonObject w = c == null ? null : works.get(n(c, "works_id", -1));
			if (w != null && (s(w, "user_id").equals(userId) || s(c, "comment_user_id").equals(userId)) && !s(r, "reply_user_id").equals(userId)) {
				out.add(message("reply", 2, r, s(r, "comment_id"), s(r, "reply_user_id"), s(r, "nick_name"), s(r, "reply_text"), w));
			}
		}
		out.removeIf(m -> deleted.contains("message|" + s(m, "message_type") + "|" + n(m, "id", 0)));
		out.sort(Comparator.comparing((JsonObject m) -> s(m, "add_datetime")).reversed());
		out.forEach(m -> m.addProperty("user_id", userId));
		return out;
	}

	private JsonObject message(String type, int infoType, JsonObject src, String commentId, String from, String nick, String text, JsonObject w) {
		JsonObject u = users.getOrDefault(from, new JsonObject());
		int id = Integer.parseInt(type.equals("reply") ? s(src, "reply_id") : commentId);
		return o("id", id, "info_type", infoType, "comment_id", Integer.parseInt(commentId), "message_type", type, "comment_user_id", from,
				"comment_nick_name", or(nick, s(u, "nick_name")), "comment_user_logo", logo(u), "works_name", s(w, "works_name"),
				"add_datetime", s(src, "time_stamp"), "content_text", text);
	}

	// ================================================================ 1-vs-1 challenges

	private void challenge() {
		on("challenge/launch", b -> withUser(b, u -> {
			JsonObject mine = works.get(n(b, "my_works_id", -1));
			JsonObject theirs = works.get(n(b, "opponent_works_id", -1));
			if (mine == null || theirs == null || !s(mine, "user_id").equals(s(u, "user_id")) || mine == theirs) {
				return fail("works not found");
			}
			String id = String.valueOf(nextId++);
			LocalDateTime start = LocalDateTime.now();
			challenges.put(id, o("challenge_id", id, "challenge_name", s(b, "challenge_name"), "launcher_user_id", s(u, "user_id"),
					"launcher_works_id", s(mine, "works_id"), "opponent_user_id", s(theirs, "user_id"), "opponent_works_id", s(theirs, "works_id"),
					"launcher_vote_count", 0, "opponent_vote_count", 0, "start_time", start.format(TIME),
					"end_time", start.plusHours(Math.max(1, n(b, "duration", 24))).format(TIME)));
			return ok("challenge_id", id);
		}));
		on("challenge/query", b -> {
			JsonObject c = challenges.get(s(b, "challenge_id"));
			return c == null ? fail("no such challenge") : ok("challenge_info", chj(c));
		});
		on("challenge/query_list", b -> challenges(b, c -> running(c)));
		on("challenge/query_history_list", b -> challenges(b, c -> !running(c)));
		on("challenge/query_all_list", b -> challenges(b, c -> s(b, "state").isEmpty() || (s(b, "state").equals("1") == running(c))));
		on("challenge/vote_1vs1", b -> withUser(b, u -> {
			JsonObject c = challenges.get(s(b, "challenge_id"));
			if (c == null || !running(c)) {
				return fail("challenge is over");
			}
			String side = s(b, "works_id").equals(s(c, "launcher_works_id")) ? "launcher_vote_count"
					: s(b, "works_id").equals(s(c, "opponent_works_id")) ? "opponent_vote_count" : null;
			if (side == null) {
				return fail("works not in this challenge");
			}
			c.addProperty(side, n(c, side, 0) + 1);
			return ok("launcher_vote_count", n(c, "launcher_vote_count", 0), "opponent_vote_count", n(c, "opponent_vote_count", 0));
		}));
		on("challenge/find_opponent_works", b -> page(ok(), b, ranked(works(w -> open(w) && !s(w, "user_id").equals(s(b, "user_id"))
				&& (matches(w, s(b, "find_key")) || s(w, "media_code").equals(s(b, "find_key"))), hot())), "works_info_list"));
	}

	private JsonObject challenges(JsonObject b, Predicate<JsonObject> p) {
		String who = s(b, "author_id");
		return page(ok(), b, challenges.values().stream().filter(p)
				.filter(c -> who.isEmpty() || who.equals(s(c, "launcher_user_id")) || who.equals(s(c, "opponent_user_id")))
				.map(this::chj).collect(Collectors.toList()), "challenge_list");
	}

	private boolean running(JsonObject c) {
		return LocalDateTime.parse(s(c, "end_time"), TIME).isAfter(LocalDateTime.now());
	}

	private JsonObject chj(JsonObject c) {
		JsonObject j = c.deepCopy();
		for (String side : new String[] {"launcher", "opponent"}) {
			JsonObject w = works.getOrDefault(n(c, side + "_works_id", -1), new JsonObject());
			JsonObject u = users.getOrDefault(s(c, side + "_user_id"), new JsonObject());
			j.addProperty(side + "_nick_name", s(u, "nick_name"));
			j.addProperty(side + "_song_name", s(w, "works_name"));
			j.addProperty(side + "_logo", logo(u));
		}
		j.addProperty("server_time", now());
		j.addProperty("state", running(c) ? 1 : 0);
		return j;
	}

	// ================================================================ home, recommendations, search

	private void home() {
		on("form/get_newest", b -> ok("message", arr(works(this::open, newest()).stream().limit(5)
				.map(w -> o("msg", nick(w) + " sang " + s(w, "works_name"), "param", s(w, "works_id"), "type", "works")).collect(Collectors.toList()))));
		on("form/get_mobile_recommend", b -> {
			List<JsonObject> list = new ArrayList<>();
			objects(seed, "activities").forEach(a -> list.add(o("recommend_id", s(a, "activity_code"), "recommend_logo", FILES + "activity/" + s(a, "activity_code") + ".png",
					"type", "activity", "recommend_url", FILES + "rule/" + s(a, "activity_code") + ".html")));
			objects(seed, "specials").forEach(x -> list.add(o("recommend_id", s(x, "special_id"), "recommend_logo", FILES + "special/" + s(x, "special_id") + ".png",
					"type", "special", "recommend_url", FILES + "special/" + s(x, "special_id") + ".html")));
			return ok("mobile_recommend_info", arr(list));
		});
		on("home/query_home_recommend", b -> ok("home_recommend_list", arr(recommends())));
		on("home/query_recommends_by_type", b -> ok("recommend_list", arr(recommends().stream()
				.filter(r -> n(r, "recommend_type", 0) == n(b, "recommend_type", 0)).collect(Collectors.toList()))));
		on("search/recommend_key", b -> {
			int type = n(b, "search_type", 0);
			List<JsonObject> keys = new ArrayList<>(objects(seed, "search_keys"));
			posted.getOrDefault("search", List.of()).forEach(x -> keys.add(0, o("search_type", n(x, "search_type", 1),
					"relation_value", or(s(x, "search_content"), or(s(x, "relation_value"), s(x, "key"))))));
			return page(ok(), b, keys.stream().filter(k -> type == 0 || n(k, "search_type", 0) == type).collect(Collectors.toList()), "search_key_recommend_list");
		});
		on("search/add_search_log", b -> record("search", b));
		on("imusic/find_ring_by_music_name", b -> objects(seed, "ring_tones").stream()
				.filter(r -> s(r, "song_name").equalsIgnoreCase(s(b, "song_name")) && (s(b, "singer_name").isEmpty() || s(r, "singer_name").equalsIgnoreCase(s(b, "singer_name"))))
				.findFirst().map(r -> ok("ring_id", s(r, "ring_id"))).orElse(fail("no ring-back tone for this song")));
		on("version/detect", b -> {
			JsonObject v = seed.getAsJsonObject("version");
			JsonObject info = o("ver_code", s(v, "ver_code"), "ver_name", s(v, "ver_name"), "ver_description", s(v, "ver_description"),
					"app_file_url", FILES.replace("resources/", "") + s(v, "app_file_url"));
			return ok("update_flag", n(v, "ver_code", 0) > n(b, "ver_code", 0) ? 1 : 0, "version_info", info);
		});
	}

	/** One entry per recommend_type the home parsers know (1 ad ... 9 mp3 topic). */
	private List<JsonObject> recommends() {
		List<JsonObject> out = new ArrayList<>();
		out.add(o("recommend_type", 1, "logo", FILES + "ad/1.png", "recommend_obj", o("url", FILES + "ad/1.html")));
		objects(seed, "activities").forEach(a -> out.add(o("recommend_type", 2, "logo", FILES + "activity/" + s(a, "activity_code") + ".png", "recommend_obj", act(a))));
		objects(seed, "specials").forEach(x -> out.add(o("recommend_type", 4, "logo", FILES + "special/" + s(x, "special_id") + ".png", "recommend_obj", special(x))));
		users.values().stream().max(Comparator.comparingInt(u -> n(u, "exp_val", 0)))
				.ifPresent(u -> out.add(o("recommend_type", 5, "logo", logo(u), "recommend_obj", o("user_id", s(u, "user_id")))));
		works(this::open, hot()).stream().findFirst().ifPresent(w -> out.add(o("recommend_type", 6, "logo", FILES + "thumb/" + s(w, "media_code") + ".png", "recommend_obj", wj(w))));
		JsonObject first = objects(seed, "songs").get(0);
		out.add(o("recommend_type", 7, "logo", FILES + "thumb/" + s(first, "media_code") + ".png", "recommend_obj", song(first)));
		JsonObject topic = objects(seed, "topics").get(0);
		out.add(o("recommend_type", 9, "logo", FILES + "topic/" + s(topic, "topic_code") + ".png", "recommend_obj", topic(topic)));
		return out;
	}

	// ================================================================ MV show

	private void mvMatch() {
		on("mv_match/sign_up", b -> signUp(b, false));
		on("mv_match/modify_sign_up", b -> signUp(b, true));
		on("mv_match/query_sign_up", b -> {
			JsonObject su = signups.get(s(b, "user_id"));
			return su == null ? fail("not signed up") : ok("name", s(su, "name"), "age", n(su, "age", 0), "tel", s(su, "tel"),
					"address", s(su, "address"), "province", s(su, "province"));
		});
		on("mv_match/query_author_list", b -> {
			String author = s(b, "author_id");
			String nick = s(b, "author_nick_name");
			return page(ok(), b, ranked(works(w -> n(w, "if_mv", 0) == 1 && (author.isEmpty() || author.equals(s(w, "user_id")))
					&& (nick.isEmpty() || nick.equals(nick(w))), n(b, "order_type", 1) == 2 ? score() : newest())), "works_info_list");
		});
		on("mv_match/recommend_works", b -> page(ok(), b, ranked(works(w -> n(w, "if_mv", 0) == 1 && open(w), score())), "works_info_list"));
		on("mv_match/vote", b -> withUser(b, u -> withWork(b, w -> {
			boolean flower = s(b, "vote_type").equals("2") || s(b, "vote_type").contains("flower");
			String key = flower ? "flower_count" : "works_score";
			w.addProperty(key, n(w, key, 0) + 1);
			return ok("works_score", n(w, "works_score", 0), "comment_count", commentsOf(n(w, "works_id", 0)).size(), "flowerCount", n(w, "flower_count", 0));
		})));
	}

	private JsonObject signUp(JsonObject b, boolean modify) {
		return withUser(b, u -> {
			JsonObject su = signups.get(s(u, "user_id"));
			if (modify != (su != null)) {
				return fail(modify ? "not signed up" : "already signed up");
			}
			su = su == null ? new JsonObject() : su;
			copy(b, su, "name", "age", "tel", "address", "province");
			signups.put(s(u, "user_id"), su);
			return ok();
		});
	}

	private static Comparator<JsonObject> score() {
		return Comparator.comparingInt(w -> -n(w, "works_score", 0));
	}

	// ================================================================ activities (popularize module)

	private void activities() {
		on("activity_module/query_activity_list activity_module/query_activity_logos",
				b -> ok("activity_module_list", arr(objects(seed, "activities").stream().map(this::act).collect(Collectors.toList()))));
		on("activity_module/query_activity_zone_list", b -> withAct(b, a -> ok("activity_zone_list", arr(objects(a, "zones").stream().map(z -> {
			JsonObject g = objects(z, "groups").isEmpty() ? new JsonObject() : objects(z, "groups").get(0);
			return o("activity_code", s(a, "activity_code"), "zone_code", s(z, "zone_code"), "zone_name", s(z, "zone_name"),
					"zone_logo", FILES + "zone/" + s(z, "zone_code") + ".png", "zone_url", FILES + "zone/" + s(z, "zone_code") + ".html",
					"activity_make", s(z, "activity_make"), "make_desc", s(z, "make_desc"), "board_order_type", s(a, "board_order_type"),
					"group_count", objects(z, "groups").size(), "group_code", s(g, "group_code"), "order_type", n(a, "order_type", 1));
		}).collect(Collectors.toList())))));
		on("activity_module/query_activity_zone_works", b -> withAct(b, a -> zoneHome(a, b)));
		on("activity_module/query_activity_teacher_remark", b -> withAct(b, a -> {
			JsonObject out = zoneHome(a, b);
			out.addProperty("teacher_code", s(b, "teacher_code"));
			out.add("teacher_list", arr(teachers(a)));
			List<JsonObject> remarks = new ArrayList<>();
			for (JsonObject t : teachers(a)) {
				for (JsonObject w : actWorks(a, b)) {
					JsonObject r = t.deepCopy();
					r.addProperty("name", nick(w));
					r.addProperty("works_name", s(w, "works_name"));
					r.addProperty("grade", n(w, "mark", 0));
					r.addProperty("minute_time", Math.max(1, n(w, "duration", 60) / 60));
					remarks.add(r);
				}
			}
			out.add("teacher_remark_list", arr(remarks));
			return out;
		}));
		on("activity_module/query_star_list", b -> withAct(b, a -> ok("star_list", arr(teachers(a)))));
		on("activity_module/vote activity_module/teacher_remark_vote", b -> withWork(b, w -> {
			JsonObject entry = objects(w, "acts").stream().filter(x -> s(x, "activity_code").equals(s(b, "activity_code"))
					&& (s(b, "zone_code").isEmpty() || s(x, "zone_code").equals(s(b, "zone_code")))).findFirst().orElse(null);
			if (entry == null) {
				return fail("works not in this activity");
			}
			entry.addProperty("vote_count", n(entry, "vote_count", 0) + 1);
			return ok("vote_count", n(entry, "vote_count", 0));
		}));
		on("activity_module/query_works_activity_info", b -> withWork(b, w -> {
			List<JsonObject> acts = objects(w, "acts");
			if (acts.isEmpty()) {
				return fail("works not in an activity");
			}
			JsonObject x = acts.get(0);
			JsonObject a = act(s(x, "activity_code"));
			return ok("works_activity_info", o("works_id", n(w, "works_id", 0), "activity_code", s(x, "activity_code"), "zone_code", s(x, "zone_code"),
					"activity_make", s(x, "activity_make"), "vote_count", n(x, "vote_count", 0), "activity_name", a == null ? s(x, "activity_name") : s(a, "activity_name")));
		}));
		on("activity_module/query_user_activitys", b -> {
			String uid = s(b, "user_id");
			List<JsonObject> mine = new ArrayList<>();
			for (JsonObject w : worksOf(uid)) {
				for (JsonObject x : objects(w, "acts")) {
					JsonObject a = act(s(x, "activity_code"));
					mine.add(o("activity_code", s(x, "activity_code"), "activity_name", a == null ? "" : s(a, "activity_name"), "zone_code", s(x, "zone_code"),
							"activity_make", s(x, "activity_make"), "share_info", s(seed.getAsJsonObject("params"), "share_title")));
				}
			}
			JsonArray all = new JsonArray();
			for (JsonObject a : objects(seed, "activities")) {
				JsonArray zones = new JsonArray();
				objects(a, "zones").forEach(z -> zones.add(o("zone_code", s(z, "zone_code"), "zone_name", s(z, "zone_name"), "zone_make", s(z, "activity_make"),
						"zone_share_info", s(z, "zone_name"), "activity_make_groups", groups(z))));
				all.add(o("activity_code", s(a, "activity_code"), "activity_name", s(a, "activity_name"), "activity_zone_list", zones));
			}
			return ok("share_info", s(seed.getAsJsonObject("params"), "share_title"), "user_activity_list", arr(mine), "user_all_activity_list", all);
		});
		on("activity_module/query_activity_restrict_songs", b -> withAct(b, a -> page(ok(), b, strings(a, "songs").stream().map(this::songByCode)
				.filter(x -> x != null).map(x -> o("media_code", s(x, "media_code"), "media_name", s(x, "media_name"),
						"singer_name", s(singer(s(x, "singer_id")), "singer_name"))).collect(Collectors.toList()), "activity_song_list")));
		on("activity_module/query_activity_elements", b -> withAct(b, a -> {
			List<JsonObject> top = actWorks(a, new JsonObject());
			return ok("recommend_works_list", arr(top.stream().limit(5).map(this::wj).collect(Collectors.toList())), "elements_list", arr(a, "elements"));
		}));
		on("activity_module/query_activity_make_if_start", b -> withAct(b, a -> {
			boolean started = !LocalDateTime.now().isBefore(LocalDateTime.parse(s(a, "activity_start_time"), TIME))
					&& LocalDateTime.now().isBefore(LocalDateTime.parse(s(a, "activity_end_time"), TIME));
			JsonArray list = new JsonArray();
			arr(b, "activity_make_list").forEach(m -> list.add(o("activity_make", m.getAsString(), "if_start", started ? 1 : 0)));
			return ok("if_start", started ? 1 : 0, "activity_make_list", list);
		}));
		on("activity_module/sing_up_activity", b -> record("joins", b));
		on("activity_module/insert_activity_share", b -> record("shares", b));
		on("activity_module/activate_user", b -> {
			String code = codes.get(s(b, "phone"));
			if (code == null || !code.equals(s(b, "code"))) {
				return fail("wrong verification code");
			}
			activated.add(s(b, "user_id") + "|" + s(b, "activity_code"));
			return ok();
		});
		on("activity_module/query_if_activate", b -> activated.contains(s(b, "user_id") + "|" + s(b, "activity_code"))
				? ok("if_activate", 1) : o("result", 1, "if_activate", 0, "desc", "not activated"));
		on("activity_module/query_current_time", b -> ok("current_time", now(), "time", System.currentTimeMillis()));
	}

	private JsonObject act(String code) {
		return objects(seed, "activities").stream().filter(a -> s(a, "activity_code").equals(code)).findFirst().orElse(null);
	}

	private JsonObject withAct(JsonObject b, Function<JsonObject, JsonObject> f) {
		JsonObject a = act(s(b, "activity_code"));
		return a == null ? fail("no such activity") : f.apply(a);
	}

	/** An activity in the keys of PopularizeInfo (activity list, home recommend). */
	private JsonObject act(JsonObject a) {
		String code = s(a, "activity_code");
		JsonObject z = objects(a, "zones").isEmpty() ? new JsonObject() : objects(a, "zones").get(0);
		JsonObject g = objects(z, "groups").isEmpty() ? new JsonObject() : objects(z, "groups").get(0);
		return o("activity_code", code, "activity_name", s(a, "activity_name"), "activity_logo", FILES + "activity/" + code + ".png",
				"activity_status", n(a, "activity_status", 1), "activity_if_open", n(a, "activity_if_open", 1), "zone_count", objects(a, "zones").size(),
				"zone_code", s(z, "zone_code"), "activity_make", s(z, "activity_make"), "province_code", s(a, "province_code"), "if_main_view", 1,
				"main_view_logo", FILES + "activity/" + code + "_main.png", "module_type", n(a, "module_type", 1),
				"zone_url", FILES + "zone/" + s(z, "zone_code") + ".html", "board_order_type", s(a, "board_order_type"),
				"group_count", objects(z, "groups").size(), "group_code", s(g, "group_code"), "rule_url", FILES + "rule/" + code + ".html",
				"order_type", n(a, "order_type", 1), "activity_start_time", s(a, "activity_start_time"), "activity_end_time", s(a, "activity_end_time"),
				"elements_list", arr(a, "elements").toString());
	}

	private JsonArray groups(JsonObject zone) {
		JsonArray out = new JsonArray();
		objects(zone, "groups").forEach(g -> out.add(o("group_code", s(g, "group_code"), "group_name", s(g, "group_name"),
				"activity_make_group_orders", arr(g, "orders"))));
		return out;
	}

	private List<JsonObject> teachers(JsonObject a) {
		return objects(a, "teachers").stream().map(t -> o("teacher_code", s(t, "teacher_code"), "teacher_name", s(t, "teacher_name"),
				"teacher_logo", FILES + "teacher/" + s(t, "teacher_code") + ".png", "teacher_desc", s(t, "teacher_desc"), "voice_comment", s(t, "voice_comment")))
				.collect(Collectors.toList());
	}

	/** Works entered in an activity (zone, make and group filters when given), by votes (order_type 2) or newest. */
	private List<JsonObject> actWorks(JsonObject a, JsonObject b) {
		String code = s(a, "activity_code");
		Predicate<JsonObject> in = x -> s(x, "activity_code").equals(code)
				&& (s(b, "zone_code").isEmpty() || s(x, "zone_code").equals(s(b, "zone_code")))
				&& (s(b, "activity_make").isEmpty() || s(x, "activity_make").equals(s(b, "activity_make")))
				&& (s(b, "group_code").isEmpty() || s(x, "group_code").equals(s(b, "group_code")));
		Comparator<JsonObject> votes = Comparator.comparingInt(w -> -objects(w, "acts").stream().filter(in).mapToInt(x -> n(x, "vote_count", 0)).sum());
		return works(w -> objects(w, "acts").stream().anyMatch(in) && matches(w, s(b, "condition")), n(b, "order_type", 1) == 2 ? votes : newest());
	}

	/** The zone page: QueryPopularizeHome / QueryFindSoundTeacher keys. */
	private JsonObject zoneHome(JsonObject a, JsonObject b) {
		JsonObject z = objects(a, "zones").stream().filter(x -> s(x, "zone_code").equals(s(b, "zone_code"))).findFirst()
				.orElse(objects(a, "zones").get(0));
		List<JsonObject> entries = new ArrayList<>();
		for (JsonObject w : actWorks(a, b)) {
			JsonObject j = wj(w);
			j.addProperty("vote_count", objects(w, "acts").stream().filter(x -> s(x, "activity_code").equals(s(a, "activity_code")))
					.mapToInt(x -> n(x, "vote_count", 0)).sum());
			entries.add(j);
		}
		JsonObject user = users.get(s(b, "user_id"));
		JsonObject out = page(ok("if_user_have_logo", user != null && !s(user, "logo").isEmpty() ? 1 : 0, "if_allow_upload", 1,
				"order_type", n(b, "order_type", n(a, "order_type", 1)), "if_restrict_sctivity_song", strings(a, "songs").isEmpty() ? 0 : 1,
				"if_allow_vote", 1, "group_code", or(s(b, "group_code"), s(objects(z, "groups").get(0), "group_code")), "if_allow_sing_up", 1), b, entries, "activity_zone_works_list");
		out.add("activity_zone_infos", o("activity_code", s(a, "activity_code"), "zone_code", s(z, "zone_code"), "zone_name", s(z, "zone_name"),
				"activity_name", s(a, "activity_name"), "activity_make", s(z, "activity_make"), "rule_url", FILES + "rule/" + s(a, "activity_code") + ".html",
				"activity_infos", s(a, "activity_infos"), "activity_agreement", s(a, "activity_agreement"), "if_allow_attend_zone", 1,
				"progress_desc", s(a, "progress_desc"), "progress_url", FILES + "rule/" + s(a, "activity_code") + "_progress.html"));
		List<JsonObject> joined = new ArrayList<>();
		posted.getOrDefault("joins", List.of()).stream().filter(j -> s(j, "user_id").equals(s(b, "user_id")) && s(j, "activity_code").equals(s(a, "activity_code")))
				.forEach(j -> joined.add(o("activity_make", s(j, "activity_make"), "zone_code", s(j, "zone_code"), "zone_name", s(z, "zone_name"))));
		out.add("user_activity_infos", arr(joined));
		out.add("activity_make_groups", groups(z));
		return out;
	}

	// ================================================================ children's MV (8180) and voting system (8580)

	private void external() {
		on("ack/player_info ack/query_player_info", b -> {
			JsonObject mv = seed.getAsJsonObject("child_mv");
			String key = s(b, "msg").toLowerCase();
			List<JsonObject> list = objects(mv, "players").stream()
					.filter(p -> s(b, "province_code").isEmpty() || s(p, "province_code").equals(s(b, "province_code")))
					.filter(p -> s(p, "name").toLowerCase().contains(key) || s(p, "phone_id").equals(s(b, "msg")))
					.sorted(Comparator.comparingInt(p -> -n(p, "vote_count", 0)))
					.map(p -> {
						JsonObject w = works.getOrDefault(n(p, "works_id", -1), new JsonObject());
						return o("user_id", s(p, "user_id"), "works_id", n(p, "works_id", 0), "media_code", s(w, "media_code"),
								"works_media_url", FILES + "works/" + s(p, "works_id") + ".mp4", "works_name", s(w, "works_name"), "name", s(p, "name"),
								"logo", FILES + "child/" + s(p, "phone_id") + ".png", "vote_count", n(p, "vote_count", 0), "phone_id", s(p, "phone_id"));
					}).collect(Collectors.toList());
			JsonObject out = page(ok(), b, list, "player_info");
			out.addProperty("event_id", s(mv, "event_id"));
			return out;
		});
		on("ack/player_vote", b -> vote(seed.getAsJsonObject("child_mv"), b, "vote_count"));
		on("ack/insert_user_phone", b -> {
			childPhones.put(s(b, "user_id"), s(b, "telephone"));
			return ok();
		});
		on("ack/query_user_phone", b -> childPhones.containsKey(s(b, "user_id")) ? ok("telephone", childPhones.get(s(b, "user_id"))) : fail("no phone"));
		on("vote-system/player/info", b -> {
			JsonObject ev = seed.getAsJsonObject("vote_items");
			List<JsonObject> sorted = objects(ev, "players").stream().sorted(Comparator.comparingInt(p -> -n(p, "vote", 0))).collect(Collectors.toList());
			List<JsonObject> list = new ArrayList<>();
			for (int i = 0; i < sorted.size(); i++) {
				JsonObject p = sorted.get(i);
				if ((s(b, "province_name").isEmpty() || s(p, "province").equals(s(b, "province_name")))
						&& (s(b, "phone_id").isEmpty() || s(p, "phone_id").equals(s(b, "phone_id")))
						&& s(p, "player_name").toLowerCase().contains(s(b, "condition").toLowerCase())) {
					list.add(o("rank", i + 1, "event_id", s(ev, "event_id"), "phone_id", s(p, "phone_id"), "player_name", s(p, "player_name"),
							"player_des", s(p, "player_des"), "player_picture", FILES + "player/" + s(p, "phone_id") + ".png",
							"province", s(p, "province"), "city", s(p, "city"), "vote", n(p, "vote", 0)));
				}
			}
			JsonObject out = page(ok(), b, list, "player_info");
			out.addProperty("event_id", s(ev, "event_id"));
			return out;
		});
		on("vote-system/player/vote", b -> vote(seed.getAsJsonObject("vote_items"), b, "vote"));
	}

	private JsonObject vote(JsonObject event, JsonObject b, String key) {
		if (!s(b, "event_id").isEmpty() && !s(b, "event_id").equals(s(event, "event_id"))) {
			return fail("no such event");
		}
		JsonObject p = objects(event, "players").stream().filter(x -> s(x, "phone_id").equals(s(b, "phone_id"))).findFirst().orElse(null);
		if (p == null) {
			return fail("no such player");
		}
		p.addProperty(key, n(p, key, 0) + 1);
		return ok(key, n(p, key, 0));
	}

	// ================================================================ ring-back tones (carrier billing: unpaid unless a test says so)

	private void ringback() {
		on("diy/send_verify_code diy/send_subscribe_sms", b -> {
			if (s(b, "phone").isEmpty()) {
				return fail("phone number required");
			}
			codes.put(s(b, "phone"), String.format("%06d", random.nextInt(1000000)));
			return ok();
		});
		on("diy/verify_code", b -> s(b, "code").equals(codes.get(s(b, "phone"))) ? ok() : fail("wrong verification code"));
		on("diy/is_crbt_user diy/query_diy_business", b -> paid.contains(s(b, "phone")) ? ok() : fail("not a ring-back tone subscriber"));
		on("diy/diy_open", b -> paid.contains(s(b, "phone")) ? ok() : fail("subscription not paid"));
		on("diy/diy_close", b -> {
			paid.remove(s(b, "phone"));
			return ok();
		});
		on("diy/subscribe", b -> paid.contains(s(b, "phone")) ? ok("desc", "ok") : o("result", 1, "desc", "unpaid"));
		on("diy/diy_upload", b -> {
			Map.Entry<String, byte[]> f = part();
			if (!paid.contains(s(b, "phone")) || f == null) {
				return fail("subscription not paid");
			}
			String path = "crbt/" + nextId++ + ext(f.getKey(), ".mp3");
			files.put("resources/" + path, f.getValue());
			JsonObject r = b.deepCopy();
			r.addProperty("ring_url", FILES + path);
			record("crbt", r);
			return ok("ring_url", FILES + path);
		});
	}

	// ================================================================ feedback, statistics, reports, batch

	private void misc() {
		on("message/up_suggestion", b -> record("feedback", b));
		on("message/get_message", b -> ok("content", arr(posted.getOrDefault("feedback", List.of()).stream()
				.filter(x -> s(x, "user_id").equals(s(b, "user_id")))
				.map(x -> o("question", s(x, "content"), "answer", "Thank you, we received your feedback.")).collect(Collectors.toList()))));
		on("report/page_access_info report/site_click_info", b -> record("statistics", b));
		on("tip/tip_user_works tip/song_error_tip", b -> record("reports", b));
		on("query_system_paramter_value", b -> {
			JsonObject params = seed.getAsJsonObject("params");
			return params.has(s(b, "key")) ? ok("key", s(b, "key"), "value", s(params, s(b, "key"))) : fail("no such parameter");
		});
		on("system/province_city_restrict", b -> ok("restrictType", n(b, "restrictType", 0), "restrictName", s(b, "restrictName"),
				"if_restrict", strings(seed, "restricted_provinces").contains(s(b, "restrictName")) ? 1 : 0));
		on("request/multi", b -> {
			JsonArray out = new JsonArray();
			for (JsonObject u : objects(b, "multi_request_list")) {
				String path = resolve(s(u, "url"));
				JsonObject answer = path == null ? o("result", 1) : routes.get(path).apply(parse(s(u, "body")));
				out.add(o("url", s(u, "url"), "cmd", n(u, "cmd", 0), "body", answer.toString()));
			}
			return ok("multi_response_list", out);
		});
	}

	/** Batch entries name "module/command" (the last two URL segments); find the route it stands for. */
	private String resolve(String url) {
		String u = url.replaceFirst("^https?://[^/]*/", "");
		if (routes.containsKey(u)) {
			return u;
		}
		for (String k : routes.keySet()) {
			if (!u.isEmpty() && (k.endsWith("/" + u) || u.endsWith("/" + k))) {
				return k;
			}
		}
		return null;
	}

	private JsonObject record(String kind, JsonObject b) {
		JsonObject r = b.deepCopy();
		r.addProperty("received", now());
		posted.computeIfAbsent(kind, k -> new ArrayList<>()).add(r);
		return ok();
	}

	// ================================================================ state, files, accessors

	synchronized void reset() {
		seed = loadSeed();
		for (Collection<?> c : List.of(comments, replies)) {
			c.clear();
		}
		for (Map<?, ?> m : List.of(users, follows, works, pictures, challenges, bindings, signups, files, partial, finished, done, posted, codes,
				childPhones, unread)) {
			m.clear();
		}
		for (Set<?> s : List.of(paid, activated, deleted)) {
			s.clear();
		}
		objects(seed, "users").forEach(u -> users.put(s(u, "user_id"), u));
		arr(seed, "follows").forEach(f -> follow(f.getAsJsonArray().get(0).getAsString(), f.getAsJsonArray().get(1).getAsString(), true));
		objects(seed, "works").forEach(w -> works.put(n(w, "works_id", 0), w));
		objects(seed, "comments").forEach(c -> {
			c.addProperty("comment_id", s(c, "comment_id"));
			comments.add(c);
		});
		nextId = 20001;
	}

	private static JsonObject loadSeed() {
		try (Reader r = new InputStreamReader(KalaokApi.class.getResourceAsStream("/kalaok/seed.json"), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(r).getAsJsonObject();
		} catch (java.io.IOException e) {
			throw new IllegalStateException("kalaok/seed.json not found", e);
		}
	}

	/** Bytes stored at a resource path ("resources/works/20001.mp3"), or null. */
	synchronized byte[] file(String path) {
		return files.get(path);
	}

	synchronized Map<String, byte[]> files() {
		return new HashMap<>(files);
	}

	synchronized byte[] heldUpload(String path) {
		ByteArrayOutputStream held = partial.get(path);
		return held != null ? held.toByteArray() : finished.get(path);
	}

	synchronized List<String> posted(String kind) {
		return posted.getOrDefault(kind, List.of()).stream().map(JsonObject::toString).collect(Collectors.toList());
	}

	synchronized String verifyCode(String phone) {
		return codes.get(phone);
	}

	synchronized void setPaid(String phone, boolean on) {
		if (on) {
			paid.add(phone);
		} else {
			paid.remove(phone);
		}
	}

	/** A small KSC lyric script for a song (the format util/KSCParser reads). */
	synchronized byte[] ksc(String code) {
		JsonObject x = songByCode(code);
		if (x == null) {
			return null;
		}
		String name = s(x, "media_name");
		return ("karaoke.songname := '" + name + "';\r\nkaraoke.singer := '" + s(singer(s(x, "singer_id")), "singer_name") + "';\r\n"
				+ "karaoke.add('00:01.000', '00:03.000', 'sing " + name.toLowerCase() + " now', '700,600,700');\r\n"
				+ "karaoke.add('00:03.500', '00:05.500', 'la la la', '600,700,700');\r\n").getBytes(StandardCharsets.UTF_8);
	}

	synchronized List<String[]> songRows() {
		return objects(seed, "songs").stream().map(x -> new String[] {s(x, "media_code"), s(x, "media_name"), s(x, "song_spell"),
				s(singer(s(x, "singer_id")), "singer_name"), s(singer(s(x, "singer_id")), "singer_spell")}).collect(Collectors.toList());
	}

	synchronized List<String[]> topicSongRows() {
		return topicSongs("").stream().map(x -> new String[] {s(x, "topic_code"), s(x, "media_code"), s(x, "media_name"), s(x, "singer_name")})
				.collect(Collectors.toList());
	}

	synchronized List<String[]> singerRows() {
		return objects(seed, "singers").stream().map(x -> new String[] {s(x, "singer_id"), s(x, "singer_name"), s(x, "singer_spell"), s(x, "type")})
				.collect(Collectors.toList());
	}

	// ================================================================ JSON helpers

	private Map.Entry<String, byte[]> part() {
		return parts.isEmpty() ? null : parts.entrySet().iterator().next();
	}

	private String token() {
		return Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8);
	}

	private static String now() {
		return LocalDateTime.now().format(TIME);
	}

	private static String ext(String name, String def) {
		int dot = name.lastIndexOf('.');
		return dot > name.lastIndexOf(':') && dot >= 0 ? name.substring(dot) : def;
	}

	private static String or(String a, String b) {
		return a.isEmpty() ? b : a;
	}

	private static JsonObject parse(String text) {
		try {
			JsonElement e = text == null || text.isBlank() ? null : JsonParser.parseString(text);
			return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		} catch (RuntimeException e) {
			return new JsonObject();
		}
	}

	/** JSON object from key/value pairs; null values are left out. Keys keep their order ("result" first). */
	static JsonObject o(Object... kv) {
		JsonObject j = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			Object v = kv[i + 1];
			String k = (String) kv[i];
			if (v instanceof JsonElement) {
				j.add(k, (JsonElement) v);
			} else if (v instanceof Number) {
				j.addProperty(k, (Number) v);
			} else if (v != null) {
				j.addProperty(k, v.toString());
			}
		}
		return j;
	}

	private static JsonObject ok(Object... kv) {
		JsonObject j = o("result", 0);
		o(kv).entrySet().forEach(e -> j.add(e.getKey(), e.getValue()));
		return j;
	}

	private static JsonObject fail(String desc) {
		return o("result", 1, "desc", desc);
	}

	/** Pages items by page_code (from 1) and page_row, under one or more list keys, with page_code/page_count. */
	private static JsonObject page(JsonObject out, JsonObject b, List<? extends JsonElement> items, String... keys) {
		int row = n(b, "page_row", 10) > 0 ? n(b, "page_row", 10) : 10;
		int code = Math.max(1, n(b, "page_code", 1));
		JsonArray a = new JsonArray();
		for (int i = (code - 1) * row; i < Math.min(items.size(), code * row); i++) {
			a.add(items.get(i));
		}
		out.addProperty("page_code", code);
		out.addProperty("page_count", (items.size() + row - 1) / row);
		for (String k : keys) {
			out.add(k, a);
		}
		return out;
	}

	static String s(JsonObject j, String k) {
		JsonElement e = j == null ? null : j.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static int n(JsonObject j, String k, int def) {
		try {
			return (int) Double.parseDouble(s(j, k).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static void copy(JsonObject from, JsonObject to, String... keys) {
		for (String k : keys) {
			if (from.has(k) && !from.get(k).isJsonNull()) {
				to.add(k, from.get(k).deepCopy());
			}
		}
	}

	private static JsonArray arr(JsonObject j, String k) {
		JsonElement e = j.get(k);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	private static JsonArray arr(Collection<? extends JsonElement> items) {
		JsonArray a = new JsonArray();
		items.forEach(a::add);
		return a;
	}

	private static List<JsonObject> objects(JsonObject j, String k) {
		List<JsonObject> out = new ArrayList<>();
		arr(j, k).forEach(e -> {
			if (e.isJsonObject()) {
				out.add(e.getAsJsonObject());
			}
		});
		return out;
	}

	private static List<String> strings(JsonObject j, String k) {
		List<String> out = new ArrayList<>();
		arr(j, k).forEach(e -> out.add(e.isJsonPrimitive() ? e.getAsString() : e.toString()));
		return out;
	}
}
