package com.sylenex.helloenglish.live.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.lessons.slides.base.NativeTypingSlide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Typing slide that shows textToBeTranslated and checks the answer against templateCorrectTranslations,
 * with templateTips as hints. Fields come from slide JSON or a saved Bundle.
 */
@SuppressWarnings("ALL")
public class NativeTypingTemplate extends NativeTypingSlide {

    public int slideNumber;
    public String textToBeTranslated;
    public String[] templateCorrectTranslations;
    public String[] templateTips;

    public NativeTypingTemplate()
    {}

    //This function parses the essential fields of this slide from JSON's first level
    public static NativeTypingTemplate getTemplate(int slideNumber, JSONObject jsonObject, String mslideId) throws JSONException{

        // textToBeTranslated, correctTranslations and tips are required keys. If any one is
        // missing, JSONException is thrown.
        String textToBeTranslated = jsonObject.getString("textToBeTranslated");
        // Getting correct translations from a nested array called "correctTranslations"
        JSONArray jsonArray = jsonObject.getJSONArray("correctTranslations");
        // An empty JSON array gives an empty String[], not null.
        String templateCorrectTranslations[] = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            // This is not a JSONObject.
            templateCorrectTranslations[i] = jsonArray.getString(i);
        }
        // Getting tips from a nested array called "tips"
        jsonArray = jsonObject.getJSONArray("tips");
        String templateTips[] = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            // This is not a JSONObject.
            templateTips[i] = jsonArray.getString(i);
        }

        // A missing slideCoins gives 0.
        int slideCoins = jsonObject.optInt("slideCoins", 0);
        return new NativeTypingTemplate(slideNumber, textToBeTranslated, templateCorrectTranslations, templateTips, mslideId, slideCoins);
    }

    @SuppressLint("ValidFragment")
    /*Constructor of this class*/
    public NativeTypingTemplate(int slideNumber, String textToBeTranslated, String[] correctTranslations, String[] tips, String mslideId, int slideCoins)
    {
        this.slideNumber = slideNumber;
        this.textToBeTranslated = textToBeTranslated;
        this.templateCorrectTranslations = correctTranslations;
        this.templateTips = tips;
        this.mslideId = mslideId;
        this.slideCoins = slideCoins;
    }

    /*Restores the state of the object after rotation in case we used any string in this class*/
    @Override
    public void onRestoreSavedInstanceState(Bundle savedInstanceState) {
        // This class restores its state in onRestoreSavedInstanceState. The same Bundle keys are
        // written by onSaveInstanceState below.
        super.onRestoreSavedInstanceState(savedInstanceState);
        slideNumber = savedInstanceState.getInt("mSlideNumberT");
        textToBeTranslated = savedInstanceState.getString("mTextToBeTranslatedT");
        // getStringArray gives null for a missing key. slideIsVisible reads the length of both
        // arrays.
        templateCorrectTranslations = savedInstanceState.getStringArray("mCorrectTranslationsT");
        templateTips = savedInstanceState.getStringArray("mTipsT");
    }

    /*Saves the state of the object in case we used any string in this class*/
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("mSlideNumberT", slideNumber);
        outState.putString("mTextToBeTranslatedT", textToBeTranslated);
        outState.putStringArray("mCorrectTranslationsT", templateCorrectTranslations);
        outState.putStringArray("mTipsT", templateTips);
    }

    /*Displays the slide with the values of this template*/
    @Override
    public void slideIsVisible() {

        //Here in this class, we just have to display the string vars from which this class was created.
        setSlideDataKey("slide"+slideNumber);

        textToBeTranslated = CAUtility.replaceVariables(textToBeTranslated, getActivity());

        // Both arrays are rewritten in place, so saved state keeps the replaced text.
        for(int i =0; i<templateCorrectTranslations.length; i++){
            templateCorrectTranslations[i] = CAUtility.replaceVariables(templateCorrectTranslations[i], getActivity());
        }
        for(int i =0; i<templateTips.length; i++){
            templateTips[i] = CAUtility.replaceVariables(templateTips[i], getActivity());
        }

        //Now passing the values to the base class to display them
        setToBeTranslatedText(textToBeTranslated);
        setActualTranslation(templateCorrectTranslations);
        setTips(templateTips);

        // The base class runs after the three setters, so it already has the replaced text.
        super.slideIsVisible();
    }
}
