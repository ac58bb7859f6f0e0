// Stand-in for ExoPlayer 2's PlayerView: a plain FrameLayout; with no picture and no controller
// bar, it takes its settings and shows nothing.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {
    public PlayerView(Context context) {
        super(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUseController(boolean useController) {
    }

    public void setControlDispatcher(DefaultControlDispatcher controlDispatcher) {
    }

    public void setPlayer(Player player) {
    }

    public void setResizeMode(int resizeMode) {
    }
}
