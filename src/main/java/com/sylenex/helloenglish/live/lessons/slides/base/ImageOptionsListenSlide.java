package com.sylenex.helloenglish.live.lessons.slides.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.preferences.Preferences;

/**
 * This class for image slide with options.
 * Responsibilities:
 * 1) setTextToBePlayed(), it sets text to a member and initiate TTS if audio is on
 * 2) Checks is TTS sound on or off,
 * 3) Also provides implementation for clicking the listen button.
 */
public abstract class ImageOptionsListenSlide extends ImageOptionsSlide {
    /**
     * Empty rather than null, so setTextToBePlayed can check its length before any text has been
     * set.
     */
    public String speechText = "";
    /**
     * Small speaker icon(the one which will help you listen to text)
     */
    public ImageView listenIcon;
    //Saves TTS sound on or off
    public boolean ttsSoundOn;

    public static String getSpeechText(ImageOptionsListenSlide slide) {
        return slide.speechText;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Render the Header
        TextView headingView = (TextView) rootView.findViewById(R.id.heading);
        headingView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // The cast assumes the heading sits in a RelativeLayout. Any other parent throws
        // ClassCastException.
        RelativeLayout.LayoutParams rel_btn = (RelativeLayout.LayoutParams) headingView.getLayoutParams();
        rel_btn.rightMargin = CAUtility.dpToPx(5, getActivity());
        headingView.setLayoutParams(rel_btn);

        // Read once per view creation. A change made while the slide is open is not seen until the
        // view is rebuilt.
        ttsSoundOn = Preferences.get(getActivity(), "IS_TTS_SOUND_ON", true);
        listenIcon = (ImageView) rootView.findViewById(R.id.listen_icon);
        listenIcon.setVisibility(View.VISIBLE);
        listenIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onListenButtonClicked();
            }
        });

        return rootView;
    }

    public final String getTextToBePlayed() {
        return speechText;
    }

    /**
     * If text has been set previously while delay tts mismatch is possible.
     * So if the previously set text should be kept, pass dontOverwriteIt as true.
     *
     * @param speechText      text to speak
     * @param dontOverwriteIt keep the already set text if there is one
     */
    public final void setTextToBePlayed(
            String speechText,
            boolean dontOverwriteIt
    ) {
        // An empty stored text still allows overwriting, even when dontOverwriteIt is true.
        if (dontOverwriteIt && this.speechText.length() > 0) {
            return;
        } else {
            this.speechText = speechText;
            if (ttsSoundOn) {
                //After 1sec delay speak learning language text
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // speechText is read when this fires 1000 ms later. Two sets within that
                        // second both speak the second text.
                        speakLearningLanguageText(getSpeechText(ImageOptionsListenSlide.this));
                    }
                }, 1000);
            }
        }
    }

    /**
     * When Listen Icon (small speaker like icon) clicked.
     */
    public void onListenButtonClicked() {
        // Speaks even when ttsSoundOn is false. The preference only gates the automatic delayed
        // speech.
        speakLearningLanguageText(speechText);
    }
}
