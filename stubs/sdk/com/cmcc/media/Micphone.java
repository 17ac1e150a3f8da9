// Stand-in for the China Mobile set-top box microphone mixer (device class, not available): keeps the mixer's state; no microphone is attached.
package com.cmcc.media;

public class Micphone {

	private boolean mInitialized;

	private boolean mStarted;

	private int mVolume;

	/** Returns 0 on success, as the device does. */
	public int initial() {
		mInitialized = true;
		return 0;
	}

	/** Returns 0 on success, or -1 when initial() was not called. */
	public int start() {
		if (!mInitialized) {
			return -1;
		}
		mStarted = true;
		return 0;
	}

	public void setVolume(int volume) {
		mVolume = Math.max(0, Math.min(100, volume));
	}

	public int getMicNumber() {
		return 0;
	}

	public void stop() {
		mStarted = false;
	}

	public void release() {
		mStarted = false;
		mInitialized = false;
	}
}
