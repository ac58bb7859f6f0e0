/*
 * Maps animation progress t to 1 - e^(-t/decay)·cos(frequency·t), which starts at 0 and swings
 * around 1 with shrinking amplitude, so the animation overshoots, bounces back and settles.
 */
package com.sylenex.helloenglish.live.common;

import android.view.animation.Interpolator;

/*
 * Bounce interpolator for animations
 * */
public class MyBounceInterpolator implements Interpolator {
    public double decay = 1.0;
    public double frequency = 10.0;

    public MyBounceInterpolator(double d, double f) {
        this.decay = d;
        this.frequency = f;
    }

    @Override
    public float getInterpolation(float t) {
        return (float)(-1.0 * Math.pow(2.718281828459045, -t / decay) * Math.cos(frequency * t) + 1.0);
    }
}
