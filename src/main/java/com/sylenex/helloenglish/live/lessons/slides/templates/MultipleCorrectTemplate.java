/*
 * Builds and shows a slide where several options can be correct. getTemplate reads the heading, an
 * optional JSON array of correct indexes, the option rows and an optional text size. The
 * constructor stores them with the slide id and coin count. onSaveInstanceState keeps the correct
 * indexes as JSON text, and onRestoreSavedState parses that text back. The option rows are saved
 * as a Serializable and rebuilt from whichever shape the Bundle returns. slideIsVisible
 * substitutes variables in the heading and in each option's text and hint, then passes the options
 * and the index array to updateOptions.
 */
package com.sylenex.helloenglish.live.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.lessons.slides.base.MultipleCorrectOptionsSlide;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultipleCorrectTemplate extends MultipleCorrectOptionsSlide {
    public int mSlideNumber;
    public String mHeading;
    public String[][] mOptions;
    /**
     * Kept as a JSONArray rather than int values; it is null when the JSON has no array under
     * correctIndex.
     */
    public JSONArray mCorrectIndex;
    public int mTextSize;

    /**
     * slideId and slideCoins go into fields declared by MultipleCorrectOptionsSlide.
     */
    @SuppressLint("ValidFragment")
    public MultipleCorrectTemplate(int slideNumber,String heading,String[][] options,JSONArray correctIndex,int textSize,String slideId, int slideCoins) {
        this.mSlideNumber = slideNumber;
        this.mHeading = heading;
        this.mOptions = options;
        this.mCorrectIndex = correctIndex;
        this.mTextSize = textSize;
        this.mslideId = slideId;
        this.slideCoins = slideCoins;
    }

    /**
     * Sets nothing; every field stays at its Java default until restored or assigned.
     */
    public MultipleCorrectTemplate() {
    }

    /**
     * heading and options are required and throw JSONException when missing. correctIndex,
     * textSize and slideCoins are optional.
     */
    public static MultipleCorrectTemplate getTemplate(int slideNumber,JSONObject obj,String baseId) throws JSONException {
        int i;
        String heading = obj.getString("heading");
        // optJSONArray returns null instead of throwing when the key is missing or is not an
        // array.
        JSONArray correctIndex = obj.optJSONArray("correctIndex");
        JSONArray options = obj.getJSONArray("options");
        // Each inner array becomes one row. For example, [["red","colour"],["run","verb"]] gives
        // splitOptions[1][0] = "run".
        String[][] splitOptions = new String[options.length()][];
        for (i = 0; i < options.length(); i++) {
            JSONArray json2 = options.getJSONArray(i);
            splitOptions[i] = new String[json2.length()];
            for (int j = 0; j < json2.length(); j++) {
                splitOptions[i][j] = json2.getString(j);
            }
        }
        // Applies only when no textSize key exists.
        int textSize = 18;
        if (obj.has("textSize")) {
            textSize = obj.getInt("textSize");
        }
        return new MultipleCorrectTemplate(slideNumber,heading,splitOptions,correctIndex,textSize,baseId,obj.optInt("slideCoins",0));
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onRestoreSavedState(Bundle savedInstanceState) {
        super.onRestoreSavedState(savedInstanceState);
        this.mSlideNumber = savedInstanceState.getInt("mSlideNumberT");
        this.mHeading = savedInstanceState.getString("mHeadingT");
        // The option array may come back as String[][] or as an Object[] whose rows are String[]
        // or List, so each shape is rebuilt into String[][].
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
                            // A non-String element finishes the activity and returns before
                            // mCorrectIndex and mTextSize are restored.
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
            // An absent mOptionsT gives null, which matches neither type test, so the activity is
            // finished.
            getActivity().finish();
            return;
        }
        // If the key was never saved or the text does not parse, the exception is caught and
        // mCorrectIndex keeps whatever value it already had.
        try {
            // Saved as the JSON text of the array
            this.mCorrectIndex = new JSONArray(savedInstanceState.getString("mCorrectIndexT"));
        } catch (Exception e) {
            if(CAUtility.isDebugModeOn){
                e.printStackTrace();
            }
        }
        this.mTextSize = savedInstanceState.getInt("mTextSizeT");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mSlideNumberT", this.mSlideNumber);
        outState.putString("mHeadingT", this.mHeading);
        outState.putSerializable("mOptionsT", this.mOptions);
        // Skipped when mCorrectIndex is null, so the restore side then finds no string to parse.
        if (this.mCorrectIndex != null) {
            outState.putString("mCorrectIndexT", this.mCorrectIndex.toString());
        }
        outState.putInt("mTextSizeT", this.mTextSize);
    }

    @Override
    public void slideIsVisible() {
        // Slide number 9 gives the key "slide9".
        setSlideDataKey("slide" + this.mSlideNumber);
        this.mHeading = CAUtility.replaceVariables(this.mHeading, getActivity());
        // Each row's text and hint are replaced in place, so every row must have at least two
        // entries.
        for (int i = 0; i < this.mOptions.length; i++) {
            String option_text = this.mOptions[i][0];
            String hint = this.mOptions[i][1];
            String tOptionText = CAUtility.replaceVariables(option_text, getActivity());
            String tHint = CAUtility.replaceVariables(hint, getActivity());
            this.mOptions[i][0] = tOptionText;
            this.mOptions[i][1] = tHint;
        }
        setHeading(this.mHeading);
        // Passes the whole JSONArray of correct indexes, which may be null if the JSON had none.
        updateOptions(this.mOptions, this.mCorrectIndex, true, this.mTextSize);
    }
}
