/*
 * Downloads one byte range of a remote HTTP file into a local file that already exists, writing it
 * at the matching offset and reporting progress to a listener. The constructors resolve the local
 * path and set the waiting status. run() connects, sends a Range header, checks the returned
 * Content-Range against the local file, then streams the body through a RandomAccessFile. Every
 * path through run() ends in exitThread, which disconnects and calls onComplete. terminate() lets
 * another thread stop the copy loop, and the static helpers parse Content-Range values and probe a
 * remote file's size.
 */
package com.torrono.imusic.kalaok.download;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RemoteDownloadThread extends Thread {

	/**
	 * Status codes kept in m_status and passed to the listener. EXCEPTION covers rejected ranges
	 * and any thrown exception; FAIL covers a response other than 200/206 when the local file is
	 * not already complete; DONE means the body was copied. The constructors set WAITING, run sets
	 * CONNECTTING at its start, and DOING is set while bytes are copied.
	 */
	public static final int STATUS_EXCEPTION = -1;
	public static final int STATUS_FAIL = 255;
	public static final int STATUS_WAITING = 1;
	public static final int STATUS_CONNECTTING = 2;
	public static final int STATUS_DOING = 3;
	public static final int STATUS_DONE = 4;

	/**
	 * Milliseconds, passed only to setConnectTimeout, so it limits connecting but not reading.
	 */
	public static final int HTTP_GET_TIME_OUT = 5000;

	HttpURLConnection connection;
	/**
	 * Cleared by terminate or exitThread; the copy loop checks it before each read.
	 */
	boolean running = true;
	OnEventListener listener;
	String m_remote_url;
	String m_local_url;
	long threadId;
	long m_range_from;
	long m_range_to;
	/**
	 * Starts at range_from, but run resets it to 0 before copying, so from then on it counts body
	 * bytes written in this run, which is what listeners receive.
	 */
	long m_down_length;
	long contentLength;
	int m_status;
	Object m_tag;

	public interface OnEventListener {
		void onUpdate(RemoteDownloadThread thread, long thread_id, long downloadLength, long totalLength, int status,
				Object obj_tag);

		void onComplete(RemoteDownloadThread thread);
	}

	public RemoteDownloadThread(long thread_id, String remote_url, String local_url, long range_from, long range_to,
			Object tag) {
		threadId = thread_id;
		m_remote_url = remote_url;
		m_local_url = local_url;
		m_range_from = range_from;
		m_range_to = range_to;
		m_down_length = range_from;
		contentLength = 0;
		m_tag = tag;
		File file = new File(local_url);
		if (file.isDirectory()) {
			String file_name = getURLFilename(remote_url);
			m_local_url += file_name;
		}
		setStatus(STATUS_WAITING);
	}

	/**
	 * Same set-up as the other constructor, but with an int id and the listener supplied at once.
	 */
	public RemoteDownloadThread(int thread_id, String remote_url, String local_url, long range_from, long range_to,
			Object tag, OnEventListener event_listener) {
		threadId = thread_id;
		m_remote_url = remote_url;
		m_local_url = local_url;
		m_range_from = range_from;
		m_range_to = range_to;
		m_down_length = range_from;
		contentLength = 0;
		listener = event_listener;
		m_tag = tag;
		File file = new File(local_url);
		if (file.isDirectory()) {
			String file_name = getURLFilename(remote_url);
			m_local_url += file_name;
		}
		setStatus(STATUS_WAITING);
	}

	/**
	 * Can be called from another thread: the copy loop stops before its next read, and run then
	 * ends through exitThread with the status it holds, e.g. STATUS_DOING for a partly copied
	 * range.
	 */
	public void terminate() {
		log("terminate");
		running = false;
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}

	public void setOnEventListener(OnEventListener event_listener) {
		listener = event_listener;
	}

	void setStatus(int status) {
		m_status = status;
	}

	void log(String msg) {
		if (m_tag == null) {
			System.out.println(msg);
		} else {
			System.out.println(m_tag.toString() + ":" + msg);
		}
	}

	void notifyComplete() {
		if (listener != null) {
			listener.onComplete(this);
		}
	}

	void notifyUpdate() {
		if (listener != null) {
			listener.onUpdate(this, threadId, m_down_length, contentLength, m_status, m_tag);
		}
	}

	/**
	 * Each run reaches this once, so onComplete fires once per run, with the status already
	 * stored.
	 */
	void exitThread(int status) {
		log("exitThread");
		running = false;
		m_status = status;
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
		notifyComplete();
	}

	public void run() {
		log("");
		setStatus(STATUS_CONNECTTING);
		try {
			connection = (HttpURLConnection) (new URL(m_remote_url)).openConnection();
			File local_save_file = new File(m_local_url);
			// The local file must already exist, since it is written in place, and the range must
			// start at 0 or later and not after its end.
			if (local_save_file.exists() == false || m_range_from < 0 || m_range_from > m_range_to) {
				log("");
				exitThread(STATUS_EXCEPTION);
				return;
			}

			// For range 0 to 1023 the header is "bytes=0-1023"; a range end below its start would
			// instead ask for everything from the start onward.
			String request_range;
			if (m_range_to < m_range_from) {
				request_range = "bytes=" + m_range_from + "-";
			} else {
				request_range = "bytes=" + m_range_from + "-" + m_range_to;
			}

			// The write offset must fall inside the local file: a 1000-byte file with range_from
			// 1000 is rejected.
			if (local_save_file.length() <= m_range_from) {
				log("");
				exitThread(STATUS_EXCEPTION);
				return;
			}

			connection.setRequestMethod("GET");
			connection.setRequestProperty("Referer", m_remote_url);
			connection.setRequestProperty("Charset", "UTF-8");
			connection.setRequestProperty("Range", request_range);
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setConnectTimeout(HTTP_GET_TIME_OUT);
			log("Range " + request_range);

			connection.connect();
			int resp_code = connection.getResponseCode();
			log(resp_code + "");
			// On 200 or 206 the range ends are replaced by those in Content-Range. A 200 without
			// that header gives a total of 0 and ends with STATUS_EXCEPTION at the check below.
			if (resp_code == HttpURLConnection.HTTP_OK || resp_code == HttpURLConnection.HTTP_PARTIAL) {
				String content_range = connection.getHeaderField("Content-Range");
				m_range_from = getHttpRangeFrom(content_range);
				m_range_to = getHttpRangeTo(content_range);

				// 这里是为了获取content_range的总长度
				int file_size = getHttpRangeLength(content_range);
				contentLength = connection.getContentLength();
				log(m_range_from + " -> " + m_range_to + " length:" + contentLength + " total:" + file_size);
				// Rejects an unknown total, a missing Content-Length (reported as -1), or a body
				// longer than the whole file.
				if (file_size <= 0 || contentLength < 0 || contentLength > file_size) {
					log("" + file_size);
					exitThread(STATUS_EXCEPTION);
					return;
				}
				log("");
				setStatus(STATUS_DOING);
				// 随机访问文件
				RandomAccessFile random_file = new RandomAccessFile(m_local_url, "rw");
				InputStream inStream = connection.getInputStream();
				// 4 KB buffer; read_length later shrinks so no read asks for more than the bytes
				// still due.
				byte[] buffer = new byte[1024 * 4];
				int offset = 0;
				int read_length = buffer.length;
				int last_percent = -1;
				int last_length = 0;
				long last_tick = 0;

				// 从range_from位置开始存储
				random_file.seek(m_range_from);
				log("");
				// From here m_down_length counts body bytes and is compared against contentLength,
				// not against an absolute offset.
				m_down_length = 0;
				while (running && m_down_length < contentLength && (offset = inStream.read(buffer, 0, read_length)) != -1) {
					random_file.write(buffer, 0, offset);
					m_down_length += offset;
					// e.g. 2048 of 8192 bytes gives 25.
					int cur_percent = (int) (m_down_length * 100 / contentLength);
					// A report needs both a new percent and at least a second since the last
					// report. last_tick starts at 0, so the first percent change always reports,
					// and last_percent only moves when a report is made.
					if (cur_percent != last_percent) {
						long cur_tick = System.currentTimeMillis();

						// 每1s通知回调函数
						if (cur_tick - last_tick >= 1000) {
							int len = (int) (m_down_length - last_length);
							int s_in = (int) ((cur_tick - last_tick) / 1000);
							// Speed in KB/s over whole seconds: 614400 bytes over 3 s gives 200.
							int speed = (s_in == 0 ? 0 : len / s_in / 1024);
							log("speed " + speed + "" + cur_percent + "%(" + m_down_length + "/" + contentLength + ") ");
							last_percent = cur_percent;
							last_tick = cur_tick;
							last_length = (int) m_down_length;
							notifyUpdate();
						}
					}
					// With contentLength 10000 and 8192 bytes written, the next read asks for 1808
					// bytes; at 0 the loop ends.
					read_length = (int) Math.min(buffer.length, contentLength - m_down_length);
					if (read_length <= 0) {
						break;
					}
				}
				log("");
				random_file.close();
				inStream.close();
				// One byte short still counts as done, so 4999 of 5000 sets STATUS_DONE. Otherwise
				// the status stays DOING, and the final exitThread reports that.
				if (m_down_length + 1 >= contentLength) {
					setStatus(STATUS_DONE);
					log("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				} else {
					log("\ufffd\ufffd\ufffd\ufffd\ufffd\u0436\ufffd(" + m_down_length + "/" + contentLength + ")");
				}
			} else {
				// 判断是否已经下载完成了
				int file_size = getHttpRangeLength(connection.getHeaderField("Content-Range"));
				// Any other response still counts as done when its Content-Range gives a total and
				// the local file is at most one byte shorter. The reported length then becomes the
				// range width, e.g. 0 to 999 gives 1000.
				if (file_size > 0 && local_save_file.exists() && local_save_file.length() + 1 >= file_size) {
					m_down_length = m_range_to - m_range_from + 1;
					contentLength = m_down_length;
					log("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
					exitThread(STATUS_DONE);
					return;
				}

				log("");
				exitThread(STATUS_FAIL);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			setStatus(STATUS_EXCEPTION);
		}
		exitThread(m_status);
	}

	/**
	 * Takes the first byte from a Content-Range value: "bytes 100-199/1000" gives 100; null or no
	 * match gives 0.
	 */
	public static int getHttpRangeFrom(String value) {
		int result = 0;
		if (value != null) {
			Pattern pattern = Pattern.compile("bytes\\s+(\\d+)-");
			Matcher match = pattern.matcher(value);
			if (match.find()) {
				result = Integer.parseInt(match.group(1));
			}
		}
		return result;
	}

	/**
	 * "bytes 100-199/1000" gives 199; null or no match gives 0.
	 */
	public static int getHttpRangeTo(String value) {
		int result = 0;
		if (value != null) {
			Pattern pattern = Pattern.compile("-(\\d+)/");
			Matcher match = pattern.matcher(value);
			if (match.find()) {
				result = Integer.parseInt(match.group(1));
			}
		}
		return result;
	}

	/**
	 * Total after the slash: "bytes 100-199/1000" gives 1000. Null or no match gives 0, which
	 * callers treat as an unknown total.
	 */
	public static int getHttpRangeLength(String value) {
		int result = 0;
		if (value != null) {
			Pattern pattern = Pattern.compile("/(\\d+)");
			Matcher match = pattern.matcher(value);
			if (match.find()) {
				result = Integer.parseInt(match.group(1));
			}
		}
		return result;
	}

	public final static String getURLFilename(String url) {
		if (url == null) {
			return null;
		}

		int index = url.lastIndexOf('/');
		if (index >= 0) {
			if (index == url.length() - 1) {
				return "";
			}
			return url.substring(index + 1);
		}
		return url;
	}

	/**
	 * Requests only the last byte ("bytes=-1", a suffix range) and reads the total from
	 * Content-Range, with a 1000 ms connect timeout. Returns -1 for a null URL, a response other
	 * than 200/206, or any exception, and 0 when the header is missing.
	 */
	public static int getRemoteFileSize(String remote_url) {
		int result = -1;
		if (remote_url == null) {
			result = -1;
		} else {
			try {
				URL downUrl = new URL(remote_url);
				HttpURLConnection remote_connect = (HttpURLConnection) downUrl.openConnection();
				remote_connect.setRequestProperty("Range", "bytes=-1");
				remote_connect.setRequestMethod("GET");
				remote_connect.setRequestProperty("Referer", remote_url);
				remote_connect.setRequestProperty("Charset", "UTF-8");
				remote_connect.setRequestProperty("Connection", "close");
				remote_connect.setConnectTimeout(1000);
				remote_connect.connect();
				int resp_code = remote_connect.getResponseCode();
				if (resp_code == HttpURLConnection.HTTP_OK || resp_code == HttpURLConnection.HTTP_PARTIAL) {
					String range = remote_connect.getHeaderField("Content-Range");
					result = getHttpRangeLength(range);
				}
				if (remote_connect != null) {
					remote_connect.disconnect();
				}
			} catch (Exception e) {
				result = -1;
			}
		}
		return result;
	}

}
