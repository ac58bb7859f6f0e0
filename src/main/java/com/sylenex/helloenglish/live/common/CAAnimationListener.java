package com.sylenex.helloenglish.live.common;

import android.view.animation.Animation;

/**
 * An Animation.AnimationListener with empty methods, so a listener overrides only the ones it
 * needs.
 */
public class CAAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
