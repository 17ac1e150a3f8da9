// Stand-in for the karaoke portal web server (config mainUrl, not available): pages, song details, media, order state,
// version check, recording upload and statistics, on http://localhost:18080/portal-web. Media are made at start:
// a WAV tone per song and, for page music (bgm.mp3), silent MPEG-1 Layer III frames (no encoder here, so no tone).
package host;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * start() makes one shared instance. Its constructor loads the catalogue and makes a tone per
 * song, 440 Hz for the first and 110 Hz higher for each next one, plus the silent bgm.mp3. It then
 * creates a temporary upload folder and starts listening. handle merges the query with either a
 * multipart body (fields and files) or a form body, logs the request, and lets route dispatch on
 * the path; a RuntimeException is answered with 500 and its text. Tests steer the answers through
 * setters (ordered users, play time, published version, refused uploads), and clear() resets those
 * and the logs but keeps the generated media, published APKs and uploaded files. listen, send and
 * parseForm also serve ImusicApiServer.
 */
public class PortalServer {

	public static final int PORT = 18080;
	public static final String CONTEXT = "/portal-web";
	public static final String BASE = "http://localhost:" + PORT + CONTEXT;

	/** One request as received: path is relative to the context, params hold the query and form fields. */
	public record Request(String path, Map<String, String> params, Map<String, List<String>> headers) {
		/** The request an exchange carries; its headers are found without regard to case. */
		static Request of(HttpExchange ex, String path, Map<String, String> params) {
			Map<String, List<String>> headers = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
			headers.putAll(ex.getRequestHeaders());
			return new Request(path, params, headers);
		}

		public String param(String name) {
			return params.get(name);
		}

		public String header(String name) {
			List<String> values = headers.get(name);
			return values == null || values.isEmpty() ? null : values.get(0);
		}
	}

	/** One stored upload: the text fields and the file as written on disk. */
	public record Upload(Map<String, String> fields, Path file) {
	}

	/** A song of the portal's catalogue (portal/songs.json), which the imusic API stand-in serves too. */
	record Song(String code, String id, String name, String singer, String file) {
	}

	private static PortalServer instance;

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Map<String, Song> songs = new LinkedHashMap<String, Song>();
	private final Map<String, byte[]> media = new ConcurrentHashMap<String, byte[]>();
	private final Map<String, byte[]> apks = new ConcurrentHashMap<String, byte[]>();
	private final List<Request> requests = new CopyOnWriteArrayList<Request>();
	private final List<Upload> uploads = new CopyOnWriteArrayList<Upload>();
	private final Set<String> orderedUsers = ConcurrentHashMap.newKeySet();
	private final Path uploadDir;
	private volatile String latestVersion;
	private volatile String apkName;
	private volatile int playTime = 30 * 1000;
	private volatile boolean refuseUploads;

	public static synchronized PortalServer start() {
		if (instance == null) {
			try {
				instance = new PortalServer();
			} catch (IOException e) {
				throw new IllegalStateException("portal stand-in could not start", e);
			}
		}
		return instance;
	}

	private PortalServer() throws IOException {
		int n = 0;
		for (Song song : catalogue()) {
			songs.put(song.code(), song);
			media.put(song.file(), wavTone(440 + 110 * n++, 3));
		}
		media.put("bgm.mp3", silentMp3(3));
		uploadDir = Files.createTempDirectory("portal-uploads");
		listen(PORT, CONTEXT, this::handle, "portal-stand-in");
	}

