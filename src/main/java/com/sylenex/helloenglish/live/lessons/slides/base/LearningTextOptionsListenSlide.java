/*
 * Abstract listen-options slide whose card click simply defers to TextOptionsListenSlide.
 */
package com.sylenex.helloenglish.live.lessons.slides.base;

public abstract class LearningTextOptionsListenSlide extends TextOptionsListenSlide{

    @Override
    public void onCardClicked(int id) {
        super.onCardClicked(id);
    }
}
