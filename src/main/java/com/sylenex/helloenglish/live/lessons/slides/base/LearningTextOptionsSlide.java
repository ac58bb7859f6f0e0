/*
 * Abstract options slide whose card click simply defers to TextOptionsSlide.
 */
package com.sylenex.helloenglish.live.lessons.slides.base;

public abstract class LearningTextOptionsSlide extends TextOptionsSlide {

    @Override
    public void onCardClicked(int id) {
        super.onCardClicked(id);
    }
}
