/*
 * Counterpart of CoinStackStarter for the original stacks. It may show the total win text, posts
 * CoinsWonStackLoop after loopDelay and resets coinsWonCount. It then posts CoinsWonUpdater when
 * isLessonCoinCountSet is 1, or CoinsWonFadeIn otherwise.
 */
package com.sylenex.helloenglish.live.common;

import android.os.Handler;
import android.util.Log;

public class CoinsWonSettler implements Runnable {
    public final CoinsAnimationLesson lesson;
    public final boolean showDoubler;
    public final int stackCount;
    public final int loopDelay;

    public CoinsWonSettler(CoinsAnimationLesson lesson, boolean showDoubler, int stackCount, int loopDelay) {
        this.lesson = lesson;
        this.showDoubler = showDoubler;
        this.stackCount = stackCount;
        this.loopDelay = loopDelay;
    }

    @Override
    public void run() {

        int tentativeDelay = 0;

        if (lesson.coinsWonCount > 0) {
            // Thirty times the entry at coinsWonCount - 1; an entry of 20 gives 600 ms, added to
            // the 1000 ms wait below.
            tentativeDelay = lesson.coinStackDelays[(lesson.coinsWonCount - 1)] * 30;

            // The win text appears only when at least one coin was counted.
            lesson.showTotalCoinsWinText(300, showDoubler);
        }

        Runnable coinStackLoop = new CoinsWonStackLoop(this);

        new Handler().postDelayed(coinStackLoop, loopDelay);
        // Reset only after the delay above has been read from it.
        lesson.coinsWonCount = 0;

        Log.d("CoinsDoubler", "VALll animationInLessonFlag " + lesson.isLessonCoinCountSet);
        if (lesson.isLessonCoinCountSet == 1) {
            final Handler handler = new Handler();
            Runnable updateTotal = new CoinsWonUpdater(this);
            handler.postDelayed(updateTotal, (tentativeDelay + 1000) + lesson.lastScreenDelay);
        } else {
            final Handler handler = new Handler();
            Runnable fadeInCoinStack = new CoinsWonFadeIn(this);
            handler.postDelayed(fadeInCoinStack, tentativeDelay + 1000);
        }
    }
}
