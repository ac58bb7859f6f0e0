/*
 * Starts a one-second fade of the task's TextView to zero alpha; FadeOutListener, given this
 * runnable, hides the view when the fade ends.
 */
package com.sylenex.helloenglish.live.lessons.slides.base;

public class HideTranslationRunnable implements Runnable {

    public final HideTranslationTask task;

    public HideTranslationRunnable(HideTranslationTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.textView.animate()
                .alpha(0f)
                .setDuration(1000)
                .setListener(new FadeOutListener(this));
    }
}
