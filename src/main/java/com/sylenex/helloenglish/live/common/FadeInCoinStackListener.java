/*
 * When FadeInCoinStack's animation ends, drops the held transparent state, restores alpha to 1 and
 * hides coinStackNewScreen with GONE.
 */
package com.sylenex.helloenglish.live.common;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

public class FadeInCoinStackListener implements Animation.AnimationListener {
    public final FadeInCoinStack fadeIn;

    public FadeInCoinStackListener(FadeInCoinStack fadeIn) {
        this.fadeIn = fadeIn;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Log.d("CoinsDoubler", "ewqewqwqwqCase 2");
        fadeIn.starter.lesson.coinStackNewScreen.clearAnimation();
        // Resetting alpha here means the next code that shows the screen, such as CoinsWonFadeIn,
        // finds it opaque rather than faded.
        fadeIn.starter.lesson.coinStackNewScreen.setAlpha(1.0f);

        Log.d("IOKTCN", "Case 4");

        Log.d("SangriaREwarded", "GONE 2");
        fadeIn.starter.lesson.coinStackNewScreen.setVisibility(View.GONE);

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
