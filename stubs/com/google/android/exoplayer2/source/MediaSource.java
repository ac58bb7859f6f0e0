// Stand-in for ExoPlayer 2's MediaSource: what a player is prepared with (the stand-in reads no media).
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
