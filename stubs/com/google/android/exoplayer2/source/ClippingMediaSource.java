// Stand-in for ExoPlayer 2's ClippingMediaSource: a source cut to [start, end) microseconds.
package com.google.android.exoplayer2.source;

public class ClippingMediaSource implements MediaSource {
    public ClippingMediaSource(MediaSource mediaSource, long startPositionUs, long endPositionUs) {
    }
}
