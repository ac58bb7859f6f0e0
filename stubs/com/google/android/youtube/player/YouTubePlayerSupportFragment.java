// Stand-in for the YouTube Android player API's YouTubePlayerSupportFragment: an empty view; once
// resumed, it hands its OnInitializedListener an in-memory YouTubePlayer (StandInYouTubePlayer).
package com.google.android.youtube.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * Unlike the library, ignores developerKey, never reports failure and shows an empty view; once
 * resumed it hands out one player.
 */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private YouTubePlayer.OnInitializedListener listener;
    private StandInYouTubePlayer player;

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        this.listener = listener;
        if (isResumed()) handPlayer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        handPlayer();
    }

    @Override
    public void onDestroy() {
        if (player != null) player.release();
        super.onDestroy();
    }

    private void handPlayer() {
        if (listener == null || player != null) return;
        player = new StandInYouTubePlayer();
        listener.onInitializationSuccess(this, player, false);
    }
}
