/*
 * Flies one coin view toward the top coin image, shrinking it to 35% while moving it over 1000 ms,
 * after hiding the in-stack sparkles and marking sparkles disabled. The offset is measured when
 * run executes, from both views' current positions, so it must run after layout. When the flight
 * ends, CoinFlyEndListener gets this object and reads its fields to raise the top counter and
 * choose the finishing step.
 */
package com.sylenex.helloenglish.live.common;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class CoinFlyAnimation implements Runnable {
    public final CoinsAnimationLesson lesson;
    public final View coinView;
    /**
     * Values above 11 shift the landing point right, and in a doubled run 22 triggers the finish
     * in the listener.
     */
    public final int stackIndex;
    /**
     * Not used for timing here; the listener compares it with 50, 500 and 550.
     */
    public final int delay;
    public final int maxAdd;
    public final boolean showFeedback;
    public final boolean highlight;
    public final int award;

    public CoinFlyAnimation(CoinsAnimationLesson lesson, View coinView, int stackIndex, int delay, int maxAdd, boolean highlight, boolean showFeedback, int award) {
        this.lesson = lesson;
        this.coinView = coinView;
        this.stackIndex = stackIndex;
        this.delay = delay;
        this.maxAdd = maxAdd;
        this.showFeedback = showFeedback;
        this.highlight = highlight;
        this.award = award;
    }

    @Override
    public void run() {


        AnimationSet animationSet = new AnimationSet(true);

        animationSet.setFillAfter(true);

        CoinsAnimationLesson.getSparkleInStack2(lesson).clearAnimation();
        CoinsAnimationLesson.getSparkleInStack2(lesson).clearAnimation();

        CoinsAnimationLesson.getSparkleInStack1(lesson).clearAnimation();
        CoinsAnimationLesson.getSparkleInStack1(lesson).setVisibility(View.GONE);

        CoinsAnimationLesson.getSparkleInStack2(lesson).setVisibility(View.GONE);
        CoinsAnimationLesson.getSparkleInStack2(lesson).setVisibility(View.GONE);


        // CoinsWonStackLoop sets this back to false when it animates its first stack.
        CoinsAnimationLesson.setSparkleDisabled(lesson, true);

        float toX = CoinsAnimationLesson.getTopCoinImage(lesson).getX();
        float toY = CoinsAnimationLesson.getTopCoinImage(lesson).getY();

        float fromX = coinView.getX();
        float fromY = coinView.getY();

        float xDiff = toX - fromX;
        float yDiff = toY - fromY;

        Log.d("CoinsDoublerNew", "X is " + xDiff + " ; " + yDiff + "; " + toX + " ; " + toY);

        // Pivot is the horizontal centre and top edge, so the coin shrinks toward its top middle.
        ScaleAnimation scaleAni = new ScaleAnimation(1, 0.35f, 1, 0.35f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0);

        scaleAni.setInterpolator(new LinearInterpolator());

        scaleAni.setStartOffset(0);
        scaleAni.setDuration(1000);

        animationSet.addAnimation(scaleAni);

        float docTop = 0f;
        // Aims 15 dp above the coin image, and only 90% of that is travelled: with density 2 and
        // yDiff -500, newY is -530 and the coin moves -477 px.
        float newY = yDiff - (15.0f * lesson.density);

        // docTop is 0, so both start offsets are 0 and the horizontal travel is the full xDiff.
        TranslateAnimation animationY = new TranslateAnimation(0, xDiff - (lesson.density * docTop), lesson.density * docTop * lesson.screenWidthDp, newY * 0.9f);

        // With density 2 the extra shift is 50 px.
        if (stackIndex > 11) {
            // later coins land a little further to the right
            animationY = new TranslateAnimation(0, xDiff + (25.0f * lesson.density), (lesson.density * docTop * lesson.screenWidthDp), newY * 0.9f);

        }

        animationY.setInterpolator(new LinearInterpolator());

        animationY.setStartOffset(0);
        animationY.setDuration(1000);
        animationSet.addAnimation(animationY);

        coinView.startAnimation(animationSet);

        // Attached after startAnimation; the set starts on the next drawn frame, so the listener
        // still receives its start and end.
        animationSet.setAnimationListener(new CoinFlyEndListener(this));
    }
}
