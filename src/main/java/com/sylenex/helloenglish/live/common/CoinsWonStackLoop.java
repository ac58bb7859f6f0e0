/*
 * Animates the original coin stacks 1 to stackCount in one pass, each with its own coinStackDelays
 * entry, a fixed 300 and -1 where CoinStackLoop passes a per-stack amount. With the first stack it
 * also re-enables sparkles and starts the in-stack sparkle animation, undoing what
 * CoinFlyAnimation disabled. A stack count above 11 animates only the first eleven.
 */
package com.sylenex.helloenglish.live.common;

public class CoinsWonStackLoop implements Runnable {
    public final CoinsWonSettler settler;

    public CoinsWonStackLoop(CoinsWonSettler settler) {
        this.settler = settler;
    }

    @Override
    public void run() {
        // coinStackDelays needs at least min(stackCount, 11) entries, and a stackCount of 0 leaves
        // sparkles disabled.
        for (int i = 1; i <= settler.stackCount; i++) {
            if (i == 1) {
                settler.lesson.animateCoinStack(CoinsAnimationLesson.getCoinStack1(settler.lesson), settler.lesson.coinStackDelays[(i - 1)], 300, -1);
                // Reset to false before the sparkle animation starts; CoinFlyAnimation is what set
                // it to true.
                CoinsAnimationLesson.setSparkleDisabled(settler.lesson, false);
                settler.lesson.showSparkleInStackAnimation();
            }
            if (i == 2) {
                settler.lesson.animateCoinStack(CoinsAnimationLesson.getCoinStack2(settler.lesson), settler.lesson.coinStackDelays[(i - 1)], 300, -1);
            }
            if (i == 3) {
                settler.lesson.animateCoinStack(CoinsAnimationLesson.getCoinStack3(settler.lesson), settler.lesson.coinStackDelays[(i - 1)], 300, -1);
            }
            if (i == 4) {
                settler.lesson.animateCoinStack(CoinsAnimationLesson.getCoinStack4(settler.lesson), settler.lesson.coinStackDelays[(i - 1)], 300, -1);
            }
            if (i == 5) {
                settler.lesson.animateCoinStack(CoinsAnimationLesson.getCoinStack5(settler.lesson), settler.lesson.coinStackDelays[(i - 1)], 300, -1);
            }
            if (i == 6) {
                settler.lesson.animateCoinStack(CoinsAnimationLesson.getCoinStack6(settler.lesson), settler.lesson.coinStackDelays[(i - 1)], 300, -1);
            }
            if (i == 7) {
                settler.lesson.animateCoinStack(CoinsAnimationLesson.getCoinStack7(settler.lesson), settler.lesson.coinStackDelays[(i - 1)], 300, -1);
            }
            if (i == 8) {
                settler.lesson.animateCoinStack(CoinsAnimationLesson.getCoinStack8(settler.lesson), settler.lesson.coinStackDelays[(i - 1)], 300, -1);
            }
            if (i == 9) {
                settler.lesson.animateCoinStack(CoinsAnimationLesson.getCoinStack9(settler.lesson), settler.lesson.coinStackDelays[(i - 1)], 300, -1);
            }
            if (i == 10) {
                settler.lesson.animateCoinStack(CoinsAnimationLesson.getCoinStack10(settler.lesson), settler.lesson.coinStackDelays[(i - 1)], 300, -1);
            }
            if (i == 11) {
                settler.lesson.animateCoinStack(CoinsAnimationLesson.getCoinStack11(settler.lesson), settler.lesson.coinStackDelays[(i - 1)], 300, -1);
            }
        }
    }
}
