/*
 * Shows coinStackNewScreen and animates it from opaque to transparent over 100 ms, keeping the end
 * state until CoinsWonFadeInListener hides it and restores its alpha.
 */
package com.sylenex.helloenglish.live.common;

import android.view.View;
import android.view.animation.AlphaAnimation;

public class CoinsWonFadeIn implements Runnable {
    public final CoinsWonSettler settler;

    public CoinsWonFadeIn(CoinsWonSettler settler) {
        this.settler = settler;
    }

    @Override
    public void run() {

        AlphaAnimation alphaAnimationInner = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimationInner.setStartOffset(0);
        alphaAnimationInner.setDuration(100);
        alphaAnimationInner.setFillAfter(true);

        // Made visible first so the view is drawn while it animates.
        settler.lesson.coinStackNewScreen.setVisibility(View.VISIBLE);

        settler.lesson.coinStackNewScreen.startAnimation(alphaAnimationInner);

        alphaAnimationInner.setAnimationListener(new CoinsWonFadeInListener(this));
    }
}
