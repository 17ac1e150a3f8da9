package com.example.ottweb.player;

/**
 * The player for boxes with the vendor's hardware player. It is never chosen, because
 * DeviceUtils.isSuppotEos() is false, so it is written only for the code to compile: it plays
 * through android.media.MediaPlayer like DefalutMediaPlayer.
 */
public class EosPlayer extends DefalutMediaPlayer {
}
