package com.sylenex.helloenglish.live.lessons.slides.base;

/**
 * Abstract slide that only forwards card clicks to AeroplaneBaseSlide.
 */
public abstract class AeroplaneSlide extends AeroplaneBaseSlide {

    /**
     * @param index the index of tactile card which has been clicked
     */
    @Override
    public void onCardClicked(int index){
        // Passes the click through unchanged.
        super.onCardClicked(index);
    }

}
