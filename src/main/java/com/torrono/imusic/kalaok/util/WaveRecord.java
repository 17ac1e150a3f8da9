/*
 * Records mono 16-bit PCM from the microphone through one shared AudioRecord and saves it as a WAV
 * file. Calls follow a state order: getInstance creates it in INITIALIZING, setOutputFile works
 * only in that state, prepare moves to READY, start moves to RECORDING and launches a writer
 * thread, and stop sets STOPPED. The writer streams raw samples to tmp_raw.raw in the record
 * directory until cancelled. It then writes a 44-byte WAV header, copies the samples into the
 * output file and sets finished, while error records any failure. reset rebuilds the AudioRecord
 * and returns to INITIALIZING for the next take.
 */
package com.torrono.imusic.kalaok.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * wave录音
 */
public class WaveRecord {
	
	public enum State {
		INITIALIZING, READY, RECORDING, ERROR, STOPPED
	} // 录音状态

	private static final int BITS_PER_SAMPLE = 16; // PCM格式的录音每个样本要16位
	private static final int CHANNEL_COUNT = 1; // 1表示单声道，2表示双声道
	private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT; // 录音的编码格式
	/**
	 * 22050 by default; the constructor switches to 44100 when the device rejects 22050, and the
	 * WAV header uses whichever rate was chosen.
	 */
	private int sampleRate = 22050; // 录音的采样频率
	/**
	 * Minimum buffer size in bytes from getMinBufferSize; it sizes both the writer's read buffer
	 * and the conversion copy buffer.
	 */
	private int bufferSize;
	private AudioRecord audioRecord; 
	private State state; // 录音状态
	private boolean paused = false; // 是否暂停录音
	/**
	 * Set by the writer thread when it ends, whether or not it succeeded; start clears it.
	 */
	private boolean finished = false; // 录音是否结束
	private boolean error = false;
	/**
	 * Cleared by setCancleCopyFle and reset to end convertRawToWav's copy loop early; start sets
	 * it back.
	 */
	private boolean keepCopying = true;
	
	private CWriteRunnable writer; // 线程录制音频
	/**
	 * Holds the latest block read by the writer thread; getCurScore inspects it and release drops
	 * it.
	 */
	private byte[] buffer; // 音频缓冲区
	private String m_file_name; // 录音到的文件名
	private boolean levelsComputed; // 预处理
	private byte positiveLevel, negativeLevel; // 预处理
	private double positiveScale, negativeScale; // 预处理
	
	public void onMarkerReached(AudioRecord recorder) {
	}
	
	public int getFrequency() {
		return sampleRate;
	}
	
	public boolean getIsFinish(){		
		return finished;
	}
	public boolean getIsError(){
		return error;
	}
	
	public static interface OnNotification {
		public void onVolume(int volume);
	}
	
	/**
	 * Only takes effect in INITIALIZING; parent directories are created now so the later WAV write
	 * can open the file, and a name without '/' skips that step.
	 */
	public void setOutputFile(String filename) {
		if (getState() == State.INITIALIZING) {
			m_file_name = filename;
			int pos = m_file_name.lastIndexOf('/');			
			if(pos>=0){
				String path = m_file_name.substring(0, pos);
				File file = new File(path);
				file.mkdirs();
			}			
		}
	}
	
	public WaveRecord.State getState() {
		return state;
	}
	
	private static WaveRecord instance = null;
	
	/**
	 * Creates one shared instance on first call; if the constructor throws, instance stays null
	 * and a later call tries again.
	 */
	public static WaveRecord getInstance() throws Exception {
			if(instance==null){
				instance = new WaveRecord();
			}
		return instance;	
	}
	
