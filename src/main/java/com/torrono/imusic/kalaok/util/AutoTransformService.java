/*
 * Turns a finished recording into the save file on a worker thread and reports progress to a
 * listener. onCreate publishes the service through the static getInstance; a caller sets an
 * ITransformCompleteListener and calls startTransform once the start intent has supplied its
 * settings. The worker waits for WaveRecord, applies ReverbWavFile, optionally cuts and merges the
 * accompaniment, then streams the result through LameCoder.encode. Completion or an error notifies
 * the listener and stops the service; a broadcast whose action is this class's name also stops it.
 */
package com.torrono.imusic.kalaok.util;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AutoTransformService extends Service {

	/**
	 * These defaults apply when no extras arrive; sampleRate and channels are passed to
	 * encoder.init.
	 */
	private int sampleRate = 22050;
	private int channels = 1;
	private boolean wiredHeadset = false;
	private String m_single_filename;
	private String saveFile;
	private boolean transforming;
	private boolean transformFailed;
	private LameCoder encoder;
	private int duration;
	private static AutoTransformService instance;

	private ITransformCompleteListener listener;
	
	private TransformBroadcast transformReceiver;
	private class TransformBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	if( intent!=null ) {
        		String action = intent.getAction();
        		if(AutoTransformService.class.getName().equals(action)) {
        			stopService();
        		}
        	}
        }
    }

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int reslut =  super.onStartCommand(intent, flags, startId);
		return reslut;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		IntentFilter filter = new IntentFilter(); 
		// The action is the class's own name, so only an intent with exactly that action reaches
		// the receiver; on API 33 and later the receiver is registered as not exported.
		filter.addAction(AutoTransformService.class.getName());
		if(transformReceiver == null) {
			transformReceiver = new TransformBroadcast();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(transformReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(transformReceiver, filter);
		}
		Bundle bundle = null;
		if (intent != null) {
			bundle = intent.getExtras();
		}
		if (bundle != null) {
			sampleRate = bundle.getInt("works_record_frequency");
			// A missing or non-positive frequency falls back to 22050.
			if(sampleRate <= 0) {
				sampleRate = 22050;
			}
			wiredHeadset = bundle
					.getBoolean("works_is_wired_headseton");
			m_single_filename = bundle
					.getString("works_record_accompany");
			duration = bundle.getInt("works_record_duration");
			saveFile = bundle.getString("key_works_save_file");
		}
	}

	public static AutoTransformService getInstance() {
		return instance;
	}

	public void setTransformListener(ITransformCompleteListener listener) {
		this.listener = listener;
	}

	/**
	 * Uses the values read in onStart, so call it after the service has been started; listener
	 * callbacks then run on this new thread, not on the main thread.
	 */
	public void startTransform() {
		transforming = true;
		(new Thread(new transfromRunnable())).start();
	}

	public boolean isStartedTransform() {
		return transforming;
	}

	private class transfromRunnable implements Runnable {
		public void run() {
			encoder = new LameCoder();
			transformFailed = false;
			String wavfile = HomeConstant.getRecordTmpfilename();
			String meragefile = HomeConstant.getMergeTempfilename();
			String reverbfile = HomeConstant.getReverbTempfilename();

			if (saveFile == null) {
				onTransformError();
			} else {
				try {
					WaveRecord waveRecord = WaveRecord.getInstance();
					boolean isFinish = waveRecord.getIsFinish();
					boolean isError = waveRecord.getIsError();
					// Polls every 300 ms; either flag ends the wait, and the error flag skips all
					// encoding.
					while (!isFinish && !isError) {
						Thread.sleep(300);
						isFinish = waveRecord.getIsFinish();
						isError = waveRecord.getIsError();
					}
					if(isError) {
						onTransformError();
						return;
					}
				} catch (Exception e) {
					onTransformError();
					e.printStackTrace();
					return;
				}				
				
				if (wiredHeadset) {
					//wav混响
					encoder.ReverbWavFile(wavfile, reverbfile, 50f, 2.3f, 0.2f, 0.1f, 8f, -12f, -15f);					
				}
			        
				if (wiredHeadset) {
					//伴奏截取
					String singleFile = HomeConstant.getAccompanyfilename();
					if (singleFile != null && !"".equals(singleFile)) {
						// The accompaniment is cut from 0 to duration + 1000, so a duration of
						// 60000 gives a range ending at 61000, and is then merged with the reverb
						// output into the merge file.
						encoder.Mp3ToWavBasedOnTime(m_single_filename, singleFile, 0, duration + 1000);
						encoder.baseMergeWav(16, reverbfile, singleFile,
								meragefile);
					}
					// encode the merged wav into the save file
					encodeWav(saveFile, meragefile);
				} else {
					encoder.ReverbWavFile(wavfile, reverbfile, 50f, 2.3f, 0.2f, 0.1f, 8f, -12f, -15f);	
					encodeWav(saveFile, reverbfile);
				}

				// encodeWav reports failures through onTransformError, which sets transformFailed,
				// so completion is signalled only when no error occurred.
				if (!transformFailed) {
					onTransformCompleted();
				}
			}

		}
	}

	private void encodeWav(String mp3filename, String wavfilename) {
		encoder.init(sampleRate, channels, mp3filename);
		int bytesRead = 0;
		int percent = -1; // 记录百分比
		byte[] buffer = new byte[32768];// 设置一个接收文件传输过来的数据的缓冲区
		FileInputStream instream = null;
		try {
			instream = new FileInputStream(wavfilename);
			// available() at open time serves as the progress total; the first 44 bytes are read
			// and skipped, but count starts at 44 so they count as done.
			long total = instream.available();
			long count = 44;
			bytesRead = instream.read(buffer, 0, 44);
			while ((bytesRead = instream.read(buffer, 0, buffer.length)) > 0) {
				encoder.encode(buffer, bytesRead);
				count += bytesRead;
				int temp = (int) (count * 100 / total);
				// Only changes in the whole-number percent are reported: with a total of 65580,
				// the first 32768-byte chunk brings count to 32812 and reports 50, and the next
				// chunk reaches 100.
				if(temp != percent) {
					percent = temp;
					onTransformChanged(percent, 100);
				}
			}
			instream.close();
		} catch (FileNotFoundException fe) {
			onTransformError();
			fe.printStackTrace();
		}  catch (IOException e) {
			onTransformError();
			e.printStackTrace();
		} finally {
			if (instream != null) {
				try {
					instream.close();
				} catch (IOException ce) {
					ce.printStackTrace();
				}
			}
		}
		// Runs after both success and failure, so the encoder is released on either path.
		encoder.release();
	}

	public void stopService() {
		// Clearing the static reference makes getInstance return null once the service is
		// stopping.
		instance = null;
		this.stopSelf();
	}
	
	@Override
	public void onDestroy() {
		this.unregisterReceiver(transformReceiver);
		super.onDestroy();
	}

	private void onTransformChanged(int pos, int max) {
		if (listener != null) {
			Log.i("info", "t pos is" + pos + " t toal is " + max);
			listener.onTransformChanged(pos, max);
		}
	}

	private void onTransformCompleted() {
		if (listener != null) {
			listener.onTransformCompleted();
		}
		stopService();
	}

	private void onTransformError() {
		transformFailed = true;
		if (listener != null) {
			listener.onTransformError();
		}
		stopService();
	}

	public static interface ITransformCompleteListener {
		public void onTransformChanged(int pos, int max);

		public void onTransformCompleted();

		public void onTransformError();
	}

}
