// Stand-in for the device's browser engine behind android.webkit.WebView (Robolectric's WebView loads nothing):
// fetches http(s) pages from the server for real and calls the WebViewClient as a browser does; renders and runs nothing.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(WebView.class)
public class HostWebView extends ShadowWebView {

	/** One page load: what was asked for and what the server answered (status -1: not fetched). */
	public static class Load {
		public final String url;
		public final Map<String, String> headers;
		public String cookie;
		public int status = -1;
		public String location;
		public String body;

		Load(String url, Map<String, String> headers) {
			this.url = url;
			this.headers = headers == null ? Collections.<String, String>emptyMap() : new LinkedHashMap<>(headers);
		}

		@Override
		public String toString() {
			return url + "\n    headers " + headers + "\n    cookies " + cookie + "\n    answer " + status;
		}
	}

	private static final AtomicInteger sFetching = new AtomicInteger();
	private static final Pattern REFRESH = Pattern.compile(
			"<meta[^>]+http-equiv=[\"']?refresh[\"']?[^>]+content=[\"']?(\\d+)\\s*;\\s*url=([^\"'>]+)", Pattern.CASE_INSENSITIVE);

	@RealObject
	private WebView mView;
	private final List<Load> mLoads = new ArrayList<>();
	private final List<String> mJavascript = new ArrayList<>();
	private final Map<String, Object> mInterfaces = new LinkedHashMap<>();
	private int mNavigation;
	private int mInitialScale;

	public static HostWebView of(WebView view) {
		return (HostWebView) Shadow.extract(view);
	}

	/** Page loads still fetching, over all WebViews. */
	public static int fetching() {
		return sFetching.get();
	}

	public List<Load> loads() {
		return mLoads;
	}

	/** Every javascript: URL the app loaded into this WebView, in order. */
	public List<String> javascriptCalls() {
		return mJavascript;
	}

	/** The objects the app registered with addJavascriptInterface, by name, in order. */
	public Map<String, Object> javascriptInterfaces() {
		return mInterfaces;
	}

	@Override
	@Implementation
	protected void addJavascriptInterface(Object object, String name) {
		super.addJavascriptInterface(object, name);
		mInterfaces.put(name, object);
	}

	/**
	 * The page's script calls a method of a registered object, as the engine lets it from API 17: only a public
	 * method marked @JavascriptInterface is there (else the script gets "not a function"). Returns its answer.
	 */
	public Object call(String name, String method, Object... args) {
		Object object = mInterfaces.get(name);
		for (Method m : object == null ? new Method[0] : object.getClass().getMethods()) {
			if (!m.getName().equals(method) || !m.isAnnotationPresent(JavascriptInterface.class)
					|| m.getParameterCount() != args.length)
				continue;
			boolean fits = true;
			for (int i = 0; i < args.length; i++)
				fits &= m.getParameterTypes()[i].isPrimitive() ? args[i] instanceof Number : m.getParameterTypes()[i].isInstance(args[i]);
			if (!fits)
				continue;
			try {
				m.setAccessible(true);
				return m.invoke(object, args);
			} catch (InvocationTargetException e) {
				throw new IllegalStateException(name + "." + method + " threw", e.getCause());
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException(name + "." + method + " is not a function");
	}

	/** As call, but on the engine's own bridge thread, as a real page's call runs; the main looper then idles. */
	public Object callOnBridge(final String name, final String method, final Object... args) throws InterruptedException {
		final Object[] answer = new Object[2];
		Thread bridge = new Thread(() -> {
			try {
				answer[0] = call(name, method, args);
			} catch (RuntimeException e) {
				answer[1] = e;
			}
		}, "JavaBridge");
		bridge.start();
		bridge.join();
		shadowOf(Looper.getMainLooper()).idle();
		if (answer[1] != null)
			throw (RuntimeException) answer[1];
		return answer[0];
	}

	@Implementation
	protected void setInitialScale(int scaleInPercent) {
		onItsThread();
		mInitialScale = scaleInPercent;
	}

	/** The initial scale the app set, in percent (0: the default). */
	public int initialScale() {
		return mInitialScale;
	}

	@Override
	@Implementation
	protected String getUrl() {
		onItsThread();
		return super.getUrl();
	}

	@Override
	@Implementation
	protected void goBack() {
		onItsThread();
		super.goBack();
	}

	/** The engine refuses a call from any thread but the one the view was made on, the main one here. */
	private static void onItsThread() {
		if (Looper.myLooper() != Looper.getMainLooper())
			throw new IllegalStateException("A WebView method was called on thread '" + Thread.currentThread().getName()
					+ "'. All WebView methods must be called on the same thread.");
	}

	@Override
	@Implementation
	protected void loadUrl(String url) {
		loadUrl(url, null);
	}

	@Override
	@Implementation
	protected void loadUrl(String url, Map<String, String> headers) {
		onItsThread();
		if (url == null)
			return;
		if (url.startsWith("javascript:")) {
			mJavascript.add(url);
			return;
		}
		super.loadUrl(url, headers);
		final Load load = new Load(url, headers);
		mLoads.add(load);
		final int navigation = ++mNavigation;
		if (url.startsWith("http://") || url.startsWith("https://")) {
			load.cookie = CookieManager.getInstance().getCookie(url);
			sFetching.incrementAndGet();
			new Thread(() -> {
				try {
					fetch(load);
				} finally {
					onMainLooper(() -> finish(load, navigation));
					sFetching.decrementAndGet();
				}
			}, "HostWebView fetch").start();
		} else {
			if (url.startsWith("file:///android_asset/")) {
				try (InputStream in = mView.getContext().getAssets().open(url.substring(22))) {
					load.status = 200;
				} catch (Exception e) {
					load.body = e.toString();
				}
			} else {
				load.status = 200;
			}
			onMainLooper(() -> finish(load, navigation));
		}
	}

	private static void fetch(Load load) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(load.url).openConnection();
			connection.setInstanceFollowRedirects(false);
			for (Map.Entry<String, String> header : load.headers.entrySet())
				connection.setRequestProperty(header.getKey(), header.getValue());
			if (load.cookie != null)
				connection.setRequestProperty("Cookie", load.cookie);
			load.status = connection.getResponseCode();
			load.location = load.status / 100 == 3 ? connection.getHeaderField("Location") : null;
			InputStream in = load.status < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (in != null)
				in.transferTo(out);
			load.body = out.toString(StandardCharsets.UTF_8);
		} catch (Exception e) {
			load.status = -1;
			load.body = e.toString();
		}
	}

