/*
 * Holds the display text, spoken text, accepted translations, tips and audio settings of a
 * combined typing slide, parsed from lesson JSON, and passes them to the CombinedTypingSlide
 * setters when the slide is shown. getTemplate reads every field with get* calls except
 * slideCoins, then calls the full constructor. onSaveInstanceState and onRestoreSavedInstanceState
 * share one set of Bundle keys. slideIsVisible replaces variables, calls every setter, and only
 * then calls super.slideIsVisible.
 */
package com.sylenex.helloenglish.live.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;

import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.lessons.slides.base.CombinedTypingSlide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class CombinedTypingTemplate extends CombinedTypingSlide {

    public int slideNumber;
    /**
     * textToBePlayed reaches the base class through setTTSMessage, and textToBeDisplayed through
     * setToBeDisplayedText.
     */
    public String textToBeDisplayed, textToBePlayed;
    public String correctTranslations[];
    public String templateTips[];

    public int lessonNumber;

    /**
     * These values stay strings as read from the JSON and are passed to setPlayWithTTS,
     * setHasAudio and setHasText without parsing.
     */
    public String heading2, audioFileName2, playWithTts, hasAudio2, hasText2;


    public CombinedTypingTemplate(int slideNumber, String textToBeDisplayed, String textToBePlayed, String correctTranslations[], String tips[], String mslideId, int lessonNumber, String heading, String audioFileName, String play_with_tts, String has_audio, String has_text,int slideCoins) {

        this.slideNumber = slideNumber;
        this.textToBeDisplayed = textToBeDisplayed;
        this.textToBePlayed = textToBePlayed;
        this.correctTranslations = correctTranslations;
        this.templateTips = tips;

        this.mslideId = mslideId;
        this.lessonNumber = lessonNumber;
        this.heading2 = heading;
        this.audioFileName2 = audioFileName;
        this.playWithTts = play_with_tts;
        this.hasAudio2 = has_audio;
        this.hasText2 = has_text;
        this.slideCoins = slideCoins;


    }

    /**
     * Leaves all fields null or 0 until onRestoreSavedInstanceState fills them.
     */
    public CombinedTypingTemplate(){}

    public static CombinedTypingTemplate getTemplate(int slideNumber, JSONObject jsonLesson,String slideId,int lessonNumber) throws JSONException {

        String textToBeDisplayed = jsonLesson.getString("textToBeDisplayed");
        String textToBePlayed = jsonLesson.getString("textToBePlayed");
        // Both arrays are required keys. An empty JSON array gives a zero-length String[], and the
        // matching loop in slideIsVisible then does nothing.
        JSONArray jsonCorrectTranslations = jsonLesson.getJSONArray("correctTranslations");
        String[] correctTranslations = new String[jsonCorrectTranslations.length()];
        for(int i = 0;i<jsonCorrectTranslations.length();i++){
            correctTranslations[i] = jsonCorrectTranslations.getString(i);
        }

        JSONArray jsonTips = jsonLesson.getJSONArray("tips");
        String[] tips = new String[jsonTips.length()];
        for(int i = 0;i<jsonTips.length();i++){
            tips[i] = jsonTips.getString(i);
        }
        // Each of these five keys must be present; getString throws JSONException for a missing
        // one, which aborts the whole parse.
        String heading = jsonLesson.getString("heading");
        String audioFileName = jsonLesson.getString("audioFileName");
        String playWithTTS = jsonLesson.getString("play_with_tts");
        String hasAudio = jsonLesson.getString("has_audio");
        String hasText = jsonLesson.getString("has_text");

        // optInt gives 0 when slideCoins is missing or not a number.
        int slideCoins = jsonLesson.optInt("slideCoins",0);

        Log.d("AlexCombinedTying", "Values are: " + slideNumber + " ; " + textToBeDisplayed + " ; " + textToBePlayed + "; " + correctTranslations + " ; " + tips + " ; " + slideId + " ; " + lessonNumber + " ; " + heading + " ; " + audioFileName + " ; " + playWithTTS + " ; " + hasAudio + " ; " + hasText);

        return new CombinedTypingTemplate(slideNumber, textToBeDisplayed, textToBePlayed, correctTranslations, tips, slideId, lessonNumber, heading, audioFileName, playWithTTS, hasAudio, hasText,slideCoins);

    }

    @Override
    public void onRestoreSavedInstanceState(Bundle savedInstanceState) {

        // The parent restores its own state first. Every key below must match the one written in
        // onSaveInstanceState.
        super.onRestoreSavedInstanceState(savedInstanceState);

        slideNumber = savedInstanceState.getInt("mSlideNumberT");
        textToBeDisplayed =  savedInstanceState.getString("mTextToBeDisplayed");
        textToBePlayed = savedInstanceState.getString("mTextToBePlayed");
        // getStringArray returns null for a missing key.
        correctTranslations = savedInstanceState.getStringArray("mCorrectTranslationsT");
        templateTips = savedInstanceState.getStringArray("mTipsT");

        heading2 = savedInstanceState.getString("mHeading");
        audioFileName2 = savedInstanceState.getString("mAudioFileName");
        playWithTts = savedInstanceState.getString("mPlayWithTTS");
        hasAudio2 = savedInstanceState.getString("mHasAudio");
        hasText2 = savedInstanceState.getString("mHasText");

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // The keys are the exact strings read back in onRestoreSavedInstanceState; renaming one on
        // only one side loses that value after a restore.
        outState.putInt("mSlideNumberT",slideNumber);
        outState.putString("mTextToBeDisplayed",textToBeDisplayed);
        outState.putString("mTextToBePlayed",textToBePlayed);
        outState.putStringArray("mCorrectTranslationsT",correctTranslations);
        outState.putStringArray("mTipsT",templateTips);

        outState.putString("mHeading",heading2);
        outState.putString("mAudioFileName",audioFileName2);
        outState.putString("mPlayWithTTS",playWithTts);
        outState.putString("mHasAudio",hasAudio2);
        outState.putString("mHasText",hasText2);

    }

    @Override
    public void slideIsVisible() {

        // For example, slideNumber 4 gives the key "slide4".
        setSlideDataKey("slide"+slideNumber);
        setLessonNumber(lessonNumber);

        // textToBeDisplayed, correctTranslations and templateTips are overwritten with replaced text.
        // textToBePlayed and heading2 are passed on as stored.
        textToBeDisplayed = CAUtility.replaceVariables(textToBeDisplayed, getActivity());

        // Each entry is replaced in place, so the array passed to setActualTranslation is the
        // array stored in the field.
        for(int i=0;i<correctTranslations.length;i++){

            correctTranslations[i] = CAUtility.replaceVariables(correctTranslations[i], getActivity());

        }

        // Tips get the same in-place replacement before setTips receives the array.
        for(int i=0;i<templateTips.length;i++){

            templateTips[i] = CAUtility.replaceVariables(templateTips[i], getActivity());

        }

        setToBeDisplayedText(textToBeDisplayed);
        setActualTranslation(correctTranslations);
        setTips(templateTips);
        setPlayWithTTS(playWithTts);
        setAudioFileName(audioFileName2);
        setTTSMessage(textToBePlayed);
        setHeading(heading2);
        setHasAudio(hasAudio2);
        setHasText(hasText2);

        // Runs last, after every setter has stored its value, so the parent's slideIsVisible works
        // with the replaced text.
        super.slideIsVisible();

    }
}
