/*
 * Builds and shows a multiple-choice text slide from lesson JSON. getTemplate parses a heading,
 * the correct option index, the option rows and an optional text size, then constructs the slide
 * with its id and coin count. onSaveInstanceState stores these fields under T-suffixed keys, and
 * onRestoreSavedState reads them back, rebuilding the option array from whichever shape the Bundle
 * returns. slideIsVisible substitutes variables in the heading and in each option's text and hint,
 * then passes everything to the base slide.
 */
package com.sylenex.helloenglish.live.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.lessons.slides.base.LearningTextOptionsSlide;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LearningTextOptionsTemplate extends LearningTextOptionsSlide {
    public String mHeading;
    public int mSlideNumber;
    /**
     * Rows hold the option text at index 0 and the hint at index 1; slideIsVisible reads both, so
     * shorter rows fail there.
     */
    public String[][] mOptions;
    public int mCorrectIndex;
    /**
     * Font size for the options; 18 when the JSON gives none.
     */
    public int mTextSize;

    @SuppressLint("ValidFragment")
    public LearningTextOptionsTemplate(int slideNumber, String heading, String[][] options, int correctIndex, int textSize, String slideId, int slideCoins) {
        this.mSlideNumber = slideNumber;
        this.mHeading = heading;
        this.mOptions = options;
        this.mCorrectIndex = correctIndex;
        this.mTextSize = textSize;
        this.mslideId = slideId;
        this.slideCoins = slideCoins;
    }

    /**
     * Leaves every field at its Java default; state then comes only from onRestoreSavedState or
     * assignment.
     */
    public LearningTextOptionsTemplate() {
    }

    /**
     * heading, correctIndex and options must be present, or JSONException propagates to the
     * caller; slideCoins falls back to 0 through optInt.
     */
    public static LearningTextOptionsTemplate getTemplate(int slideNumber, JSONObject obj, String baseId) throws JSONException {
        int i;
        String heading = obj.getString("heading");
        int correctIndex = obj.getInt("correctIndex");
        JSONArray options = obj.getJSONArray("options");
        // Each inner JSON array becomes one row. For example, [["yes","agree"]] yields
        // splitOptions[0][0] = "yes" and splitOptions[0][1] = "agree".
        String[][] splitOptions = new String[options.length()][];
        for (i = 0; i < options.length(); i++) {
            JSONArray json2 = options.getJSONArray(i);
            splitOptions[i] = new String[json2.length()];
            for (int j = 0; j < json2.length(); j++) {
                splitOptions[i][j] = json2.getString(j);
            }
        }
        // The default applies only when the key is missing entirely.
        int textSize = 18;
        if (obj.has("textSize")) {
            textSize = obj.getInt("textSize");
        }
        int slideCoins = obj.optInt("slideCoins", 0);
        return new LearningTextOptionsTemplate(slideNumber, heading, splitOptions, correctIndex, textSize, baseId, slideCoins);
    }

    @Override
    public void onRestoreSavedState(Bundle savedInstanceState) {
        super.onRestoreSavedState(savedInstanceState);
        this.mSlideNumber = savedInstanceState.getInt("mSlideNumberT");
        this.mHeading = savedInstanceState.getString("mHeadingT");
        int b;
        // The serialized array may return as String[][] or as an Object[] of String[] or List
        // rows, so both shapes are turned back into String[][].
        if (savedInstanceState.getSerializable("mOptionsT") instanceof String[][]) {
            this.mOptions = (String[][]) savedInstanceState.getSerializable("mOptionsT");
        } else if (savedInstanceState.getSerializable("mOptionsT") instanceof Object[]) {
            Object[] objArray = (Object[]) savedInstanceState.getSerializable("mOptionsT");
            this.mOptions = new String[objArray.length][];
            for (b = 0; b < objArray.length; b += 1) {
                int c;
                if (objArray[b] instanceof String[]) {
                    this.mOptions[b] = (String[]) objArray[b];
                } else if (objArray[b] instanceof List) {
                    List<String> stringList = (List<String>) objArray[b];
                    this.mOptions[b] = new String[stringList.size()];
                    for (c = 0; c < stringList.size(); c += 1) {
                        if (stringList.get(c) instanceof String) {
                            this.mOptions[b][c] = stringList.get(c);
                        } else {
                            // A non-String list element ends the activity; mCorrectIndex and
                            // mTextSize are then never read back.
                            getActivity().finish();
                            return;
                        }
                    }
                } else {
                    getActivity().finish();
                    return;
                }
            }
        } else {
            // Reached when mOptionsT is absent (null) or of any other type, and it too finishes
            // the activity.
            getActivity().finish();
            return;
        }
        this.mCorrectIndex = savedInstanceState.getInt("mCorrectIndexT");
        this.mTextSize = savedInstanceState.getInt("mTextSizeT");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mSlideNumberT", this.mSlideNumber);
        outState.putString("mHeadingT", this.mHeading);
        // The same T-suffixed key that the restore branch reads, so both sides must change
        // together.
        outState.putSerializable("mOptionsT", this.mOptions);
        outState.putInt("mCorrectIndexT", this.mCorrectIndex);
        outState.putInt("mTextSizeT", this.mTextSize);
    }

    @Override
    public void slideIsVisible() {
        // Slide number 7 gives the key "slide7".
        setSlideDataKey("slide" + this.mSlideNumber);
        this.mHeading = CAUtility.replaceVariables(this.mHeading, getActivity());
        // Replacement is written back into mOptions, so repeated visibility calls work on already
        // substituted text.
        for (int i = 0; i < this.mOptions.length; i += 1) {
            String option_text = this.mOptions[i][0];
            String hint = this.mOptions[i][1];
            String tOptionText = CAUtility.replaceVariables(option_text, getActivity());
            String tHint = CAUtility.replaceVariables(hint, getActivity());
            this.mOptions[i][0] = tOptionText;
            this.mOptions[i][1] = tHint;
        }
        setHeading(this.mHeading);
        updateOptions(this.mOptions, this.mCorrectIndex, true, this.mTextSize);
    }
}
