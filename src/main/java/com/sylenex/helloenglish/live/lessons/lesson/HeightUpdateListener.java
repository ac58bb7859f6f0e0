/*
 * Applies each frame of the end popup's height animation by setting the layout height to the
 * animated int and requesting layout, so each new height takes effect on the next layout pass.
 */
package com.sylenex.helloenglish.live.lessons.lesson;

import android.animation.ValueAnimator;

public class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final HeightAnimationListener listener;

    public HeightUpdateListener(HeightAnimationListener animationListener) {
        listener = animationListener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int animatedValue = (Integer) valueAnimator.getAnimatedValue();
        listener.fragment.endPopupLayout.getLayoutParams().height = animatedValue;
        listener.fragment.endPopupLayout.requestLayout();
    }

}
