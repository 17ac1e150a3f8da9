// Stand-in for the device's video playback behind android.widget.VideoView (Robolectric's VideoView plays nothing):
// each video URI goes to a MediaPlayer (the host's media decoder gives its duration), whose prepared, completion and
// error events reach the view's listeners as the framework's VideoView hands them on. Renders no picture.
package host;

import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVideoView;

import java.io.IOException;

@Implements(VideoView.class)
public class HostVideoView extends ShadowVideoView {

	private MediaPlayer mPlayer;
	private boolean mPrepared;
	private boolean mStartWhenPrepared;
	private int mSeekWhenPrepared;

	@Override
	@Implementation
	protected void setVideoURI(Uri uri) {
		super.setVideoURI(uri);
		release();
		final MediaPlayer player = new MediaPlayer();
		mPlayer = player;
		mSeekWhenPrepared = 0;
		player.setOnPreparedListener(mp -> {
			mPrepared = true;
			if (getOnPreparedListener() != null)
				getOnPreparedListener().onPrepared(mp);
			if (mSeekWhenPrepared != 0)
				mp.seekTo(mSeekWhenPrepared);
			if (mStartWhenPrepared && !mp.isPlaying())
				mp.start();
		});
		player.setOnCompletionListener(mp -> {
			mStartWhenPrepared = false;
			if (getOnCompletionListener() != null)
				getOnCompletionListener().onCompletion(mp);
		});
		player.setOnErrorListener(this::error);
		try {
			player.setDataSource(uri.toString());
			player.prepareAsync();
		} catch (IOException e) {
			error(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	/** As the framework's VideoView: a path is played as the URI it parses to. */
	@Override
	@Implementation
	protected void setVideoPath(String path) {
		super.setVideoPath(path);
		setVideoURI(Uri.parse(path));
	}

	// where the framework shows its "can't play this video" dialog, whose OK completes, the stand-in completes
	private boolean error(MediaPlayer mp, int what, int extra) {
		mStartWhenPrepared = false;
		if ((getOnErrorListener() == null || !getOnErrorListener().onError(mp, what, extra))
				&& getOnCompletionListener() != null)
			getOnCompletionListener().onCompletion(mp);
		return true;
	}

	@Override
	@Implementation
	protected void start() {
		super.start();
		mStartWhenPrepared = true;
		if (mPrepared)
			mPlayer.start();
	}

	@Override
	@Implementation
	protected void pause() {
		super.pause();
		mStartWhenPrepared = false;
		if (mPrepared && mPlayer.isPlaying())
			mPlayer.pause();
	}

	@Override
	@Implementation
	protected void stopPlayback() {
		super.stopPlayback();
		mStartWhenPrepared = false;
		if (mPlayer != null)
			mPlayer.stop();
		release();
	}

	@Override
	@Implementation
	protected boolean isPlaying() {
		return mPrepared && mPlayer.isPlaying();
	}

	@Override
	@Implementation
	protected int getDuration() {
		return mPrepared ? mPlayer.getDuration() : -1;
	}

	@Override
	@Implementation
	protected int getCurrentPosition() {
		return mPrepared ? mPlayer.getCurrentPosition() : 0;
	}

	@Override
	@Implementation
	protected void seekTo(int msec) {
		super.seekTo(msec);
		if (mPrepared)
			mPlayer.seekTo(msec);
		else
			mSeekWhenPrepared = msec;
	}

	private void release() {
		if (mPlayer != null)
			mPlayer.release();
		mPlayer = null;
		mPrepared = false;
	}
}
