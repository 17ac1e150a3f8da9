// Stand-in for the China Mobile set-top box recorder (device class, not available): pause and resume go to MediaRecorder's own.
package com.cmcc.media;

import android.media.MediaRecorder;

public class MediaRecorderEx extends MediaRecorder {

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void resume() {
		super.resume();
	}
}
