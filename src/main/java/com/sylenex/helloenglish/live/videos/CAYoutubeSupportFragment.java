package com.sylenex.helloenglish.live.videos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;

/**
 * The YouTube player fragment of a video slide: a tap on the player toggles play and pause
 * through the ToggleListener.
 */
public class CAYoutubeSupportFragment extends YouTubePlayerSupportFragment {
    private final ToggleListener toggleListener;

    public interface ToggleListener {
        void toggleControls();
    }

    /** For the fragment manager, which recreates the fragment by this constructor; taps then toggle nothing. */
    public CAYoutubeSupportFragment() {
        this(null, () -> { });
    }

    public CAYoutubeSupportFragment(FragmentActivity activity, ToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.setOnClickListener(v -> toggleListener.toggleControls());
        return view;
    }
}
