/*
 * Runs a lesson slide in which the learner types an answer to a prompt. The parent fragment must
 * implement CASlideMessageListener. Setters fill in the heading, hint, accepted answers, tips and
 * audio settings; the view-touching ones need onCreateView to have run first. Each edit and
 * visibility change reports the typed text to the parent, turning on the check or continue button.
 * The parent returns a verdict through quizResultAvailable, which shows either the right-answer
 * box or a wobble-and-reveal sequence. typedText, resultAvailable and resultCorrect drive every
 * button decision and are saved across recreation, while listen-button audio comes from a
 * downloaded file or text-to-speech and stops when the slide hides or pauses.
 */
package com.sylenex.helloenglish.live.lessons.slides.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.UtteranceProgressListener;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.app.CAApplication;
import com.sylenex.helloenglish.live.common.CAAnimationListener;
import com.sylenex.helloenglish.live.common.CAAutoResizeTextView;
import com.sylenex.helloenglish.live.common.CATextWatcher;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.tts.CATTSUtility;
import com.sylenex.helloenglish.live.lessons.lesson.CALessonFragment;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideMessageListener;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Abstract so that subclasses supply content through the setters and can react through the empty
 * hooks onAnswerCorrect, onWobbleAnimationEnd and sendAnalyticsEvent.
 */
public abstract class CombinedTypingSlide extends CASlide {

    public int mLessonNum;
    public CAAutoResizeTextView translationBoxAnimate;
    public EditText translationBox;
    public TextView heading;
    public TextView translationTextView;
    public LinearLayout translationBoxContainer;
    public CASlideMessageListener slideMessageListener;
    /**
     * Set once quizResultAvailable has run; after that, clearing the box offers continue instead
     * of disabling the check button.
     */
    public boolean resultAvailable;
    /**
     * Verdict from the parent; it is sent as "cleared" in the continue bundles and saved under the
     * key "result".
     */
    public boolean resultCorrect;
    public ImageView arrowImage;
    /**
     * Last non-empty typed text, trimmed. It stays unchanged when the box is emptied, so later
     * bundles still carry the earlier answer.
     */
    public String typedText;
    /**
     * Mirrors the last setVisibility call; the text watcher ignores edits while this is false.
     */
    public boolean slideVisible;

    public ImageView listenIcon;
    /**
     * Compared case-insensitively with "yes" to decide whether the prompt text is shown.
     */
    public String mHasText;
    /**
     * Compared case-insensitively with "yes" to decide whether the listen button is shown and
     * auto-played.
     */
    public String mHasAudio;
    public String mAudioFileName;
    public String mTTSMessage;
    public String mPlayWithTTS;
    public String[] tips;
    public String slideDataKey;
    public ViewPropertyAnimator translationBoxAnimator;
    public ViewPropertyAnimator layoutAnimator;
    /**
     * Accepted answers; index 0 is the one displayed in the reveal box.
     */
    public String[] correctOptions;
    /**
     * True while the code itself empties the box, so the resulting text-change event disables the
     * check button instead of offering continue.
     */
    public boolean textSettingInProgress;
    /**
     * The string "true" or "false", taken from the fragment arguments; "true" makes the slide
     * visible as soon as its view is built.
     */
    public String calledFromQuiz;
    public MediaPlayer questionPlayer;
    public LinearLayout listenLayout;
    /**
     * Delays automatic playback of the question audio; a new timer replaces the old one and it is
     * cancelled when the slide hides, pauses or is destroyed.
     */
    public Timer audioTimer;

