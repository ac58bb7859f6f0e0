/*
 * Hides a translation TextView once its fade-out animation ends, by cancelling the animator and
 * making the view INVISIBLE, which keeps its layout space.
 */
package com.sylenex.helloenglish.live.lessons.slides.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class FadeOutListener extends AnimatorListenerAdapter {
    public final HideTranslationRunnable runnable;

    public FadeOutListener(HideTranslationRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        animation.cancel();
        runnable.task.textView.setVisibility(View.INVISIBLE);
    }
}
