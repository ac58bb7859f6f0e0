/*
 * Plain CASlide subclass that adds only a public no-argument constructor.
 */
package com.sylenex.helloenglish.live.lessons.slides.base;

import com.sylenex.helloenglish.live.lessons.slides.slide.CASlide;

public class EndSlideNew extends CASlide {
    public EndSlideNew() {}
}
