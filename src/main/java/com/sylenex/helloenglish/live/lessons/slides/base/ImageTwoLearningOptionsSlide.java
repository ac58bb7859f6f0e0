package com.sylenex.helloenglish.live.lessons.slides.base;

/**
 * This class handles click action by user on card.
 */

public abstract class ImageTwoLearningOptionsSlide extends ImageTwoOptionsSlide {

    /**
     * Handle click
     */
    @Override
    public void onCardClicked(int which) {
        // Passes the click on unchanged; the native variant plays a sound first.
        super.onCardClicked(which);
    }
}
