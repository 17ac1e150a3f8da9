// Stand-in for the device's media decoder behind android.media.MediaPlayer (Robolectric decodes nothing): the duration
// comes from the media itself (a WAV header, or the MPEG audio frames of an MP3), fetched from the server or read from
// the file; a source it can't read or decode fails with MEDIA_ERROR_IO as soon as it plays.
package host;

import android.media.MediaPlayer;
import android.net.Uri;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Header;

public class MediaDecoder implements ShadowMediaPlayer.MediaInfoProvider {

	@Override
	public MediaInfo get(DataSource source) {
		String uri = ReflectionHelpers.getField(source, "dataSource");
		try (InputStream in = open(uri)) {
			return new MediaInfo(millis(in.readAllBytes()), 0);
		} catch (Exception e) {
			MediaInfo info = new MediaInfo(2, 0);
			info.scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
			return info;
		}
	}

	private static int millis(byte[] media) throws Exception {
		try {
			AudioFileFormat format = AudioSystem.getAudioFileFormat(new ByteArrayInputStream(media));
			return (int) (format.getFrameLength() * 1000L / format.getFormat().getFrameRate());
		} catch (UnsupportedAudioFileException notWav) {
			Bitstream frames = new Bitstream(new ByteArrayInputStream(media));
			float millis = 0;
			for (Header frame; (frame = frames.readFrame()) != null; frames.closeFrame())
				millis += frame.ms_per_frame();
			if (millis == 0)
				throw new IOException("neither WAV nor MPEG audio");
			return (int) millis;
		}
	}

	private static InputStream open(String uri) throws IOException {
		if (uri.startsWith("http://") || uri.startsWith("https://"))
			return new URL(uri).openStream();
		return new FileInputStream(uri.startsWith("file:") ? Uri.parse(uri).getPath() : uri);
	}
}
