package com.sylenex.helloenglish.live.lessons.slides.base;

/**
 * Slide which will display extended image + learning options + listen button.
 */
public abstract class ImageLearningOptionsListenSlide extends ImageOptionsListenSlide {
    // inherits its behavior from ImageOptionsListenSlide
    /**
     * @param index the index of tactile card which has been clicked
     */
    @Override
    public void onCardClicked(int index){
        // Adds nothing, so ImageOptionsListenSlide handles the click unchanged.
        super.onCardClicked(index);
    }
}
