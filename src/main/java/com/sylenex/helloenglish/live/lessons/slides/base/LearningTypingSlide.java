/*
 * Typing slide variant that sets its heading and hint from learning-mode strings before the base
 * setup runs. It speaks the correct answer via TTS after a correct answer or once the wobble
 * animation ends, unless the IS_TTS_SOUND_ON preference is off; that preference defaults to on.
 */
package com.sylenex.helloenglish.live.lessons.slides.base;

import android.content.res.Resources;

import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.common.preferences.Preferences;

public abstract class LearningTypingSlide extends TypingSlide {

    @Override
    public void onAnswerCorrect(String userAnswer) {
        super.onAnswerCorrect(userAnswer);
        if(Preferences.get(getActivity(), "IS_TTS_SOUND_ON", true)) {
            speakCorrectAnswer();
        }
    }

    @Override
    public void onWobbleAnimationEnd() {
        super.onWobbleAnimationEnd();

        if(Preferences.get(getActivity(), "IS_TTS_SOUND_ON", true)) {
            speakCorrectAnswer();
        }
    }

    @Override
    public void slideIsVisible() {
        // Returns early while not added, because getResources needs the fragment attached to a
        // context.
        if(!isAdded()) return;

        Resources resources = getResources();

        setHeading(resources.getString(R.string.typing_slide_learning));
        setTypingHint(resources.getString(R.string.translate_hint_learning));
        super.slideIsVisible();
    }

}
