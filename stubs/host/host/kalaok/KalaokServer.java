// Stand-in for the karaoke service backend of the kalaok library (main API host, upload/file host,
// voting and children's-MV hosts named in KalaOKProtocol), which cannot be had. It listens on
// 127.0.0.1 at every port those URLs name; runs point the host names at 127.0.0.1 with
// -Djdk.net.hosts.file=stubs/data/hosts and the fixed IPs with -Dkalaok.vote.host / -Dkalaok.share.host.
// Commands are answered by KalaokApi from seed data (kalaok/seed.json) and what was posted.
package host.kalaok;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import host.FileServer;
import host.ImageServer;
import host.PortalServer;

/**
 * The transport: a small HTTP/1.1 server on raw sockets. The JDK's com.sun.net.httpserver cannot be
 * used because it writes "Content-length", and LightHttp2 finds the body length only through a
 * case-sensitive "Content-Length:" line. Everything under /resources/ and /us/ is a file (GET or
 * POST, with Range support); every other path is a JSON command handled by {@link KalaokApi}.
 */
public final class KalaokServer {

	/** Main API host (80), upload and file host (8080), children's MV (8180), voting (8580). */
	public static final int[] PORTS = {80, 8080, 8180, 8580};

	private static KalaokServer instance;

	private final List<ServerSocket> sockets = new ArrayList<>();
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "kalaok-server");
		t.setDaemon(true);
		return t;
	});
	private final List<Request> recorded = new ArrayList<>();
	private final KalaokApi api = new KalaokApi();
	/** One second of a 440 Hz tone as WAV, served for every .mp3 nobody uploaded; a 16x16 blue PNG for every picture. */
	private final byte[] tone = PortalServer.wavTone(440, 1);
	private final byte[] png = ImageServer.png(16, 16, 0x2878C8);
	private final Map<String, byte[]> dumps = new HashMap<>();

	/** Starts the server once per JVM (class loader) and returns it; later calls return the same one. */
	public static synchronized KalaokServer start() {
		if (instance == null) {
			KalaokServer s = new KalaokServer();
			s.listen();
			instance = s;
		}
		return instance;
	}

	private KalaokServer() {
		dumps.put("tbl_song.db.gz", gzip(SqliteFile.write("tbl_song",
				new String[] {"media_code", "song_name", "song_spell", "player", "player_spell"}, api.songRows())));
		dumps.put("tbl_topic_song.db.gz", gzip(SqliteFile.write("tbl_topic_song",
				new String[] {"topic_code", "media_code", "media_name", "singer_name"}, api.topicSongRows())));
		dumps.put("tbl_singer.db.gz", gzip(SqliteFile.write("t_singer",
				new String[] {"singer_id", "singer_name", "singer_spell", "type"}, api.singerRows())));
	}

	private void listen() {
		int port = 0;
		try {
			InetAddress lo = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
			for (int p : PORTS) {
				port = p;
				ServerSocket ss = new ServerSocket();
				ss.setReuseAddress(true);
				ss.bind(new java.net.InetSocketAddress(lo, port));
				sockets.add(ss);
				Thread t = new Thread(() -> accept(ss, p), "kalaok-accept-" + p);
				t.setDaemon(true);
				t.start();
			}
		} catch (IOException e) {
			for (ServerSocket ss : sockets) {
				try {
					ss.close();
				} catch (IOException ignored) {
				}
			}
			throw new IllegalStateException("kalaok stand-in cannot listen on 127.0.0.1:" + port, e);
		}
	}

	private void accept(ServerSocket ss, int port) {
		while (!ss.isClosed()) {
			try {
				Socket s = ss.accept();
				pool.execute(() -> serve(s, port));
			} catch (IOException e) {
				return;
			}
		}
	}

	// ---------------------------------------------------------------- accessors for tests

	/** One request as it arrived. */
	public static final class Request {
		public final int port;
		/** Path without the leading slash and without the query, e.g. "user/login". */
		public final String path;
		public final Map<String, List<String>> headers;
		public final byte[] body;

		Request(int port, String path, Map<String, List<String>> headers, byte[] body) {
			this.port = port;
			this.path = path;
			this.headers = headers;
			this.body = body;
		}

		/** First value of a header, name matched without regard to case, or null. */
		public String header(String name) {
			List<String> v = headers.get(name);
			return v == null || v.isEmpty() ? null : v.get(0);
		}

		public String text() {
			return new String(body, StandardCharsets.UTF_8);
		}
	}

	/** Requests to one path, e.g. requests("works/upload"). */
	public synchronized List<Request> requests(String path) {
		List<Request> out = new ArrayList<>();
		for (Request r : recorded) {
			if (r.path.equals(path)) {
				out.add(r);
			}
		}
		return out;
	}

	/** Forgets the recorded requests and everything posted; the seed data comes back. */
	public synchronized void reset() {
		recorded.clear();
		api.reset();
	}

	/** Bytes the server holds for a resumable upload path (works_path/file_path): partial or finished. */
	public byte[] upload(String worksPath) {
		return api.heldUpload(worksPath);
	}

	/** Uploaded files (pictures, works, ring tones, files) by the resource path they are served at. */
	public Map<String, byte[]> files() {
		return api.files();
	}

	/** Posted records of one kind: feedback, statistics, reports, search, signups, joins, shares, crbt. */
	public List<String> posted(String kind) {
		return api.posted(kind);
	}

	/** The last verification code "sent by SMS" to a phone, or null. */
	public String verifyCode(String phone) {
		return api.verifyCode(phone);
	}

	/** Only a test may mark a phone as a paying ring-back tone subscriber; all others stay unpaid. */
	public void setRingbackSubscriber(String phone, boolean paid) {
		api.setPaid(phone, paid);
	}

	// ---------------------------------------------------------------- HTTP

	private void serve(Socket s, int port) {
		try (s) {
			s.setSoTimeout(60000);
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = new BufferedOutputStream(s.getOutputStream());
			while (true) {
				String line = readLine(in);
				if (line == null || line.isEmpty()) {
					return;
				}
				String[] rl = line.split(" ");
				if (rl.length < 2) {
					return;
				}
				Map<String, List<String>> h = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
				for (String l; (l = readLine(in)) != null && !l.isEmpty(); ) {
					int c = l.indexOf(':');
					if (c > 0) {
						h.computeIfAbsent(l.substring(0, c).trim(), k -> new ArrayList<>()).add(l.substring(c + 1).trim());
					}
				}
				if ("100-continue".equalsIgnoreCase(first(h, "Expect"))) {
					out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
					out.flush();
				}
				byte[] body = readBody(in, h);
				String target = rl[1].replaceFirst("^https?://[^/]*", "");
				int q = target.indexOf('?');
				String path = (q < 0 ? target : target.substring(0, q)).replaceFirst("^/+", "");
				Request req = new Request(port, path, Collections.unmodifiableMap(h), body);
				synchronized (this) {
					recorded.add(req);
				}
				Reply r;
				try {
					r = handle(req);
				} catch (RuntimeException e) {
					e.printStackTrace();
					r = new Reply(500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
				}
				boolean head = "HEAD".equals(rl[0]);
				StringBuilder sb = new StringBuilder("HTTP/1.1 ").append(r.code).append(' ').append(reason(r.code))
						.append("\r\nContent-Type: ").append(r.type)
						.append("\r\nContent-Length: ").append(r.body.length);
				r.headers.forEach((k, v) -> sb.append("\r\n").append(k).append(": ").append(v));
				boolean close = "close".equalsIgnoreCase(first(h, "Connection")) || line.endsWith("HTTP/1.0");
				sb.append(close ? "\r\nConnection: close" : "\r\nConnection: keep-alive").append("\r\n\r\n");
				out.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
				if (!head) {
					out.write(r.body);
				}
				out.flush();
				if (close) {
					return;
				}
			}
		} catch (IOException e) {
			// the client went away
		}
	}

	private static String first(Map<String, List<String>> h, String name) {
		List<String> v = h.get(name);
		return v == null || v.isEmpty() ? null : v.get(0);
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				b.write(c);
			}
		}
		return c == -1 && b.size() == 0 ? null : b.toString(StandardCharsets.ISO_8859_1);
	}

	private static byte[] readBody(InputStream in, Map<String, List<String>> h) throws IOException {
		if ("chunked".equalsIgnoreCase(first(h, "Transfer-Encoding"))) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			for (String l; (l = readLine(in)) != null; ) {
				int n = Integer.parseInt(l.replaceFirst(";.*", "").trim(), 16);
				if (n == 0) {
					while ((l = readLine(in)) != null && !l.isEmpty()) {
						// trailer
					}
					break;
				}
				b.write(in.readNBytes(n));
				readLine(in);
			}
			return b.toByteArray();
		}
		String len = first(h, "Content-Length");
		return len == null ? new byte[0] : in.readNBytes(Integer.parseInt(len.trim()));
	}

	private static String reason(int code) {
		switch (code) {
			case 200: return "OK";
			case 206: return "Partial Content";
			case 404: return "Not Found";
			case 416: return "Range Not Satisfiable";
			case 500: return "Internal Server Error";
			default: return "Error";
		}
	}

	static final class Reply {
		final int code;
		final String type;
		final byte[] body;
		final Map<String, String> headers = new LinkedHashMap<>();

		Reply(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}
	}

	private Reply handle(Request req) {
		if (req.path.startsWith("resources/") || req.path.startsWith("us/") || req.path.equals("us")) {
			return file(req);
		}
		String type = req.header("Content-Type");
		String json;
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			Map<String, String> fields = new LinkedHashMap<>();
			Map<String, byte[]> parts = new LinkedHashMap<>();
			PortalServer.parseMultipart(req.body, type, fields, parts);
			Map<String, byte[]> files = new LinkedHashMap<>(); // by "part name:file name"
			parts.forEach((name, data) -> files.put(name + ":" + fields.get(name), data));
			json = api.answer(req, fields.get("data"), files);
		} else {
			json = api.answer(req, new String(req.body, StandardCharsets.UTF_8), Collections.emptyMap());
		}
		return new Reply(200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
	}

	// ---------------------------------------------------------------- files

	private Reply file(Request req) {
		String p = req.path;
		String name = p.substring(p.lastIndexOf('/') + 1).toLowerCase();
		byte[] data = api.file(p);
		String type = "application/octet-stream";
		if (name.endsWith(".mp3") || name.endsWith(".wav") || name.endsWith(".mp4")) {
			data = data != null ? data : tone;
			type = name.endsWith(".mp4") ? "video/mp4" : "audio/mpeg";
		} else if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")) {
			type = data != null && !name.endsWith(".png") ? "image/jpeg" : "image/png";
			data = data != null ? data : png;
		} else if (name.endsWith(".ksc")) {
			data = api.ksc(name.substring(0, name.length() - 4));
			type = "text/plain;charset=UTF-8";
		} else if (name.endsWith(".db.gz")) {
			data = dumps.get(name);
			type = "application/gzip";
		} else if (name.endsWith(".html") || p.startsWith("us")) {
			data = ("<html><head><title>" + name + "</title></head><body><p>" + p + "</p></body></html>")
					.getBytes(StandardCharsets.UTF_8);
			type = "text/html;charset=UTF-8";
		}
		if (data == null) {
			return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
		return range(req.header("Range"), data, type);
	}

	/** Answers "bytes=a-b", "bytes=a-" and "bytes=-n" with 206 and Content-Range, as the downloaders resume. */
	static Reply range(String range, byte[] data, String type) {
		int[] part = FileServer.range(range, data.length);
		if (part != null && part.length == 0) {
			Reply r = new Reply(416, type, new byte[0]);
			r.headers.put("Content-Range", "bytes */" + data.length);
			return r;
		}
		Reply r = part == null ? new Reply(200, type, data) : new Reply(206, type, Arrays.copyOfRange(data, part[0], part[1] + 1));
		r.headers.put("Accept-Ranges", "bytes");
		if (part != null) {
			r.headers.put("Content-Range", "bytes " + part[0] + "-" + part[1] + "/" + data.length);
		}
		return r;
	}

	private static byte[] gzip(byte[] data) {
		try {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			try (GZIPOutputStream z = new GZIPOutputStream(b)) {
				z.write(data);
			}
			return b.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
