package com.sylenex.helloenglish.live.lessons.slides.slide;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class CASlideScroller extends Scroller {

    /**
     * Shared by every instance; 2.0 would turn a 250 ms scroll into 500 ms.
     */
    public static double SCROLL_DURATION_FACTOR = 1.0;

    public CASlideScroller(Context context) {
        super(context);
    }

    public CASlideScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    /**
     * Create a Scroller with the specified interpolator.
     *
     * @param context  The context of the application.
     * @param interpolator The scroller's interpolator.
     * @param flywheel Whether flywheel behavior is used.
     */
    public CASlideScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Only startScroll durations are scaled; the cast truncates, e.g. 1.5 * 333 = 499.5 ->
        // 499.
        duration =  (int) (SCROLL_DURATION_FACTOR * duration);
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
