// Stand-in for the YouTube Android player API's YouTubeInitializationResult: why a player could not
// be made. The stand-in always makes one, so it has no values.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
