package com.sylenex.helloenglish.live.lessons.slides.base;

/**
 * Slide which will display extended image + native options.
 */
public abstract class ImageNativeOptionsSlide extends ImageOptionsSlide {
    /**
     * @param index the index of tactile card which has been clicked
     */
    @Override
    public void onCardClicked(int index){

        // The popup sound is started before the parent class handles the click.
        playSound("popup_sound");

        super.onCardClicked(index);

    }
}
