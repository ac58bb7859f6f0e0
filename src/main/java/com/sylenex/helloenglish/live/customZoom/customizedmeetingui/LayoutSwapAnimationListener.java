/*
 * Completes a layout swap when the thumbnail's fade-in ends. It restores the thumbnail to full
 * opacity and re-enables overlay dragging on it through MyMeetingActivity, reading the activity
 * and the view from the LayoutSwapAnimatorListener that started the fade.
 */
package com.sylenex.helloenglish.live.customZoom.customizedmeetingui;

import android.view.animation.Animation;

public class LayoutSwapAnimationListener implements Animation.AnimationListener {

    private final LayoutSwapAnimatorListener animatorListener;

    public LayoutSwapAnimationListener(LayoutSwapAnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        animatorListener.thumbnailView.setAlpha(1);
        MyMeetingActivity.enableOverlayDragStatic(animatorListener.activity, animatorListener.thumbnailView);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