    /**
     * Resets the player so it can be released later, and stops the listen icon's pulse once
     * playback finishes.
     */
    public MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.stop();
            mp.reset();
            listenIcon.clearAnimation();
        }
    };

    /**
     * Hook called with the typed text when the parent reports a correct answer.
     */
    public void onAnswerCorrect(String text) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            // Falls back to "false" when arguments exist but carry no such key.
            calledFromQuiz = getArguments().getString("CalledFromQuiz", "false");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater
                .inflate(R.layout.slide_type_17, container, false);

        try {
            // The parent fragment, not the activity, receives every button and speech request from
            // this slide.
            slideMessageListener = (CASlideMessageListener) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement CASlideMessageListener.");
        }

        heading = rootView.findViewById(R.id.heading);
        translationBox = rootView.findViewById(R.id.translation_box);
        translationBoxAnimate = rootView.findViewById(R.id.translation_box_animate);
        listenLayout = rootView.findViewById(R.id.listenLayout);
        translationTextView = rootView.findViewById(R.id.translationTextView);
        arrowImage = rootView.findViewById(R.id.arrowImage);
        listenIcon = rootView.findViewById(R.id.listen_icon);

        // The container of the animated box holds the right-answer view.
        translationBoxContainer = (LinearLayout) translationBoxAnimate.getParent();

        // Restore typed text and result after recreation.
        if (savedInstanceState != null) onRestoreSavedInstanceState(savedInstanceState);

        if(CAUtility.getTheme()==1){
            translationTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
        }

        listenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("ListenableTyping", "listen icon is clicked");
                onListenButtonClicked();
            }
        });

        translationBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles the keyboard's done action or a hardware Enter press with the same
                // button logic as the text watcher, without the visibility check.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    CharSequence text = translationBox.getText();
                    if (text.toString().trim().length() > 0) {
                        typedText = text.toString().trim();

                        // Once the answer has been judged right, the typed box is swapped for the
                        // right-answer box and continue is offered again.
                        if (resultAvailable && resultCorrect) {
                            Log.d("QWERT123", "1");

                            translationBox.setVisibility(View.GONE);
                            translationBoxAnimate.setEnabled(false);
                            translationBoxContainer.findViewById(R.id.rightImage).setVisibility(View.VISIBLE);
                            translationBoxContainer.setVisibility(View.VISIBLE);
                            enableContinueButton();
                        } else
                            enableCheckButton();
                    } else {
                        if (resultAvailable)
                            enableContinueButtonWithoutAnimation();
                        else
                            slideMessageListener.disableCheckButton();
                    }

                }
                // Returning false lets the default editor action still run, such as closing the
                // keyboard.
                return false;
            }
        });

        translationBox.addTextChangedListener(new CATextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Edits arriving while the slide is off screen, such as text restored by the
                // framework, must not change the parent's buttons.
                if (!slideVisible) {
                    return;
                }
                if (s.toString().trim().length() > 0) {
                    typedText = s.toString().trim();
                    if (resultAvailable && resultCorrect) {
                        Log.d("QWERT123", "2");

                        translationBox.setVisibility(View.GONE);
                        translationBoxAnimate.setEnabled(false);
                        translationBoxContainer.findViewById(R.id.rightImage).setVisibility(View.VISIBLE);
                        translationBoxContainer.setVisibility(View.VISIBLE);
                        enableContinueButton();
                    } else {
                        enableCheckButton();
                    }
                } else {
                    // An empty box after a verdict normally offers continue. While the code itself
                    // clears the box after a wrong answer, the check button is disabled instead.
                    if (resultAvailable && !textSettingInProgress)
                        enableContinueButtonWithoutAnimation();
                    else
                        slideMessageListener.disableCheckButton();
                }
            }
        });

        translationBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        //if tablet increase the font size of all textViews
        if (CAUtility.isTablet(getActivity()))
            CAUtility.setFontSizeToAllTextView(getActivity(), rootView);
        Log.d("ViewPagerToFrag","Combined CalledFromQuiz is "+calledFromQuiz);
        if(calledFromQuiz.equals("true")){
            Log.d("ViewPagerToFrag","Combined if");
            setVisibility(true);
        }
        return rootView;
    }

    /**
     * Runs the reveal after a wrong answer. The typed text turns red and struck through, then over
     * one second the right-answer box fades in while the typed box fades out. The box is then
     * cleared, re-enabled and faded back in blue over one second while the answer box fades out
     * over two seconds, after which it is hidden and its alpha reset.
     */
    public class WobbleAnimationListener extends CAAnimationListener {
        public WobbleAnimationListener() {
        }

        @Override
        public void onAnimationStart(Animation animation) {
            if (!isAdded()) {
                return;
            }
            // Theme 1 overrides the red with its translucent variant.
            translationBox.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_red));
            if(CAUtility.getTheme()==1){
                translationBox.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
            }
            translationBox.setPaintFlags(translationBox.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        @Override
        public void onAnimationEnd(Animation animation) {

            // Start transparent so the container can fade in rather than appear at once.
            translationBoxContainer.setAlpha(0);
            Log.d("QWERT123", "6");

            translationBoxContainer.setVisibility(View.VISIBLE);
            onWobbleAnimationEnd();
            layoutAnimator = translationBoxContainer.animate().alpha(1).setDuration(1000);
            translationBoxAnimator = translationBox.animate().alpha(0).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Stops the sequence if the slide is no longer visible when the typed box has
                    // faded out.
                    if(!getVisiblity()) {
                        return;
                    }
                    try {
                        // Guards the setText("") below so that the watcher disables the check
                        // button instead of offering continue.
                        textSettingInProgress = true;
                        translationBox.setText("");
                        translationBox.setEnabled(true);
                        if (!isAdded()) {
                            return;
                        }
                        translationBox.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
                        translationBox.setPaintFlags(translationBox.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        translationBoxAnimator = translationBox.animate().alpha(1).setDuration(1000).setListener(null);
                        layoutAnimator = translationBoxContainer.animate().alpha(0).setDuration(2000).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                try {
                                    // Cancels both animators and restores full alpha so that a
                                    // later wrong answer starts from the same state.
                                    translationBoxAnimator.cancel();
                                    layoutAnimator.cancel();
                                    translationBox.clearAnimation();
                                    translationBoxContainer.clearAnimation();
                                    Log.d("QWERT123", "7");

                                    translationBox.setAlpha(1);
                                    translationBoxContainer.setVisibility(View.GONE);
                                    translationBoxContainer.setAlpha(1);
                                } catch (IllegalStateException e) {
                                    if (CAUtility.isDebugModeOn) {
                                        CAUtility.printStackTrace(e);
                                    }
                                }
                            }
                        });
                        textSettingInProgress = false;
                    } catch (IllegalStateException e) {
                        if (CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace(e);
                        }
                    }
                }
            });
        }
    }

    /**
     * Hook called after the right-answer box is made visible and before its fade-in starts.
     */
    public void onWobbleAnimationEnd() {

    }

    @Override
    public void onBannerHideAnimationEnded() {
        super.onBannerHideAnimationEnded();

        // After a wrong answer the box is emptied and unlocked so the learner can retype; after a
        // correct one only continue is allowed.
        if (!resultCorrect) {
            // Remove the strike-through from the typed text.
            translationBox.setPaintFlags(translationBox.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            textSettingInProgress = true;
            translationBox.setText("");
            translationBox.setEnabled(true);
            // If two seconds later the slide is still visible and nothing has been typed, continue
            // is offered without animation.
            translationBox.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getVisiblity()) {
                        if(translationBox.getText().toString().length() == 0)
                            enableContinueButtonWithoutAnimation();
                    }
                }
            }, 2000);
            textSettingInProgress = false;
            slideMessageListener.allowContinue();
        }
        else
            slideMessageListener.allowContinue();
    }


    /**
     * Colours the text between <left></left> and between <right></right> in translucent red and
     * removes the tags. For "A<left>cat</left> means <right>gato</right>." the parts are "A",
     * "cat", "means", "gato" and ".", and the middle part becomes " \"means\" " because text lies
     * on both sides. The result is A, red cat, "means", red gato and the full stop. The heading is
     * then coloured by theme and its size is chosen from its length.
     */
    public final void setHeading(CharSequence headingText) {
        CharSequence modifiedHeading = headingText;
        try {
            String headingString = headingText.toString();
            if (!isAdded()) {
                // If the fragment is detached here the method returns before the heading text is
                // set at all.
                return;
            }
            ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
            if(CAUtility.getTheme()==1){
                span = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
            }

            String str1 = "<left>", str2 = "</left>", str3 = "<right>", str4 = "</right>";

            // Each search starts after the previous tag, so the tags must appear in the order left
            // open, left close, right open, right close.
            int start1 = headingString.indexOf(str1) + str1.length(), end1 = headingString.indexOf(str2, start1), start2 = headingString.indexOf(str3, end1 + str2.length()) + str3.length(), end2 = headingString.indexOf(str4, start2);

            // A missing tag makes indexOf return -1, so the heading is shown unchanged, tags
            // included.
            if (start1 - str1.length() > -1 && end1 > -1 && start2 - str3.length() > -1 && end2 > -1) {
                String temp1 = headingString.substring(0, start1 - str1.length());
                String temp2 = headingString.substring(start1, end1);
                SpannableString sstemp2 = new SpannableString(temp2);
                sstemp2.setSpan(span, 0, sstemp2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                String temp3 = headingString.substring(end1 + str2.length(), start2 - str3.length()).trim();
                String temp4 = headingString.substring(start2, end2);

                Log.d("ColorLitenable", "left: " + temp2 + " middle: " + temp3 + " right: " + temp4);

                SpannableString sstemp4 = new SpannableString(temp4);
                if (!isAdded()) {
                    return;
                }
                ForegroundColorSpan span4 = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
                if(CAUtility.getTheme()==1){
                    span4 = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
                }
                sstemp4.setSpan(span4, 0, sstemp4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                String temp5 = headingString.substring(end2 + str4.length(), headingString.length());

                // The middle part is quoted only when some other part has text, and gets a leading
                // or trailing space only on the sides that have text.
                if (temp3.length() > 0) {
                    if (temp1.trim().length() > 0 || temp2.trim().length() > 0 || temp4.trim().length() > 0 || temp5.trim().length() > 0)
                        temp3 = "\"" + temp3 + "\"";
                    if (temp1.trim().length() > 0 || temp2.trim().length() > 0)
                        temp3 = " " + temp3;
                    if (temp4.trim().length() > 0 || temp5.trim().length() > 0)
                        temp3 += " ";
                }
                modifiedHeading = TextUtils.concat(temp1, sstemp2, temp3, sstemp4, temp5);
            }

        }
        catch (Throwable t) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(t);
            }
        }

        heading.setText(modifiedHeading);

        if(CAUtility.getTheme()==1){
            heading.setTextColor(ContextCompat.getColor(CAApplication.Companion.get(), R.color.white_alpha_87));
        }
        else{
            heading.setTextColor(ContextCompat.getColor(CAApplication.Companion.get(), R.color.ca_blue));
        }

        // Screens with density below 2.0 start at 18 sp and step down from 17 sp for headings over
        // 100 characters. Denser screens step down from 21 sp over 100 characters and otherwise keep
        // the layout's size. Lengths are counted after the tags are removed.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Example: a 130-character heading on a density-1.5 screen is set to 18 sp and then 16 sp;
        // the same heading on a density-3 screen keeps 20 sp.
        if (metrics.density < 2.0f) {
            heading.setTextSize(18);

            if (modifiedHeading.length() > 175) {
                heading.setTextSize(14);
            } else if (modifiedHeading.length() > 150) {
                heading.setTextSize(15);
            } else if (modifiedHeading.length() > 125) {
                heading.setTextSize(16);
            } else if (modifiedHeading.length() > 100) {
                heading.setTextSize(17);
            }
        } else {
            if (modifiedHeading.length() > 300) {
                heading.setTextSize(14);
            } else if (modifiedHeading.length() > 250) {
                heading.setTextSize(15);
            } else if (modifiedHeading.length() > 225) {
                heading.setTextSize(16);
            } else if (modifiedHeading.length() > 200) {
                heading.setTextSize(17);
            } else if (modifiedHeading.length() > 175) {
                heading.setTextSize(18);
            } else if (modifiedHeading.length() > 150) {
                heading.setTextSize(19);
            } else if (modifiedHeading.length() > 125) {
                heading.setTextSize(20);
            } else if (modifiedHeading.length() > 100) {
                heading.setTextSize(21);
            }
        }
    }

    /**
     * Pulses the listen icon once for 600 ms, then chooses the audio source. A "yes" play-with-TTS
     * flag, matched case-insensitively, speaks the TTS message. Otherwise the file of that name
     * under the app's "Downloadable Lessons" folder is played, or the TTS message is spoken when
     * that file is absent.
     */
    public final void onListenButtonClicked() {
        Log.d("ListenableTyping", "Inside onListenClciked");

        String audioFileName = getAudioFileName();
        String ttsMessage = getTTSMessage();
        String playWithTTS = getIsTTSPlay();

        Log.d("ListenableTyping", "Inside onListenClciked: values : " + audioFileName + " ; " + ttsMessage + " ; " + playWithTTS);
        String filePath = getActivity().getFilesDir() + "/Downloadable Lessons/" + audioFileName;
        Log.d("ListenableTyping", "filePath i s " + filePath);

        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.pulse);
        anim.setDuration(600);

        anim.setAnimationListener(new CAAnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                if (!isAdded()) {
                    return;
                }
                Log.d("CombinedTypingAnimation","1");
                // Makes the icon visible while it pulses.
                listenIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                if (!isAdded()) {
                    return;
                }
                Log.d("CombinedTypingAnimation","2");
                listenIcon.clearAnimation();
            }
        });
        listenIcon.startAnimation(anim);

        if (playWithTTS.toLowerCase().equals("yes")) {
            Log.d("ListenableTyping", "1001");
            speakTTSMessage(ttsMessage);
        } else {
            File file = new File(filePath);
            if(file.exists()) {
                Log.d("ListenableTyping", "1003");
                playQuestionSound(filePath);
            }
            else{
                Log.d("ListenableTyping", "1004");
                speakTTSMessage(ttsMessage);
            }

        }
    }

    /**
     * Speaks the message word by word, split at slashes, pulsing the listen icon.
     */
    public final void speakTTSMessage(String ttsMessage) {

        final String[] words = String.valueOf(ttsMessage).split("[/]+");
        for (int i = 0; i < words.length; i++) {
            final String word = words[i];
            Log.d("TTSPAuse", "word is " + word);

            CATTSUtility.speakLearningLanguageWordWithPause(word, 750);
            // Each utterance pulses the listen icon when it starts and clears the pulse when it
            // ends. The callbacks post to the icon so the view work runs on its UI thread.
            CATTSUtility.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String s) {
                    Log.d("AKKNS", "10");
                    listenIcon.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) {
                                return;
                            }
                            Log.d("AKKNS", "14");
                            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.pulse);
                            anim.setDuration(600);
                            listenIcon.startAnimation(anim);
                        }
                    });
                }

                @Override
                public void onDone(String s) {
                    Log.d("AKKNS", "11");
                    listenIcon.post(new Runnable() {
                        @Override
                        public void run() {
                            listenIcon.clearAnimation();
                        }
                    });
                }

                @Override
                public void onError(String s) {
                    Log.d("AKKNS", "12");
                }
            });

        }
    }

    public final void speakLearningLanguageText(String ttsMisage) {

    }

    /**
     * The prompt is stored trimmed; its visibility depends on the has-text flag.
     */
    public final void setToBeDisplayedText(CharSequence toBeDisplayedText) {
        translationTextView.setText(toBeDisplayedText.toString().trim());
    }

    public final CharSequence getToBeDisplayedText() {
        return translationTextView.getText();
    }

    public final void setTypingHint(CharSequence typingHint) {
        translationBox.setHint(typingHint);
    }

    public final CharSequence getTypingHint() {
        return translationBox.getHint();
    }

    /**
     * Needs at least one element, since index 0 fills the right-answer box right away.
     */
    public final void setActualTranslation(String[] actualTranslation) {
        correctOptions = actualTranslation;
        translationBoxAnimate.setText(correctOptions[0].trim());
    }

    public final void setTips(String[] tips) {
        this.tips = tips;
    }

    /**
     * Sends the typed text, all accepted answers, the slide id when set, and tips[0] as the
     * correct-answer tip. setTips must have been called with a non-empty array first.
     */
    public void enableCheckButton() {
        Bundle data = new Bundle();
        data.putString("selectedOption", typedText);
        data.putStringArray("correctOption", correctOptions);
        if (mslideId != null)
            data.putString("slide_id", mslideId);
        data.putString("tipCorrect", tips[0]);
        data.putBoolean("shouldGenerateTipIncorrect", true);
        enableCheckButton(data);
    }


    /**
     * Enabling check also disables the tip button, so the two are never offered together by this
     * slide.
     */
    public final void enableCheckButton(Bundle data) {
        slideMessageListener.enableCheckButton(data, false, false);
        slideMessageListener.disableTipButton();
    }

    public final void enableContinueButton(Bundle data) {
        slideMessageListener.enableContinueButton(data);
    }

    public final void enableContinueButtonWithoutAnimation(Bundle data) {
        slideMessageListener.enableContinueButtonWithoutAnimation(data);
    }

    /**
     * The continue bundles nest the answer data under slideDataKey, so setSlideDataKey should be
     * called before the slide becomes visible.
     */
    public void enableContinueButtonWithoutAnimation() {
        Bundle bnd = new Bundle();
        bnd.putString("selectedOption", typedText);
        bnd.putStringArray("correctOption", correctOptions);
        bnd.putBoolean("cleared", resultCorrect);
        Bundle data = new Bundle();
        data.putBundle(slideDataKey, bnd);
        enableContinueButtonWithoutAnimation(data);
    }

    public void enableContinueButton() {
        Bundle bnd = new Bundle();
        bnd.putString("selectedOption", typedText);
        bnd.putStringArray("correctOption", correctOptions);
        bnd.putBoolean("cleared", resultCorrect);
        Bundle data = new Bundle();
        data.putBundle(slideDataKey, bnd);
        enableContinueButton(data);
    }

    /**
     * Checking if the input matches the actual translation.
     */
    public final boolean matchesAnswer(String typedPhrase, String actualTranslation) {
        // Remove punctuation before comparisons.
        String typedPhraseCleaned = typedPhrase.trim().toLowerCase(Locale.US).replaceAll("[\u2018\u2019\u201c\u201d''\"\"\u2019'\u300c  \u300d,;\\.\\?\u00bf!\u00a1\u2012\u2013\u2014\u2015\u2010-\u3002\u3001\u30FC\uFF01\uFF1F]", "");
        String actualTranslationCleaned = actualTranslation.trim().toLowerCase(Locale.US).replaceAll("[\u2018\u2019\u201c\u201d''\"\"\u2019'\u300c  \u300d,;\\.\\?\u00bf!\u00a1\u2012\u2013\u2014\u2015\u2010-\u3002\u3001\u30FC\uFF01\uFF1F]", "");

        return typedPhraseCleaned.equals(actualTranslationCleaned);
    }

    /**
     * Speaks the correct answer that matches the user's input in the learning language.
     */
    public final void speakCorrectAnswer() {
        // Declared outside the loop so its final value tells whether a match was found.
        int correctAnswerIndex;

        // Use the first matching answer in the list.
        for (correctAnswerIndex = 0; correctAnswerIndex < correctOptions.length; correctAnswerIndex++) {
            if (matchesAnswer(typedText, correctOptions[correctAnswerIndex])) {
                break;
            }
        }
        // When no answer matches, the index equals the array length and nothing is spoken.
        if (correctAnswerIndex >= correctOptions.length) {
            return;
        }

        slideMessageListener.speakLearningLanguageWord(correctOptions[correctAnswerIndex]);
    }

    /**
     * Showing the slide enables the box, replays the saved state to the parent's buttons and
     * starts the parent's 15-second timer when auto-timer is on. Hiding it stops speech, the audio
     * timer and the player, and locks the box.
     */
    @Override
    public void setVisibility(boolean visibility) {
        super.setVisibility(visibility);

        slideVisible = visibility;

        if (visibility) {
            translationBox.setEnabled(true);
            slideIsVisible();

            // Runs after slideIsVisible, so the parent always receives a
            // continue-without-animation bundle last on each show.
            enableContinueButtonWithoutAnimation();

            if (((CALessonFragment) getParentFragment()).isAutoTimer())
                ((CALessonFragment) getParentFragment()).startTimer(15000);
        } else {
            CATTSUtility.stopSpeakingLearningLanguageWords();
            cancelAudioTimer();
            translationBox.clearFocus();
            translationBox.setEnabled(false);
            if (questionPlayer != null) {
                Log.d("IROK", " 1");
                questionPlayer.stop();
                questionPlayer.release();
                questionPlayer = null;
            }
        }

        // A slide already visited is locked and dimmed to half opacity whether it is being shown
        // or hidden.
        if (slideMessageListener.isCurrentSlideVisited()) {
            translationBox.clearFocus();
            translationBox.setEnabled(false);
            translationBox.setAlpha(0.5f);
            translationBoxAnimate.setAlpha(0.5f);
            Log.d("QWERT123", "3");

        }

    }

    /**
     * Re-applies the saved state to the parent's buttons. This follows the same branches as the
     * text watcher, shows or hides the prompt and listen button, and may start automatic audio.
     */
    public void slideIsVisible() {
        updateListenAndTextVisibility();
        if (typedText != null && typedText.length() > 0) {
            Log.d("LMC", "1");
            if (resultAvailable && resultCorrect) {
                Log.d("LMC", "2");
                Log.d("QWERT123", "4");

                // Non-empty text with a correct verdict puts the right-answer box back, for
                // example after recreation.
                translationBox.setVisibility(View.GONE);
                translationBoxAnimate.setEnabled(false);
                translationBoxContainer.findViewById(R.id.rightImage).setVisibility(View.VISIBLE);
                translationBoxContainer.setVisibility(View.VISIBLE);
                enableContinueButton();
            } else {
                Log.d("LMC", "3");
                enableCheckButton();
            }
        } else {
            if (resultAvailable) {
                Log.d("LMC", "4");
                enableContinueButtonWithoutAnimation();
            } else {
                Log.d("LMC", "5");
                slideMessageListener.disableCheckButton();
            }
        }

    }

    /**
     * The box is locked once a result arrives. A correct answer shows the typed text in the
     * right-answer box. A wrong answer strikes through the typed text and starts the wobble
     * animation with its listener.
     */
    @Override
    public void quizResultAvailable(boolean isCorrect) {
        // Both branches lock the box; the typed text is kept for the bundles that follow.
        slideMessageListener.disableTipButton();

        resultAvailable = true;
        resultCorrect = isCorrect;
        translationBox.setEnabled(false);
        if (resultCorrect) {
            onAnswerCorrect(typedText);
            Log.d("QWERT123", "5");

            translationBox.setVisibility(View.GONE);
            // The learner's own text replaces the displayed answer in the right-answer box.
            translationBoxAnimate.setText(typedText);
            translationBoxAnimate.setEnabled(false);
            translationBoxContainer.setVisibility(View.VISIBLE);
            enableContinueButton();
        } else {
            // The hook runs before the wobble starts.
            sendAnalyticsEvent();

            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.wobble);
            animation.setAnimationListener(new WobbleAnimationListener());
            translationBox.startAnimation(animation);
            // Striking through here as well keeps the text marked even before the animation's
            // start callback runs.
            translationBox.setPaintFlags(translationBox.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    public void sendAnalyticsEvent() {

    }

    /**
     * Plays the question once after the delay if the slide is still visible. The Handler is
     * created on the calling thread, which must have a Looper such as the main thread, so the
     * Timer's background thread can post the click back to it. Visibility is checked again when
     * the timer fires.
     */
    public void initiateAudioTimer(long delayInMillis) {
        if (!getVisiblity()) {
            return;
        }
        cancelAudioTimer();
        final Handler handler = new Handler();
        cancelAudioTimer();
        audioTimer = new Timer();
        audioTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!getVisiblity()) {
                            cancelAudioTimer();
                            return;
                        }
                        onListenButtonClicked();
                    }
                });
            }
        }, delayInMillis);
    }

    /**
     * These keys must match those read in onRestoreSavedInstanceState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("result", resultCorrect);
        outState.putBoolean("resultAvailable", resultAvailable);
        outState.putString("typedText", typedText);
    }

    /**
     * Called from onCreateView before the listeners are attached, so restored values drive the
     * first slideIsVisible call.
     */
    public void onRestoreSavedInstanceState(Bundle savedInstanceState) {
        typedText = savedInstanceState.getString("typedText");
        resultAvailable = savedInstanceState.getBoolean("resultAvailable");
        resultCorrect = savedInstanceState.getBoolean("result");
    }

    public final void cancelAudioTimer() {
        if (audioTimer != null) {
            audioTimer.cancel();
            audioTimer = null;
        }
    }

    /**
     * A visible listen button also schedules the question audio to play once after one second.
     */
    public final void updateListenAndTextVisibility() {
        String hasAudio = getHasAudio();
        String hasText = getHasText();

        if (hasText.toLowerCase().equals("yes")) {
            translationTextView.setVisibility(View.VISIBLE);
        } else {
            translationTextView.setVisibility(View.GONE);
        }

        if (hasAudio.toLowerCase().equals("yes")) {
            listenLayout.setVisibility(View.VISIBLE);
        } else {
            listenLayout.setVisibility(View.GONE);
        }

        if (listenLayout.getVisibility() == View.VISIBLE) {
            initiateAudioTimer(1000);
        }
    }

    /**
     * Releases any earlier player, then prepares the new one synchronously and starts it. On an
     * IOException the player is released and the TTS message is spoken instead.
     */
    public void playQuestionSound(String questionSoundUri) {
        Log.d("IROK", " 2");
        try {
            if (questionPlayer != null) {
                Log.d("IROK", " 3");
                questionPlayer.stop();
                questionPlayer.release();
                questionPlayer = null;
            }
        } catch (Exception ex) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(ex);
            }
        }

        Log.d("IROK", " 4");
        questionPlayer = new MediaPlayer();
        try {
            questionPlayer.setDataSource(questionSoundUri);

            questionPlayer.prepare();
            questionPlayer.start();
            // The completion listener resets the player and stops the icon's pulse.
            questionPlayer.setOnCompletionListener(completionListener);

        } catch (IOException e) {
            e.printStackTrace();
            questionPlayer.release();
            questionPlayer = null;
            speakTTSMessage(getTTSMessage());
        }
        Log.d("IROK", " 5");
    }


    /**
     * Stops speech, the pending audio timer, the icon pulse and playback, so no sound continues
     * while the fragment is paused.
     */
    @Override
    public void onPause() {
        Log.d("IROK", " 6");
        super.onPause();
        CATTSUtility.stopSpeakingLearningLanguageWords();
        cancelAudioTimer();
        listenIcon.clearAnimation();
        if (questionPlayer != null) {
            Log.d("IROK", " 7");
            questionPlayer.stop();
            questionPlayer.release();
            questionPlayer = null;
        }
    }

    /**
     * Stops speech and cancels the audio timer so no scheduled playback fires after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CATTSUtility.stopSpeakingLearningLanguageWords();
        cancelAudioTimer();
        if (audioTimer != null) {
            audioTimer.cancel();
            audioTimer = null;
        }
    }

    public final CharSequence getHeading() {
        return heading.getText();
    }

    /**
     * Returns the raw flag; updateListenAndTextVisibility compares it with "yes", so it must be
     * set before the slide becomes visible.
     */
    public final String getHasText() {
        return mHasText;
    }

    public final void setHasText(String hasText) {
        this.mHasText = hasText;
    }

    /**
     * Returns the raw flag; updateListenAndTextVisibility compares it with "yes" and auto-plays
     * the question when it matches.
     */
    public final String getHasAudio() {
        return mHasAudio;
    }

    public final void setHasAudio(String hasAudio) {
        this.mHasAudio = hasAudio;
    }

    /**
     * The file name is resolved under the app's "Downloadable Lessons" folder in
     * onListenButtonClicked.
     */
    public final String getAudioFileName() {
        return mAudioFileName;
    }

    public final void setAudioFileName(String audioFileName) {
        this.mAudioFileName = audioFileName;
    }

    /**
     * Text spoken when TTS is chosen, when the audio file is missing, or when the file fails to
     * play. Slashes in it split the speech into paused parts.
     */
    public final String getTTSMessage() {
        return mTTSMessage;
    }

    public final void setTTSMessage(String ttsMessage) {
        this.mTTSMessage = ttsMessage;
    }

    /**
     * Compared case-insensitively with "yes" to choose TTS over the audio file.
     */
    public final String getIsTTSPlay() {
        return mPlayWithTTS;
    }

    public final void setPlayWithTTS(String playWithTTS) {
        this.mPlayWithTTS = playWithTTS;
    }

    /**
     * Key under which the continue bundles nest the typed text, accepted answers and "cleared"
     * flag.
     */
    public final void setSlideDataKey(String slideDataKey) {

        this.slideDataKey = slideDataKey;
    }

    public final void setLessonNumber(int lessonNum) {
        mLessonNum = lessonNum;
    }
}
