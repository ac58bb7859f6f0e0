/*
 * Starts the new coin stacks: posts CoinStackLoop after loopDelay, then posts ClaimCoinsUpdater or
 * FadeInCoinStack depending on isLessonCoinCountSet, after a delay derived from coinsWonCount.
 */
package com.sylenex.helloenglish.live.common;

import android.os.Handler;
import android.util.Log;

public class CoinStackStarter implements Runnable {
    public final CoinsAnimationLesson lesson;
    public final int parts;
    public final int loopDelay;

    public CoinStackStarter(CoinsAnimationLesson lesson, int parts, int loopDelay) {
        this.lesson = lesson;
        this.parts = parts;
        this.loopDelay = loopDelay;
    }

    @Override
    public void run() {
        int tentativeDelay = 0;

        if (lesson.coinsWonCount > 0) {
            // Read before coinsWonCount is reset below; a delay entry of 20 adds 600 ms.
            tentativeDelay = lesson.coinStackDelays[(lesson.coinsWonCount - 1)] * 30;
        }
        Log.d("CAIAP", "coins " + lesson.coinsWonCount + " ; " + parts + " ; " + CoinsAnimationLesson.getTotalCoinsWon(lesson));
        // Integer division, so 25 coins over 4 parts gives 6; parts must not be 0.
        final int updateAmountRate = CoinsAnimationLesson.getTotalCoinsWon(lesson) / parts;

        Runnable coinStackLoop = new CoinStackLoop(this, updateAmountRate);

        // new Handler() binds to the calling thread's Looper, so run needs a thread that has one.
        new Handler().postDelayed(coinStackLoop, loopDelay);
        lesson.coinsWonCount = 0;

        Log.d("mcica", "VALll animationInLessonFlag " + lesson.isLessonCoinCountSet);
        if (lesson.isLessonCoinCountSet == 1) {
            final Handler handlerExtra = new Handler();
            Runnable clearCoinStackAndPopupRunnable = new ClaimCoinsUpdater(this);
            handlerExtra.postDelayed(clearCoinStackAndPopupRunnable, (tentativeDelay + 2000) + lesson.lastScreenDelay);

        } else {
            final Handler handlerExtra = new Handler();
            Runnable fadeInCoinStack = new FadeInCoinStack(this);
            handlerExtra.postDelayed(fadeInCoinStack, (tentativeDelay + 1000));

        }
    }
}
