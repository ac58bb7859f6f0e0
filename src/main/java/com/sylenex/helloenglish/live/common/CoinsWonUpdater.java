/*
 * Ends the CoinsWonSettler path when isLessonCoinCountSet is 1. It clears the coin stack layout's
 * animation and writes a freshly computed coinsSinceNow to the top counter. It shows the extra
 * coin stack only when showDoubler is set, then tells the lesson fragment the animation has ended.
 * Unlike ClaimCoinsUpdater it leaves the win text, claim layout and doubler buttons alone.
 */
package com.sylenex.helloenglish.live.common;

import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class CoinsWonUpdater implements Runnable {
    public final CoinsWonSettler settler;

    public CoinsWonUpdater(CoinsWonSettler settler) {
        this.settler = settler;
    }

    @Override
    public void run() {

        Log.d("IOKTCNHH", "Caseeeew 32");

        CoinsAnimationLesson.getCoinStackLayout(settler.lesson).clearAnimation();

        // Recomputed so the counter shows the lesson's value rather than what the coin flights
        // left in the text.
        CoinsAnimationLesson.setCoinsSinceNow(settler.lesson, settler.lesson.computeCoinsSinceNow());
        Log.d("TOPPP", "323232Iside showExtraCoinStack coinsSinceNow " + CoinsAnimationLesson.getCoinsSinceNow(settler.lesson));
        CoinsAnimationLesson.getCoinsWonTopText(settler.lesson).setText("" + CoinsAnimationLesson.getCoinsSinceNow(settler.lesson));


        // The same flag CoinsWonSettler passed to showTotalCoinsWinText.
        if (settler.showDoubler) {
            Log.d("WUTCD", "Called 2 ");
            settler.lesson.showExtraCoinStack(false, CoinsAnimationLesson.getLessonId(settler.lesson), CoinsAnimationLesson.getExtraCoinsWon(settler.lesson),
                    true, CoinsAnimationLesson.getBonusLevel(settler.lesson), CoinsAnimationLesson.isDoubled(settler.lesson));
        }

        settler.lesson.lessonFragment.coinsAnimationEnd();

        AlphaAnimation alphaAnimationInner = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimationInner.setStartOffset(0);
        alphaAnimationInner.setDuration(100);
        alphaAnimationInner.setFillAfter(true);
        Log.d("IOKTCNHH", "CAe 65656 ");
        alphaAnimationInner.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }
}
