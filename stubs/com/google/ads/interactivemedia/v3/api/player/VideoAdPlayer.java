// Stand-in for the IMA SDK's VideoAdPlayer (an ad service): the ad playback callbacks.
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoAdPlayer {
    interface VideoAdPlayerCallback {
        void onPlay();

        void onVolumeChanged(int percentage);

        void onPause();

        void onResume();

        void onEnded();

        void onError();

        void onBuffering();

        void onLoaded();
    }
}
