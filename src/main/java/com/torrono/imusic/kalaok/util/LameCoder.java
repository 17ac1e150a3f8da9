/*
 * Encodes 16-bit PCM to MP3 through a stateful jump3r encoder, and processes WAV files with
 * methods that each open, process and close their own files. For MP3 output, init builds the
 * encoder and opens the output, encode may then be called any number of times with raw PCM bytes,
 * and release flushes and closes. These three share the encoder, its flags, the output stream and
 * the carry of partial frames. Mp3ToWavBasedOnTime decodes with JLayer into a WavWriter,
 * ReverbWavFile runs each channel of a WavReader through its own Reverb, and baseMergeWav adds a
 * Resampler over the second WAV to the first. WavWriter leaves a blank header that finish() fills
 * in once the data length is known.
 */
package com.torrono.imusic.kalaok.util;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.VbrMode;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * Audio coder of the record services, on 16-bit PCM WAV files with a 44-byte header: MP3 encoding
 * (jump3r, a Java port of LAME), cutting a time span of an MP3 into a WAV (JLayer), a reverb and a
 * mix of two WAVs. The file methods return 0 on success and -1 on failure.
 */
public class LameCoder {

	/**
	 * Set by init and nulled by release; a null gfp is how encode and release tell that no encoder
	 * is open.
	 */
	private Lame lame;
	private LameGlobalFlags gfp;
	private OutputStream mp3Out;
	private int channels;
	/**
	 * Bytes of an incomplete PCM frame left over from the last encode call, always fewer than one
	 * frame (2 × channels bytes); byteAt treats them as coming before the next buffer.
	 */
	private byte[] pending;
	private int pendingLen;

