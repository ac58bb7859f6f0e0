/*
 * When one flying coin finishes, hides it and raises the top counter by a random step. If that
 * coin closes its run, the lesson's finishing steps start.
 */
package com.sylenex.helloenglish.live.common;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

import java.util.Random;

public class CoinFlyEndListener implements Animation.AnimationListener {
    public final CoinFlyAnimation flight;

    public CoinFlyEndListener(CoinFlyAnimation flight) {
        this.flight = flight;
    }

    @Override
    public void onAnimationStart(Animation animation) {

        Log.d("WUTCDNew", "AnimStart dlay is " + flight.delay);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        flight.coinView.clearAnimation();
        flight.coinView.setVisibility(View.GONE);

        Log.d("WUTCDNew", "coinsSinceNow val is " + CoinsAnimationLesson.getCoinsSinceNow(flight.lesson));
        // The text must parse as an integer, because this parse sits outside the try.
        int addedSoFar = Integer.valueOf(CoinsAnimationLesson.getCoinsWonTopText(flight.lesson).getText().toString()) - CoinsAnimationLesson.getCoinsSinceNow(flight.lesson);
        Log.d("WUTCDNew", "dlay is " + flight.delay + " ; " + addedSoFar + " ; " + flight.maxAdd + " ; " + flight.highlight + " ; " + CoinsAnimationLesson.getCoinsSinceNow(flight.lesson));

        Random r = new Random();
        int coinsToAdd = 1;
        try {
            // nextInt needs a positive bound; if it throws, coinsToAdd keeps 1 or the first draw.
            // With maxAdd 20 and addedSoFar 6 the draw is 0 to 7, or 0 to 14 when delay is 500 or
            // more.
            coinsToAdd = r.nextInt(((flight.maxAdd - addedSoFar) / 2) + 1);

            if (flight.delay >= 500) {
                coinsToAdd = r.nextInt((flight.maxAdd - addedSoFar) + 1);
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }

        // This equals the current counter value plus coinsToAdd.
        int coinsSinceNow = addedSoFar + coinsToAdd + CoinsAnimationLesson.getCoinsSinceNow(flight.lesson);
        Log.d("WUTCD", "Iff coinsToAd " + coinsToAdd + " ; " + addedSoFar + " ; NEW " + coinsSinceNow);
        CoinsAnimationLesson.getCoinsWonTopText(flight.lesson).setText("" + coinsSinceNow);

        // Not doubled, the finish comes at delay 550 or more; doubled, at stackIndex 22. Delay 50
        // instead gets the sound and star burst.
        if ((!CoinsAnimationLesson.isDoubled(flight.lesson) && flight.delay >= 550) ||
                (CoinsAnimationLesson.isDoubled(flight.lesson) && flight.stackIndex == 22)) {

            flight.lesson.onCoinsReachedTop(flight.showFeedback, flight.award, flight.maxAdd);

        } else if (flight.delay == 50) {

            flight.lesson.playManyCoinEndSound();
            flight.lesson.showStarBurst(flight.showFeedback, flight.award, flight.maxAdd);

        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
