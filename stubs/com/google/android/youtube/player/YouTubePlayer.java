// Stand-in for the YouTube Android player API's YouTubePlayer (a renderer): the player calls and
// listeners the app uses; YouTubePlayerSupportFragment hands out an in-memory player.
package com.google.android.youtube.player;

/**
 * Declares fewer calls than the library's YouTubePlayer; PlayerStyle lacks the library's DEFAULT,
 * and ErrorReason keeps only UNAUTHORIZED_OVERLAY of its many reasons.
 */
public interface YouTubePlayer {
    void setPlayerStyle(PlayerStyle style);

    void setFullscreen(boolean fullscreen);

    void setShowFullscreenButton(boolean show);

    void setManageAudioFocus(boolean manage);

    void loadVideo(String videoId);

    void play();

    void pause();

    boolean isPlaying();

    void seekToMillis(int millis);

    int getCurrentTimeMillis();

    int getDurationMillis();

    void release();

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);

    enum PlayerStyle { MINIMAL, CHROMELESS }

    enum ErrorReason { UNAUTHORIZED_OVERLAY }

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }
}
