/*
 * Runs on the CoinStackStarter path when isLessonCoinCountSet is not 1: shows coinStackNewScreen
 * and animates it from opaque to transparent in 100 ms. The end state is held until
 * FadeInCoinStackListener hides the screen.
 */
package com.sylenex.helloenglish.live.common;

import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;

public class FadeInCoinStack implements Runnable {
    public final CoinStackStarter starter;

    public FadeInCoinStack(CoinStackStarter starter) {
        this.starter = starter;
    }

    @Override
    public void run() {
        AlphaAnimation alphaAnimationInner = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimationInner.setStartOffset(0);
        alphaAnimationInner.setDuration(100);
        alphaAnimationInner.setFillAfter(true);

        Log.d("SangriaREwarded", "VISI 1 ");
        // Visibility is set before the animation starts so the view is drawn during it.
        starter.lesson.coinStackNewScreen.setVisibility(View.VISIBLE);
        System.out.println("abhinavv coinStackNewScreen");

        starter.lesson.coinStackNewScreen.startAnimation(alphaAnimationInner);

        alphaAnimationInner.setAnimationListener(new FadeInCoinStackListener(this));
    }
}
