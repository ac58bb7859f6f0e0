// Stand-in for the YouTube player itself (a renderer): no picture; it keeps the loaded video id,
// the playing flag and the position, and tells its listeners of load, play, pause and seek on the
// main looper, as the real player does.
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;

class StandInYouTubePlayer implements YouTubePlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerStateChangeListener stateListener;
    private PlaybackEventListener playbackListener;
    private String videoId;
    private boolean playing;
    private int currentTimeMillis;

    @Override
    public void setPlayerStyle(PlayerStyle style) {
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
    }

    @Override
    public void setShowFullscreenButton(boolean show) {
    }

    @Override
    public void setManageAudioFocus(boolean manage) {
    }

    /** Loads the video at 0 ms and plays it. */
    @Override
    public void loadVideo(String videoId) {
        this.videoId = videoId;
        currentTimeMillis = 0;
        playing = true;
        handler.post(() -> {
            if (stateListener != null) {
                stateListener.onLoading();
                stateListener.onLoaded(videoId);
                stateListener.onVideoStarted();
            }
            if (playbackListener != null) playbackListener.onPlaying();
        });
    }

    @Override
    public void play() {
        if (playing || videoId == null) return;
        playing = true;
        handler.post(() -> {
            if (playbackListener != null) playbackListener.onPlaying();
        });
    }

    @Override
    public void pause() {
        if (!playing) return;
        playing = false;
        handler.post(() -> {
            if (playbackListener != null) playbackListener.onPaused();
        });
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void seekToMillis(int millis) {
        currentTimeMillis = millis;
        handler.post(() -> {
            if (playbackListener != null) playbackListener.onSeekTo(millis);
        });
    }

    @Override
    public int getCurrentTimeMillis() {
        return currentTimeMillis;
    }

    /** No video data, so the length is not known: 0. */
    @Override
    public int getDurationMillis() {
        return 0;
    }

    @Override
    public void release() {
        playing = false;
        stateListener = null;
        playbackListener = null;
    }

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        stateListener = listener;
    }

    @Override
    public void setPlaybackEventListener(PlaybackEventListener listener) {
        playbackListener = listener;
    }
}
