/*
 * Options slide that plays the popup sound before base card-click handling.
 */
package com.sylenex.helloenglish.live.lessons.slides.base;

public abstract class NativeTextOptionsSlide extends TextOptionsSlide {

    @Override
    public void onCardClicked(int id) {
        playSound("popup_sound");
        super.onCardClicked(id);
    }


}