	private  WaveRecord() throws Exception {
		sampleRate = 22050;
		// getMinBufferSize returns a negative error code for an unsupported rate, which triggers
		// the 44100 retry.
		bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, ENCODING); //注意这里，配置AudioRecord必须用getMinBufferSize的结果
		if (bufferSize < 0) {
			sampleRate = 44100; // 22050 不可用时改用 44100
			bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, ENCODING);
		} 
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
	
		// Throws here so no caller receives a recorder that cannot capture.
		if (audioRecord.getState() != audioRecord.STATE_INITIALIZED) {
			throw new Exception("AudioRecord initialization failed");
		}
		m_file_name = null;
		state = WaveRecord.State.INITIALIZING;//录音机准备开始
	}
	
	/**
	 * 准备录音
	 */
	public void prepare() {
		if (WaveRecord.State.INITIALIZING == state) {
			state = WaveRecord.State.READY;		
		} 
	}
	 
	/**
	 * Multi-byte fields are stored low byte first. Example at 22050 Hz mono: the rate field holds
	 * 22050, the byte rate 44100 and the block align 2, and for 1,000,000 raw bytes the data size
	 * holds 1,000,000 and the RIFF size 1,000,036.
	 */
	static void writeWavHeader(OutputStream out, long totalAudioLen,
			long totalDataLen, long longSampleRate, int channels, long byteRate)
			throws IOException {
		byte[] header = new byte[44];
		header[0] = 'R'; // RIFF
		header[1] = 'I';
		header[2] = 'F';
		header[3] = 'F';
		header[4] = (byte) (totalDataLen & 0xff);// data size
		header[5] = (byte) ((totalDataLen >> 8) & 0xff);
		header[6] = (byte) ((totalDataLen >> 16) & 0xff);
		header[7] = (byte) ((totalDataLen >> 24) & 0xff);
		header[8] = 'W';// WAVE
		header[9] = 'A'; 
		header[10] = 'V';
		header[11] = 'E';
		header[12] = 'f';// 'fmt '
		header[13] = 'm'; 
		header[14] = 't';
		header[15] = ' ';
		header[16] = 16; // fmt 块大小
		header[17] = 0;
		header[18] = 0;
		header[19] = 0;
		header[20] = 1; // 编码方式 1表示PCM编码
		header[21] = 0;
		header[22] = (byte) channels;// 声道数目
		header[23] = 0;
		header[24] = (byte) (longSampleRate & 0xff);// 采样频率
		header[25] = (byte) ((longSampleRate >> 8) & 0xff);
		header[26] = (byte) ((longSampleRate >> 16) & 0xff);
		header[27] = (byte) ((longSampleRate >> 24) & 0xff);
		header[28] = (byte) (byteRate & 0xff);// 每秒字节数
		header[29] = (byte) ((byteRate >> 8) & 0xff);
		header[30] = (byte) ((byteRate >> 16) & 0xff);
		header[31] = (byte) ((byteRate >> 24) & 0xff);
		header[32] = (byte) (channels * 16 / 8); // 块对齐字节数
		header[33] = 0;
		header[34] = BITS_PER_SAMPLE;// 每个采样点位数
		header[35] = 0;
		header[36] = 'd';//data
		header[37] = 'a'; 
		header[38] = 't';
		header[39] = 'a';
		header[40] = (byte) (totalAudioLen & 0xff); //音频文件总字节数
		header[41] = (byte) ((totalAudioLen >> 8) & 0xff);
		header[42] = (byte) ((totalAudioLen >> 16) & 0xff);
		header[43] = (byte) ((totalAudioLen >> 24) & 0xff);
		out.write(header, 0, 44);
	}
	
	class CWriteRunnable implements Runnable{
		volatile boolean running = false;
		/**
		 * Captured when start constructs the runnable, so a later setOutputFile cannot redirect
		 * this take.
		 */
		private final String outFilename = m_file_name; // 启动时的输出文件名
		public CWriteRunnable() {
			
		}
		
		public void cancel(){
			running = false;
		}		
		
		@Override
		public void run() {
			if(audioRecord==null) return;			
			running = true;
			FileOutputStream fos = null;
			try{
				// Every take reuses the same temporary file, deleting any earlier one first.
				File tmp_file = new File(HomeConstant.getRecordDir() + "/" + "tmp_raw.raw");
				if(tmp_file.exists()) tmp_file.delete();			
				fos = new FileOutputStream(tmp_file);// 建立一个可存取字节的文件
			}catch(Exception e) {
				error = true;
				running = false;
				e.printStackTrace(); 
			}
			
			if(fos!=null){
				int buffer_size = bufferSize;	
				buffer = new byte[buffer_size];
				while (running) { // 只要还在录音
					// read blocks until samples arrive, so running is checked once per buffer;
					// after cancel, the running check below keeps the last block out of the file.
					int r = audioRecord.read(buffer, 0, buffer.length); // 读取录音数据，返回读取的字节数
					// While paused, samples are still read from the device but discarded, so that
					// stretch is left out of the recording.
					if(!paused){// 暂停时不写入文件
						if (r >= 0 && buffer!=null) {
							if(running) {
								try {
									fos.write(buffer, 0, r); // 将 buffer 写入到文件之中
								} catch (IOException e) {
									error = true;
									e.printStackTrace();
								}
							}
						}
					}
				}// 录音结束
				
				// 关闭文件输出流
				try {
					fos.close();
				} catch (IOException e) {
					error = true;
					e.printStackTrace();
				}
				
				// Runs on this thread after the raw stream is closed, so the conversion sees the
				// full raw file length.
				convertRawToWav(HomeConstant.getRecordDir() + "/" + "tmp_raw.raw", outFilename);
			}else {
				error = true;
			}
			
			// Set even after a failure, so callers must check getIsError to tell success from
			// failure.
			finished = true;
		}
	};
	
	/**
	 * 录音要开始录制到文件中
	 */
	public void start() {
		// Ignored unless READY; an older writer is cancelled first, and the flags are cleared so
		// getIsFinish and getIsError describe this take.
		if (WaveRecord.State.READY == getState()) {
			if(writer != null){
				writer.cancel();
				writer = null;
			}			
			paused = false;
			finished = false;
			error = false;
			keepCopying = true;
			audioRecord.startRecording();		
			state = WaveRecord.State.RECORDING;
			writer = new CWriteRunnable();
			new Thread(writer).start();			
		} 
	}
	
	/**
	 * 录音结束会将录音文件处理
	 */
	public void stop() {
		// Cancelling only signals the writer; it finishes its current read, then closes and
		// converts the file in the background, so finished turns true later.
		if(writer!=null){
			writer.cancel();
			writer = null;
		}
		// Skips stopping the device when already STOPPED, so repeated calls don't stop it twice.
		if (state != State.STOPPED) {
			audioRecord.stop();	
		}
		state = State.STOPPED;
		
	}
	
	public void release() {
		if(writer!=null){
			writer.cancel();
			writer = null;
		}
		stop();
		buffer = null;
		if (audioRecord != null) {
			audioRecord.release();
		}
	}
	
	public void setCancleCopyFle() {
		keepCopying = false;
	}
	
	/**
	 * Ends any copy in progress, frees the old recorder and builds a new one at the rate chosen
	 * earlier; if the new one fails to initialise it throws, leaving state at STOPPED from
	 * release.
	 */
	public void reset() throws Exception{
		keepCopying = false;
		error = false;
		release();
		paused = false;
		bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, ENCODING);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		if (audioRecord.getState() != audioRecord.STATE_INITIALIZED) {
			throw new Exception("AudioRecord initialization failed");
		}
		m_file_name = null;
		state = WaveRecord.State.INITIALIZING;
		
	}
	
	
	private int scoreCount = 0;
	/**
	 * Counts bytes at indexes 1, 5, 9 and onward in the latest buffer whose value is 15 or more or
	 * below -15, then returns half that count; a 4096-byte buffer checks 1024 bytes, so the score
	 * ranges from 0 to 512.
	 */
	public int getCurScore() {
		int score = 0;
		if(buffer == null)return score;
		int length = buffer.length;
		for(int i=1; i<length; i+=4) {
			int low_channel = buffer[i];// 取部分采样的高位字节
			if(low_channel >= 0x0F || low_channel < -15) {
				scoreCount++;
			}
		}
		score = scoreCount / 2;
		scoreCount = 0;
		return score;
	}

	private void computeLevels(byte[] stream) {
		if (stream == null || stream.length <= 0)
			return;

		levelsComputed = true;

		long positiveCount = 0;
		long negativeCount = 0;

		int size = stream.length;
		for (int i = 0; i < size && i < 100; i++) {
			if (stream[i] >= 0)
				positiveCount += stream[i];
			else
				negativeCount += stream[i];
		}

		positiveLevel = (byte) (positiveCount / size);

		negativeLevel = (byte) (negativeCount / size);

		positiveScale = 1.0 - positiveLevel / (double) Byte.MAX_VALUE;
		negativeScale = 1.0 - (negativeLevel / (double) Byte.MIN_VALUE);
	}

	private void normalizeStream(byte[] stream) {
		if (stream == null)
			return;

		int size = stream.length;
		for (int i = 0; i < size; i++) {
			if (stream[i] > 0) {
				if (stream[i] >= positiveLevel)
					stream[i] *= positiveScale;
			} else if (stream[i] < 0) {
				if (stream[i] <= negativeLevel)
					stream[i] *= negativeScale;
			}
		}
	}

	/**
	 * Writes the header sized from the raw file, then copies the raw bytes after it in bufferSize
	 * chunks; setting keepCopying to false ends the copy early. Errors set error, and the finally
	 * block closes both streams in every case.
	 */
	private void convertRawToWav(String inFilename, String outFilename) {
		FileInputStream in = null;
		FileOutputStream out = null;
		long totalAudioLen = 0; // 音频文件总字节数
		long totalDataLen = totalAudioLen + 36; // 整个文件的大小减去8
		long longSampleRate = sampleRate;
		// 16 bits times 22050 Hz times 1 channel, divided by 8, gives 44100 bytes per second.
		long byteRate = BITS_PER_SAMPLE * sampleRate * CHANNEL_COUNT / 8;
		byte[] data = new byte[bufferSize];
		try {
			in = new FileInputStream(inFilename);
			out = new FileOutputStream(outFilename);
			totalAudioLen = in.getChannel().size(); // in.getChannel()得到FileChannel，再使用.size()得到整个文件大小
			totalDataLen = totalAudioLen + 36; 
			writeWavHeader(out, totalAudioLen, totalDataLen, longSampleRate,
					CHANNEL_COUNT, byteRate); // 前44个字节为文件头
			int n;
			while (keepCopying && (n = in.read(data)) != -1) {
				out.write(data, 0, n);
			}
			in.close();
			out.close();
		} catch (FileNotFoundException e) {
			error = true;
			e.printStackTrace();
		} catch (IOException e) {
			error = true;
			e.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
}
