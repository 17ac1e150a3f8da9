/*
 * Cuts a time range from a source file into a save file on a background thread, using the extras
 * of the start intent. onStart checks the times, resets the static m_percent to 0 and starts
 * TransfromRunnable. The runnable calls LameCoder.Mp3ToWavBasedOnTime, then sets m_percent to 100
 * and releases the coder. A missing intent, missing extras, or an end time not after the start
 * time stops the service before any work begins.
 */
package com.torrono.imusic.kalaok.util;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AutoCrbtTransformService extends Service {

    public static final String KEY_CRBT_START_TIME = "crbt_start_time";
    public static final String KEY_CRBT_END_TIME = "crbt_end_time";
    public static final String KEY_CRBT_SOURCE_FILE = "crbt_source_file";
    public static final String KEY_CRBT_SAVE_FILE = "crbt_save_file";
    /**
     * Both times are read with Bundle.getInt, so a missing key reads as 0; if both keys are
     * missing, 0 <= 0 stops the service.
     */
    public int m_startTime;
    public int m_endTime;
    private String sourceFile;
    private String saveFile;
    
    /**
     * Static, so all instances share this progress value and it can be read without binding; the
     * runnable only moves it from 0 to 100, with no steps in between.
     */
    public static int m_percent = 0;
    
    
	LameCoder encoder = null;
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		if (intent == null) {
			stopSelf();
			return;
		}
		
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			stopSelf();
			return;
		}
		
		m_startTime = bundle.getInt(KEY_CRBT_START_TIME);
		m_endTime = bundle.getInt(KEY_CRBT_END_TIME);
		if (m_endTime <= m_startTime) {
			stopSelf();
			return;
		}
		
		sourceFile = bundle.getString(KEY_CRBT_SOURCE_FILE);
		saveFile = bundle.getString(KEY_CRBT_SAVE_FILE);
		m_percent = 0;
		(new Thread(new TransfromRunnable())).start();
	}
	
    private class TransfromRunnable implements Runnable {
	     public void run() {
	    	    encoder = new LameCoder();
	    	    encoder.Mp3ToWavBasedOnTime(sourceFile, saveFile, m_startTime, m_endTime);
	    	    m_percent = 100;
	    	    encoder.release();
	     }
    }
	
	
	private void encodeWav(String mp3filename, String wavfilename) {
		encoder.init(44100, 2, mp3filename);
		int bytesRead, times = 0;
		byte[] buffer = new byte[32768];// 设置一个接收文件传输过来的数据的缓冲区
		try {
			FileInputStream instream = new FileInputStream(wavfilename);
			long total = instream.available();
			long count = 44;
			bytesRead = instream.read(buffer, 0, 44);
			while ((bytesRead = instream.read(buffer, 0, buffer.length)) > 0) {
				int result = encoder.encode(buffer, bytesRead);
				times++;
				System.out.println(String.format("faccEncoder %d, result %d",
						times, result));
				count += bytesRead;
				int temp = (int) (count * 100 / total);
				m_percent = temp;
			}
			instream.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.stopSelf();
	}
}
