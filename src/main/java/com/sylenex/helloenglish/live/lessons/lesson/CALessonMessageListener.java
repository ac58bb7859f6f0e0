/*
 * Defines lesson callbacks for the visible slide, quiz results and the banner's hide animation
 * ending.
 */
package com.sylenex.helloenglish.live.lessons.lesson;

public interface CALessonMessageListener {
    void setVisibleSlide(int slideNumber);
    void quizResultAvailable(boolean isAnsweredCorrectly, int points);
    void onBannerHideAnimationEnded(int height);
}
