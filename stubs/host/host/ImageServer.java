// Stand-in for the library's image host (covers, logos, photos): serves on this machine, at
// http://127.0.0.1:18091/<any name>, a PNG of the given size in one colour, drawn when it starts.
package host;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class ImageServer {
	public static final int PORT = 18091;

	private final HttpServer server;
	/** Requests answered so far. */
	public final AtomicInteger requests = new AtomicInteger();

	public ImageServer(int width, int height, int rgb) throws IOException {
		final byte[] body = png(width, height, rgb);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			// a plain byte type: the JVM's URL.getContent turns image/* into an image producer,
			// where Android hands back the stream the library reads
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	/** A PNG of that size in one colour (the kalaok backend stand-in serves them too). */
	public static byte[] png(int width, int height, int rgb) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", png);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return png.toByteArray();
	}

	public String url(String name) {
		return "http://127.0.0.1:" + PORT + "/" + name;
	}

	public void stop() {
		server.stop(0);
	}
}
