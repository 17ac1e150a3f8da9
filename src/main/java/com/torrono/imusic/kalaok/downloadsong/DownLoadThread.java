/*
 * Downloads one remote file over HTTP into a local file on its own thread and reports progress and
 * the final state to an OnEventListener. run() first opens a connection only to read
 * Content-Length into totalLength, then opens a second connection for the transfer itself. A
 * positive rangeFrom sends a Range request and writes through a RandomAccessFile from that offset;
 * a zero rangeFrom rewrites the file from its start. notifyUpdate fires whenever the whole-number
 * percentage changes, exitThread records the final state, and terminate() may be called from
 * another thread to stop the copy loop and drop the connection.
 */
package com.torrono.imusic.kalaok.downloadsong;

import android.util.Log;

import com.torrono.imusic.kalaok.util.CommonTools;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadThread extends Thread {
	public static final int HTTP_GET_TIME_OUT = 60000;
	public static final int STATUS_WAITING = 1;
	public static final int STATUS_CONNECTTING = 2;
	public static final int STATUS_DOING = 3;
	public static final int STATUS_DONE = 4;
	public static final int STATUS_FAIL = 0xff;
	public static final int STATUS_EXCEPTION= 5;
	
	public static final int TYPE_MP3 = 1;
	public static final int TYPE_KSC = 2;
	int downloadType;
	String m_mediaCode;
	OnEventListener eventListener;
	/**
	 * Goes WAITING in the constructors, CONNECTTING when run() starts, DOING only on the resumed
	 * path, and the final value through exitThread.
	 */
	int threadState = STATUS_WAITING;
	private long downloadLength;
	/**
	 * totalLength stays 0 when the first response has no Content-Length; rangeFrom is the byte
	 * offset to resume from, and a negative value makes run() end with STATUS_EXCEPTION.
	 */
	long totalLength, unusedLength, rangeFrom;
	String remoteUrl, localPath;
	/**
	 * Both are volatile because terminate() writes them from another thread while run() reads them
	 * in its copy loop.
	 */
	volatile boolean running = true;
	volatile HttpURLConnection connection;
	
	public DownLoadThread(String mediaCode, String remoteUrl , String localUrl, long startID, int type) {
		m_mediaCode = mediaCode;
		this.remoteUrl = remoteUrl;
		this.localPath = localUrl;
		this.rangeFrom = startID;
		totalLength = 0;
		this.downloadType = type;
		// When the target is a directory, the file name becomes CommonTools.md5 of the URL's file
		// name, so the same remote name gives the same local path on every run and a later thread
		// can resume into it.
		File file = new File(localUrl);
		if (file.isDirectory()) {
			String name = DownLoadUnit.getURLFilename(remoteUrl);
			name = CommonTools.md5(name);
			this.localPath += "/" + name ;
		}
		setThreadState(STATUS_WAITING);
	}

	/**
	 * Same as the constructor above, but also sets the listener that receives progress and the
	 * final state.
	 */
	public DownLoadThread(String mediaCode, String remoteUrl, String localUrl, long startID,
			int type, OnEventListener eventListener) {
		m_mediaCode = mediaCode;
		this.remoteUrl = remoteUrl;
		this.localPath = localUrl;
		this.rangeFrom = startID;
		totalLength = 0;
		this.eventListener = eventListener;
		this.downloadType = type;
		File file = new File(localUrl);
		if (file.isDirectory()) {
			String name = DownLoadUnit.getURLFilename(remoteUrl);
			name = CommonTools.md5(name);
			this.localPath += "/" + name ;
		}
		setThreadState(STATUS_WAITING);
	}

	public void setThreadState(int state) {
		threadState = state;
	}
	
	public int getThreadState() {
		
		return threadState;
	}
	
	public String getMediaCode() {
		
		return m_mediaCode;
	}

	public void setEventListener(OnEventListener evt) {
		eventListener = evt;
	}
	
	/**
	 * A thread already at STATUS_DONE keeps that state and only reports it; any other state is
	 * replaced by type, reported through onUpdate (not onComplete), and then the thread is
	 * stopped.
	 */
	public void exitThread(int type) {
		if (threadState == STATUS_DONE) {
			notifyUpdate();
		} else {
			threadState = type;
			notifyUpdate();
			terminate();
		}
	}

	protected void notifyComplete() {
		if (eventListener != null){
			eventListener.onComplete(
					this, 
					m_mediaCode,
					localPath, 
					downloadLength, 
					totalLength, 
					threadState, 
					downloadType);
			
		}

	}

	protected void notifyUpdate() {
		if (eventListener != null){
			eventListener.onUpdate(
					this,
					m_mediaCode, 
					localPath, 
					downloadLength, 
					totalLength, 
					threadState, 
					downloadType);
		}
	}

	@Override
	public void run() {
		setThreadState(STATUS_CONNECTTING);

		try {
			URL url = new URL(remoteUrl);
			
			connection = (HttpURLConnection) url.openConnection();
			int responseCode = connection.getResponseCode();
			if(responseCode == 200 || responseCode == 206){
				String len = connection.getHeaderField("Content-Length");
				if (len != null) {
					totalLength = Long.parseLong(len);
					logInfo("this content length is " + totalLength);
				}
			}
			// The first connection has already sent its request, so a fresh one is opened; request
			// properties such as Range can only be set before connecting.
			connection.disconnect();
			connection = (HttpURLConnection) url.openConnection();
			File localFile = new File(localPath);
			// A newly created file has length 0, so the check below passes only for rangeFrom 0.
			if (!localFile.exists()) {
				localFile.createNewFile();
			}

			if (localFile.exists() && rangeFrom >= 0) {
				// Resuming past the end of what is on disk would leave a gap, e.g. a 1000-byte
				// file with rangeFrom 1500 ends as STATUS_EXCEPTION.
				if (rangeFrom > localFile.length()) {
					exitThread( STATUS_EXCEPTION);
					return;
				}

				if (rangeFrom > 0) {
					/**
					 * 断点续传
					 */
					String Range = "bytes=" + rangeFrom + "-" ;
					connection.setRequestProperty("Referer", remoteUrl);
					connection.setRequestProperty("Charset", "UTF-8");
					connection.setRequestProperty("Range",Range);
					connection.setRequestProperty("Connection", "Keep-Alive");
					connection.setConnectTimeout(HTTP_GET_TIME_OUT);
					connection.connect();

					int code = connection.getResponseCode();
					logInfo("\ufffd\ufffd\ufffd\ufffd\u05f4\u032c\ufffd\ub8fa" + code);
					// 206 means the server honoured the Range; 200 means it is sending the whole
					// file.
					if (code == HttpURLConnection.HTTP_OK || 
							code == HttpURLConnection.HTTP_PARTIAL) {
						
					} else {
						exitThread( STATUS_EXCEPTION);
						
						logInfo("\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
						return;
					}
					
					logInfo("\ufffd\ufffd\u02bc\u0434\ufffd\ufffd\ufffd\u013c\ufffd");
					
					setThreadState(STATUS_DOING);
					
					RandomAccessFile acc = new RandomAccessFile(localPath, "rwd");
					InputStream inputStream = null;
					try {
					inputStream = connection.getInputStream();
					byte[] buffer = new byte[4096];
					int bufLen1 = buffer.length;
					int offset1 = 0;
					int lastPercent1 = -1;
					// On a plain 200 the body starts at byte 0, so writing restarts at the file's
					// beginning instead of the requested offset.
					if (code == HttpURLConnection.HTTP_OK) {
						rangeFrom = 0;
					}
					acc.seek(rangeFrom);
					downloadLength = rangeFrom;
					
					// Stops on reaching totalLength, end of stream, or a cleared running flag.
					// E.g. totalLength 10000 and rangeFrom 4000: one full 4096-byte read gives
					// 8096 (80%), and a final 1904-byte read gives 10000 (100%).
					while (running && downloadLength < totalLength) {
						offset1 = inputStream.read(buffer, 0, bufLen1);
						if (offset1 == -1)
							break;

						acc.write(buffer, 0, offset1);
						downloadLength += offset1;
						// Integer percentage, so notifyUpdate runs only when it changes, at most
						// about 101 times per download.
						int currentPercent1 = (int) ((downloadLength * 100) / totalLength);
						
						if (currentPercent1 != lastPercent1) {
							lastPercent1 = currentPercent1;
							notifyUpdate();
						}
					}
					logInfo("\ufffd\u0631\ufffd\ufffd\ufffd\ufffd\ufffd");
					} finally {
					if (acc != null) {
						acc.close();
					}
					if (inputStream != null) {
						inputStream.close();
					}
					}
				} else {
					// FileOutputStream without append truncates any existing file; this loop ends
					// only on end of stream or a cleared running flag, not on totalLength.
					FileOutputStream fos = new FileOutputStream(localPath);
					DataOutputStream dos = new DataOutputStream(fos);
					BufferedInputStream reader = null;
					try {
					reader = new BufferedInputStream(
							connection.getInputStream());
					byte[] buffer = new byte[4096];
					int offset = 0;
					downloadLength = 0;
					int lastPercent = -1;
					while (running
							&& ((offset = reader.read(buffer)) > 0)) {
						dos.write(buffer, 0, offset);
						downloadLength += offset;
						int currentPercent = (int) ((downloadLength * 100) / totalLength);
						if (currentPercent != lastPercent) {
							lastPercent = currentPercent;
							notifyUpdate();
						}
					}
					} finally {
					if (reader != null) {
						reader.close();
					}
					if (dos != null) {
						dos.close();
					}
					if (fos != null) {
						fos.close();
					}
					}
				}

				// Only an exact match with Content-Length is reported as DONE; a short or stopped
				// transfer sends no final state from here.
				if (downloadLength == totalLength) {
					exitThread( STATUS_DONE);
					
					logInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				} else {
					logInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\u0436\ufffd :  + ( m_down_length) + '/' + m_content_size + ");
				}
				// After this, any notifyUpdate call passes null as the local path.
				localPath = null;
				remoteUrl = null;

			} else {
				exitThread(STATUS_EXCEPTION);
			}
		} catch (Exception e) {
			exitThread( STATUS_EXCEPTION);
			e.printStackTrace();
		}
	}

	/**
	 * The connection is read into a local and the field cleared before disconnecting, so a second
	 * caller finds null and skips it.
	 */
	public void terminate() {
		running = false;
		HttpURLConnection conn = connection;
		connection = null;
		if (conn != null) {
			conn.disconnect();
		}
	}
	private void logInfo(String info){
		if (info != null) {
			Log.i("info", info);
		}
	}
	/**
	 * onUpdate carries progress and exitThread's state; onComplete is called only from
	 * notifyComplete.
	 */
	public interface OnEventListener {
		
		void onComplete(
				DownLoadThread thread, 
				String mediaCode,
				String result,
				long downLoadSize, 
				long totalSize,
				int state,
				int mediaType);

		void onUpdate(
				DownLoadThread thread, 
				String mediaCode, 
				String result,
				long downLoadSize, 
				long totalSize, 
				int state,
				int mediaType);
	}
}
