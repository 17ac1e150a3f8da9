package com.torrono.imusic.kalaok.download;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one block of a FileDownloader file with a Range request and writes it into the file at
 * the block's offset. Thread threadId (from 1) owns the bytes from blockSize * (threadId - 1), where
 * blockSize is the file size divided by the thread count, rounded up; block is this thread's length.
 * Every chunk written is reported through FileDownloader.append and update. getDownLength() is -1
 * after a failure.
 */
public class DownloadThread extends Thread {
	private File saveFile;
	private URL downUrl;
	private int block;
	private int start;
	private int threadId;
	private volatile int downLength;
	private volatile boolean finish = false;
	private volatile boolean terminated = false;
	private FileDownloader downloader;

	public DownloadThread(FileDownloader downloader, URL downUrl, File saveFile, int block, int downLength, int threadId) {
		this.downUrl = downUrl;
		this.saveFile = saveFile;
		this.downloader = downloader;
		this.threadId = threadId;
		this.downLength = downLength;
		int fileSize = downloader.getFileSize();
		int threads = downloader.getThreadSize();
		int blockSize = (fileSize + threads - 1) / threads;
		this.start = blockSize * (threadId - 1);
		// a retry passes blockSize for the last block too, so the block is cut at the end of the file
		this.block = Math.min(block, fileSize - start);
	}

	@Override
	public void run() {
		if (downLength >= block) {
			finish = true;
			return;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) downUrl.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Referer", downUrl.toString());
			conn.setRequestProperty("Charset", "UTF-8");
			int from = start + downLength;
			int to = start + block - 1;
			conn.setRequestProperty("Range", "bytes=" + from + "-" + to);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_PARTIAL && !(code == HttpURLConnection.HTTP_OK && from == 0)) {
				throw new IOException("range not served: " + code);
			}
			InputStream in = conn.getInputStream();
			RandomAccessFile out = new RandomAccessFile(saveFile, "rw");
			try {
				out.seek(from);
				byte[] buffer = new byte[8192];
				int len;
				while (!terminated && downLength < block
						&& (len = in.read(buffer, 0, Math.min(buffer.length, block - downLength))) != -1) {
					out.write(buffer, 0, len);
					downLength += len;
					downloader.update(threadId, downLength);
					downloader.append(len);
				}
			} finally {
				out.close();
				in.close();
			}
			if (downLength < block && !terminated) {
				throw new IOException("stream ended early");
			}
			finish = downLength >= block;
		} catch (Exception e) {
			e.printStackTrace();
			downLength = -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public boolean isFinish() {
		return finish;
	}

	/** Bytes of the block written so far, or -1 after a failure. */
	public int getDownLength() {
		return downLength;
	}

	public void terminate() {
		terminated = true;
	}
}
