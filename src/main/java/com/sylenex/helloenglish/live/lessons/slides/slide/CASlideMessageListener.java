/*
 * Declares the callbacks a slide can call on the object that implements this interface. They turn
 * the continue, check and tip buttons on or off, speak text in the learning or native language
 * (optionally with an UtteranceProgressListener or without recording), play sounds and show tip
 * feedback. Other methods report level completion and read back the last check result, previous
 * state and coin counts.
 */
package com.sylenex.helloenglish.live.lessons.slides.slide;

import android.os.Bundle;
import android.speech.tts.UtteranceProgressListener;

public interface CASlideMessageListener {
    /**
     * Both constants hold their own names as values; they are Strings, the same type as the tag
     * parameter of callOnClick.
     */
    public static final String CALL_ON_CLICK_CHECK_BUTTON = "CALL_ON_CLICK_CHECK_BUTTON";
    public static final String CALL_ON_CLICK_CONTINUE_BUTTON = "CALL_ON_CLICK_CONTINUE_BUTTON";

    void allowContinue();
    void disableContinueButton();
    void enableContinueButton(Bundle args);
    void enableContinueButtonWithoutAnimation(Bundle data);
    void enableCheckButton(Bundle args, boolean animate);
    void enableCheckButton(Bundle args, boolean animate, boolean showDefaultLongPressTip);
    void disableCheckButton();
    void callOnClick(String tag);
    void speakLearningLanguageWord(String text);
    void speakLearningLanguageWord(String text, UtteranceProgressListener utteranceProgressListener);
    void speakLearningLanguageWord(String text, boolean withoutRecording);
    void speakLearningLanguageWord(String text, UtteranceProgressListener utteranceProgressListener, boolean withoutRecording);
    void speakNativeLanguageWord(String text);
    void speakNativeLanguageWord(String text, UtteranceProgressListener utteranceProgressListener);
    void showTipFeedback(String title, Object message, String continueTip, String rightPileColor);
    void playSound(String soundFileName);
    void unlockTask(Integer unlockCongratsDialogTask);
    void enableTipButton(CharSequence longTip);
    void disableTipButton();
    boolean lastCheckResult();
    Bundle previousStateData();
    void levelCompleted(int quizSize);
    void levelCompleted();
    int getEarnedCoins();
    int getFailedToEarnedCoins();
    int getLastHighestEarnedCoins();
    boolean isCurrentSlideVisited();
}
