/*
 * Clean-up for CoinsWonFadeIn: when the animation ends, the screen is reset and hidden.
 */
package com.sylenex.helloenglish.live.common;

import android.view.View;
import android.view.animation.Animation;

public class CoinsWonFadeInListener implements Animation.AnimationListener {
    public final CoinsWonFadeIn fadeIn;

    public CoinsWonFadeInListener(CoinsWonFadeIn fadeIn) {
        this.fadeIn = fadeIn;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fadeIn.settler.lesson.coinStackNewScreen.clearAnimation();
        // clearAnimation drops the held transparent state, and alpha 1 means the screen is opaque
        // the next time it is shown.
        fadeIn.settler.lesson.coinStackNewScreen.setAlpha(1.0f);

        fadeIn.settler.lesson.coinStackNewScreen.setVisibility(View.GONE);

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
