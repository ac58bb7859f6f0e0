/*
 * Builds and shows a translate-by-typing slide. getTemplate reads the source text, the accepted
 * translations and the tips from lesson JSON, and takes the lesson number from the caller.
 * onSaveInstanceState and onRestoreInstanceState keep the slide number, source text, translations
 * and tips across recreation. slideIsVisible substitutes variables in every text and passes the
 * results to the base slide through its setters, then calls the base slideIsVisible last.
 */
package com.sylenex.helloenglish.live.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.lessons.slides.base.LearningTypingSlide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LearningTypingTemplate extends LearningTypingSlide {
    public int mSlideNumber;
    public String mTextToBeTranslated;
    /**
     * Every accepted answer, in JSON order; each one is substituted in place when the slide
     * becomes visible.
     */
    public String[] mCorrectTranslations;
    public String[] mTips;
    /**
     * Given by the caller of getTemplate rather than read from the slide JSON; slideIsVisible
     * forwards it through setLessonNumber.
     */
    public int mLessonNumber;

    @SuppressLint("ValidFragment")
    public LearningTypingTemplate(int slideNumber, String textToBeTranslated, String[] correctTranslations, String[] tips, String slideId, int lessonNumber, int slideCoins) {
        this.mSlideNumber = slideNumber;
        this.mTextToBeTranslated = textToBeTranslated;
        this.mCorrectTranslations = correctTranslations;
        this.mTips = tips;
        this.mslideId = slideId;
        this.mLessonNumber = lessonNumber;
        this.slideCoins = slideCoins;
    }

    /**
     * Sets nothing, so the arrays stay null until onRestoreSavedInstanceState or an assignment
     * fills them.
     */
    public LearningTypingTemplate() {
    }

    /**
     * textToBeTranslated, correctTranslations and tips are required, and a missing key throws
     * JSONException to the caller. An empty tips array gives a zero-length array, not null.
     */
    public static LearningTypingTemplate getTemplate(int slideNumber, JSONObject obj, String baseId, int lessonNumber) throws JSONException {
        int i;
        String textToBeTranslated = obj.getString("textToBeTranslated");
        JSONArray correctTranslations = obj.getJSONArray("correctTranslations");
        String[] actualTranslation = new String[correctTranslations.length()];
        for (i = 0; i < correctTranslations.length(); i++) {
            actualTranslation[i] = correctTranslations.getString(i);
        }
        JSONArray tips = obj.getJSONArray("tips");
        String[] tipsArray = new String[tips.length()];
        for (i = 0; i < tips.length(); i++) {
            tipsArray[i] = tips.getString(i);
        }
        return new LearningTypingTemplate(slideNumber, textToBeTranslated, actualTranslation, tipsArray, baseId, lessonNumber, obj.optInt("slideCoins", 0));
    }

    @Override
    public void onRestoreSavedInstanceState(Bundle savedInstanceState) {
        super.onRestoreSavedInstanceState(savedInstanceState);
        this.mSlideNumber = savedInstanceState.getInt("mSlideNumberT");
        this.mTextToBeTranslated = savedInstanceState.getString("mTextToBeTranslatedT");
        // Keys mirror those written in onSaveInstanceState; a missing key gives null, and the
        // loops in slideIsVisible would then fail on length.
        this.mCorrectTranslations = savedInstanceState.getStringArray("mCorrectTranslationsT");
        this.mTips = savedInstanceState.getStringArray("mTipsT");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mSlideNumberT", this.mSlideNumber);
        outState.putString("mTextToBeTranslatedT", this.mTextToBeTranslated);
        outState.putStringArray("mCorrectTranslationsT", this.mCorrectTranslations);
        outState.putStringArray("mTipsT", this.mTips);
    }

    @Override
    public void slideIsVisible() {
        // Slide 2 yields the data key "slide2".
        setSlideDataKey("slide" + this.mSlideNumber);
        setLessonNumber(this.mLessonNumber);
        this.mTextToBeTranslated = CAUtility.replaceVariables(this.mTextToBeTranslated, getActivity());
        for (int i = 0; i < this.mCorrectTranslations.length; i++) {
            this.mCorrectTranslations[i] = CAUtility.replaceVariables(this.mCorrectTranslations[i], getActivity());
        }
        for (int j = 0; j < this.mTips.length; j++) {
            this.mTips[j] = CAUtility.replaceVariables(this.mTips[j], getActivity());
        }
        setToBeTranslatedText(this.mTextToBeTranslated);
        setActualTranslation(this.mCorrectTranslations);
        setTips(this.mTips);
        // Runs after every setter, so the base class sees the substituted text, translations and
        // tips.
        super.slideIsVisible();
    }
}
