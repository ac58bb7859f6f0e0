/*
 * Builds and shows a listen-and-choose slide from lesson JSON. getTemplate reads a heading, a
 * correct index, a text to play, option rows and an optional text size, then passes them to the
 * constructor. The constructor also stores the slide id and coin count in base-class fields.
 * onSaveInstanceState writes the fields under keys ending in T, and onRestoreSavedState reads them
 * back after recreation. When the slide becomes visible, slideIsVisible resolves the heading, runs
 * the texts through CAUtility.replaceVariables, and hands heading, spoken text and options to the
 * base slide.
 */
package com.sylenex.helloenglish.live.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.lessons.slides.base.LearningTextOptionsListenSlide;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LearningTextOptionsListenTemplate extends LearningTextOptionsListenSlide {
    public int mSlideNumber;
    public String mHeading;
    /**
     * One row per option; slideIsVisible reads index 0 as the option text and index 1 as the hint,
     * so every row needs at least two entries.
     */
    public String[][] mOptions;
    public int mCorrectIndex;
    public String mTextToBePlayed;
    /**
     * Font size given to updateOptions; getTemplate sets 18 when the JSON has no textSize.
     */
    public int mTextSize;

    /**
     * slideId and slideCoins are written into fields declared by the base slide, not by this
     * class.
     */
    @SuppressLint("ValidFragment")
    public LearningTextOptionsListenTemplate(int slideNumber, String heading, String[][] options, int correctIndex, String textToBePlayed, int textSize, String slideId, int slideCoins) {
        this.mSlideNumber = slideNumber;
        this.mHeading = heading;
        this.mOptions = options;
        this.mCorrectIndex = correctIndex;
        this.mTextToBePlayed = textToBePlayed;
        this.mTextSize = textSize;
        this.mslideId = slideId;
        this.slideCoins = slideCoins;
    }

    /**
     * Sets nothing, so every field keeps its Java default until onRestoreSavedState or a direct
     * assignment fills it.
     */
    public LearningTextOptionsListenTemplate() {
    }

    /**
     * heading, correctIndex, textToBePlayed and options are required: a missing key makes the
     * org.json getter throw JSONException, which reaches the caller. textSize and slideCoins are
     * optional.
     */
    public static LearningTextOptionsListenTemplate getTemplate(int slideNumber, JSONObject obj, String baseId) throws JSONException {
        int i;
        String heading = obj.getString("heading");
        int correctIndex = obj.getInt("correctIndex");
        String textToBePlayed = obj.getString("textToBePlayed");
        JSONArray options = obj.getJSONArray("options");
        // Copies the nested JSON arrays row by row. For example, [["cat","a pet"],["dog","barks"]]
        // gives splitOptions[1] = {"dog","barks"}; rows may differ in length.
        String[][] splitOptions = new String[options.length()][];
        for (i = 0; i < options.length(); i++) {
            JSONArray json2 = options.getJSONArray(i);
            splitOptions[i] = new String[json2.length()];
            for (int j = 0; j < json2.length(); j++) {
                splitOptions[i][j] = json2.getString(j);
            }
        }
        // Used only when the key is absent; a textSize that is present but not numeric still
        // throws from getInt.
        int textSize = 18;
        if (obj.has("textSize")) {
            textSize = obj.getInt("textSize");
        }
        return new LearningTextOptionsListenTemplate(slideNumber, heading, splitOptions, correctIndex, textToBePlayed, textSize, baseId, obj.optInt("slideCoins", 0));
    }

    @Override
    public void onRestoreSavedState(Bundle savedInstanceState) {
        super.onRestoreSavedState(savedInstanceState);
        this.mSlideNumber = savedInstanceState.getInt("mSlideNumberT");
        this.mHeading = savedInstanceState.getString("mHeadingT");
        // The saved two-dimensional array can come back as a String[][] or as an Object[] whose
        // rows are String[] or List, so each shape is rebuilt into String[][].
        if (savedInstanceState.getSerializable("mOptionsT") instanceof String[][]) {
            this.mOptions = (String[][]) savedInstanceState.getSerializable("mOptionsT");
        } else if (savedInstanceState.getSerializable("mOptionsT") instanceof Object[]) {
            Object[] objArray = (Object[]) savedInstanceState.getSerializable("mOptionsT");
            this.mOptions = new String[objArray.length][];
            for (int b = 0; b < objArray.length; b++) {
                int c;
                if (objArray[b] instanceof String[]) {
                    this.mOptions[b] = (String[]) objArray[b];
                } else if (objArray[b] instanceof List) {
                    List<String> stringList = (List<String>) objArray[b];
                    this.mOptions[b] = new String[stringList.size()];
                    for (c = 0; c < stringList.size(); c++) {
                        if (stringList.get(c) instanceof String) {
                            this.mOptions[b][c] = stringList.get(c);
                        } else {
                            // A list element that is not a String finishes the activity and
                            // returns before mCorrectIndex, mTextToBePlayed and mTextSize are
                            // read.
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
            // A missing mOptionsT value is null, so no instanceof test matches and this branch
            // finishes the activity.
            getActivity().finish();
            return;
        }
        this.mCorrectIndex = savedInstanceState.getInt("mCorrectIndexT");
        this.mTextToBePlayed = savedInstanceState.getString("mTextToBePlayedT");
        this.mTextSize = savedInstanceState.getInt("mTextSizeT");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mSlideNumberT", this.mSlideNumber);
        outState.putString("mHeadingT", this.mHeading);
        // Saved as one Serializable under the same T-suffixed key that onRestoreSavedState reads.
        outState.putSerializable("mOptionsT", this.mOptions);
        outState.putInt("mCorrectIndexT", this.mCorrectIndex);
        outState.putString("mTextToBePlayedT", this.mTextToBePlayed);
        outState.putInt("mTextSizeT", this.mTextSize);
    }

    @Override
    public void slideIsVisible() {
        // For slide number 4 the key is "slide4".
        setSlideDataKey("slide" + this.mSlideNumber);
        // The heading may name a string resource
        try {
            // This return leaves the whole method, so a detached fragment gets no substitution and
            // nothing shown.
            if (!isAdded()) {
                return;
            }
            int headingStringId = CAUtility.getResourceId(getActivity(), this.mHeading, "string", getActivity().getPackageName());
            // A positive id means a string resource with that name was found; otherwise the
            // heading text stays as it is.
            if (headingStringId > 0) {
                this.mHeading = getResources().getString(headingStringId);
            }
        } catch (NumberFormatException e) {
        }
        this.mHeading = CAUtility.replaceVariables(this.mHeading, getActivity());
        this.mTextToBePlayed = CAUtility.replaceVariables(this.mTextToBePlayed, getActivity());
        // Each option's text and hint are overwritten in place, so any later call starts from
        // values that were already substituted.
        for (int i = 0; i < this.mOptions.length; i++) {
            String option_text = this.mOptions[i][0];
            String hint = this.mOptions[i][1];
            String tOptionText = CAUtility.replaceVariables(option_text, getActivity());
            String tHint = CAUtility.replaceVariables(hint, getActivity());
            this.mOptions[i][0] = tOptionText;
            this.mOptions[i][1] = tHint;
        }
        setHeading(this.mHeading);
        setTextToBePlayed(this.mTextToBePlayed, true);
        updateOptions(this.mOptions, this.mCorrectIndex, true, this.mTextSize);
    }
}
