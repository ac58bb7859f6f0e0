package com.sylenex.helloenglish.live.lessons.slides.base;

/**
 * This class handles click action by user on card.
 */

public abstract class ImageTwoNativeOptionsSlide extends ImageTwoOptionsSlide {

    /**
     * Handle click
     */
    @Override
    public void onCardClicked(int which) {
        // The sound starts before the parent handles the click.
        playSound("popup_sound");
        super.onCardClicked(which);
    }
}
