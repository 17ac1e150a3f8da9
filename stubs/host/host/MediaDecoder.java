// Stand-in for the device's media decoder behind android.media.MediaPlayer (Robolectric decodes nothing): the duration
// comes from the media itself (its WAV header, fetched from the server or read from the file); a source it can't read
// or decode fails with MEDIA_ERROR_IO as soon as it plays.
package host;

import android.media.MediaPlayer;
import android.net.Uri;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

public class MediaDecoder implements ShadowMediaPlayer.MediaInfoProvider {

	@Override
	public MediaInfo get(DataSource source) {
		String uri = ReflectionHelpers.getField(source, "dataSource");
		try (InputStream in = new BufferedInputStream(open(uri))) {
			AudioFileFormat format = AudioSystem.getAudioFileFormat(in);
			return new MediaInfo((int) (format.getFrameLength() * 1000L / format.getFormat().getFrameRate()), 0);
		} catch (Exception e) {
			MediaInfo info = new MediaInfo(2, 0);
			info.scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
			return info;
		}
	}

	private static InputStream open(String uri) throws IOException {
		if (uri.startsWith("http://") || uri.startsWith("https://"))
			return new URL(uri).openStream();
		return new FileInputStream(uri.startsWith("file:") ? Uri.parse(uri).getPath() : uri);
	}
}
