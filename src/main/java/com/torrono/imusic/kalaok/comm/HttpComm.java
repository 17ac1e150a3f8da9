/*
 * Runs HTTP GET, POST and multipart uploads on background threads and returns their results
 * through Handlers. Each postHttp or getHttp call reaches a start method. Under a lock on the
 * threads map, which is keyed by URL, that method terminates any worker already registered for the
 * URL, registers a new HttpThread and starts it on a fresh Thread. The worker's run chooses one
 * path: a form or string POST, a GET, one multipart upload, or a resumable upload that first asks
 * the server how many bytes it holds and then posts the rest in blocks. Results travel as
 * MessageData to m_handlerPost, and progress goes to a shared listener.
 */
package com.torrono.imusic.kalaok.comm;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance can run many requests at once, one per URL. They all share the proxy settings, the
 * result handler and a single progress listener.
 */
public class HttpComm {
	/**
	 * Content URI of the preferred APN row. getApnType reads its user column to choose the proxy
	 * host.
	 */
	private static Uri preferApnUri = Uri
			.parse("content://telephony/carriers/preferapn");
	/**
	 * Set only by the constructor, and only below SDK 17. When true, doPost, doGet,
	 * queryFileLength and the upload methods all send through proxyHost on port 80.
	 */
	private boolean useProxy = false;
	/**
	 * Filled as a side effect of getApnType when the APN user matches one of its prefixes. It
	 * stays empty otherwise.
	 */
	private String proxyHost = "";

	/**
	 * Carries one result from a worker thread to m_handlerPost. It holds the command id echoed
	 * back and the HTTP status in code, which is 0 for exceptions. The object field holds either a
	 * String body or an Exception.
	 */
	protected class MessageData {
		public int code = 0;
		public int command = 0;
		public Object object = null;
		public OnHttpPostListener listener = null;
	}

	/**
	 * Milliseconds. Used as the read and connect timeout on the upload connections, and as the
	 * socket and connection timeout in doGet.
	 */
	public final int SQL_TIME_OUT = 60000;
	/**
	 * Block size in bytes for resumable uploads: 200 * 1024 = 204800.
	 */
	public final int UPLOAD_BLOCK = 200 * 1024;
	private static final int MSG_EXCEPTION = 1;
	private static final int MSG_CONTENT = 2;
	/**
	 * Shared by every worker of this instance. Each call to the upload overload of postHttp
	 * replaces both this and mOnProgressHandler, so only the latest upload's listener receives
	 * progress.
	 */
	private OnProgressListener mListener = null;

