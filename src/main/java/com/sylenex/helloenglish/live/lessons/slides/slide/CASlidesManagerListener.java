/*
 * Receives the previous and the newly selected page index on each CASlidesManager page selection.
 */
package com.sylenex.helloenglish.live.lessons.slides.slide;

public interface CASlidesManagerListener {

    void onSlideSelectionUpdated(int previousSlide, int currentSlide);
}
