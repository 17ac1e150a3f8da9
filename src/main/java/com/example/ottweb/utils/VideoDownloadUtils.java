/*
 * Downloads one file over HTTP on its own thread and reports to the given Handler: run() posts
 * MSG_DOWNING, creates the parent folders, then calls downloadFile(), which streams the body to
 * disk and posts MSG_DOWNING with the percent in arg1 each time it changes. run() ends with
 * MSG_FINISH, carrying the path in obj, or MSG_FAILURE. Use start(), not run(), so the work leaves
 * the caller's thread.
 */
package com.example.ottweb.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 视频下载管理器
 */
public class VideoDownloadUtils extends Thread {
	/** 未下载 */
	public static final int MSG_UNDOWN = 0;
	/** 下载中 */
	public static final int MSG_DOWNING = 1;
	/** 已下载 */
	public static final int MSG_FINISH = 2;
	/** 下载失败 */
	public static final int MSG_FAILURE = 3;

	private Context mContext;
	private Handler mHandler;
	private String mDownLoadUrl;
	private String mFilePath;

	/**
	 * Reassigned to a new Message before every send, because Android rejects a Message that is
	 * already queued.
	 */
	private Message mMessage;

	//指定的本地存储路径  
	private File saveFile = null;
	
	/**
	 * 构造函数</br>
	 * context 上下文Context</br>
	 * handler 消息处理</br>
	 * downloadUrl 下载地址</br>
	 * filePath 储存地址</br>
	 */
	public VideoDownloadUtils(Context context, Handler handler, String downloadUrl, String filePath) {
		mContext = context;
		mHandler = handler;
		mDownLoadUrl = downloadUrl;
		mFilePath = filePath;
		mMessage = new Message();
	}

	public void run() {
		try {
			// This first message has arg1 0, so the handler sees progress 0 before the connection
			// opens.
			Message downingMsg = new Message();
			downingMsg.what = MSG_DOWNING;
			mHandler.sendMessage(downingMsg);
			saveFile = new File(mFilePath);
			// getParentFile() is null for a bare name such as "a.mp4"; the resulting exception
			// ends in MSG_FAILURE.
			if(!saveFile.getParentFile().getAbsoluteFile().exists()){
				saveFile.getParentFile().getAbsoluteFile().mkdirs();
			}
			boolean downSuc = downloadFile(mDownLoadUrl, saveFile);
			if(downSuc){
				mMessage = new Message();
				mMessage.what = MSG_FINISH;
				mMessage.obj = mFilePath;
				mHandler.sendMessage(mMessage);
			} else {
				mMessage = new Message();
				mMessage.what = MSG_FAILURE;
				mHandler.sendMessage(mMessage);
			}
		} catch (Exception e) {
			mHandler.sendEmptyMessage(MSG_FAILURE);
		}
	}

	/**
	 * 下载文件
	 * 
	 * @param downloadUrl
	 *            下载路径
	 * @param saveFilePath
	 *            储存路径
	 * @return true:下载成功 false:下载失败
	 */
	public boolean downloadFile(String downloadUrl, File saveFilePath) {
		// Starting at -1 makes the first chunk always post, even at 0%.
		int tempProgress = -1;
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;

		try {
			int downFileSize = 0;
			int progress = 0;

			URL url = new URL(downloadUrl);

			conn = (HttpURLConnection) url.openConnection();
			if(conn == null){
				return false;
			}
			conn.setReadTimeout(10 * 1000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();

			int responseCode = conn.getResponseCode();
			// Any other status returns before the output file is opened, so an existing file stays
			// untouched.
			if(responseCode != HttpURLConnection.HTTP_OK){//HttpURLConnection.HTTP_OK为请求成功！
				return false;
			}
			// This is -1 when the length is unknown; progress then stays 0.
			int fileSize = conn.getContentLength();

			byte[] buffer = new byte[1024];

			is = conn.getInputStream();
			fos = new FileOutputStream(saveFilePath);

			int len = 0;
			while ((len = is.read(buffer)) != -1) {
				downFileSize += len;

				if (fileSize > 0) {
					// Worked out in double to avoid int overflow; with fileSize 2048, 1024 bytes
					// gives 50 and 2048 gives 100.
					progress = (int) (downFileSize * 100.0 / fileSize);
				}
				fos.write(buffer, 0, len);

				if (tempProgress != progress){
					tempProgress = progress;
					// 发送更新进度
					mMessage = new Message();
					mMessage.what = MSG_DOWNING;
					mMessage.arg1 = progress;
					mHandler.sendMessage(mMessage);
				}
			}
			
			fos.flush();
			fos.close();
			is.close();
	
		} catch (Exception e) {
			e.printStackTrace();
			// A partly written file is left on disk.
			return false;
		} finally {
			RawResourceUtil.closeQuietly(fos);
			RawResourceUtil.closeQuietly(is);
			if (conn != null) {
				// Runs on the early returns too, so the connection is released after a non-200
				// reply.
				conn.disconnect();
			}
		}
		return true;
	}
}
