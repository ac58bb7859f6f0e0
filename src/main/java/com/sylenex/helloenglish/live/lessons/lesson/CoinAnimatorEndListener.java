/*
 * Finishes the end-popup sequence when the height ValueAnimator ends. It hides the popup and shows
 * the fragment's root layout. When the coin count is positive, it updates the lesson coin count
 * and shows the coins that were won.
 */
package com.sylenex.helloenglish.live.lessons.lesson;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;
import android.view.View;

public class CoinAnimatorEndListener extends AnimatorListenerAdapter {

    public final HeightAnimationListener listener;

    public CoinAnimatorEndListener(HeightAnimationListener animationListener) {
        listener = animationListener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        listener.fragment.endPopupLayout.clearAnimation();
        listener.fragment.endPopupLayout.setVisibility(View.GONE);
        Log.d("NNNSSATEM", "called 3 updateCoinCountForLessons " + listener.coinCount);

        listener.fragment.getRootLayout().setVisibility(View.VISIBLE);
        // update the coins
        if  ( listener.coinCount > 0 ) {
            listener.fragment.getCoinsAnimation().updateCoinCountForLessons(listener.coinCount);
            listener.fragment.showWinningCoins(listener.coinCount);
        }
    }
}
