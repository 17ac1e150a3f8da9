// Stand-in for the China Mobile set-top box recorder (device class, not available): pause and resume are MediaRecorder's own.
package com.cmcc.media;

import android.media.MediaRecorder;

public class MediaRecorderEx extends MediaRecorder {
}
