/*
 * Builds and shows a listen-then-type slide. getTemplate reads the text, accepted translations,
 * tips, a heading, an audio file name and a play_with_tts value from lesson JSON, and takes the
 * lesson number from the caller. onSaveInstanceState and onRestoreSavedInstanceState carry these
 * across recreation; the heading, audio and TTS entries use keys without the T suffix.
 * slideIsVisible substitutes variables in the text, translations and tips. It then passes
 * everything to the base slide, with the substituted text going in as the TTS message, and calls
 * the base slideIsVisible at the end.
 */
package com.sylenex.helloenglish.live.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;

import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.lessons.slides.base.ListenableTypingSlide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListenableTypingTemplate extends ListenableTypingSlide {
    public int mSlideNumber;
    public String mTextToBeTranslated;
    public String[] mCorrectTranslations;
    /**
     * One string per tip, substituted in place each time the slide becomes visible.
     */
    public String[] mTips;
    public int mLessonNumber;
    /**
     * mPlayWithTTS stays a String as read from play_with_tts; it is handed to setPlayWithTTS
     * without conversion.
     */
    public String mHeading, mAudioFileName, mPlayWithTTS;

    @SuppressLint("ValidFragment")
    public ListenableTypingTemplate(int slideNumber, String textToBeTranslated, String[] correctTranslations, String[] tips, String slideId, int lessonNumber,
                                    String heading, String audiofile, String tts, int slideCoins) {
        this.mSlideNumber = slideNumber;
        this.mTextToBeTranslated = textToBeTranslated;
        this.mCorrectTranslations = correctTranslations;
        this.mTips = tips;
        this.mslideId = slideId;
        this.mLessonNumber = lessonNumber;
        this.mHeading = heading;
        this.mAudioFileName = audiofile;
        this.mPlayWithTTS = tts;
        this.slideCoins = slideCoins;
    }

    /**
     * Leaves every field at its Java default; state comes from onRestoreSavedInstanceState or
     * direct assignment.
     */
    public ListenableTypingTemplate() {
    }

    /**
     * All seven keys read with get* are required, and any missing one throws JSONException to the
     * caller; only slideCoins is optional and defaults to 0.
     */
    public static ListenableTypingTemplate getTemplate(int slideNumber, JSONObject obj, String baseId, int lessonNumber) throws JSONException {
        int i;
        String textToBeTranslated = obj.getString("textToBeTranslated");
        JSONArray correctTranslations = obj.getJSONArray("correctTranslations");
        String[] actualTranslation = new String[correctTranslations.length()];
        // Copies the JSON array into a plain array in the same order; the tips loop below does the
        // same.
        for (i = 0; i < correctTranslations.length(); i++) {
            actualTranslation[i] = correctTranslations.getString(i);
        }
        JSONArray tips = obj.getJSONArray("tips");
        String[] tipsArray = new String[tips.length()];
        for (i = 0; i < tips.length(); i++) {
            tipsArray[i] = tips.getString(i);
        }
        String heading = obj.getString("heading");
        String audiofile = obj.getString("audioFileName");
        String tts = obj.getString("play_with_tts");
        // Debug log of the three extra fields, for example "heading is Listen ; a1.mp3 ; true".
        Log.d("ListenableTypingNew", "heading is " + heading + " ; " + audiofile + " ; " + tts);
        return new ListenableTypingTemplate(slideNumber, textToBeTranslated, actualTranslation, tipsArray, baseId, lessonNumber, heading,
                audiofile, tts, obj.optInt("slideCoins", 0));
    }

    @Override
    public void onRestoreSavedInstanceState(Bundle savedInstanceState) {
        super.onRestoreSavedInstanceState(savedInstanceState);
        this.mSlideNumber = savedInstanceState.getInt("mSlideNumberT");
        this.mTextToBeTranslated = savedInstanceState.getString("mTextToBeTranslatedT");
        this.mCorrectTranslations = savedInstanceState.getStringArray("mCorrectTranslationsT");
        this.mTips = savedInstanceState.getStringArray("mTipsT");
        // These three keys have no T suffix, unlike the others, and must match the ones written in
        // onSaveInstanceState.
        this.mHeading = savedInstanceState.getString("mHeading");
        this.mAudioFileName = savedInstanceState.getString("mAudioFileName");
        this.mPlayWithTTS = savedInstanceState.getString("mPlayWithTTS");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mSlideNumberT", this.mSlideNumber);
        outState.putString("mTextToBeTranslatedT", this.mTextToBeTranslated);
        outState.putStringArray("mCorrectTranslationsT", this.mCorrectTranslations);
        outState.putStringArray("mTipsT", this.mTips);
        // Same key names as read back in onRestoreSavedInstanceState.
        outState.putString("mHeading", this.mHeading);
        outState.putString("mAudioFileName", this.mAudioFileName);
        outState.putString("mPlayWithTTS", this.mPlayWithTTS);
    }

    @Override
    public void slideIsVisible() {
        // Slide 5 yields "slide5".
        setSlideDataKey("slide" + this.mSlideNumber);
        setLessonNumber(this.mLessonNumber);
        this.mTextToBeTranslated = CAUtility.replaceVariables(this.mTextToBeTranslated, getActivity());
        for (int i = 0; i < this.mCorrectTranslations.length; i++) {
            this.mCorrectTranslations[i] = CAUtility.replaceVariables(this.mCorrectTranslations[i], getActivity());
        }
        for (int j = 0; j < this.mTips.length; j++) {
            this.mTips[j] = CAUtility.replaceVariables(this.mTips[j], getActivity());
        }
        setActualTranslation(this.mCorrectTranslations);
        setTips(this.mTips);
        setPlayWithTTS(this.mPlayWithTTS);
        setAudioFileName(this.mAudioFileName);
        // The substituted text to translate becomes the TTS message; it is not passed to
        // setToBeTranslatedText.
        setTTSMessage(this.mTextToBeTranslated);
        setHeading(this.mHeading);
        // Called after all setters so the base slide starts with every value in place.
        super.slideIsVisible();
    }
}
