/*
 * Downloads one URL into an app-private file on its own thread and reports through the supplied
 * Handler. run sends MSG_DOWNING first, then downloadFile streams the body with openFileOutput and
 * sends MSG_DOWNING with the percentage in arg1 each time the whole percent changes. It ends with
 * MSG_FINISH carrying the file name in obj, or MSG_FAILURE.
 */
package com.example.ottweb.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载类
 * 
 */
public class AppFileDownUtils extends Thread {
	public static final int MSG_UNDOWN = 0;
	public static final int MSG_DOWNING = 1;
	public static final int MSG_FINISH = 2;
	public static final int MSG_FAILURE = 3;
	private Context mContext;
	private String mDownloadUrl;
	private String mFileName;
	private Handler mHandler;
	private Message mMessage;

	public AppFileDownUtils(Context context, Handler handler, String downloadUrl, String fileName) {
		mContext = context;
		mHandler = handler;
		mDownloadUrl = downloadUrl;
		mFileName = fileName;
		mMessage = new Message();
	}

	@Override
	public void run() {
		try {
			// This first message sets no arg1, so the receiver sees a progress of 0.
			Message downingMsg = new Message();
			downingMsg.what = MSG_DOWNING;
			mHandler.sendMessage(downingMsg);

			File saveFilePath = mContext.getFileStreamPath(mFileName);
			boolean downSuc = downloadFile(mDownloadUrl, saveFilePath);
			if (downSuc) {
				mMessage = new Message();
				mMessage.what = MSG_FINISH;
				mMessage.obj = mFileName; // 添加内容
				mHandler.sendMessage(mMessage);
			} else {
				mMessage = new Message();
				mMessage.what = MSG_FAILURE;
				mHandler.sendMessage(mMessage);
			}

		} catch (Exception e) {
			// Also covers exceptions thrown outside downloadFile, which catches its own errors and
			// returns false.
			mHandler.sendEmptyMessage(MSG_FAILURE);
		}
	}

	/**
	 * 下载文件
	 * 
	 * @param downloadUrl
	 * @param saveFilePath
	 * @return 是否下载成功
	 */
	public boolean downloadFile(String downloadUrl, File saveFilePath) {
		try {
			URL url = new URL(downloadUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			if (conn == null) {
				return false;
			}
			// The read timeout is 10 seconds.
			conn.setReadTimeout(10000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();
			// Any status other than 200 skips the body and ends in a false result, so run sends
			// MSG_FAILURE.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				
				 int downFileSize = 0;	     //  下载文件当前大小
				 // getContentLength gives -1 when the length is unknown; the fileSize > 0 check
				 // below then suppresses every progress message.
				 int fileSize = conn.getContentLength(); // 文件总大小
				int tempProgress = -1;
				InputStream is = null;
				FileOutputStream fos = null;
				try {
				is = conn.getInputStream();
				fos = mContext.openFileOutput(mFileName, Context.MODE_PRIVATE);
				byte[] buffer = new byte[1024];
				int progress;
				int readCount;
				while ( (readCount = is.read(buffer)) != -1 ) { //读取返回-1，则下载完成
					downFileSize += readCount; 
					// Example: with a fileSize of 2048, after the first 1024 bytes progress is 50.
					progress = (int) (downFileSize*100.0/fileSize);
					fos.write(buffer, 0, readCount);
					// Only whole-percent changes are sent, so a download with a known length sends
					// at most about 101 messages.
					if (fileSize > 0 && tempProgress != progress) {
						mMessage = new Message();
						mMessage.what = MSG_DOWNING;
						mMessage.arg1 = progress;
						mHandler.sendMessage(mMessage);
						tempProgress = progress;
					}
				}
				
				fos.flush();
				fos.close();
				is.close();
				return true;
				} finally {
					// The finally block runs on both the success path and the exception path, so
					// the connection is always disconnected once the body is read.
					RawResourceUtil.closeQuietly(fos);
					RawResourceUtil.closeQuietly(is);
					conn.disconnect();
				}
			}

		} catch (Exception e) {
			// Any exception, including a malformed URL or a write failure, ends in a false result.
			e.getMessage();
		}
		return false;
	}

	/**
	 * Sends MSG_DOWNING when progress rose by at least one point or reached 100, and returns the
	 * last value sent; for example, a tempProgress of 5 and a progress of 6 sends and returns 6,
	 * while 100 sends every time.
	 */
	protected int updateProgress(int tempProgress, int progress) {
		if (tempProgress != progress && progress - tempProgress >= 1 || progress == 100) {
			tempProgress = progress;

			mMessage = new Message();
			mMessage.what = MSG_DOWNING;
			mMessage.arg1 = progress;
			mHandler.sendMessage(mMessage);
		}
		return tempProgress;
	}
}
