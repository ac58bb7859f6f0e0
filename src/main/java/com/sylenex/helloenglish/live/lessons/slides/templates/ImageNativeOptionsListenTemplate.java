/*
 * Builds a listening quiz slide: a text to be played plus a set of image options, one of which is
 * marked correct. getTemplate parses lesson JSON into the full constructor. onSaveInstanceState
 * and onRestoreSavedState carry the raw fields, including textToBePlayed, under matching keys.
 * slideIsVisible substitutes variables, resolves each option image to a drawable id or a
 * downloaded file path, and then calls setHeading, setTextToBePlayed and updateOptions on the base
 * slide in that order. templateOptions and textToBePlayed must be set before slideIsVisible runs.
 */
package com.sylenex.helloenglish.live.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.lessons.slides.base.ImageNativeOptionsListenSlide;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageNativeOptionsListenTemplate extends ImageNativeOptionsListenSlide {

    /**
     * Positions of text, image name and tip in every option row. All three are read in
     * slideIsVisible, so each row needs at least three strings.
     */
    public static final int TEMPLATE_OPTIONS_TEXT_INDEX = 0;
    public static final int TEMPLATE_OPTIONS_IMAGE_INDEX = 1;
    public static final int TEMPLATE_OPTIONS_TIP_INDEX = 2;

    public int slideNumber;
    public String heading;
    /**
     * Saved under "mTextToBePlayedT" and replaced by its substituted form in slideIsVisible.
     */
    public String textToBePlayed;
    public String[][] templateOptions;
    public int correctIndex;
    /**
     * Built by slideIsVisible. Column 1 holds an Integer drawable id or a String path, and the
     * other columns hold substituted strings.
     */
    public Object[][] optionData;

    /**
     * Leaves every field unset. templateOptions and textToBePlayed must come from the other constructor
     * or from onRestoreSavedState before slideIsVisible runs.
     */
    public ImageNativeOptionsListenTemplate() {
    }

    /**
     * heading, correctIndex, textToBePlayed and options must be present or JSONException is
     * thrown; only slideCoins is optional and defaults to 0. A row such as
     * ["Apple","apple","Fruit"] becomes a three-string array, and rows keep their own lengths.
     */
    public static ImageNativeOptionsListenTemplate getTemplate(int slideNumber, JSONObject data, String slideJsonId) throws JSONException {
        int correctIndex;
        String heading;
        String textToBePlayed;
        String[][] options;

        heading = data.getString("heading");
        correctIndex = data.getInt("correctIndex");
        textToBePlayed = data.getString("textToBePlayed");
        JSONArray optionsArray = data.getJSONArray("options");
        options = new String[optionsArray.length()][];
        for (int i = 0; i < optionsArray.length(); i++) {
            JSONArray optionSubArray = optionsArray.getJSONArray(i);
            options[i] = new String[optionSubArray.length()];
            for (int j = 0; j < optionSubArray.length(); j++) {
                options[i][j] = optionSubArray.getString(j);
            }
        }
        int slideCoins = data.optInt("slideCoins", 0);

        return new ImageNativeOptionsListenTemplate(slideNumber, heading, textToBePlayed, options, correctIndex, slideJsonId, slideCoins);
    }

    /**
     * Needed for the JSON path; a recreated fragment gets its fields back only through the
     * saved-state methods, because Android uses the no-argument constructor. mslideId and
     * slideCoins come from the base class.
     */
    @SuppressLint("ValidFragment")
    public ImageNativeOptionsListenTemplate(int slideNumber, String heading, String textToBePlayed, String[][] options, int correctIndex, String mslideId, int slideCoins) {
        this.slideNumber = slideNumber;
        this.heading = heading;
        this.textToBePlayed = textToBePlayed;
        this.templateOptions = options;
        this.correctIndex = correctIndex;
        this.mslideId = mslideId;
        this.slideCoins = slideCoins;
    }

    @Override
    public void onRestoreSavedState(Bundle savedInstanceState) {
        super.onRestoreSavedState(savedInstanceState);
        this.slideNumber = savedInstanceState.getInt("mSlideNumberT");
        this.heading = savedInstanceState.getString("mHeadingT");
        // A missing key yields null here without ending the activity; only the option array shape
        // is checked.
        this.textToBePlayed = savedInstanceState.getString("mTextToBePlayedT");
        // Two saved shapes are accepted: a String[][], or an Object[] whose rows are String[] or
        // List of String. Null or any other shape finishes the activity.
        if (savedInstanceState.getSerializable("mTemplateOptionsT") instanceof String[][]) {
            this.templateOptions = (String[][]) savedInstanceState.getSerializable("mTemplateOptionsT");
        } else if (savedInstanceState.getSerializable("mTemplateOptionsT") instanceof Object[]) {
            // The options may come back as a plain object array of arrays or lists
            Object[] tipsObj = (Object[]) savedInstanceState.getSerializable("mTemplateOptionsT");
            templateOptions = new String[tipsObj.length][];
            for (int i = 0; i < tipsObj.length; i++) {
                if (tipsObj[i] instanceof String[]) {
                    templateOptions[i] = (String[]) tipsObj[i];
                } else if (tipsObj[i] instanceof List) {
                    List tipObj = (List) tipsObj[i];
                    templateOptions[i] = new String[tipObj.size()];
                    for (int j = 0; j < tipObj.size(); j++) {
                        if (tipObj.get(j) instanceof String) {
                            templateOptions[i][j] = (String) tipObj.get(j);
                        } else {
                            // Returning here leaves correctIndex unread and templateOptions only
                            // partly filled.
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
            getActivity().finish();
            return;
        }
        this.correctIndex = savedInstanceState.getInt("mCorrectIndexT");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mSlideNumberT", this.slideNumber);
        outState.putString("mHeadingT", this.heading);
        // Every key written here is read back under the same name in onRestoreSavedState.
        outState.putString("mTextToBePlayedT", this.textToBePlayed);
        outState.putSerializable("mTemplateOptionsT", this.templateOptions);
        outState.putInt("mCorrectIndexT", this.correctIndex);
    }

    @Override
    public void slideIsVisible() {
        // For slideNumber 7 the data key is "slide7".
        setSlideDataKey("slide" + this.slideNumber);

        this.heading = CAUtility.replaceVariables(heading, getActivity());
        // Both strings are replaced in place, so repeated calls substitute again on already
        // substituted text.
        this.textToBePlayed = CAUtility.replaceVariables(textToBePlayed, getActivity());
        optionData = new Object[templateOptions.length][];
        for (int i = 0; i < templateOptions.length; i++) {
            String[] optionValue = templateOptions[i];
            optionData[i] = new Object[optionValue.length];
            optionData[i][TEMPLATE_OPTIONS_TEXT_INDEX] = CAUtility.replaceVariables(optionValue[TEMPLATE_OPTIONS_TEXT_INDEX], getActivity());
            // When the name matches a drawable, the id (above zero) is stored; for "apple" with no
            // match the path is filesDir + "/Downloadable Lessons/apple.jpg".
            int id = CAUtility.getResourceId(getActivity(), optionValue[TEMPLATE_OPTIONS_IMAGE_INDEX], "drawable", getActivity().getPackageName());
            if (id > 0) {
                optionData[i][TEMPLATE_OPTIONS_IMAGE_INDEX] = id;
            } else {
                // Not a bundled drawable: use the downloaded lesson image
                optionData[i][TEMPLATE_OPTIONS_IMAGE_INDEX] = getActivity().getFilesDir() + "/Downloadable Lessons/" + optionValue[TEMPLATE_OPTIONS_IMAGE_INDEX] + ".jpg";
            }
            optionData[i][TEMPLATE_OPTIONS_TIP_INDEX] = CAUtility.replaceVariables(optionValue[TEMPLATE_OPTIONS_TIP_INDEX], getActivity());
        }

        setHeading(heading);
        // The text is set before the options are updated, after the heading.
        setTextToBePlayed(textToBePlayed, true);
        updateOptions(optionData, correctIndex, true);
    }

}
