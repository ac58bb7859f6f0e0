// Stand-in for ExoPlayer 2's SimpleExoPlayer (a renderer): no decoding; it keeps the play-when-ready
// flag, the playback state and the position, and tells its listeners of changes on the main
// looper, as the real player does. A prepared source is ready one main-looper turn later.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private long positionMs;

    SimpleExoPlayer() {
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    /** No video is decoded, so no video size or frame is ever reported. */
    public void addVideoListener(VideoListener listener) {
    }

    public void prepare(MediaSource mediaSource) {
        positionMs = 0;
        state = STATE_BUFFERING;
        report();
        handler.post(() -> {
            if (state != STATE_BUFFERING) return;
            state = STATE_READY;
            report();
        });
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        this.playWhenReady = playWhenReady;
        report();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public long getCurrentPosition() {
        return positionMs;
    }

    /** No media is read, so the length is not known: 0. */
    public long getDuration() {
        return 0;
    }

    public long getBufferedPosition() {
        return positionMs;
    }

    public void seekTo(long positionMs) {
        this.positionMs = positionMs;
        handler.post(() -> {
            for (Player.EventListener listener : new ArrayList<>(listeners)) {
                listener.onSeekProcessed();
            }
        });
    }

    /** Stops playback; no listener hears anything after this. */
    public void release() {
        listeners.clear();
        playWhenReady = false;
        state = STATE_IDLE;
    }

    private void report() {
        boolean playWhenReady = this.playWhenReady;
        int state = this.state;
        handler.post(() -> {
            for (Player.EventListener listener : new ArrayList<>(listeners)) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        });
    }
}
