package com.sylenex.helloenglish.live.lessons.slides.base;

/**
 * Slide which will display extended image + learning options.
 */
public abstract class ImageLearningOptionsSlide extends ImageOptionsSlide {
    // inherits its behavior from ImageOptionsSlide
    /**
     * @param index the index of tactile card which has been clicked
     */
    @Override
    public void onCardClicked(int index){

        // Delegates unchanged. Unlike the native variant, no popup sound is played.
        super.onCardClicked(index);

    }
}
