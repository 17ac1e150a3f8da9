/*
 * Exercises the audio services. The player service is driven through its binder with a shadow
 * media player. A synthetic voice is recorded through WaveRecord, turned into MP3 by
 * BaseTransformService and AutoTransformService, and cut into a WAV ringback by
 * AutoCrbtTransformService. The transform services work off the main thread, so the test polls
 * their static percent fields or waits on a listener. Each result is checked by decoding it with
 * JLayer and measuring tone levels with a Goertzel filter. The steps share files in the record
 * directory: works.mp3 from the base transform is the ringback source, and accompany.mp3, encoded
 * with LameCoder, feeds both auto transforms.
 */
package com.torrono.imusic.kalaok.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

@RunWith(RobolectricTestRunner.class)
public class AudioServicesTest {
	/**
	 * Sample rate of the recorded voice; decodeMp3 also requires every output frame to be at this
	 * rate and mono.
	 */
	private static final int RATE = 22050;

	@Before
	public void setUp() {
		// Marks external storage mounted before each test, since the recording, music and output
		// files all live under HomeConstant's directories.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// refuse run-time receivers without an export flag, as Android 14 does for a target-34 app
		System.setProperty("robolectric.validateReceiverExportFlags", "true");
	}

	@After
	public void tearDown() {
		// Clears the property so the export-flag check does not carry over into other test classes
		// run in the same JVM.
		System.clearProperty("robolectric.validateReceiverExportFlags");
	}

