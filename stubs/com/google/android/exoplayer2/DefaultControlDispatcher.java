// Stand-in for ExoPlayer 2's DefaultControlDispatcher: passes a user's play/pause on to the player.
package com.google.android.exoplayer2;

public class DefaultControlDispatcher {
    public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
        return true;
    }
}