	/**
	 * Built with the no-argument Handler constructor, so progress callbacks run on the Looper of
	 * the thread that called the upload postHttp. arg1 and arg2 carry position and total as the
	 * upload loops fill them.
	 */
	private class OnProgressHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (mListener != null) {
				int position = msg.arg1;
				int total = msg.arg2;
				mListener.onProgressChange(position, total);
			}
		}
	}

	public interface OnProgressListener {
		public void onProgressChange(int position, int total);
	}

	/**
	 * Null when no progress listener was given. Every upload loop checks it before posting a
	 * progress message.
	 */
	OnProgressHandler mOnProgressHandler = null;

	/**
	 * Holds one worker per URL, and all access goes through synchronized (threads). Starting a
	 * request for a URL already present terminates the older worker first.
	 */
	HashMap<String, HttpThread> threads = new HashMap<String, HttpThread>();
	/**
	 * Created when this HttpComm is constructed, so listener callbacks run on that thread's
	 * Looper. The getClass check requires exactly MessageData. A null listener, which termiate
	 * produces, makes the message drop silently.
	 */
	public Handler m_handlerPost = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj.getClass() == MessageData.class) {
				MessageData data = (MessageData) msg.obj;

				if (data.listener != null) {
					// Exceptions go to onException and String bodies to onHttpRespondContent. Any
					// other object type is ignored.
					if (msg.what == MSG_EXCEPTION) {
						if (data.object != null
								&& data.object instanceof Exception) {
							data.listener.onException(data.command,
									(Exception) data.object);
						}
					} else if (msg.what == MSG_CONTENT) {
						if (data.object != null
								&& data.object.getClass() == String.class) {
							data.listener.onHttpRespondContent(data.command,
									data.code, (String) data.object);
						}
					}
				}
			}

		}

	};

	/**
	 * Below SDK 17 the proxy decision is made once, here, from the network active at construction.
	 * useProxy is never set again afterwards.
	 */
	public HttpComm(Context context) {
		if (Build.VERSION.SDK_INT < 17) {
			useProxy = isWapNetwork(context);
		}
	}

	/**
	 * Starts a POST whose parameters are sent form-urlencoded. Returns 0 at once; the result
	 * arrives later on eOnHttpPost.
	 */
	public int postHttp(Context context, int command, String str_url,
			Cookie cookie, List<NameValuePair> params,
			OnHttpPostListener eOnHttpPost) {
		startPost(context, command, str_url, cookie, params, eOnHttpPost);
		return 0;
	}

	/**
	 * Starts a POST with a raw string body sent under a JSON content type. A null or empty string
	 * posts no body.
	 */
	public int postHttp(Context context, int command, String str_url,
			Cookie cookie, String params, OnHttpPostListener eOnHttpPost) {
		startPost(context, command, str_url, cookie, params, eOnHttpPost);
		return 0;
	}

	/**
	 * Starts an upload. With pointTrans true, each file goes in resumable blocks after the server
	 * is asked for its stored length. Otherwise every parameter and file goes in one multipart
	 * request.
	 */
	public int postHttp(Context context, int command, String str_url,
			Cookie cookie, Map<String, String> uploadParams,
			Map<String, File> uploadFiles, boolean pointTrans,
			OnProgressListener lProgress, OnHttpPostListener eOnHttpPost) {
		// Set before startUpload, so the worker's loops see the new listener. A null lProgress
		// turns progress reporting off for this instance.
		mListener = lProgress;
		if (lProgress != null) {
			mOnProgressHandler = new OnProgressHandler();
		} else {
			mOnProgressHandler = null;
		}
		startUpload(context, command, str_url, cookie, uploadParams,
				uploadFiles, pointTrans, eOnHttpPost);
		return 0;
	}

	/**
	 * Starts a GET with params appended to the URL as a query string, and returns 0 at once.
	 */
	public int getHttp(Context context, int command, String str_url,
			Cookie cookie, List<NameValuePair> params,
			OnHttpPostListener eOnHttpPost) {

		startGet(context, command, str_url, cookie, params, eOnHttpPost);
		return 0;
	}

	/**
	 * Returns true only for an active MOBILE network whose preferred APN user starts with one of
	 * the three WAP prefixes. WIFI, other network types and no active network all give false.
	 */
	private boolean isWapNetwork(Context context) {
		boolean result = false;
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn != null) {
			NetworkInfo info = conn.getActiveNetworkInfo();
			if (info != null) {
				String typeName = info.getTypeName();
				if (typeName.equalsIgnoreCase("WIFI")) {
					result = false;
				} else if (typeName.equalsIgnoreCase("MOBILE")) {
					String apntype = getApnType(context);
					if (apntype != null
							&& (apntype.equalsIgnoreCase("ctwap")
									|| apntype.equalsIgnoreCase("cmwap") || apntype
										.equalsIgnoreCase("uniwap"))) {
						result = true;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Reads the user column of the first preferred-APN row and maps its prefix, in all-lower or
	 * all-upper case only, to an APN type, recording the matching proxy host. Returns "nomatch"
	 * when the query gives no row or no prefix matches. A mixed-case prefix such as "Cmwap"
	 * therefore also gives "nomatch".
	 */
	protected String getApnType(Context context) {
		String apntype = "nomatch";
		Cursor c = context.getContentResolver().query(preferApnUri, null, null,
				null, null);
		// The cursor is closed on both the early return and the normal path.
		if (c == null || !c.moveToFirst()) {
			if (c != null) {
				c.close();
			}
			return apntype;
		}
		String user = c.getString(c.getColumnIndex("user"));
		c.close();
		if (user != null) {
			if (user.startsWith("ctwap") || user.startsWith("CTWAP")) {
				apntype = "ctwap";
				proxyHost = "10.0.0.200";
			} else if (user.startsWith("cmwap") || user.startsWith("CMWAP")) {
				apntype = "cmwap";
				proxyHost = "10.0.0.172";
			} else if (user.startsWith("uniwap") || user.startsWith("UNIWAP")) {
				apntype = "uniwap";
				proxyHost = "10.0.0.172";
			}
		}

		return apntype;
	}

	/**
	 * Follows the same replace-then-start sequence as startPost. The map update and the new worker
	 * happen under the lock, but the thread is started after the lock is released.
	 */
	protected void startUpload(Context context, int command, String str_url,
			Cookie cookie, Map<String, String> uploadParams,
			Map<String, File> uploadFiles, boolean pointTrans,
			OnHttpPostListener eOnHttpPost) {
		HttpThread runable = null;

		synchronized (threads) {
			runable = threads.get(str_url);
			if (runable != null) {
				runable.termiate();
			}

			runable = new HttpThread(context, command, str_url, cookie,
					uploadParams, uploadFiles, pointTrans, eOnHttpPost);
			threads.put(str_url, runable);
		}

		if (runable != null) {
			new Thread(runable).start();
		}

	}

	/**
	 * Replaces any worker registered for str_url. termiate on the old one aborts its request and
	 * nulls its listener, so its reply never reaches a caller. The new worker is registered before
	 * its thread starts.
	 */
	protected void startPost(Context context, int command, String str_url,
			Cookie cookie, List<NameValuePair> lstContent,
			OnHttpPostListener eOnHttpPost) {
		HttpThread runable = null;

		synchronized (threads) {
			runable = threads.get(str_url);
			if (runable != null) {
				runable.termiate();
			}

			runable = new HttpThread(context, true, command, str_url, cookie,
					lstContent, eOnHttpPost);
			threads.put(str_url, runable);
		}

		if (runable != null) {
			new Thread(runable).start();
		}
	}

	/**
	 * String-body variant, with the same one-worker-per-URL replacement as the list overload.
	 */
	protected void startPost(Context context, int command, String str_url,
			Cookie cookie, String strContent, OnHttpPostListener eOnHttpPost) {
		HttpThread runable = null;

		synchronized (threads) {
			runable = threads.get(str_url);
			if (runable != null) {
				threads.remove(runable);
				runable.termiate();
			}

			runable = new HttpThread(context, true, command, str_url, cookie,
					strContent, eOnHttpPost);
			threads.put(str_url, runable);
		}

		if (runable != null) {
			new Thread(runable).start();
		}
	}

	/**
	 * GET variant. Passing isPost false makes run call doGet instead of doPost.
	 */
	protected void startGet(Context context, int command, String str_url,
			Cookie cookie, List<NameValuePair> lstContent,
			OnHttpPostListener eOnHttpPost) {
		HttpThread runable = null;

		synchronized (threads) {
			runable = threads.get(str_url);
			if (runable != null) {
				runable.termiate();
			}

			runable = new HttpThread(context, false, command, str_url, cookie,
					lstContent, eOnHttpPost);
			threads.put(str_url, runable);
		}

		if (runable != null) {
			new Thread(runable).start();
		}
	}

	/**
	 * Terminates every registered worker and empties the map. A worker in the middle of a request
	 * stops at its next isRunning check, or when its aborted request throws. Its result is then
	 * discarded because its listener is null.
	 */
	public void stopConnect() {
		if (threads == null) {
			return;
		}

		synchronized (threads) {
			if (threads.size() > 0) {
				for (HttpThread runable : threads.values()) {
					if (runable != null) {
						runable.termiate();
					}
				}
			}

			threads.clear();
		}

		return;
	}

	/**
	 * Workers call this on themselves after finishing; removing the entry and terminating drops
	 * their references. They call it only while still running. A worker already replaced by a
	 * newer request for the same URL was terminated, so it skips this and leaves the newer entry
	 * alone.
	 */
	private void stopConnect(String key) {
		if (threads == null) {
			return;
		}

		synchronized (threads) {
			HttpThread runable = threads.remove(key);
			if (runable != null) {
				runable.termiate();
			}
		}

		return;
	}

	/**
	 * Returns true as soon as any network reports CONNECTED, printing the type, subtype and extra
	 * info of each network checked to standard output. Returns false when none is connected or the
	 * service is missing.
	 */
	public static boolean isNetworkAvailable(Activity mActivity) {
		ConnectivityManager connectivity = (ConnectivityManager) mActivity
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);

		if (connectivity == null) {
			return false;
		} else {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					System.out.println("network:" + i + " typeName:"
							+ info[i].getTypeName());
					System.out.println("network:" + i + " SubtypeName:"
							+ info[i].getSubtypeName());
					System.out.println("network:" + i + " ExtraInfo:"
							+ info[i].getExtraInfo());
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/* 获取本机IP */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						if (inetAddress.isReachable(100)) {
							return inetAddress.getHostAddress();
						}
					}
				}
			}
		} catch (SocketException ex) {

		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Handles one request from start to finish. run reads the constructor's fields on the worker
	 * thread while termiate may run on a caller's thread. Only running is guarded by this object's
	 * lock.
	 */
	protected class HttpThread implements Runnable {
		private HttpURLConnection m_httpConnection = null;
		/**
		 * Byte offset into the file being uploaded. queryFileLength sets it from the server and
		 * uploadFile advances it as bytes are written, so each block starts where the previous one
		 * stopped.
		 */
		private long uploadedLength = 0;
		/**
		 * Length of the current upload file, refreshed by run and uploadFile. It drives block
		 * sizing and the progress percentage.
		 */
		private long totalLength = 0;
		private boolean queryDone = false;
		/**
		 * Set by run when fewer than UPLOAD_BLOCK bytes remain. It makes uploadFile add if_finish
		 * to the data parameter.
		 */
		private boolean lastBlock = false;
		/**
		 * Once set, it ends the block loop in run and skips the final response read.
		 */
		private boolean uploadFailed = false;
		private boolean pointTrans = false;
		private int command = 0;
		private String url = null;
		private Cookie cookie = null;
		private List<NameValuePair> paramsList = null;
		private OnHttpPostListener listener = null;
		private String contentString = null;
		private boolean isPost = true;
		private HttpGet getRequest = null;
		private HttpPost postRequest = null;
		/**
		 * Only the upload constructor sets this. run still falls back to doPost or doGet when
		 * uploadParams is null.
		 */
		private boolean isUpload = false;
		/**
		 * Boxed flag read and written under synchronized(this) by isRunning and setRunning.
		 * notifyContent reads it directly.
		 */
		private Boolean running = false;
		private Map<String, String> uploadParams;
		private Map<String, File> uploadFiles;
		private Context context;

		// 构造函数，用于post上传数据操作
		public HttpThread(Context context, int command, String url,
				Cookie cookie, Map<String, String> uploadParams,
				Map<String, File> uploadFiles, boolean pointTrans,
				OnHttpPostListener eOnHttpPost) {
			this.context = context;
			this.command = command;
			this.url = url;
			this.cookie = cookie;
			this.listener = eOnHttpPost;
			this.isUpload = true;
			this.uploadParams = uploadParams;
			this.uploadFiles = uploadFiles;
			this.pointTrans = pointTrans;
		}

		// 构造函数，用于post上传字符串
		public HttpThread(Context context, boolean isPost, int command,
				String url, Cookie cookie, String strContent,
				OnHttpPostListener eOnHttpPost) {
			this.context = context;
			this.command = command;
			this.url = url;
			this.cookie = cookie;
			this.contentString = strContent;
			this.listener = eOnHttpPost;
			this.isPost = isPost;
		}

		// 构造函数，用于http数据调用：get或post
		public HttpThread(Context context, boolean isPost, int command,
				String url, Cookie cookie, List<NameValuePair> lstContent,
				OnHttpPostListener eOnHttpPost) {
			this.context = context;
			this.command = command;
			this.url = url;
			this.cookie = cookie;
			this.paramsList = lstContent;
			this.listener = eOnHttpPost;
			this.isPost = isPost;
		}

		/**
		 * Cancels this worker from any thread. It clears running, then nulls the listener so
		 * pending and later notifications are dropped. It aborts the Apache request or disconnects
		 * the URL connection. Finally it clears the caller's own parameter and file collections,
		 * because the constructors stored those references without copying them.
		 */
		public void termiate() {
			setRunning(false);

			listener = null;

			if (getRequest != null) {
				getRequest.abort();
			}

			getRequest = null;

			if (postRequest != null) {
				postRequest.abort();
			}

			postRequest = null;

			if (m_httpConnection != null) {
				m_httpConnection.disconnect();
			}

			m_httpConnection = null;

			if (paramsList != null) {
				paramsList.clear();
			}

			paramsList = null;

			if (uploadParams != null) {
				uploadParams.clear();
			}

			uploadParams = null;

			if (uploadFiles != null) {
				uploadFiles.clear();
			}

			uploadFiles = null;

			url = null;

			cookie = null;
			contentString = null;

			System.gc();
		}

		protected boolean isRunning() {
			synchronized (this) {
				return running;
			}
		}

		public void setRunning(boolean bRunning) {
			synchronized (this) {
				running = bRunning;
			}
		}

		/**
		 * Unlike notifyContent, this does not check running. A terminated worker's exception is
		 * still posted, but its MessageData carries a null listener, so m_handlerPost discards it.
		 */
		protected void notifyException(Exception exception) {
			if (m_handlerPost != null) {
				Message msg = m_handlerPost.obtainMessage();
				MessageData data = new MessageData();

				data.code = 0;
				data.command = this.command;
				data.listener = this.listener;
				data.object = exception;

				msg.what = MSG_EXCEPTION;
				msg.obj = data;

				m_handlerPost.sendMessage(msg);
			}
		}

		/**
		 * Posts only while the worker is running and has a listener, so a reply that arrives after
		 * termiate is discarded.
		 */
		protected void notifyContent(int code, String content) {
			if (m_handlerPost != null && listener != null && running) {
				Message msg = m_handlerPost.obtainMessage();
				MessageData data = new MessageData();

				data.code = code;
				data.command = this.command;
				data.listener = this.listener;
				data.object = content;

				msg.what = MSG_CONTENT;
				msg.obj = data;

				m_handlerPost.sendMessage(msg);
			}
		}

		/**
		 * Sends one POST through the Apache client and reports the status and body through
		 * notifyContent, or the exception through notifyException. A form list takes precedence
		 * over contentString; with neither, the POST goes without a body. A null or empty url
		 * returns with no notification at all.
		 */
		private void doPost(Context context) {
			String url = this.url;
			if (url == null || "".equals(url)) {
				return;
			}

			postRequest = new HttpPost(url);
			if (postRequest == null) {
				return;
			}

			// Default content type for a string body. It is replaced below when a form list is
			// sent.
			postRequest.setHeader("Content-Type",
					"application/json;charset=UTF-8");
			HttpParams httpParams = postRequest.getParams();

			if (httpParams != null) {
				// Turns off Expect: 100-continue, so the body goes with the request instead of
				// waiting for an interim reply.
				httpParams.setBooleanParameter(
						CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
			}

			if (postRequest == null) {
				return;
			}

			postRequest.setHeader("Connection", "close");

			try {
				if (paramsList != null) {
					postRequest.setEntity(new UrlEncodedFormEntity(paramsList,
							HTTP.UTF_8)); // post参数
					postRequest.setHeader("Content-Type",
							"application/x-www-form-urlencoded;charset=UTF-8");
				} else if (contentString != null && contentString.length() > 0) {
					postRequest.setEntity(new StringEntity(contentString,
							HTTP.UTF_8)); // post内容
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				notifyException(e);
				return;
			}

			// A new client per request, so the cookie added below applies to this request only.
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpParams params = httpClient.getParams();

			if (useProxy) {
				HttpHost proxy = new HttpHost(proxyHost, 80, "http");
				params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}

			// Both timeouts are 60000 ms, set through the helper and again under their raw
			// parameter names.
			HttpConnectionParams.setSoTimeout(params, 60000);
			HttpConnectionParams.setConnectionTimeout(params, 60000);
			httpClient.getParams().setParameter("http.connection.timeout",
					60000);
			httpClient.getParams().setParameter("http.socket.timeout", 60000);

			if (cookie != null) {
				httpClient.getCookieStore().addCookie(cookie);
			}

			try {
				if (postRequest == null) {
					return;
				}

				HttpResponse httpResponse = httpClient.execute(postRequest);
				int nStatusCode = httpResponse.getStatusLine().getStatusCode();
				String strContent = "";

				// Only a 200 reply has its body read. For any other code, the status line's reason
				// phrase becomes the content handed to the listener along with that code.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					HttpEntity httpEntity = httpResponse.getEntity();
					String encoding_value = "";
					if (httpEntity != null
							&& httpEntity.getContentEncoding() != null) {
						encoding_value = httpEntity.getContentEncoding()
								.getValue();
					}

					StringBuffer sBuffer = new StringBuffer();
					InputStream in_stream = httpEntity.getContent();
					// The body is gunzipped when the entity declares Content-Encoding gzip. The
					// reader then decodes with the platform default charset.
					if ("gzip".equalsIgnoreCase(encoding_value)) {
						in_stream = new GZIPInputStream(in_stream);
					}

					InputStreamReader reader = new InputStreamReader(in_stream);

					char[] chBuf = new char[4096];
					// The read stops early once termiate clears running. The partial text is then
					// dropped by notifyContent's running check.
					while (isRunning()) {
						int length = reader.read(chBuf);
						if (length <= 0) {
							break;
						}

						sBuffer.append(chBuf, 0, length);
					}

					strContent = sBuffer.toString();

					in_stream.close();

					reader.close();
				} else {
					strContent = httpResponse.getStatusLine()
							.getReasonPhrase();
				}

				notifyContent(nStatusCode, strContent);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				notifyException(e);
			} catch (IOException e) {
				e.printStackTrace();
				notifyException(e);
			}

			// Unregisters and terminates this worker. The listener was already copied into the
			// queued MessageData, so the callback still fires even though termiate nulls the
			// field.
			if (isRunning()) {
				stopConnect(url);
			}

			postRequest = null;
		}

		/**
		 * Asks the server how much of the file at path it already holds, posting {"file_path":
		 * path} as JSON to the URL of command 94. A reply with result 0 sets uploadedLength from
		 * file_length; any other result restarts at offset 0. Returns true only when the reply
		 * parses as JSON with those fields. Errors go to notifyException and return false.
		 */
		private boolean queryFileLength(String path) {
			boolean bResult = false;
			String url = KalaOKProtocol.getCommandURL(94);// 请求断点续传的信息
			if (url == null || "".equals(url.trim())) {
				return bResult;
			}

			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("file_path", path);
			} catch (JSONException jsone) {
				jsone.printStackTrace();
			}
			String data = null;
			if (jsonObj != null) {
				data = jsonObj.toString();
			}

			postRequest = new HttpPost(url);
			postRequest.setHeader("Content-Type",
					"application/json;charset=UTF-8");

			HttpParams httpParams = postRequest.getParams();
			if (httpParams != null) {
				httpParams.setBooleanParameter(
						CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
			}

			postRequest.setHeader("Connection", "close");

			try {
				// A worker built with a form list posts that list instead of the JSON. Upload
				// workers never set paramsList, so they send the JSON.
				if (paramsList != null) {
					postRequest.setEntity(new UrlEncodedFormEntity(paramsList,
							HTTP.UTF_8)); // post参数
				} else if (data != null && data.length() > 0) {
					postRequest.setEntity(new StringEntity(data, HTTP.UTF_8)); // post内容
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				notifyException(e);
				return bResult;
			}

			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpParams params = httpClient.getParams();

			if (useProxy) {
				HttpHost proxy = new HttpHost(proxyHost, 80, "http");
				params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}

			HttpConnectionParams.setSoTimeout(params, 60000);
			HttpConnectionParams.setConnectionTimeout(params, 60000);
			httpClient.getParams().setParameter("http.connection.timeout",
					60000);
			httpClient.getParams().setParameter("http.socket.timeout", 60000);

			if (cookie != null) {
				httpClient.getCookieStore().addCookie(cookie);
			}

			try {
				if (postRequest == null) {
					return bResult;
				}

				HttpResponse httpResponse = httpClient.execute(postRequest);
				int nStatusCode = httpResponse.getStatusLine().getStatusCode();
				String strContent = "";
				// A non-200 reply's reason phrase is not JSON, so parsing it below fails and the
				// query returns false after notifying the exception.
				if (nStatusCode == 200) {
					HttpEntity httpEntity = httpResponse.getEntity();
					String encoding_value = "";
					if (httpEntity != null
							&& httpEntity.getContentEncoding() != null) {
						encoding_value = httpEntity.getContentEncoding()
								.getValue();
					}
					StringBuffer sBuffer = new StringBuffer();
					InputStream in_stream = httpEntity.getContent();
					if ("gzip".equalsIgnoreCase(encoding_value)) {
						in_stream = new GZIPInputStream(in_stream);
					}

					InputStreamReader reader = new InputStreamReader(in_stream);

					char[] chBuf = new char[4096];
					while (isRunning()) {
						int length = reader.read(chBuf);
						if (length <= 0) {
							break;
						}
						sBuffer.append(chBuf, 0, length);
					}

					strContent = sBuffer.toString();

					in_stream.close();
					reader.close();
					System.gc();
				} else {
					strContent = httpResponse.getStatusLine()
							.getReasonPhrase();
				}

				if (strContent != null) {
					try {
						JSONObject jsonObject = new JSONObject(strContent);
						int result = jsonObject.getInt("result");
						if (result == 0) {
							uploadedLength = jsonObject.getLong("file_length");
						} else {
							uploadedLength = 0;
						}
						bResult = true;
						queryDone = true;
					} catch (JSONException e) {
						notifyException(e);
						e.printStackTrace();
					}
				}
			} catch (ClientProtocolException e) {
				notifyException(e);
				e.printStackTrace();
			} catch (IOException e) {
				notifyException(e);
				e.printStackTrace();
			}

			if (isRunning()) {
				stopConnect(url);
			}

			postRequest = null;
			return bResult;
		}

		/**
		 * Posts one multipart request holding the parameter parts, a file part named file0 filled
		 * by writeFileBlock, and the closing boundary. Returns true only for a 200 reply. A
		 * missing file returns false before any body is written; exceptions go to notifyException
		 * and return false.
		 */
		private boolean uploadBlock(File file, boolean isLastBlock,
				long uploadLength) {
			String BOUNDARY = UUID.randomUUID().toString();
			try {
				String PREFIX = "--";
				String LINE = "\r\n";
				String MULTIPART_FORM_DATA = "multipart/form-data";
				String CHARSET = "UTF-8";

				URL urlc = new URL(url);
				if (useProxy) {
					Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
							proxyHost, 80));
					m_httpConnection = (HttpURLConnection) urlc
							.openConnection(proxy);
				} else {
					m_httpConnection = (HttpURLConnection) urlc
							.openConnection();
				}

				m_httpConnection.setReadTimeout(SQL_TIME_OUT);
				m_httpConnection.setDoInput(true);
				m_httpConnection.setDoOutput(true);
				m_httpConnection.setUseCaches(false);
				m_httpConnection.setRequestMethod("POST");
				m_httpConnection.setRequestProperty("Connection",
						"keep-alive");
				m_httpConnection.setRequestProperty("Charsert", "UTF-8");
				m_httpConnection.setRequestProperty("Content-Type",
						new StringBuilder()
								.append(MULTIPART_FORM_DATA)
								.append(";boundary=").append(BOUNDARY)
								.toString());

				if (!file.exists()) {
					return false;
				}

				StringBuilder sb1 = new StringBuilder();
				sb1.append(PREFIX);
				sb1.append(BOUNDARY);
				sb1.append(LINE);

				String fileName = file.getName();
				sb1.append("Content-Disposition: form-data; name=\"file0\"; filename=\""
						+ fileName + "\"" + LINE);
				sb1.append("Content-Type: application/octet-stream; charset="
						+ CHARSET + LINE);
				sb1.append(LINE);

				byte[] content_bytes = buildParamsBytes(isLastBlock);
				byte[] end_data = (new StringBuilder().append(PREFIX)
						.append(BOUNDARY).append(PREFIX).append(LINE)).toString().getBytes();
				OutputStream os = m_httpConnection.getOutputStream();
				DataOutputStream outputStream = new DataOutputStream(os);

				// 写内容
				outputStream.write(content_bytes);
				outputStream.write(sb1.toString().getBytes());

				// 写文件内容
				RandomAccessFile oSavedFile = new RandomAccessFile(file, "r");
				int last_per = -1;
				writeFileBlock(outputStream, oSavedFile, file, uploadedLength,
						last_per, uploadLength);

				if (isRunning()) {
					// 写结尾数据
					outputStream.write(LINE.getBytes());
					outputStream.write(end_data);

					if (!isRunning()) {
						return false;
					}

					outputStream.flush();

					// 获取响应码
					int statuscode = m_httpConnection.getResponseCode();
					oSavedFile.close();
					outputStream.close();
					os.close();
					return statuscode == HttpURLConnection.HTTP_OK;
				}

			} catch (Exception e) {
				notifyException(e);
			}

			return false;
		}

		/**
		 * Copies up to uploadLength bytes, capped by what remains past uploadedLength, from raf
		 * starting at point, in 1024-byte reads. It advances uploadedLength and posts progress
		 * whenever the whole-file percentage changes. Example with maxLength 2500: the loop reads
		 * at readLenth 0 and 1024, stops at 2048, then reads the last 452. Exceptions are printed
		 * and not rethrown.
		 */
		private void writeFileBlock(OutputStream outStream,
				RandomAccessFile raf, File file, long point, int last_per,
				long uploadLength) {
			try {
				long fileLength = file.length();
				long maxLength = (uploadLength < (fileLength - uploadedLength)) ? uploadLength
						: (fileLength - uploadedLength);
				if (point != 0) {
					raf.seek(point);
				}

				long readLenth = 0;
				int n = 0;
				byte[] b = new byte[1024];
				while (readLenth <= maxLength - 1024) {
					n = raf.read(b, 0, 1024);
					readLenth += 1024;
					uploadedLength += n;
					outStream.write(b, 0, n);

					int per = (int) (totalLength > 0 ? uploadedLength * 100
							/ totalLength : 0);
					if (last_per != per) {
						if (mOnProgressHandler != null) {
							Message msg = mOnProgressHandler.obtainMessage();
							msg.arg1 = (int) uploadedLength;
							msg.arg2 = (int) totalLength;
							mOnProgressHandler.sendMessage(msg);
						}
						last_per = per;
					}

					if (!isRunning()) {
						break;
					}
				}

				if (readLenth <= maxLength) {
					n = raf.read(b, 0, (int) (maxLength - readLenth));
					outStream.write(b, 0, n);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Encodes each upload parameter as a text/plain multipart part, adding if_finish 1 to the
		 * data JSON on the last block. Returns null when there are no parameters.
		 */
		private byte[] buildParamsBytes(boolean isLastBlock) {
			if (uploadParams != null) {
				String BOUNDARY = UUID.randomUUID().toString();
				String PREFIX = "--";
				String LINE = "\r\n";
				String CHARSET = "UTF-8";
				StringBuilder sb = new StringBuilder();
				JSONObject jsonObject = null;
				for (Map.Entry<String, String> entry : uploadParams.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					if ("data".equals(key) && isLastBlock) {
						try {
							jsonObject = new JSONObject(entry.getValue());
							jsonObject.put("if_finish", 1);
							value = jsonObject.toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					sb.append(PREFIX);
					sb.append(BOUNDARY);
					sb.append(LINE);
					sb.append("Content-Disposition: form-data; name=\"" + key
							+ "\"" + LINE);
					sb.append("Content-Type: text/plain; charset=" + CHARSET
							+ LINE);
					sb.append("Content-Transfer-Encoding: 8bit" + LINE);
					sb.append(LINE);
					sb.append(value);
					sb.append(LINE);
				}
				return sb.toString().getBytes();
			}
			return null;
		}

		/**
		 * Sends one resumable block: up to UPLOAD_BLOCK bytes starting at uploadedLength, and
		 * advances uploadedLength by the bytes written. A non-200 reply or any I/O error sets
		 * uploadFailed, which ends the block loop in run. A 200 reply is left on
		 * m_httpConnection for run to read.
		 */
		private void uploadFile(File file, boolean isLastBlock) {
			String BOUNDARY = UUID.randomUUID().toString();
			String PREFIX = "--";
			// Turns off HTTP keep-alive for the whole process through the system property, in line
			// with the Connection: close header set below.
			System.setProperty("http.keepAlive", "false");
			// Returns with no notification and sets uploadFailed, which ends the block loop.
			if (file == null || uploadParams == null) {
				uploadFailed = true;
				return;
			}
			RandomAccessFile is = null;
			try {
				String LINE = "\r\n";
				String MULTIPART_FORM_DATA = "multipart/form-data";
				String CHARSET = "UTF-8";

				URL urlc = new URL(url);
				if (useProxy) {
					Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
							proxyHost, 80));
					m_httpConnection = (HttpURLConnection) urlc
							.openConnection(proxy);
				} else {
					m_httpConnection = (HttpURLConnection) urlc
							.openConnection();
				}

				m_httpConnection.setReadTimeout(SQL_TIME_OUT);

				m_httpConnection.setDoInput(true);
				m_httpConnection.setDoOutput(true);
				m_httpConnection.setUseCaches(false);
				m_httpConnection.setRequestMethod("POST");
				m_httpConnection.setRequestProperty("Connection",
						"close");
				m_httpConnection.setRequestProperty("Charsert", "UTF-8");
				m_httpConnection.setRequestProperty("Content-Type",
						new StringBuilder()
								.append(MULTIPART_FORM_DATA)
								.append(";boundary=").append(BOUNDARY)
								.toString());
				StringBuilder sb = new StringBuilder();
				JSONObject jsonObject = null;
				for (Map.Entry<String, String> entry : uploadParams.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					// On the last block the data JSON gains if_finish 1. If data is not valid
					// JSON, the original text is sent unchanged.
					if ("data".equals(key) && isLastBlock) {
						try {
							jsonObject = new JSONObject(value);
							jsonObject.put("if_finish", 1);
							value = jsonObject.toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					sb.append(PREFIX);
					sb.append(BOUNDARY);
					sb.append(LINE);
					sb.append(new StringBuilder().append(
							"Content-Disposition: form-data; name=\"")
							.append(key).append("\"").append(LINE).toString());
					sb.append(new StringBuilder()
							.append("Content-Type: text/plain; charset=")
							.append(CHARSET).append(LINE).toString());
					sb.append(new StringBuilder().append(
							"Content-Transfer-Encoding: 8bit").append(LINE).toString());
					sb.append(LINE);
					sb.append(value);
					sb.append(LINE);
				}
				byte[] content_bytes = sb.toString().getBytes();
				byte[] end_data = (new StringBuilder().append(PREFIX)
						.append(BOUNDARY).append(PREFIX).append(LINE)).toString().getBytes();
				// Content-Length must equal the bytes actually written, because fixed-length
				// streaming mode is set below. It sums the parameter parts, the closing boundary,
				// the file part header, the block bytes and the CRLF after them. The header is
				// measured with the same getBytes call used to write it.
				int content_length = content_bytes.length + end_data.length;

				int file_size = 0;
				int file_head_size = 0;
				int fileLength = 0;

				StringBuilder sb1 = new StringBuilder();
				sb1.append(PREFIX);
				sb1.append(BOUNDARY);
				sb1.append(LINE);

				String fileName = file.getName();
				// The file part is named file1 when the file name contains fileUpSecond, and file0
				// otherwise.
				int flag = (fileName != null && fileName
						.contains("fileUpSecond")) ? 1 : 0;

				sb1.append(new StringBuilder()
						.append("Content-Disposition: form-data; name=\"file")
						.append(flag).append("\"; filename=\"")
						.append(new String(file.getName().getBytes(), "utf-8"))
						.append("\"").append(LINE).toString());
				sb1.append(new StringBuilder().append(
						"Content-Type: application/octet-stream; charset=")
						.append(CHARSET).append(LINE).toString());
				sb1.append(LINE);

				file_head_size = sb1.toString().getBytes().length;
				file_size += file_head_size;

				int blockSize = 0;
				totalLength = file.length();
				// Example: a 512000-byte file from offset 0 sends 204800, then 204800, then the
				// last 102400 with lastBlock set. If exactly 204800 remain, they go as a full
				// block without the finish flag. run then makes one more call that sends no file
				// bytes but carries the flag.
				if ((totalLength - uploadedLength) > UPLOAD_BLOCK) {
					blockSize = UPLOAD_BLOCK;
					fileLength = UPLOAD_BLOCK;
					file_size += fileLength;
				} else {
					blockSize = (int) (totalLength - uploadedLength);
					fileLength = (int) (totalLength - uploadedLength);
					file_size += fileLength;
				}

				file_size += LINE.getBytes().length;

				content_length += file_size;

				m_httpConnection.setRequestProperty("Content-Length", "" + content_length);
				m_httpConnection.setFixedLengthStreamingMode(content_length);
				m_httpConnection.setUseCaches(false);
				m_httpConnection.setAllowUserInteraction(false);
				m_httpConnection.setConnectTimeout(SQL_TIME_OUT);

				OutputStream os = m_httpConnection.getOutputStream();
				DataOutputStream outputStream = new DataOutputStream(os);

				// 写内容
				outputStream.write(content_bytes);
				outputStream.write(sb1.toString().getBytes());

				// 写文件内容
				is = new RandomAccessFile(file, "r");
				// The file is reopened for every block, so it must seek to the current offset each
				// time.
				is.seek(uploadedLength);

				int total = 0;
				total = (int) totalLength;

				int position = 0;
				int len;
				byte[] buffer = new byte[1024];
				int last_per = -1;
				// A read that would pass blockSize is trimmed. With blockSize 1500, the first read
				// writes 1024 bytes and the second is cut to 476.
				while ((len = is.read(buffer)) != -1
						&& position < blockSize) {
					if ((blockSize - 1024) < position) {
						len = blockSize - position;
					}

					outputStream.write(buffer, 0, len);

					uploadedLength += len;
					position += len;
					// The percentage compares the position within this block against the whole
					// file length, while arg1 reports the cumulative uploadedLength.
					int per = total > 0 ? position * 100 / total : 0;
					if (last_per != per) {
						if (mOnProgressHandler != null) {
							Message msg = mOnProgressHandler.obtainMessage();
							msg.arg1 = (int) uploadedLength;
							msg.arg2 = total;
							mOnProgressHandler.sendMessage(msg);
						}
						last_per = per;
					}

					outputStream.flush();

					if (!isRunning()) {
						break;
					}
				}

				// If termiate cleared running mid-copy, the request is left unfinished and no
				// response is read. termiate also nulls uploadParams, so run's next call fails the
				// null check at the top, sets uploadFailed and ends the block loop.
				if (isRunning()) {
					// 写结尾数据
					outputStream.write(LINE.getBytes());
					is.close();
					if (!isRunning()) {
						return;
					}

					outputStream.write(end_data);
					outputStream.flush();
					outputStream.close();
					os.close();

					// 获取响应码
					int nStatusCode = m_httpConnection.getResponseCode();
					// Only a non-200 reply is reported here. A 200 is read by run after the last
					// block, so the successful blocks before it produce no callback.
					if (nStatusCode != HttpURLConnection.HTTP_OK) {
						uploadFailed = true;
						String strContent = m_httpConnection
								.getResponseMessage();
						notifyContent(nStatusCode, strContent);
					}
				}

			} catch (MalformedURLException e) {
				uploadFailed = true;
				notifyException(e);
				e.printStackTrace();
			} catch (ProtocolException e) {
				uploadFailed = true;
				notifyException(e);
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				uploadFailed = true;
				notifyException(e);
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				uploadFailed = true;
				notifyException(e);
				e.printStackTrace();
			} catch (IOException e) {
				uploadFailed = true;
				notifyException(e);
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * Sends every parameter and every file in one multipart POST with fixed-length streaming.
		 * It then reads the reply, gunzipping it when declared, and reports the status and body.
		 * uploadParams must be non-null, which run guarantees before calling it. Progress restarts
		 * for each file: arg1 is the position within the current file and arg2 that file's length.
		 */
		private void uploadMultipart() {
			String BOUNDARY = UUID.randomUUID().toString();
			InputStream is = null;
			try {
				String PREFIX = "--";
				String LINE = "\r\n";
				String MULTIPART_FORM_DATA = "multipart/form-data";
				String CHARSET = "UTF-8";

				URL urlc = new URL(url);
				if (useProxy) {
					Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
							proxyHost, 80));
					m_httpConnection = (HttpURLConnection) urlc
							.openConnection(proxy);
				} else {
					m_httpConnection = (HttpURLConnection) urlc
							.openConnection();
				}

				m_httpConnection.setReadTimeout(SQL_TIME_OUT);

				m_httpConnection.setDoInput(true);
				m_httpConnection.setDoOutput(true);
				m_httpConnection.setUseCaches(false);
				m_httpConnection.setRequestMethod("POST");
				m_httpConnection.setRequestProperty("Connection",
						"keep-alive");
				m_httpConnection.setRequestProperty("Charsert", "UTF-8");
				m_httpConnection.setRequestProperty("Content-Type",
						new StringBuilder()
								.append(MULTIPART_FORM_DATA)
								.append(";boundary=").append(BOUNDARY)
								.toString());
				StringBuilder sb = new StringBuilder();
				for (Map.Entry<String, String> entry : uploadParams.entrySet()) {
					sb.append(PREFIX);
					sb.append(BOUNDARY);
					sb.append(LINE);
					sb.append(new StringBuilder().append(
							"Content-Disposition: form-data; name=\"")
							.append(entry.getKey()).append("\"").append(LINE).toString());
					sb.append(new StringBuilder()
							.append("Content-Type: text/plain; charset=")
							.append(CHARSET).append(LINE).toString());
					sb.append(new StringBuilder().append(
							"Content-Transfer-Encoding: 8bit").append(LINE).toString());
					sb.append(LINE);
					sb.append(entry.getValue());
					sb.append(LINE);
				}
				byte[] content_bytes = sb.toString().getBytes();
				byte[] end_data = (new StringBuilder().append(PREFIX)
						.append(BOUNDARY).append(PREFIX).append(LINE)).toString().getBytes();
				int content_length = content_bytes.length + end_data.length;
				StringBuilder sb1 = new StringBuilder();
				int file_size = 0;
				int file_head_size = 0;
				int nStatusCode;
				// First pass only measures. Content-Length counts the header, the bytes and the
				// trailing CRLF of each file that exists at this moment.
				if (uploadFiles != null) {
					for (Map.Entry<String, File> file : uploadFiles.entrySet()) {
						sb1.setLength(0);
						sb1.append(PREFIX);
						sb1.append(BOUNDARY);
						sb1.append(LINE);
						String fileName = file.getKey();
						int flag = (fileName != null && fileName
								.contains("fileUpSecond")) ? 1 : 0;
						sb1.append(new StringBuilder()
								.append("Content-Disposition: form-data; name=\"file")
								.append(flag).append("\"; filename=\"")
								.append(file.getKey()).append("\"")
								.append(LINE).toString());
						sb1.append(new StringBuilder()
								.append("Content-Type: application/octet-stream; charset=")
								.append(CHARSET).append(LINE).toString());
						sb1.append(LINE);

						if (file.getValue().exists()) {
							// Counts the bytes of the header as written below.
							file_head_size = sb1.toString().getBytes().length; // 文件头长度
							file_size += file_head_size; // 逐渐叠加文件头长度
							file_size += file.getValue().length(); // 叠加文件长度
							file_size += LINE.getBytes().length;
						}
					}
				}
				content_length += file_size;
				m_httpConnection.setRequestProperty("Content-Length", "" + content_length);
				m_httpConnection.setFixedLengthStreamingMode(content_length);
				m_httpConnection.setUseCaches(false);
				m_httpConnection.setAllowUserInteraction(false);
				m_httpConnection.setConnectTimeout(SQL_TIME_OUT);
				OutputStream os = m_httpConnection.getOutputStream();
				DataOutputStream outputStream = new DataOutputStream(os);

				int writed_size = 0;

				// 写内容
				outputStream.write(content_bytes);
				writed_size = writed_size + content_bytes.length;

				// Second pass rebuilds the same header for each file, so the bytes written match
				// the lengths counted in the first pass.
				if (uploadFiles != null) {
					for (Map.Entry<String, File> file : uploadFiles.entrySet()) {
						sb1.setLength(0);
						sb1.append(PREFIX);
						sb1.append(BOUNDARY);
						sb1.append(LINE);
						String fileName = file.getKey();
						int flag = (fileName != null && fileName
								.contains("fileUpSecond")) ? 1 : 0;
						sb1.append(new StringBuilder()
								.append("Content-Disposition: form-data; name=\"file")
								.append(flag).append("\"; filename=\"")
								.append(file.getKey()).append("\"")
								.append(LINE).toString());
						sb1.append(new StringBuilder()
								.append("Content-Type: application/octet-stream; charset=")
								.append(CHARSET).append(LINE).toString());
						sb1.append(LINE);
						outputStream.write(sb1.toString().getBytes());

						// 开始写文件
						is = new FileInputStream(file.getValue());
						int total = 0;
						total = (int) file.getValue().length();

						int position = 0;
						int len;
						byte[] buffer = new byte[1024];
						int last_per = -1;
						while ((len = is.read(buffer)) != -1) {

							outputStream.write(buffer, 0, len);

							position += len;
							int per = total > 0 ? position * 100 / total : 0;
							if (last_per != per) {
								if (mOnProgressHandler != null) {
									Message msg = mOnProgressHandler
											.obtainMessage();
									msg.arg1 = position;
									msg.arg2 = total;
									mOnProgressHandler.sendMessage(msg);
								}
								last_per = per;
							}

							outputStream.flush();

							if (!isRunning()) {
								break;
							}
						}

						// A cancel mid-file returns without writing the closing boundary or
						// reading a reply. The finally block closes the open file stream.
						if (!isRunning()) {
							return;
						}

						outputStream.write(LINE.getBytes());
						is.close();
					}
				}

				if (!isRunning()) {
					return;
				}

				// 写结尾数据
				outputStream.write(end_data);
				outputStream.flush();
				outputStream.close();
				os.close();

				// 获取响应码
				nStatusCode = m_httpConnection.getResponseCode();
				String strContent = "";
				// The reply is read in full without checking isRunning. notifyContent then drops
				// it if the worker was terminated in the meantime.
				if (nStatusCode == HttpURLConnection.HTTP_OK) {

					String encoding_value = "";
					if (m_httpConnection != null
							&& m_httpConnection.getContentEncoding() != null) {
						encoding_value = new String(
								m_httpConnection.getContentEncoding()
										.getBytes());
					}
					InputStream in_stream = m_httpConnection.getInputStream();
					if ("gzip".equalsIgnoreCase(encoding_value)) {
						in_stream = new GZIPInputStream(in_stream);
					}

					InputStreamReader reader = new InputStreamReader(in_stream);
					StringBuffer sBuffer = new StringBuffer();

					char[] chBuf = new char[1024];
					while (true) {
						int length = reader.read(chBuf);
						if (length <= 0) {
							break;
						}

						sBuffer.append(chBuf, 0, length);
					}

					strContent = sBuffer.toString();

					reader.close();
				} else {
					strContent = m_httpConnection.getResponseMessage();
				}
				System.gc();

				notifyContent(nStatusCode, strContent);
			} catch (IOException e) {
				notifyException(e);
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			if (isRunning()) {
				stopConnect(url);
			}
		}

		protected void doGet() {
			StringBuilder sbParams = new StringBuilder();
			if (paramsList != null && paramsList.size() > 0) {
				String field = String.format("%s=%s", paramsList.get(0)
						.getName(), paramsList.get(0).getValue());
				sbParams.append(field);
				for (int i = 1; i < paramsList.size(); i++) {
					NameValuePair nvp = paramsList.get(i);
					field = String.format("%s=%s", nvp.getName(), nvp.getValue());
					sbParams.append("&&");
					sbParams.append(field);
				}
			}

			String strUrl;
			if (sbParams.length() == 0) {
				strUrl = url;
			} else {
				strUrl = String.format("%s?%s", url, sbParams.toString());
			}

			try {
				getRequest = new HttpGet(strUrl);
			} catch (IllegalArgumentException e) {
				notifyException(e);
				return;
			}

			getRequest.setHeader("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			getRequest.getParams().setBooleanParameter(
					CoreProtocolPNames.USE_EXPECT_CONTINUE, false);

			getRequest.setHeader("Connection", "close");
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpParams params1 = httpClient.getParams();

			if (useProxy) {
				HttpHost proxy = new HttpHost(proxyHost, 80, "http");
				params1.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}

			HttpConnectionParams.setSoTimeout(params1, SQL_TIME_OUT);
			HttpConnectionParams.setConnectionTimeout(params1, SQL_TIME_OUT);
			httpClient.getParams().setParameter("http.connection.timeout",
					SQL_TIME_OUT);
			httpClient.getParams().setParameter("http.socket.timeout",
					SQL_TIME_OUT);

			try {
				if (cookie != null) {
					httpClient.getCookieStore().addCookie(cookie);
				}

				HttpResponse httpResponse = httpClient.execute(getRequest);
				int nStatusCode = httpResponse.getStatusLine().getStatusCode();
				String strContent = "";
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					HttpEntity httpEntity = httpResponse.getEntity();
					InputStreamReader reader = new InputStreamReader(httpEntity
							.getContent());
					StringBuffer sBuffer = new StringBuffer();

					char[] chBuf = new char[1024];
					while (true) {
						int length = reader.read(chBuf);
						if (length <= 0) {
							break;
						}

						sBuffer.append(chBuf, 0, length);
						// A cancel during the read returns at once, skipping notifyContent,
						// stopConnect and the reset of getRequest.
						if (!isRunning()) {
							return;
						}
					}

					strContent = sBuffer.toString();
				} else {
					strContent = httpResponse.getStatusLine()
							.getReasonPhrase();
				}

				notifyContent(nStatusCode, strContent);

			} catch (ClientProtocolException e) {
				notifyException(e);
			} catch (IOException e) {
				notifyException(e);
			}

			if (isRunning()) {
				stopConnect(url);
			}

			getRequest = null;
		}

		/**
		 * Marks the worker running, dispatches on the constructor's flags, and clears running on
		 * exit. Non-upload workers, and upload workers whose parameter map is null, go to doPost
		 * or doGet according to isPost. Uploads take the resumable path when pointTrans is set,
		 * and uploadMultipart otherwise.
		 */
		@Override
		public void run() {
			setRunning(true);
			if (!isUpload || uploadParams == null) {
				if (isPost) {
					doPost(context);
				} else {
					doGet();
				}
			} else {
				if (pointTrans) {
					String path = null;
					JSONObject jsonObject = null;
					// Takes works_path from the JSON of the data parameter; this is the server
					// path that queryFileLength asks about. A missing key or invalid JSON leaves
					// path null.
					for (Map.Entry<String, String> entry : uploadParams.entrySet()) {
						String key = entry.getKey();
						String value = entry.getValue();
						if ("data".equals(key)) {
							if (value != null) {
								try {
									jsonObject = new JSONObject(value);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if (jsonObject != null) {
									try {
										path = jsonObject
												.getString("works_path");
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
					// Offset and uploadFailed are fields of this worker, so they carry over from
					// one file entry to the next. lastBlock is reset for each file.
					if (uploadParams != null) {
						for (Map.Entry<String, File> file : uploadFiles
								.entrySet()) {
							// A false query skips this file. Any error inside the query has
							// already been posted as an exception.
							if (queryFileLength(path)) {
								totalLength = file.getValue().length();
								lastBlock = false;
								// Each pass sends one block. lastBlock is raised before the call
								// when fewer than UPLOAD_BLOCK bytes remain, so the finishing
								// block carries if_finish.
								while (!lastBlock && !uploadFailed) {
									if ((totalLength - uploadedLength) < UPLOAD_BLOCK) {
										lastBlock = true;
									}
									uploadFile(file.getValue(), lastBlock);
								}
								// After a successful last block, its 200 reply is still pending on
								// m_httpConnection. It is read here, gunzipped if declared, and
								// passed to the listener as the upload result.
								if (!uploadFailed) {
									try {
										if (m_httpConnection != null) {
											int nStatusCode = m_httpConnection
													.getResponseCode();
											String strContent = "";
											if (nStatusCode == HttpURLConnection.HTTP_OK) {

												String encoding_value = "";
												if (m_httpConnection != null && m_httpConnection
														.getContentEncoding() != null) {
													encoding_value = new String(
															m_httpConnection
																	.getContentEncoding()
																	.getBytes());
												}
												InputStream in_stream = m_httpConnection
														.getInputStream();
												if ("gzip".equalsIgnoreCase(encoding_value)) {
													in_stream = new GZIPInputStream(
															in_stream);
												}
												InputStreamReader reader = new InputStreamReader(
														in_stream);
												StringBuffer sBuffer = new StringBuffer();
												char[] chBuf = new char[1024];
												while (true) {
													int length = reader
															.read(chBuf);
													if (length <= 0) {
														break;
													}
													sBuffer.append(chBuf, 0,
															length);
												}
												strContent = sBuffer.toString();
												reader.close();
											} else {
												strContent = m_httpConnection
														.getResponseMessage();
											}
											System.gc();
											notifyContent(nStatusCode,
													strContent);
										}
									} catch (IOException e) {
										notifyException(e);
										e.printStackTrace();
									}
								}

							}
						}
						// Unregisters this worker once all files are done. termiate then also
						// clears the caller's parameter and file maps.
						if (isRunning()) {
							stopConnect(url);
						}
					}
				} else {
					uploadMultipart();
				}
			}

			// Clears running, so any later notifyContent from this worker is dropped.
			setRunning(false);
		}
	}
}
