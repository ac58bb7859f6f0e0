package com.sylenex.helloenglish.live.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.lessons.slides.base.SuccinctSlide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Slide that passes templateOptions and answer to populateOptions under a heading. Its fields come from
 * slide JSON or a saved Bundle.
 */
@SuppressWarnings("ALL")
public class SuccinctTemplate extends SuccinctSlide {

    public int slideNumber;
    public String heading;
    public String[] answer;
    public String[] templateOptions;

    public SuccinctTemplate()
    {}

    //This function parses the essential fields of this slide from JSON's first level
    public static SuccinctTemplate getTemplate(int slideNumber, JSONObject jsonObject, String mslideId) throws JSONException {

        // heading, options and answer are required keys. If any one is missing, JSONException is
        // thrown.
        String heading = jsonObject.getString("heading");
        // Getting options from a nested object called "options"
        JSONArray jsonArray = jsonObject.getJSONArray("options");
        // An empty JSON array gives an empty String[], not null.
        String templateOptions[] = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            // This is not a JSONObject.
            templateOptions[i] = jsonArray.getString(i);
        }
        // Getting the answer from a nested array called "answer"
        jsonArray = jsonObject.getJSONArray("answer");
        String answer[] = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            // This is not a JSONObject.
            answer[i] = jsonArray.getString(i);
        }

        // A missing slideCoins gives 0.
        int slideCoins = jsonObject.optInt("slideCoins", 0);
        return new SuccinctTemplate(slideNumber, heading, answer, templateOptions, mslideId, slideCoins);
    }

    @SuppressLint("ValidFragment")
    /*Constructor of this class*/
    public SuccinctTemplate(int slideNumber, String heading, String[] answer, String[] options, String mslideId, int slideCoins)
    {
        this.slideNumber = slideNumber;
        this.heading = heading;
        this.answer = answer;
        this.templateOptions = options;
        this.mslideId = mslideId;
        this.slideCoins = slideCoins;
    }

    /*Restores the state of the object after rotation in case we used any string in this class*/
    @Override
    public void onRestoreSavedState(Bundle savedInstanceState) {
        super.onRestoreSavedState(savedInstanceState);
        // getStringArray gives null for a missing key. slideIsVisible reads the length of both
        // answer and templateOptions.
        slideNumber = savedInstanceState.getInt("mSlideNumberT");
        heading = savedInstanceState.getString("mHeadingT");
        answer = savedInstanceState.getStringArray("mAnswerT");
        templateOptions = savedInstanceState.getStringArray("mOptionsT");
    }

    /*Saves the state of the object in case we used any string in this class*/
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("mSlideNumberT", slideNumber);
        outState.putString("mHeadingT", heading);
        // Holds the replaced text if slideIsVisible has already run.
        outState.putStringArray("mAnswerT", answer);
        outState.putStringArray("mOptionsT", templateOptions);
    }

    /*Displays the slide with the values of this template*/
    @Override
    public void slideIsVisible() {

        //Here in this class, we just have to display the string vars from which this class was created.
        setSlideDataKey("slide"+slideNumber);
        heading = CAUtility.replaceVariables(heading, getActivity());
        // Both arrays are rewritten in place, so saved state keeps the replaced text.
        for(int i =0; i<answer.length; i++){
            String value = answer[i];
            value = CAUtility.replaceVariables(value, getActivity());
            answer[i] = value;
        }
        for(int i =0; i<templateOptions.length; i++){
            String value = templateOptions[i];
            value = CAUtility.replaceVariables(value, getActivity());
            templateOptions[i] = value;
        }

        //Now passing the values to the base class to display them
        setHeading(heading);
        populateOptions(templateOptions, answer, true);
    }
}