	@Test
	public void playerServiceIsDrivenThroughItsBinder() {
		String song = HomeConstant.getMusicDir() + "/song.mp3";
		// what the device's decoder knows of the file: 3 s long, prepared at once
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(3000, 0));
		ServiceController<AudioPlayerService> controller = Robolectric.buildService(AudioPlayerService.class).create();
		AudioPlayerService service = ((AudioPlayerService.PlayBinder) controller.get().onBind(new Intent())).getService();
		List<Integer> whats = new ArrayList<>();
		Message[] last = new Message[1];
		service.setPlayerHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				whats.add(msg.what);
				// Message.obtain(msg) takes a copy because the looper recycles the original once
				// handleMessage returns.
				last[0] = Message.obtain(msg);
			}
		});

		service.play(song);
		ShadowLooper.idleMainLooper();
		// Once the main looper has run, playing reports prepared and then playing, in that order.
		assertEquals(List.of(MusicPlayer.SOURCE_PREPARED, MusicPlayer.STATUS_PLAYING), whats);
		assertEquals(3000, service.getDuration());
		service.pause();
		service.seekToPlay(1000);
		ShadowLooper.idleMainLooper();
		assertTrue(service.getPosition() >= 1000);
		service.stop();
		service.continuePlay(); // after stop it starts the song again
		ShadowLooper.idleMainLooper();
		// The second STATUS_PLAYING after STATUS_PAUSE comes from seekToPlay, which resumes play
		// after the seek.
		assertEquals(List.of(MusicPlayer.SOURCE_PREPARED, MusicPlayer.STATUS_PLAYING, MusicPlayer.STATUS_PAUSE,
				MusicPlayer.STATUS_PLAYING, MusicPlayer.STATUS_STOP, MusicPlayer.SOURCE_PREPARED, MusicPlayer.STATUS_PLAYING), whats);
		// Advancing the main looper 4 s runs past the 3000 ms duration, so completion arrives as
		// the last message.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertEquals(MusicPlayer.STATUS_COMPLETION, last[0].what);
		assertEquals(MusicPlayer.OnCompletioned, last[0].arg1);
		assertEquals("completed", last[0].obj);
		controller.destroy();
	}

	@Test
	public void recordingComesOutOfEachTransformServiceAsMp3() throws Exception {
		// the voice: 0.6 s of 440 Hz, then 0.4 s of silence
		short[] voice = new short[RATE];
		// 0.6 s at 22050 Hz is 13230 samples of a 440 Hz sine at amplitude 8000; the remaining
		// 8820 samples stay zero.
		for (int i = 0; i < RATE * 6 / 10; i++) {
			voice[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / RATE));
		}
		String wav = record(voice);
		ByteBuffer header = ByteBuffer.wrap(Files.readAllBytes(Paths.get(wav))).order(ByteOrder.LITTLE_ENDIAN);
		// The header is read at the 44-byte WAV layout, little-endian: sample rate at offset 24,
		// block align at 32 and data size at 40. 22050 samples × 2 bytes gives 44100 data bytes
		// and a 44144-byte file.
		assertEquals(RATE, header.getInt(24));
		assertEquals(2, header.getShort(32)); // block align of 16-bit mono
		assertEquals(voice.length * 2, header.getInt(40));
		assertEquals(44 + voice.length * 2, header.capacity());

		String dir = HomeConstant.getRecordDir();
		// Only the save path goes in the intent; startCommand(0, 1) delivers it as a started
		// service would receive it.
		ServiceController<BaseTransformService> base = Robolectric.buildService(BaseTransformService.class,
				new Intent().putExtra("key_works_save_file", dir + "/works.mp3")).create().startCommand(0, 1);
		// percent is a static field on the service, so the test polls it until the encode reaches
		// 100.
		waitFor(() -> BaseTransformService.percent == 100);
		short[] works = decodeMp3(dir + "/works.mp3");
		assertLasts(voice.length, works);
		// From 0.1 s to 0.5 s the voice is on, so the 440 Hz level must stay near its amplitude of
		// 8000; the bound of 6000 leaves room for MP3 loss.
		assertTrue(level(works, 0.1, 0.5, 440) > 6000);
		// Broadcasting the service's class name as an action must make it stop itself and reset
		// percent to 0.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BaseTransformService.class.getName()));
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(base.get()).isStoppedBySelf());
		assertEquals(0, BaseTransformService.percent);

		// the accompaniment: 2 s of 1320 Hz, 44.1 kHz stereo
		byte[] music = new byte[44100 * 2 * 4];
		ByteBuffer mb = ByteBuffer.wrap(music).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < 44100 * 2; i++) {
			short s = (short) (4000 * Math.sin(2 * Math.PI * 1320 * i / 44100));
			mb.putShort(s).putShort(s);
		}
		LameCoder coder = new LameCoder();
		coder.init(44100, 2, dir + "/accompany.mp3");
		coder.encode(music, music.length);
		coder.release();

		// The test expects the headset-on output to contain the 1320 Hz accompaniment and the
		// headset-off output to leave it out, while both carry the voice and its reverb.
		short[] mixed = autoTransform(true, dir + "/accompany.mp3", dir + "/mixed.mp3");
		short[] reverbed = autoTransform(false, dir + "/accompany.mp3", dir + "/reverbed.mp3");
		for (short[] out : new short[][] { mixed, reverbed }) {
			assertLasts(voice.length, out);
			assertTrue(level(out, 0.1, 0.5, 440) > 6000);
			// after the voice stops, its reverb still sounds
			assertTrue(level(out, 0.75, 0.95, 440) > 100);
		}
		assertTrue(level(mixed, 0.1, 0.9, 1320) > 2000);
		assertTrue(level(reverbed, 0.1, 0.9, 1320) < 50);

		// a ringback tone: 200..700 ms of the works cut into a WAV
		Intent crbt = new Intent().putExtra(AutoCrbtTransformService.KEY_CRBT_START_TIME, 200)
				.putExtra(AutoCrbtTransformService.KEY_CRBT_END_TIME, 700)
				.putExtra(AutoCrbtTransformService.KEY_CRBT_SOURCE_FILE, dir + "/works.mp3")
				.putExtra(AutoCrbtTransformService.KEY_CRBT_SAVE_FILE, dir + "/crbt.wav");
		Robolectric.buildService(AutoCrbtTransformService.class, crbt).create().startCommand(0, 1);
		waitFor(() -> AutoCrbtTransformService.m_percent == 100);
		header = ByteBuffer.wrap(Files.readAllBytes(Paths.get(dir + "/crbt.wav"))).order(ByteOrder.LITTLE_ENDIAN);
		// 500 ms at 22050 Hz mono 16-bit is 11025 samples × 2 = 22050 data bytes, written here as
		// RATE / 2 * 2.
		assertEquals(RATE / 2 * 2, header.getInt(40));
	}

	/** Records pcm from the microphone through WaveRecord into the temp recording, as the record screen does. */
	private static String record(short[] pcm) throws Exception {
		// The samples are laid out little-endian so readInByteArray can hand over raw 16-bit PCM
		// bytes as a microphone would.
		ByteBuffer source = ByteBuffer.allocate(pcm.length * 2).order(ByteOrder.LITTLE_ENDIAN);
		source.asShortBuffer().put(pcm);
		boolean[] drained = new boolean[1];
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// a device hands over what it has, often less than asked
				int n = Math.min(Math.min(size, 1500), source.remaining());
				// drained becomes true only on a read that finds nothing left, which tells the
				// caller to stop the recorder.
				drained[0] = n == 0;
				source.get(data, offset, n);
				return n;
			}
		});
		WaveRecord recorder = WaveRecord.getInstance();
		recorder.setOutputFile(HomeConstant.getRecordTmpfilename());
		recorder.prepare();
		recorder.start();
		waitFor(() -> drained[0]);
		recorder.stop();
		// The recorder is stopped only after the source is empty, and the file is read only after
		// getIsFinish reports true.
		waitFor(recorder::getIsFinish);
		return HomeConstant.getRecordTmpfilename();
	}

	private static short[] autoTransform(boolean headset, String accompany, String mp3) throws Exception {
		// The auto transform gets the voice rate, the headset flag, the accompaniment file, a
		// duration of 1000 ms and the output path as extras.
		Intent intent = new Intent().putExtra("works_record_frequency", RATE)
				.putExtra("works_is_wired_headseton", headset).putExtra("works_record_accompany", accompany)
				.putExtra("works_record_duration", 1000).putExtra("key_works_save_file", mp3);
		ServiceController<AutoTransformService> controller = Robolectric.buildService(AutoTransformService.class, intent)
				.create().startCommand(0, 1);
		CountDownLatch done = new CountDownLatch(1);
		int[] progress = new int[1];
		// The listener is set on the instance that startCommand created, so it must come after the
		// service is built and before startTransform.
		AutoTransformService.getInstance().setTransformListener(new AutoTransformService.ITransformCompleteListener() {
			public void onTransformChanged(int pos, int max) {
				progress[0] = pos;
			}

			public void onTransformCompleted() {
				done.countDown();
			}

			public void onTransformError() {
			}
		});
		AutoTransformService.getInstance().startTransform();
		assertTrue(done.await(60, TimeUnit.SECONDS));
		// The last progress the listener saw must be 100.
		assertEquals(100, progress[0]);
		waitFor(() -> AutoTransformService.getInstance() == null); // it stops itself after the callback
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
		controller.destroy();
		return decodeMp3(mp3);
	}

	/** The 22050 Hz mono samples of an MP3; JLayer refuses what is not a valid MP3. */
	private static short[] decodeMp3(String path) throws Exception {
		// The buffer holds up to 4 s of 22050 Hz 16-bit mono; a longer MP3 would overflow it.
		ByteBuffer pcm = ByteBuffer.allocate(RATE * 2 * 4).order(ByteOrder.LITTLE_ENDIAN);
		try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
			Bitstream bitstream = new Bitstream(in);
			Decoder decoder = new Decoder();
			Header frame;
			while ((frame = bitstream.readFrame()) != null) {
				SampleBuffer samples = (SampleBuffer) decoder.decodeFrame(frame, bitstream);
				assertEquals(RATE, samples.getSampleFrequency());
				assertEquals(1, samples.getChannelCount());
				pcm.asShortBuffer().put(samples.getBuffer(), 0, samples.getBufferLength());
				// Writing through asShortBuffer does not move pcm's own position, so it is
				// advanced by hand, two bytes per sample.
				pcm.position(pcm.position() + samples.getBufferLength() * 2);
				bitstream.closeFrame();
			}
		}
		// position / 2 is the number of samples written; flip then lets them be read from the
		// start.
		short[] out = new short[pcm.position() / 2];
		pcm.flip();
		pcm.asShortBuffer().get(out);
		return out;
	}

	/** The encoder adds its delay (about 50 ms) and pads the last frame. */
	private static void assertLasts(int samples, short[] decoded) {
		// The decoded length must be at least the input length and less than RATE * 15 / 100 =
		// 3307 samples longer.
		assertTrue("decoded " + decoded.length + " of " + samples,
				decoded.length >= samples && decoded.length < samples + RATE * 15 / 100);
	}

	/** Amplitude of the hz component between two times (Goertzel). */
	private static double level(short[] s, double fromSec, double toSec, double hz) {
		int from = (int) (fromSec * RATE), to = (int) (toSec * RATE);
		// c is 2cos(2πf/RATE); after the recursion, s1² + s2² − c·s1·s2 is the squared magnitude.
		// Scaling its root by 2/N turns it into a sine amplitude, so a clean 440 Hz tone at 8000
		// gives about 8000.
		double c = 2 * Math.cos(2 * Math.PI * hz / RATE), s1 = 0, s2 = 0;
		for (int i = from; i < to; i++) {
			double s0 = s[i] + c * s1 - s2;
			s2 = s1;
			s1 = s0;
		}
		return 2 * Math.sqrt(s1 * s1 + s2 * s2 - c * s1 * s2) / (to - from);
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Fails with an assertion after 60 s, checking the condition every 10 ms.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}
}
