// Stand-in for ExoPlayer 2's ExoPlaybackException: a playback error (the stand-in raises none).
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
}
