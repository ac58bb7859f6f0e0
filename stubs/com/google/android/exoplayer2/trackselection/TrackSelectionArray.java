// Stand-in for ExoPlayer 2's TrackSelectionArray (a listener argument type only).
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {
}
