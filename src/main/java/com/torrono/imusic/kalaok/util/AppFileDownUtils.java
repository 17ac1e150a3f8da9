/*
 * Downloads one URL into the music directory on its own thread and reports to the caller's Handler
 * through the MSG_ constants. The constructor checks free external storage, and run checks that
 * the card is mounted and sends MSG_DOWNING. run then calls downloadFile, which streams the body
 * to disk and sends throttled MSG_DOWNING messages with the percent in arg1. run ends with
 * MSG_FINISH, carrying the saved path in obj, or with MSG_FAILURE. The shared message field is
 * reassigned before each send, so each posted Message is a new object.
 */
package com.torrono.imusic.kalaok.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载线程,通过Handler通知下载进度和结果
 */
public class AppFileDownUtils extends Thread {
	public static final int MSG_UNDOWN = 0;
	/**
	 * Sent once before the transfer with arg1 left at 0, then during it with arg1 holding the
	 * percent.
	 */
	public static final int MSG_DOWNING = 1;
	public static final int MSG_FINISH = 2;
	public static final int MSG_FAILURE = 3;
	
	private String fileName;
	private String downloadUrl;
	private Context mContext;
	/**
	 * Reassigned before every send, because a Message given to a Handler belongs to its queue
	 * until handled and must not be sent again.
	 */
	private Message message;
	private Handler mHandler;

	/**
	 * 文件下载构造函数
	 * 
	 * @param context
	 * @param handle
	 * @param downloadUrl
	 * @param filename
	 */
	public AppFileDownUtils(Context context, Handler handle, String downloadUrl, String filename) {
		mContext = context;
		mHandler = handle;
		
		// URL and file name are stored only when at least 30*1024*1024 bytes (30 MiB) of
		// external storage are free; otherwise they stay null and run reports MSG_FAILURE.
		if(HomeConstant.getAvailableExternalMemorySize() < 30*1024*1024){
			CommonUI.showMessage(mContext, "\ufffd\ufffd\ufffdSD\ufffd\ufffd\u02a3\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0421\ufffd\ufffd10M,\u0133\u0429\ufffd\ufffd\ufffd\u073d\ufffd\ufffd\u07b7\ufffd\u02b9\ufffd\u00e3\ufffd\ufffd\ubf30\u02b1\ufffd\ufffd\ufffd\ufffd...");
		} else {
			this.downloadUrl = downloadUrl;
			this.fileName = filename;
			message = new Message();
		}
	}

	@Override
	public void run() {
		try {
			boolean downSuc = false;
			// 判断SD卡是否已挂载
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// The state is copied into a final local so the Runnable can show it. post runs
				// the toast on the Handler's thread, because run itself is on this worker thread.
				final String state = Environment.getExternalStorageState();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, state, Toast.LENGTH_SHORT).show();
					}
				});
				message = new Message();
				message.what = MSG_FAILURE;
				mHandler.sendMessage(message);
				return;
			} else {
				Message msg = new Message();
				msg.what = MSG_DOWNING;
				mHandler.sendMessage(msg);
				File dir = new File(HomeConstant.getMusicDir());
				if (!dir.exists()) {
					// mkdir creates only the last directory level. If it fails, opening the output
					// file throws inside downloadFile, which returns false, so run sends
					// MSG_FAILURE.
					dir.mkdir();
				}
				File saveFilePath = new File(dir, fileName);
				downSuc = downloadFile(downloadUrl, saveFilePath);
				if (downSuc) {
					message = new Message();
					message.what = MSG_FINISH;
					message.obj = saveFilePath.toString();
					mHandler.sendMessage(message);
				} else{
					message = new Message();
					message.what = MSG_FAILURE;
					mHandler.sendMessage(message);
				}
			}
		} catch (Exception e) {
			// When the constructor did not store the name, fileName is null and new File(dir,
			// null) throws NullPointerException. This catch turns that into MSG_FAILURE, which
			// arrives after the MSG_DOWNING already sent.
			mHandler.sendEmptyMessage(MSG_FAILURE);
		}
	}

	/**
	 * 文件下载执行函数
	 * 
	 * @param downloadUrl
	 * @param saveFilePath
	 */
	public boolean downloadFile(String downloadUrl, final File saveFilePath) {
		try {
			URL url = new URL(downloadUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			if (conn == null) {
				return false;
			}
			// The read timeout is 20 s; no connect timeout is set here.
			conn.setReadTimeout(1000 * 20);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			final int drawZone = 1024;
			final int timeInterval = 1000;
			int tmpFileSize = 0;
			// -1 differs from every percent, so the first report that passes the time gate always
			// sends.
			int updProgress = -1;
			long lastUpdTime = 0;
			long currentTime = 0;
			conn.connect();
			// 接收文件
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// 文件大小
				int allFileSize = conn.getContentLength();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(saveFilePath);
				byte[] buffer = new byte[drawZone];
				int readSize = -1;
				// The percent is bytes so far times 100 over Content-Length, truncated. With
				// allFileSize 2,000,000 and 500,000 bytes read it is 25.
				while ((readSize = is.read(buffer)) != -1) {
					// tmpFileSize累加每次读取的大小
					tmpFileSize += readSize;
					// tmpFileSize占总大小的百分比
					int progress = (int) ((tmpFileSize * 100.0) / allFileSize);
					fos.write(buffer, 0, readSize);
					//防止进度条更新频繁的
					currentTime = System.currentTimeMillis();
					// lastUpdTime starts at 0, so the first chunk passes. Later chunks within 1000
					// ms of the last report are written but not reported, so the last percent sent
					// can be below 100, and MSG_FINISH marks the end.
					if(currentTime-lastUpdTime<timeInterval){
						continue;
					} else {
						lastUpdTime = currentTime;
					}
					if(updProgress != progress){
						message = new Message();
						message.what = MSG_DOWNING;
						// 下载进度
						message.arg1 = progress;
						mHandler.sendMessage(message);
						updProgress = progress;
					}
				}
				// The streams are closed only on this path. Returning true makes run send
				// MSG_FINISH with the path.
				fos.flush();
				fos.close();
				is.close();
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.getMessage();
			return false;
		}
	}
	
	protected int updateProgress(int preProgress, int progress) {
		int updProgress = preProgress;
		// && binds tighter than ||, so a message is sent when progress is 100 or when it is at
		// least one below preProgress. For example, pre 40 and progress 41 sends nothing, while
		// pre 41 and progress 40 sends 40.
		if(preProgress!=progress && (preProgress-progress)>=1||progress==100){
			updProgress = progress;
			message = new  Message();
			message.what = MSG_DOWNING;
			// 下载进度
			message.arg1 = progress;
			mHandler.sendMessage(message);
		}
		return updProgress;
	}
}
