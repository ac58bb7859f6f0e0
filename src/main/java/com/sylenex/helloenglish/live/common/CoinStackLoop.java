/*
 * Launches the animation of each of the first parts new coin stacks in one pass. Stack i gets
 * entry i-1 of coinStackDelays, a fixed 300 and the per-stack amount computed by CoinStackStarter.
 * Only stacks 1 to 11 exist here, so a parts value above 11 animates just those eleven.
 */
package com.sylenex.helloenglish.live.common;

public class CoinStackLoop implements Runnable {
    public final CoinStackStarter starter;
    /**
     * Total coins won divided by parts in CoinStackStarter, passed unchanged to every stack.
     */
    public final int updateAmountRate;

    public CoinStackLoop(CoinStackStarter starter, int updateAmountRate) {
        this.starter = starter;
        this.updateAmountRate = updateAmountRate;
    }

    @Override
    public void run() {
       // coinStackDelays needs at least min(parts, 11) entries or indexing throws; parts of 0 or
       // less animates nothing.
       for (int i = 1; i <= starter.parts; i++) {
            if (i == 1) {
                // Each branch must keep the stack and its delay entry in step: stack n always uses
                // coinStackDelays[n - 1].
                starter.lesson.animateCoinStack(CoinsAnimationLesson.getCoinStackNew1(starter.lesson), starter.lesson.coinStackDelays[(i - 1)], 300, updateAmountRate);
            }
            if (i == 2) {
                // Every branch passes the same 300 and updateAmountRate; only the stack and its
                // delay entry differ.
                starter.lesson.animateCoinStack(CoinsAnimationLesson.getCoinStackNew2(starter.lesson), starter.lesson.coinStackDelays[(i - 1)], 300, updateAmountRate);
            }
            if (i == 3) {
                starter.lesson.animateCoinStack(CoinsAnimationLesson.getCoinStackNew3(starter.lesson), starter.lesson.coinStackDelays[(i - 1)], 300, updateAmountRate);
            }
            if (i == 4) {
                starter.lesson.animateCoinStack(CoinsAnimationLesson.getCoinStackNew4(starter.lesson), starter.lesson.coinStackDelays[(i - 1)], 300, updateAmountRate);
            }
            if (i == 5) {
                starter.lesson.animateCoinStack(CoinsAnimationLesson.getCoinStackNew5(starter.lesson), starter.lesson.coinStackDelays[(i - 1)], 300, updateAmountRate);
            }
            if (i == 6) {
                starter.lesson.animateCoinStack(CoinsAnimationLesson.getCoinStackNew6(starter.lesson), starter.lesson.coinStackDelays[(i - 1)], 300, updateAmountRate);
            }
            if (i == 7) {
                starter.lesson.animateCoinStack(CoinsAnimationLesson.getCoinStackNew7(starter.lesson), starter.lesson.coinStackDelays[(i - 1)], 300, updateAmountRate);
            }
            if (i == 8) {
                starter.lesson.animateCoinStack(CoinsAnimationLesson.getCoinStackNew8(starter.lesson), starter.lesson.coinStackDelays[(i - 1)], 300, updateAmountRate);
            }
            if (i == 9) {
                starter.lesson.animateCoinStack(CoinsAnimationLesson.getCoinStackNew9(starter.lesson), starter.lesson.coinStackDelays[(i - 1)], 300, updateAmountRate);
            }
            if (i == 10) {
                starter.lesson.animateCoinStack(CoinsAnimationLesson.getCoinStackNew10(starter.lesson), starter.lesson.coinStackDelays[(i - 1)], 300, updateAmountRate);
            }
            if (i == 11) {
                starter.lesson.animateCoinStack(CoinsAnimationLesson.getCoinStackNew11(starter.lesson), starter.lesson.coinStackDelays[(i - 1)], 300, updateAmountRate);
            }
        }

    }
}
