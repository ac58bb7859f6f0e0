/*
 * Adds a spoken prompt to a text-options slide: the listen icon speaks textToBePlayed through
 * speakLearningLanguageText, and when an utterance finishes or fails a 6-second Timer speaks it
 * again. The loop runs only while listenActive is set and the slide is visible. setTextToBePlayed
 * starts the first playback one second later when TTS sound is on. Choosing a card, pausing or
 * destroying the view clears listenActive or cancels the timer, while resuming or a wrong quiz
 * answer arms it again.
 */
package com.sylenex.helloenglish.live.lessons.slides.base;

import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.UtteranceProgressListener;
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
import com.sylenex.helloenglish.live.common.tts.CAUtteranceProgressListener;

import java.util.Timer;
import java.util.TimerTask;

public abstract class TextOptionsListenSlide extends TextOptionsSlide {

    public ImageView listenIcon;
    public Timer listenTimer;
    /**
     * Read once from preferences in onCreateView, default true; it gates automatic playback only,
     * not the listen button.
     */
    public boolean ttsSoundOn;
    public String textToBePlayed = "";

    /**
     * Checked by every delayed or timed playback just before speaking, so clearing it also stops a
     * replay that has already been scheduled or posted.
     */
    public boolean listenActive = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        TextView heading = (TextView) rootView.findViewById(R.id.heading);
        heading.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) heading.getLayoutParams();
        params.rightMargin = CAUtility.dpToPx(5, getActivity());
        heading.setLayoutParams(params);

        ttsSoundOn = Preferences.get(getActivity(), "IS_TTS_SOUND_ON", true);
        listenIcon = (ImageView) rootView.findViewById(R.id.listen_icon);
        listenIcon.setVisibility(View.VISIBLE);
        listenIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onListenButtonClicked();
            }
        });

        isTextSlide = false;

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopListenTimer();
    }

    @Override
    public void onCardClicked(int position) {
        listenActive = false;
        stopListenTimer();
        super.onCardClicked(position);
    }

    public void onListenButtonClicked() {
        stopListenTimer();
        // A manual tap ignores ttsSoundOn and listenActive; utteranceListener decides afterwards
        // whether the timed loop resumes.
        speakLearningLanguageText(textToBePlayed, utteranceListener, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        listenActive = false;
        stopListenTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        listenActive = true;
        if (getVisiblity() && ttsSoundOn) {
            startListenTimer();
        }
    }

    @Override
    public void quizResultAvailable(boolean isCorrect) {
        super.quizResultAvailable(isCorrect);
        // Only a wrong answer restarts the loop; after a correct answer listenActive stays false
        // as onCardClicked left it.
        if (!isCorrect) {
            listenActive = true;
            if (ttsSoundOn) {
                startListenTimer();
            }
        }
    }

    public final String getTextToBePlayed() {
        return textToBePlayed;
    }

    /**
     * With overwrite true and text already set, the call does nothing; with overwrite false the
     * text is always replaced. Example: text "cat", then ("dog", true) keeps "cat" and schedules
     * nothing.
     */
    public final void setTextToBePlayed(String text, boolean overwrite) {
        if (overwrite == true && textToBePlayed.length() > 0) {
            return;
        }
        textToBePlayed = text;

        if (ttsSoundOn) {
            // Handler() binds to the calling thread's Looper, so this must be called on a thread
            // that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listenActive && getVisiblity()) {
                        speakLearningLanguageText(getTextToBePlayed(), utteranceListener, true);
                    }
                }
            }, 1000);
        }
    }

    /**
     * onDone and onError act alike, so a failed utterance is still retried every 6 seconds while
     * the slide stays active.
     */
    public UtteranceProgressListener utteranceListener = new CAUtteranceProgressListener() {

        @Override
        public void onDone(String utteranceId) {
            if (listenActive && getVisiblity() && ttsSoundOn) {
                startListenTimer();
            }
        }

        @Override
        public void onError(String utteranceId) {
            if (listenActive && getVisiblity() && ttsSoundOn) {
                startListenTimer();
            }
        }
    };

    public synchronized void startListenTimer() {

        // Cancelling any earlier timer first keeps at most one pending replay; both methods are
        // synchronized on the slide so the field is swapped atomically.
        stopListenTimer();

        listenTimer = new Timer();
        listenTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so speaking is posted to the listen
                // icon's UI thread.
                listenIcon.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listenActive && getVisiblity()) {
                            speakLearningLanguageText(getTextToBePlayed(), utteranceListener, true);
                        }
                    }
                });
            }
        }, 6000);
    }

    public synchronized void stopListenTimer() {
        if (listenTimer != null) {
            listenTimer.cancel();
            listenTimer = null;
        }
    }
}