	/** On the main looper: the client's callbacks for a finished fetch, and the page's own navigation. */
	private void finish(Load load, int navigation) {
		WebViewClient client = getWebViewClient();
		if (client == null)
			client = new WebViewClient();
		if (load.location != null) {
			navigate(client, load.url, load.location, true, 0);
			return;
		}
		client.onPageStarted(mView, load.url, null);
		if (load.status == -1)
			client.onReceivedError(mView, request(load.url, false), error(load));
		if (navigation != mNavigation)
			return;
		pushEntryToHistory(load.url);
		client.onPageFinished(mView, load.url);
		Matcher refresh = load.body == null ? null : REFRESH.matcher(load.body);
		if (refresh != null && refresh.find())
			navigate(client, load.url, refresh.group(2).trim(), false, Integer.parseInt(refresh.group(1)) * 1000L);
	}

	/** The page follows a link or sets location (what a page script does): the client may take it over. */
	public void follow(String url) {
		WebViewClient client = getWebViewClient();
		if (client == null || !client.shouldOverrideUrlLoading(mView, request(url, false)))
			loadUrl(url, null);
	}

	/** A navigation the page starts itself (server redirect, meta refresh): the client may take it over. */
	private void navigate(final WebViewClient client, String from, String to, final boolean redirect, long delay) {
		final String url = resolve(from, to);
		final int navigation = mNavigation;
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			if (navigation == mNavigation && !client.shouldOverrideUrlLoading(mView, request(url, redirect)))
				loadUrl(url, null);
		}, delay);
	}

	private static String resolve(String base, String relative) {
		try {
			return new URL(new URL(base), relative).toString();
		} catch (Exception e) {
			return relative;
		}
	}

	private static void onMainLooper(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	private static WebResourceRequest request(final String url, final boolean redirect) {
		return new WebResourceRequest() {
			public Uri getUrl() { return Uri.parse(url); }
			public boolean isForMainFrame() { return true; }
			public boolean isRedirect() { return redirect; }
			public boolean hasGesture() { return false; }
			public String getMethod() { return "GET"; }
			public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
		};
	}

	private static WebResourceError error(final Load load) {
		return new WebResourceError() {
			public int getErrorCode() { return load.url.startsWith("file:") ? WebViewClient.ERROR_FILE_NOT_FOUND : WebViewClient.ERROR_CONNECT; }
			public CharSequence getDescription() { return String.valueOf(load.body); }
		};
	}
}
