/*
 * Finishes the coin-stack sequence when CoinStackStarter finds isLessonCoinCountSet equal to 1. It
 * writes the doubled total into the win text and refreshes the top counter from a freshly computed
 * coinsSinceNow. It then reveals the claim layout and, if needed, the doubler option, hands off to
 * showExtraCoinStack and tells the lesson fragment the coin animation has ended. Every value it
 * reads or writes lives on the lesson reached through the starter.
 */
package com.sylenex.helloenglish.live.common;

import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.sylenex.helloenglish.live.R;

import java.util.Locale;

public class ClaimCoinsUpdater implements Runnable {
    public final CoinStackStarter starter;

    public ClaimCoinsUpdater(CoinStackStarter starter) {
        this.starter = starter;
    }

    @Override
    public void run() {

        Log.d("CAIAP", "Afterrr Caseeeew 32");

        // The shown total is twice the won total; for example, 15 coins won gives 30.
        int coinsWon = CoinsAnimationLesson.getTotalCoinsWon(starter.lesson) * 2;

        String coinWinText = starter.lesson.activity.getResources().getString(R.string.conversation_count_coins_won);

        // Locale.US keeps number formatting independent of the device locale, and the count is
        // passed already turned into a String.
        coinWinText = String.format(Locale.US, coinWinText, "" + coinsWon);
        CoinsAnimationLesson.getTotalCoinsWinText(starter.lesson).setText(coinWinText);
        CoinsAnimationLesson.getCoinStackLayoutN(starter.lesson).clearAnimation();

        // Recomputed just before display, so the counter shows the lesson's value rather than
        // whatever the coin flights left in the text.
        CoinsAnimationLesson.setCoinsSinceNow(starter.lesson, starter.lesson.computeCoinsSinceNow());
        Log.d("TOPPP", "ewIside showExtraCoinStack coinsSinceNow " + CoinsAnimationLesson.getCoinsSinceNow(starter.lesson));
        CoinsAnimationLesson.getCoinsWonTopText(starter.lesson).setText("" + CoinsAnimationLesson.getCoinsSinceNow(starter.lesson));

        starter.lesson.claimCoinsLayout.setVisibility(View.VISIBLE);

        final int skipLayoutVisibility = CoinsAnimationLesson.getNoThanksLayout(starter.lesson).getVisibility();
        Log.d("mcica", "animateClaimLayoutButtons caalled  ; " + skipLayoutVisibility);
        if (skipLayoutVisibility != View.VISIBLE) {
            // show the doubler/skip buttons only when they are not shown yet
            starter.lesson.showDoublerOption();
        }

        // Runs only after the claim layout and the doubler choice are on screen, passing the
        // lesson's stored id, extra coins, bonus level and doubled flag.
        starter.lesson.showExtraCoinStack(false, CoinsAnimationLesson.getLessonId(starter.lesson), CoinsAnimationLesson.getExtraCoinsWon(starter.lesson),
                true, CoinsAnimationLesson.getBonusLevel(starter.lesson), CoinsAnimationLesson.isDoubled(starter.lesson));

        // Comes last, so the fragment hears the animation is over only after every view above is
        // updated.
        starter.lesson.lessonFragment.coinsAnimationEnd();

        AlphaAnimation alphaAnimationInner = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimationInner.setStartOffset(0);
        alphaAnimationInner.setDuration(100);
        alphaAnimationInner.setFillAfter(true);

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
