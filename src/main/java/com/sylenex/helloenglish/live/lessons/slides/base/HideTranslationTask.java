/*
 * Timer task that posts a HideTranslationRunnable to its TextView, moving the fade-out from the
 * timer thread onto the UI thread.
 */
package com.sylenex.helloenglish.live.lessons.slides.base;

import android.widget.TextView;

import java.util.TimerTask;

public class HideTranslationTask extends TimerTask {
    public final TextView textView;

    public HideTranslationTask(SummarySlide summarySlide, TextView text) {
        textView = text;
    }

    @Override
    public void run() {
        textView.post(new HideTranslationRunnable(this));
    }
}
