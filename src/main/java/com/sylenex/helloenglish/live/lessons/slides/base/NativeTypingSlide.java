/*
 * Typing slide variant that adds a listen icon and speaks the prompt in the learning language.
 * onCreateView builds on the base view, shows the icon, and shifts the prompt so the two fit
 * together. slideIsVisible sets the native-mode heading and, when IS_TTS_SOUND_ON is on (default
 * true), reads the prompt aloud before the base setup runs.
 */
package com.sylenex.helloenglish.live.lessons.slides.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.preferences.Preferences;

public abstract class NativeTypingSlide extends TypingSlide {

    /**
     * Default heading until slideIsVisible replaces it with the localized string.
     */
    public String headingText;
    public ImageView listenIcon;
    public TextView toBeTranslatedView2;
    public NativeTypingSlide() {
        headingText = "Translate";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The prompt view must sit in a RelativeLayout, or the cast below fails.
        toBeTranslatedView2 = view.findViewById(R.id.to_be_translated);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toBeTranslatedView2.getLayoutParams();
        // Shifts the prompt right by 56 dp, converted to pixels for this screen's density.
        layoutParams.leftMargin = CAUtility.dpToPx(56, getActivity());
        toBeTranslatedView2.setLayoutParams(layoutParams);

        listenIcon = view.findViewById(R.id.listen_icon);
        listenIcon.setVisibility(View.VISIBLE);
        listenIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap replays the current prompt, read fresh from getToBeTranslated.
                speakLearningLanguageText(getToBeTranslated().toString());
            }
        });

        return view;
    }

    @Override
    public void slideIsVisible() {
        // There is no isAdded check here, unlike LearningTypingSlide, so the fragment must be
        // attached when this runs.
        headingText =  getResources().getString(R.string.typing_slide_native);
        setHeading(headingText);

        if(Preferences.get(getActivity(), "IS_TTS_SOUND_ON", true)) {
            speakLearningLanguageText(getToBeTranslated().toString());
        }
        super.slideIsVisible();

    }
}