	/** The songs of portal/songs.json, in catalogue order. */
	static List<Song> catalogue() {
		try (InputStream in = PortalServer.class.getResourceAsStream("/portal/songs.json")) {
			return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
					new TypeToken<List<Song>>() {}.getType());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Serves a context on 127.0.0.1:port from daemon threads, which do not keep the JVM alive. */
	static void listen(int port, String context, HttpHandler handler, String name) {
		HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new IllegalStateException(name + " could not start", e);
		}
		server.createContext(context, handler);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, name);
			t.setDaemon(true);
			return t;
		}));
		// started from a daemon thread: its dispatcher thread inherits that and does not keep the JVM alive
		Thread starter = new Thread(server::start);
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	// ---- accessors for tests ----

	public List<Request> requests() {
		return Collections.unmodifiableList(requests);
	}

	/** Requests to one path under the context, e.g. "/interface/operationLog.jsp". */
	public List<Request> requests(String path) {
		List<Request> found = new ArrayList<Request>();
		for (Request r : requests) {
			if (r.path().equals(path)) {
				found.add(r);
			}
		}
		return found;
	}

	public List<Upload> uploads() {
		return Collections.unmodifiableList(uploads);
	}

	public void clear() {
		requests.clear();
		uploads.clear();
		orderedUsers.clear();
		latestVersion = null;
		apkName = null;
		playTime = 30 * 1000;
		refuseUploads = false;
	}

	public void setOrdered(String userId, boolean ordered) {
		if (ordered) {
			orderedUsers.add(userId);
		} else {
			orderedUsers.remove(userId);
		}
	}

	public void setPlayTime(int ms) {
		playTime = ms;
	}

	/** Publishes a version; its APK (a small zip) is served at /apk/apkName. */
	public void setLatestVersion(String version, String apkName) {
		apks.put(apkName, zip("version.txt", version.getBytes(StandardCharsets.UTF_8)));
		this.apkName = apkName;
		this.latestVersion = version;
	}

	public void setRefuseUploads(boolean refuse) {
		refuseUploads = refuse;
	}

	public String mediaUrl(String file) {
		return BASE + "/media/" + file;
	}

	// ---- requests ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(CONTEXT.length());
			String query = ex.getRequestURI().getRawQuery();
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			Map<String, String> params = new LinkedHashMap<String, String>();
			parseForm(query, params);
			Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type, params, files);
			} else if (body.length > 0) {
				parseForm(new String(body, StandardCharsets.UTF_8), params);
			}
			requests.add(Request.of(ex, path, params));
			route(ex, path, params, files);
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void route(HttpExchange ex, String path, Map<String, String> params, Map<String, byte[]> files)
			throws IOException {
		Matcher order = Pattern.compile("/interface/(jiangsu|alimohe|dangbei|feilipu)/isGoOrder\\.jsp").matcher(path);
		if (path.equals("/song.jsp")) {
			json(ex, songDetail(params.get("songCode")));
		} else if (order.matches()) {
			json(ex, orderState(order.group(1), params.get("userid")));
		} else if (path.equals("/interface/versionInfo.jsp")) {
			String version = latestVersion;
			if (version == null) { // nothing published: the asking app's own version
				String own = ex.getRequestHeaders().getFirst("apk_version");
				json(ex, Map.of("version", own == null ? "0" : own, "downloadURL", ""));
			} else {
				json(ex, Map.of("version", version, "downloadURL", BASE + "/apk/" + apkName));
			}
		} else if (path.equals("/interface/fileUpload.jsp")) {
			json(ex, Map.of("success", storeUpload(params, files)));
		} else if (path.matches("/interface/(operationLog|songScore|vodLog|useTime)\\.jsp")) {
			json(ex, Map.of("success", true)); // recorded in requests
		} else if (path.startsWith("/media/")) {
			bytes(ex, media.get(path.substring(7)), path.endsWith(".mp3") ? "audio/mpeg" : "audio/wav");
		} else if (path.startsWith("/apk/")) {
			bytes(ex, apks.get(path.substring(5)), "application/vnd.android.package-archive");
		} else if (path.startsWith("/upload/")) {
			Path file = uploadDir.resolve(Paths.get(path.substring(8)).getFileName().toString());
			bytes(ex, Files.isRegularFile(file) ? Files.readAllBytes(file) : null, "audio/mpeg");
		} else if (path.endsWith(".jsp")) {
			page(ex, path, params);
		} else {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private Map<String, Object> songDetail(String code) {
		Song song = code == null ? null : songs.get(code);
		if (song == null) {
			return Map.of("success", false, "message", "no song with code " + code);
		}
		Map<String, Object> message = new LinkedHashMap<String, Object>();
		message.put("playUrl", mediaUrl(song.file()));
		message.put("id", song.id());
		message.put("code", song.code());
		message.put("name", song.name());
		message.put("player", song.singer());
		return Map.of("success", true, "message", message);
	}

	private Map<String, Object> orderState(String market, String userId) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("isHasOrder", userId != null && orderedUsers.contains(userId) ? "1" : "0");
		answer.put("orderUrl", BASE + "/order.jsp?market=" + market + "&userid=" + encode(userId));
		if (market.equals("jiangsu")) {
			answer.put("playTime", playTime);
		}
		return answer;
	}

	private boolean storeUpload(Map<String, String> fields, Map<String, byte[]> files) throws IOException {
		byte[] data = files.get("file");
		if (refuseUploads || data == null) {
			return false;
		}
		String name = fields.get("fileName");
		if (name == null || name.isEmpty()) {
			name = fields.get("file");
		}
		Path file = uploadDir.resolve(Paths.get(name).getFileName().toString());
		Files.write(file, data);
		uploads.add(new Upload(new LinkedHashMap<String, String>(fields), file));
		return true;
	}

	private void page(HttpExchange ex, String path, Map<String, String> params) throws IOException {
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>");
		boolean home = path.equals("/index.jsp");
		html.append(home ? "Karaoke portal" : "Portal page " + escape(path)).append("</title>");
		if (home) { // the entry page forwards to the portal's home page
			html.append("<meta http-equiv=\"refresh\" content=\"0;url=home.jsp?userid=")
					.append(encode(params.get("userid"))).append("\">");
		}
		html.append("</head><body><h1>");
		html.append(home ? "Karaoke portal" : "Portal page " + escape(path)).append("</h1>");
		if (params.containsKey("userid")) {
			html.append("<p>User: ").append(escape(params.get("userid"))).append("</p>");
		}
		html.append("<ul>");
		for (Map.Entry<String, String> p : params.entrySet()) {
			html.append("<li>").append(escape(p.getKey())).append(" = ").append(escape(p.getValue())).append("</li>");
		}
		html.append("</ul></body></html>");
		send(ex, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
	}

	// ---- answers ----

	private void json(HttpExchange ex, Object answer) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
	}

	/** Whole file, or the part a "Range: bytes=a-b" header asks for. */
	private void bytes(HttpExchange ex, byte[] data, String type) throws IOException {
		if (data == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		int[] part = FileServer.range(ex.getRequestHeaders().getFirst("Range"), data.length);
		if (part == null) {
			send(ex, 200, type, data);
		} else if (part.length == 0) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
			send(ex, 416, type, new byte[0]);
		} else {
			ex.getResponseHeaders().set("Content-Range", "bytes " + part[0] + "-" + part[1] + "/" + data.length);
			send(ex, 206, type, Arrays.copyOfRange(data, part[0], part[1] + 1));
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = ex.getRequestMethod().equals("HEAD");
		if (head) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
		}
		ex.sendResponseHeaders(code, head || data.length == 0 ? -1 : data.length);
		if (!head && data.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(data);
			}
		}
	}

	// ---- request bodies ----

	static void parseForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	/**
	 * multipart/form-data: text parts go to fields; file parts go to files, their file names to fields. The kalaok backend
	 * stand-in reads its uploads with it too.
	 */
	public static void parseMultipart(byte[] body, String type, Map<String, String> fields,
			Map<String, byte[]> files) {
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
		if (!b.find()) {
			return;
		}
		byte[] delimiter = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		// the first delimiter has no CRLF before it: search from a virtual CRLF
		byte[] data = new byte[body.length + 2];
		data[0] = '\r';
		data[1] = '\n';
		System.arraycopy(body, 0, data, 2, body.length);
		int at = indexOf(data, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length;
			if (start + 2 > data.length || (data[start] == '-' && data[start + 1] == '-')) {
				break; // closing delimiter
			}
			int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(data, delimiter, start);
			if (headersEnd < 0 || next < 0) {
				break;
			}
			String head = new String(data, start, headersEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(data, headersEnd + 4, next);
			Matcher name = Pattern.compile("(?i)content-disposition:[^\r\n]*?\\bname=\"([^\"]*)\"").matcher(head);
			Matcher file = Pattern.compile("(?i)content-disposition:[^\r\n]*?\\bfilename=\"([^\"]*)\"").matcher(head);
			if (name.find()) {
				if (file.find()) { // the field keeps the sent file name
					files.put(name.group(1), content);
					fields.put(name.group(1), file.group(1));
				} else {
					fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
				}
			}
			at = next;
		}
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer: for (int i = from; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---- generated media ----

	/** 8 kHz mono 16-bit PCM WAV with a sine tone (the kalaok backend stand-in serves one too). */
	public static byte[] wavTone(int hz, int seconds) {
		short[] pcm = new short[8000 * seconds];
		for (int i = 0; i < pcm.length; i++) {
			pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * hz * i / 8000));
		}
		return wav(pcm);
	}

	/** 8 kHz mono 16-bit PCM WAV of these samples (also what the host's recorder writes). */
	static byte[] wav(short[] pcm) {
		ByteBuffer buf = ByteBuffer.allocate(44 + pcm.length * 2).order(ByteOrder.LITTLE_ENDIAN);
		buf.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + pcm.length * 2);
		buf.put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1);
		buf.putInt(8000).putInt(8000 * 2).putShort((short) 2).putShort((short) 16);
		buf.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(pcm.length * 2);
		buf.asShortBuffer().put(pcm);
		return buf.array();
	}

	/** MPEG-1 Layer III, 32 kbit/s, 44.1 kHz, mono: 104-byte frames whose side info and data are zero (silence). */
	private static byte[] silentMp3(int seconds) {
		int frames = seconds * 44100 / 1152;
		byte[] mp3 = new byte[frames * 104];
		for (int f = 0; f < frames; f++) {
			mp3[f * 104] = (byte) 0xFF;
			mp3[f * 104 + 1] = (byte) 0xFB;
			mp3[f * 104 + 2] = (byte) 0x10;
			mp3[f * 104 + 3] = (byte) 0xC0;
		}
		return mp3;
	}

	private static byte[] zip(String entry, byte[] content) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry(entry));
			zip.write(content);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	private static String encode(String s) {
		return s == null ? "" : URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
