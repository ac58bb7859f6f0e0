/*
 * A translate animation that can be frozen partway through: pause and resume only toggle a flag,
 * and getTransformation holds the elapsed time fixed while the flag is set.
 */
package com.sylenex.helloenglish.live.Utils;

import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

public class TranslateAnim extends TranslateAnimation {
    public long mElapsedAtPause = 0;
    public boolean mPaused = false;
    public long currentT = 0;

    public TranslateAnim(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
        super(fromXDelta, toXDelta, fromYDelta, toYDelta);
    }

    @Override
    public boolean getTransformation(long currentTime, Transformation outTransformation) {
        currentT = currentTime;
        // Zero marks the first paused frame. For example, start 1000 and a frame at 1400 record
        // 400 elapsed; at frame 2000 the start moves to 1600, still 400 elapsed, so resume
        // continues from that point.
        if (mPaused && mElapsedAtPause == 0) {
            mElapsedAtPause = currentTime - getStartTime();
        }

        if (mPaused) {
            setStartTime(currentTime - mElapsedAtPause);
        }
        return super.getTransformation(currentTime, outTransformation);
    }

    public void pause() {
        mElapsedAtPause = 0;
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }
}