	/** Opens an MP3 encoder writing to mp3Path for 16-bit little-endian PCM of this rate and channel count. */
	public int init(int sampleRate, int channels, String mp3Path) {
		// Closing any earlier encoder first means a second init flushes and closes the previous
		// MP3 file rather than leaving it open.
		release();
		try {
			mp3Out = new BufferedOutputStream(new FileOutputStream(mp3Path));
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		// The jump3r parts reference one another, so each is created and then linked with
		// setModules before lame_init runs; lame.enc.psy only exists once the Lame object has been
		// built.
		lame = new Lame();
		GainAnalysis ga = new GainAnalysis();
		BitStream bs = new BitStream();
		Presets p = new Presets();
		QuantizePVT qupvt = new QuantizePVT();
		Quantize qu = new Quantize();
		VBRTag vbr = new VBRTag();
		Version ver = new Version();
		ID3Tag id3 = new ID3Tag();
		Reservoir rv = new Reservoir();
		Takehiro tak = new Takehiro();
		MPGLib mpg = new MPGLib();
		Interface intf = new Interface();
		Common common = new Common();
		lame.setModules(ga, bs, p, qupvt, qu, vbr, ver, id3, mpg);
		bs.setModules(ga, mpg, ver, vbr);
		id3.setModules(bs, ver);
		p.setModules(lame);
		qu.setModules(bs, rv, qupvt, tak);
		qupvt.setModules(tak, rv, lame.enc.psy);
		rv.setModules(bs);
		tak.setModules(qupvt);
		vbr.setModules(lame, bs, ver);
		mpg.setModules(intf, common);
		intf.setModules(vbr, common);

		gfp = lame.lame_init();
		gfp.num_channels = channels;
		gfp.in_samplerate = sampleRate;
		gfp.out_samplerate = sampleRate;
		// Constant bit rate: 64 kbps for mono, and 128 kbps in joint stereo otherwise. The output
		// rate equals the input rate, so the encoder does no resampling.
		gfp.mode = channels == 1 ? MPEGMode.MONO : MPEGMode.JOINT_STEREO;
		gfp.VBR = VbrMode.vbr_off;
		gfp.brate = channels == 1 ? 64 : 128;
		gfp.quality = 5;
		id3.id3tag_init(gfp);
		// Neither an ID3 tag nor a VBR header frame is written, so the file holds only audio
		// frames.
		gfp.write_id3tag_automatic = false;
		gfp.bWriteVbrTag = false;
		if (lame.lame_init_params(gfp) < 0) {
			// release closes the file just opened; the empty MP3 file it created stays on disk.
			release();
			return -1;
		}
		this.channels = channels;
		// In encode, rest is always shorter than one frame, so this array always has room for it.
		pending = new byte[2 * channels];
		pendingLen = 0;
		return 0;
	}

	/** Encodes len bytes of PCM; returns the MP3 bytes written, or a negative value on error. */
	public int encode(byte[] buffer, int len) {
		if (gfp == null) {
			return -1;
		}
		// Example: stereo (4-byte frames) with 2 bytes pending and len 4095 gives total 4097, so
		// 1024 frames are built from 4096 bytes and 1 byte is carried to the next call.
		int frameBytes = 2 * channels;
		int total = pendingLen + len;
		int frames = total / frameBytes;
		int[] left = new int[frames];
		int[] right = new int[frames];
		for (int i = 0; i < frames; i++) {
			int at = i * frameBytes;
			// The 16-bit sample goes into the top half of the int, the full-scale range that
			// LAME's int interface takes; for mono the left samples are also passed as right.
			left[i] = sampleAt(buffer, at) << 16;
			right[i] = channels > 1 ? sampleAt(buffer, at + 2) << 16 : left[i];
		}
		int used = frames * frameBytes;
		// The leftover is copied out before pending is overwritten, because byteAt still reads the
		// old pending bytes for indices below pendingLen.
		byte[] rest = new byte[total - used];
		for (int i = 0; i < rest.length; i++) {
			rest[i] = byteAt(buffer, used + i);
		}
		System.arraycopy(rest, 0, pending, 0, rest.length);
		pendingLen = rest.length;
		// With less than one frame in hand, everything is carried over and nothing reaches LAME.
		if (frames == 0) {
			return 0;
		}
		// 1.25 × samples + 7200 bytes is LAME's worst-case output for one call; 1024 frames give
		// 1280 + 7200 = 8480 bytes.
		byte[] mp3buf = new byte[frames * 5 / 4 + 7200];
		int n = lame.lame_encode_buffer_int(gfp, left, right, frames, mp3buf, 0, mp3buf.length);
		if (n > 0) {
			try {
				mp3Out.write(mp3buf, 0, n);
			} catch (IOException e) {
				e.printStackTrace();
				return -1;
			}
		}
		return n;
	}

	// byte i of the pending bytes followed by buffer
	private byte byteAt(byte[] buffer, int i) {
		// With pendingLen 2, i = 0 and 1 read pending and i = 2 reads buffer[0].
		return i < pendingLen ? pending[i] : buffer[i - pendingLen];
	}

	private int sampleAt(byte[] buffer, int i) {
		// Little-endian: the low byte is masked to 0..255, the high byte keeps its sign through
		// the shift, and the short cast gives -32768..32767.
		return (short) ((byteAt(buffer, i) & 0xff) | (byteAt(buffer, i + 1) << 8));
	}

	/** Flushes the encoder and closes the MP3 file; nothing to do when no encoder is open. */
	public void release() {
		if (gfp != null) {
			// The flush emits the frames LAME still holds from partial input; 7200 bytes is LAME's
			// stated upper bound for a flush.
			byte[] mp3buf = new byte[7200];
			int n = lame.lame_encode_flush(gfp, mp3buf, 0, mp3buf.length);
			try {
				if (n > 0) {
					mp3Out.write(mp3buf, 0, n);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			lame.lame_close(gfp);
			gfp = null;
			lame = null;
		}
		// This runs even when no encoder was built, so the file opened by a failed init is closed
		// as well.
		if (mp3Out != null) {
			try {
				mp3Out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mp3Out = null;
		}
	}

	/** Decodes the span [startMs, endMs) of an MP3 into a WAV of the MP3's rate and channels. */
	public int Mp3ToWavBasedOnTime(String mp3File, String wavFile, int startMs, int endMs) {
		InputStream in = null;
		WavWriter out = null;
		try {
			in = new BufferedInputStream(new FileInputStream(mp3File));
			Bitstream bitstream = new Bitstream(in);
			Decoder decoder = new Decoder();
			// frameAt counts PCM frames (one sample per channel) across every decoded MP3 frame;
			// from and to come from the first frame's sample rate.
			long frameAt = 0;
			long from = -1, to = -1;
			Header header;
			while ((header = bitstream.readFrame()) != null) {
				SampleBuffer samples = (SampleBuffer) decoder.decodeFrame(header, bitstream);
				int ch = samples.getChannelCount();
				if (out == null) {
					int rate = samples.getSampleFrequency();
					// Example: at 44100 Hz, 1500 ms to 3000 ms gives frames 66150 up to, but not
					// including, 132300.
					from = (long) startMs * rate / 1000;
					to = (long) endMs * rate / 1000;
					out = new WavWriter(wavFile, rate, ch);
				}
				short[] buf = samples.getBuffer();
				// The SampleBuffer holds interleaved samples for all channels, so its length
				// divided by the channel count gives the number of PCM frames.
				int frames = samples.getBufferLength() / ch;
				for (int i = 0; i < frames && frameAt < to; i++, frameAt++) {
					if (frameAt >= from) {
						for (int c = 0; c < ch; c++) {
							out.write(buf[i * ch + c]);
						}
					}
				}
				// The frame is released before the loop is left; once the end of the span is
				// reached, the rest of the MP3 is not decoded.
				bitstream.closeFrame();
				if (frameAt >= to) {
					break;
				}
			}
			// No frame could be decoded, so no WAV was created. An empty span in a file that has
			// frames still gives a WAV with a header and no data.
			if (out == null) {
				return -1;
			}
			out.finish();
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	/**
	 * Adds a reverb: roomSize in metres sets the delays, reverbTime (s) the decay to -60 dB,
	 * damping (0..1) how fast the tail loses its highs, inputBandwidth (0..1) the brightness of
	 * what enters the reverb; dryLevel, earlyLevel and tailLevel are the gains in dB of the
	 * original, the early reflections and the tail.
	 */
	public int ReverbWavFile(String inFile, String outFile, float roomSize, float reverbTime, float damping,
			float inputBandwidth, float dryLevel, float earlyLevel, float tailLevel) {
		WavReader in = null;
		WavWriter out = null;
		try {
			in = new WavReader(inFile);
			out = new WavWriter(outFile, in.rate, in.channels);
			// Each channel gets its own Reverb, because the delay lines carry state from one
			// sample to the next.
			Reverb[] reverbs = new Reverb[in.channels];
			for (int c = 0; c < in.channels; c++) {
				reverbs[c] = new Reverb(in.rate, roomSize, reverbTime, damping, inputBandwidth);
			}
			// Example: 0 dB gives 1, -6 dB about 0.5 and -20 dB 0.1.
			float dry = dbToGain(dryLevel), early = dbToGain(earlyLevel), tail = dbToGain(tailLevel);
			short[] frame = new short[in.channels];
			while (in.readFrame(frame)) {
				for (int c = 0; c < in.channels; c++) {
					Reverb r = reverbs[c];
					float x = frame[c];
					// process updates early and tail for this sample, and the next line reads
					// both.
					r.process(x);
					// Dry, early and tail are summed and then saturated to 16 bits, so loud
					// settings clip instead of wrapping.
					out.write(clip(dry * x + early * r.early + tail * r.tail));
				}
			}
			out.finish();
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	/**
	 * Mixes two 16-bit WAVs sample by sample with saturation. The result has the rate and channels
	 * of the first; the second is resampled and its channels mapped to match. It lasts as long as
	 * the first: a longer second is cut, a shorter one ends in silence.
	 */
	public int baseMergeWav(int bits, String firstFile, String secondFile, String outFile) {
		// Only 16-bit samples are handled; any other width returns -1 before any file is opened.
		if (bits != 16) {
			return -1;
		}
		WavReader first = null, second = null;
		WavWriter out = null;
		try {
			first = new WavReader(firstFile);
			second = new WavReader(secondFile);
			out = new WavWriter(outFile, first.rate, first.channels);
			Resampler other = new Resampler(second, first.rate, first.channels);
			short[] a = new short[first.channels];
			short[] b = new short[first.channels];
			// Both streams are read one frame ahead, so the loop knows whether each one still has
			// data.
			boolean moreA = first.readFrame(a), moreB = other.readFrame(b);
			while (moreA) {
				for (int c = 0; c < first.channels; c++) {
					// The samples are added as ints and then saturated; for example, 30000 + 10000
					// becomes 32767.
					out.write(clip(a[c] + (moreB ? b[c] : 0)));
				}
				moreA = first.readFrame(a);
				// Once the second stream ends it stays ended: the short-circuit stops further
				// reads, and silence is added from then on.
				moreB = moreB && other.readFrame(b);
			}
			out.finish();
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		} finally {
			closeQuietly(first);
			closeQuietly(second);
			closeQuietly(out);
		}
	}

	private static float dbToGain(float db) {
		return (float) Math.pow(10, db / 20.0);
	}

	private static short clip(float v) {
		// Rounds to the nearest value and saturates to the short range: 40000.4 becomes 32767 and
		// -1.5 becomes -1.
		return (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(v)));
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** One channel of a feedback comb reverb: early taps, four damped combs, two allpasses. */
	private static class Reverb {
		private final float[] line;
		private int pos;
		private final int[] earlyTaps;
		private final float[][] combs;
		private final int[] combPos;
		private final float[] combGain;
		private final float[] combStore;
		private final float[][] allpasses;
		private final int[] allpassPos;
		private final float damping;
		private final float bandwidth;
		private float input;
		float early;
		float tail;

		Reverb(int rate, float roomSize, float reverbTime, float damping, float inputBandwidth) {
			// base is the time sound at 340 m/s takes to cross the room, with rooms under 1 m
			// treated as 1 m; 10 m gives about 0.0294 s.
			float base = Math.max(roomSize, 1f) / 340f;
			// earlyAt and combAt are multiples of base; allpassAt is in seconds and does not
			// depend on the room.
			float[] earlyAt = { 0.13f, 0.27f, 0.41f, 0.59f };
			float[] combAt = { 1f, 1.13f, 1.27f, 1.41f };
			float[] allpassAt = { 0.0050f, 0.0017f };
			earlyTaps = new int[earlyAt.length];
			for (int i = 0; i < earlyAt.length; i++) {
				// Each delay is at least one sample. At 44100 Hz and 10 m, the taps come to 168,
				// 350, 531 and 765 samples.
				earlyTaps[i] = Math.max(1, (int) (base * earlyAt[i] * rate));
			}
			// The last tap is the longest, so a line one sample longer lets every tap reach a past
			// sample without landing on the current one.
			line = new float[earlyTaps[earlyTaps.length - 1] + 1];
			combs = new float[combAt.length][];
			combPos = new int[combAt.length];
			combGain = new float[combAt.length];
			combStore = new float[combAt.length];
			for (int i = 0; i < combAt.length; i++) {
				float seconds = base * combAt[i];
				// At 44100 Hz and 10 m, the first comb is 1297 samples long.
				combs[i] = new float[Math.max(1, (int) (seconds * rate))];
				// Each pass through a comb is scaled so that after reverbTime seconds the signal
				// is down 60 dB (a factor of 1000). With reverbTime 2 s and a 0.0294 s comb, the
				// gain is 10^(-0.0441), about 0.903. A reverbTime of 0 or less gives no feedback.
				combGain[i] = reverbTime > 0 ? (float) Math.pow(10, -3 * seconds / reverbTime) : 0f;
			}
			allpasses = new float[allpassAt.length][];
			allpassPos = new int[allpassAt.length];
			for (int i = 0; i < allpassAt.length; i++) {
				// Fixed allpass delays of 5 ms and 1.7 ms, which are 220 and 74 samples at 44100
				// Hz.
				allpasses[i] = new float[Math.max(1, (int) (allpassAt[i] * rate))];
			}
			// Clamping to 0..1 keeps the one-pole filters in process stable.
			this.damping = Math.max(0f, Math.min(damping, 1f));
			this.bandwidth = Math.max(0f, Math.min(inputBandwidth, 1f));
		}

		void process(float x) {
			// One-pole low-pass on the input: bandwidth 1 passes x unchanged, lower values smooth
			// it, and 0 keeps input at its starting value of 0.
			input = bandwidth * x + (1 - bandwidth) * input;
			line[pos] = input;
			early = 0;
			for (int tap : earlyTaps) {
				// Adding line.length keeps the index non-negative. The current sample is written
				// before the taps are read, and each tap is at least one sample back.
				early += line[(pos - tap + line.length) % line.length];
			}
			// Averaging keeps the early level from growing with the number of taps.
			early /= earlyTaps.length;
			pos = (pos + 1) % line.length;

			float sum = 0;
			for (int i = 0; i < combs.length; i++) {
				float[] buf = combs[i];
				// The comb reads the sample written one full buffer ago before it overwrites it,
				// so the delay equals the buffer length.
				float out = buf[combPos[i]];
				// One-pole low-pass in the feedback path: damping 0 keeps all the highs, and
				// values near 1 darken the tail on each round trip.
				combStore[i] = out * (1 - damping) + combStore[i] * damping;
				buf[combPos[i]] = input + combStore[i] * combGain[i];
				combPos[i] = (combPos[i] + 1) % buf.length;
				sum += out;
			}
			// The average of the combs goes in series through the two allpasses, each with
			// coefficient 0.5. These spread the echoes in time while keeping a flat frequency
			// response.
			float y = sum / combs.length;
			for (int i = 0; i < allpasses.length; i++) {
				float[] buf = allpasses[i];
				float delayed = buf[allpassPos[i]];
				float v = y + 0.5f * delayed;
				buf[allpassPos[i]] = v;
				allpassPos[i] = (allpassPos[i] + 1) % buf.length;
				y = delayed - 0.5f * v;
			}
			tail = y;
		}
	}

	/** Reads the 16-bit PCM frames of a RIFF WAV file. */
	private static class WavReader implements java.io.Closeable {
		final int rate;
		final int channels;
		private final DataInputStream in;
		private long left;

		WavReader(String file) throws IOException {
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
			// If parsing fails, the stream is closed here, because the caller never receives an
			// object to close.
			try {
				byte[] id = new byte[4];
				in.readFully(id);
				if (!"RIFF".equals(new String(id, "US-ASCII"))) {
					throw new IOException("not a RIFF file: " + file);
				}
				// The RIFF size is read and ignored, and the form type after it is read past;
				// chunks are then scanned until data.
				readInt();
				in.readFully(id);
				int rate = 0, channels = 0, bitsPerSample = 0;
				while (true) {
					in.readFully(id);
					String chunk = new String(id, "US-ASCII");
					// Chunk sizes are unsigned 32-bit, hence the mask into a long.
					long size = readInt() & 0xffffffffL;
					if ("fmt ".equals(chunk)) {
						// The fmt layout is: format tag (ignored), channels, rate, byte rate and
						// block align (both ignored), then bits per sample. Anything after the
						// first 16 bytes is skipped, plus a pad byte when the size is odd, because
						// RIFF chunks are padded to an even length.
						readShort();
						channels = readShort();
						rate = readInt();
						readInt();
						readShort();
						bitsPerSample = readShort();
						skip(size - 16 + (size & 1));
					} else if ("data".equals(chunk)) {
						// A data size of 0 is taken as an unknown length, and frames are then read
						// until end of file.
						left = size == 0 ? Long.MAX_VALUE : size;
						break;
					} else {
						// Other chunks are skipped together with their pad byte.
						skip(size + (size & 1));
					}
				}
				// A fmt chunk that comes after data leaves bitsPerSample at 0, so such a file is
				// rejected here too.
				if (bitsPerSample != 16 || channels <= 0) {
					throw new IOException("not 16-bit PCM: " + file);
				}
				this.rate = rate;
				this.channels = channels;
			} catch (IOException e) {
				in.close();
				throw e;
			}
		}

		private int readShort() throws IOException {
			int lo = in.readUnsignedByte();
			// Unsigned little-endian 16 bits; readFrame casts the result to short to get the sign.
			return lo | (in.readUnsignedByte() << 8);
		}

		private int readInt() throws IOException {
			// Two little-endian halves; the result is a signed int, which callers mask when they
			// need it unsigned.
			return readShort() | (readShort() << 16);
		}

		private void skip(long n) throws IOException {
			while (n > 0) {
				// skip may move fewer bytes than asked, so it loops; a skip that moves nothing is
				// treated as end of file.
				long s = in.skip(n);
				if (s <= 0) {
					throw new EOFException();
				}
				n -= s;
			}
		}

		/** Fills frame with the next frame; false at the end of the data. */
		boolean readFrame(short[] frame) throws IOException {
			// Reading stops when less than a full frame remains, so a trailing partial frame is
			// dropped.
			if (left < 2L * channels) {
				return false;
			}
			try {
				for (int c = 0; c < channels; c++) {
					frame[c] = (short) readShort();
				}
			} catch (EOFException e) {
				// A file shorter than its data size ends here; left is zeroed so that later calls
				// return false without reading.
				left = 0;
				return false;
			}
			left -= 2L * channels;
			return true;
		}

		@Override
		public void close() throws IOException {
			in.close();
		}
	}

	/** Frames of a WAV at another rate and channel count, by linear interpolation. */
	private static class Resampler {
		private final WavReader src;
		private final int channels;
		private final double step;
		private double pos;
		private long index;
		private short[] cur, next;

		Resampler(WavReader src, int rate, int channels) throws IOException {
			this.src = src;
			this.channels = channels;
			// step is the number of source frames per output frame: 22050 Hz to 44100 Hz gives
			// 0.5, so each source frame serves two outputs.
			this.step = (double) src.rate / rate;
			// cur is source frame index and next is the frame after it; pos always lies between
			// them.
			cur = read();
			next = cur == null ? null : read();
		}

		private short[] read() throws IOException {
			short[] f = new short[src.channels];
			return src.readFrame(f) ? f : null;
		}

		boolean readFrame(short[] frame) throws IOException {
			// Advances through source frames until pos falls within [index, index + 1); with a
			// step above 1, several frames may be skipped in one call.
			while (cur != null && pos >= index + 1) {
				cur = next;
				next = cur == null ? null : read();
				index++;
			}
			if (cur == null) {
				return false;
			}
			// At pos 2.5 with index 2, frac is 0.5, so the output lies halfway between source
			// frames 2 and 3.
			double frac = pos - index;
			for (int c = 0; c < channels; c++) {
				float a = sourceSample(cur, c);
				// After the last source frame, next is null and cur is held flat until pos moves
				// past it.
				float b = next == null ? a : sourceSample(next, c);
				frame[c] = clip((float) (a + (b - a) * frac));
			}
			pos += step;
			return true;
		}

		// channel c of the output from a source frame: mono sources are copied, many-to-one is averaged
		private float sourceSample(short[] f, int c) {
			// Example: the stereo frame (100, 300) gives 200 for mono output; the mono frame (100)
			// gives 100 on both stereo channels; a 2-channel source feeding 4 channels cycles L,
			// R, L, R.
			if (channels == 1 && f.length > 1) {
				float sum = 0;
				for (short s : f) {
					sum += s;
				}
				return sum / f.length;
			}
			return f[c % f.length];
		}
	}

	/** Writes a 16-bit PCM WAV with a 44-byte header, filled in by finish(); close() alone leaves it blank. */
	private static class WavWriter implements java.io.Closeable {
		private final String file;
		private final int rate;
		private final int channels;
		private final OutputStream out;
		private long dataBytes;

		WavWriter(String file, int rate, int channels) throws IOException {
			this.file = file;
			this.rate = rate;
			this.channels = channels;
			out = new BufferedOutputStream(new FileOutputStream(file));
			// A placeholder header of 44 zero bytes, which finish overwrites once dataBytes is
			// known.
			out.write(new byte[44]);
		}

		void write(short s) throws IOException {
			// Little-endian, low byte first; dataBytes counts every byte for the header.
			out.write(s & 0xff);
			out.write((s >> 8) & 0xff);
			dataBytes += 2;
		}

		void finish() throws IOException {
			// Closing first flushes the buffered samples to disk; the header is then written over
			// the start of the file through a separate handle.
			out.close();
			ByteArrayOutputStream h = new ByteArrayOutputStream(44);
			// 36 + dataBytes is the RIFF chunk size, which is the 44-byte header less its first 8
			// bytes; the byte rate is rate × channels × 2. One second of 44100 Hz stereo gives
			// data 176400, RIFF 176436 and byte rate 176400.
			WaveRecord.writeWavHeader(h, dataBytes, 36 + dataBytes, rate, channels, rate * channels * 2);
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			try {
				raf.write(h.toByteArray());
			} finally {
				raf.close();
			}
		}

		@Override
		public void close() throws IOException {
			out.close();
		}
	}
}
