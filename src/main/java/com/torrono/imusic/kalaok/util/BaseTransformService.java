/*
 * Encodes HomeConstant's recording temp file into the save path named in the start intent, on a
 * worker thread that each onStart launches. Progress is kept in the static percent, capped at 99
 * while encoding and set to 100 only after a successful encode. A missing save path or an IO
 * failure stops the service. A broadcast whose action is this class's name calls stopService,
 * which also resets percent to 0.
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

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BaseTransformService extends Service {
	LameCoder encoder = null;
	/**
	 * Static and public, so others can read progress without binding; setPercent writes the same
	 * field.
	 */
	public static int percent;
	private String saveFile;
	private boolean encodeFailed;
	
	TransformBroadcast transformReceiver;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		IntentFilter filter = new IntentFilter(); 
		filter.addAction(BaseTransformService.class.getName());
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
			saveFile = bundle.getString("key_works_save_file");
		}
		(new Thread(new transfromRunnable())).start();
	}

	private class transfromRunnable implements Runnable {
		public void run() {
			encoder = new LameCoder();
			String wavfile = HomeConstant.getRecordTmpfilename();
			if (saveFile == null) {
				stopSelf();
			} else {
				encodeWav(saveFile, wavfile);
				if (encodeFailed) {
					stopSelf();
				} else {
					percent = 100;
				}
			}
		}
	}

	protected void encodeWav(String mp3filename, String wavfilename) {
		encodeFailed = false;
		// Fixed at 22050 and 1, the same defaults AutoTransformService uses for its sample rate
		// and channels.
		encoder.init(22050, 1, mp3filename);
		int bytesRead, times = 0;
		byte[] buffer = new byte[32768];// 设置一个接收文件传输过来的数据的缓冲区
		try {
			FileInputStream instream = new FileInputStream(wavfilename);
			long total = instream.available();
			long count = 44;
			// The first 44 bytes are skipped for encoding but still counted toward progress.
			bytesRead = instream.read(buffer, 0, 44);
			while ((bytesRead = instream.read(buffer, 0, buffer.length)) > 0) {
				int result = encoder.encode(buffer, bytesRead);
				times++;
				System.out.println(String.format("faccEncoder %d, result %d",
						times, result));
				count += bytesRead;
				int temp = (int) (count * 100 / total);
				// Keeps 100 for the runnable's success step; for example, the final chunk makes
				// count equal total and gives 100, which is stored as 99.
				if (temp >= 100) {
					temp = 99;
				}
				percent = temp;
			}
			instream.close();
		} catch (FileNotFoundException e1) {
			// Lets the runnable see the failure and stop the service instead of setting 100.
			encodeFailed = true;
			e1.printStackTrace();
		} catch (IOException e) {
			encodeFailed = true;
			e.printStackTrace();
		}
		encoder.release();
	}

	public static void setPercent(int percent) {
		BaseTransformService.percent = percent;
	}
	
	protected void stopService() {
		percent = 0;
		BaseTransformService.this.stopSelf();
	}
	
	@Override
	public void onDestroy() {
		this.unregisterReceiver(transformReceiver);
		super.onDestroy();
	}
	
	protected class TransformBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	if( intent!=null ) {
        		String action = intent.getAction();
        		if(BaseTransformService.class.getName().equals(action)) {
        			stopService();
        		}
        	}
        }
    }

}
