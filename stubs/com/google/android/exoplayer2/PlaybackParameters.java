// Stand-in for ExoPlayer 2's PlaybackParameters (a listener argument type only).
package com.google.android.exoplayer2;

public class PlaybackParameters {
}
