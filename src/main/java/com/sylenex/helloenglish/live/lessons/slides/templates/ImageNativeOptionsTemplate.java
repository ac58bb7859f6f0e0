/*
 * Builds an image-options slide from lesson JSON and, when shown, turns each option row into
 * display data for the base slide. getTemplate reads heading, correctIndex, options and an
 * optional slideCoins into the full constructor. onSaveInstanceState and onRestoreSavedState store
 * and read those fields under shared keys. slideIsVisible substitutes variables in the heading and
 * in each row's text and tip, maps each image name to a drawable id or a file path, and calls
 * setHeading and then updateOptions. templateOptions must be non-null by the time slideIsVisible
 * runs.
 */
package com.sylenex.helloenglish.live.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.lessons.slides.base.ImageNativeOptionsSlide;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageNativeOptionsTemplate extends ImageNativeOptionsSlide {

    /**
     * Indexes into each option row for its text, image name and tip. A row shorter than three
     * strings makes slideIsVisible throw ArrayIndexOutOfBoundsException.
     */
    public static final int TEMPLATE_OPTIONS_TEXT_INDEX = 0;
    public static final int TEMPLATE_OPTIONS_IMAGE_INDEX = 1;
    public static final int TEMPLATE_OPTIONS_TIP_INDEX = 2;

    public int slideNumber;
    public String heading;
    public String[][] templateOptions;
    public int correctIndex;
    /**
     * Derived from templateOptions on every slideIsVisible call. The image slot is an Integer
     * resource id or a String path, and the rest are strings.
     */
    public Object[][] optionData;

    /**
     * Leaves every field unset. templateOptions must be set by the other constructor or by
     * onRestoreSavedState before slideIsVisible.
     */
    public ImageNativeOptionsTemplate() {
    }

    /**
     * A missing or mistyped heading, correctIndex or options throws JSONException, while
     * slideCoins falls back to 0. An empty options array gives a zero-length templateOptions, and
     * correctIndex is not range-checked.
     */
    public static ImageNativeOptionsTemplate getTemplate(int slideNumber, JSONObject data, String slideJsonId) throws JSONException {
        int correctIndex;
        String heading;
        String[][] options;

        heading = data.getString("heading");
        correctIndex = data.getInt("correctIndex");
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

        return new ImageNativeOptionsTemplate(slideNumber, heading, options, correctIndex, slideJsonId, slideCoins);
    }

    /**
     * Android recreates fragments with the no-argument constructor, so these values return after
     * recreation only via the saved-state methods. mslideId and slideCoins are inherited.
     */
    @SuppressLint("ValidFragment")
    public ImageNativeOptionsTemplate(int slideNumber, String heading, String[][] options, int correctIndex, String mslideId, int slideCoins) {
        this.slideNumber = slideNumber;
        this.heading = heading;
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
        // Accepts a String[][] or an Object[] of String[] or List rows. A null value, such as a
        // missing key, fails both tests and finishes the activity.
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
                            // An element that is not a String ends the activity and returns early,
                            // so correctIndex is left unread.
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
        // The keys match those in onRestoreSavedState; renaming one side breaks restore.
        outState.putSerializable("mTemplateOptionsT", this.templateOptions);
        outState.putInt("mCorrectIndexT", this.correctIndex);
    }

    @Override
    public void slideIsVisible() {
        // The key is built as "slide" followed by the number, for example "slide2".
        setSlideDataKey("slide" + this.slideNumber);

        // Stored back into heading, so calling again repeats substitution on the replaced text.
        this.heading = CAUtility.replaceVariables(heading, getActivity());
        optionData = new Object[templateOptions.length][];
        for (int i = 0; i < templateOptions.length; i++) {
            String[] optionValue = templateOptions[i];
            optionData[i] = new Object[optionValue.length];
            optionData[i][TEMPLATE_OPTIONS_TEXT_INDEX] = CAUtility.replaceVariables(optionValue[TEMPLATE_OPTIONS_TEXT_INDEX], getActivity());
            // An id above zero means a drawable with that name exists and is stored as an Integer.
            // For the name "dog" with no match, the stored String is filesDir + "/Downloadable
            // Lessons/dog.jpg".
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
        // correctIndex is forwarded unchanged with the full optionData array.
        updateOptions(optionData, correctIndex, true);
    }

}
