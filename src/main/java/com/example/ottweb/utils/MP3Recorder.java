package com.example.ottweb.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;

/**
 * Listens to the microphone on its own thread and keeps the loudness of the last buffer read,
 * which getVolume() gives on a 0..100 scale. Nothing is written to a file.
 */
public class MP3Recorder {

	private static final String TAG = MP3Recorder.class.getSimpleName();

	private static final int SAMPLE_RATE = 16000;

	/** 20 * log10(32768): the level of a full-scale 16-bit signal in dB. */
	private static final double MAX_DB = 90.3;

	private volatile boolean mIsRecording = false;

	private volatile int mVolume = 0;

	public void start() throws IOException {
		if (mIsRecording) {
			return;
		}
		final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		if (bufferSize <= 0) {
			throw new IOException("audio record not supported, min buffer size " + bufferSize);
		}
		final AudioRecord record;
		try {
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			if (record.getState() != AudioRecord.STATE_INITIALIZED) {
				record.release();
				throw new IOException("microphone could not be opened");
			}
			record.startRecording();
		} catch (RuntimeException e) {
			throw new IOException("microphone could not be opened", e);
		}
		mIsRecording = true;
		new Thread(TAG) {
			@Override
			public void run() {
				short[] buffer = new short[bufferSize / 2];
				try {
					while (mIsRecording) {
						int read = record.read(buffer, 0, buffer.length);
						if (read > 0) {
							mVolume = toVolume(buffer, read);
						} else if (read < 0) {
							Log.e(TAG, "read error " + read);
							break;
						}
					}
				} finally {
					mIsRecording = false;
					record.stop();
					record.release();
				}
			}
		}.start();
	}

	public void stop() {
		mIsRecording = false;
		mVolume = 0;
	}

	/**
	 * Loudness of the last buffer: its RMS in dB, 0 (silence) to 100 (full scale).
	 */
	public int getVolume() {
		return mVolume;
	}

	static int toVolume(short[] buffer, int length) {
		double sum = 0;
		for (int i = 0; i < length; i++) {
			sum += (double) buffer[i] * buffer[i];
		}
		double rms = Math.sqrt(sum / length);
		if (rms < 1) {
			return 0;
		}
		return (int) Math.min(100, 20 * Math.log10(rms) * 100 / MAX_DB);
	}
}
