/*
 * When the end popup's view Animation ends, this records the popup's height. After a one-second
 * delay it animates that height over 300 ms to the int product of the fragment's touch start X and
 * Y. `HeightUpdateListener` applies each frame and `CoinAnimatorEndListener` handles the finish.
 * Both share this object for the fragment and the coin count.
 */
package com.sylenex.helloenglish.live.lessons.lesson;

import android.animation.ValueAnimator;
import android.view.animation.Animation;

import com.sylenex.helloenglish.live.common.CAAnimationListener;

public class HeightAnimationListener extends CAAnimationListener{
    public final CALessonFragment fragment;

    public final int coinCount;

    public HeightAnimationListener(CALessonFragment fragment, int coinCount) {
        this.fragment = fragment;
        this.coinCount = coinCount;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The height before the animation is stored on the fragment, so it is kept even after the
        // popup is resized.
        fragment.endPopupHeight = fragment.endPopupLayout.getHeight();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(fragment.endPopupLayout.getHeight() , (int)(fragment.getTouchStartX() * fragment.getTouchStartY()));
        valueAnimator.setDuration(300);
        valueAnimator.setStartDelay(1000);
        valueAnimator.addUpdateListener(new HeightUpdateListener(this));
        valueAnimator.addListener(new CoinAnimatorEndListener(this));
        valueAnimator.start();
    }

}
