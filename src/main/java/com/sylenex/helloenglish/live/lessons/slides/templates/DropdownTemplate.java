/*
 * Builds a dropdown slide from lesson JSON, holding a heading, two texts and an options table with
 * a correct index and text size. The fields are saved and restored through a Bundle and passed to
 * DropdownSlide when the slide is shown. getTemplate fills a String[][] from the options array and
 * calls the full constructor. The restore method wraps all its reads in a try block, so any
 * Throwable finishes the host activity instead of propagating. slideIsVisible replaces variables
 * in both texts and in the first two strings of each option row, then calls setHeading,
 * setTextViews and updateOptions.
 */
package com.sylenex.helloenglish.live.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.lessons.slides.base.DropdownSlide;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class DropdownTemplate extends DropdownSlide {

    /**
     * The full constructor overwrites this value. An instance from the no-argument constructor
     * keeps 1 until restore reaches its correctIndex read.
     */
    public int correctIndex = 1;
    public int slideNumber;
    public String heading;
    public String text12;
    public String text22;
    /**
     * Each row needs at least two strings, because slideIsVisible reads indexes 0 and 1.
     */
    public String[][] templateOptions;
    public int textSize;

    public DropdownTemplate(int slideNumber, String heading, String text1, String text2, String[][] options, int correctIndex, int textSize, String mslideId, int slideCoins) {

        this.slideNumber = slideNumber;

        this.heading = heading;
        this.text12 = text1;
        this.text22 = text2;
        this.templateOptions = options;
        this.correctIndex = correctIndex;
        this.textSize = textSize;
        this.mslideId = mslideId;
        this.slideCoins = slideCoins;
    }

    public DropdownTemplate() {

    }

    public static DropdownTemplate getTemplate(int slideNumber, JSONObject jsonLesson, String slideId) throws JSONException {

        String heading = jsonLesson.getString("heading");
        // text_1 and text_2 are required keys; getString throws JSONException when either one is
        // missing.
        String text1 = jsonLesson.getString("text_1");
        String text2 = jsonLesson.getString("text_2");
        int correctIndex = jsonLesson.getInt("correctIndex");
        JSONArray options = jsonLesson.getJSONArray("options");
        String[][] messages = new String[options.length()][];
        for (int i = 0; i < options.length(); i++) {
            JSONArray optionsIn = options.getJSONArray(i);
            messages[i] = new String[optionsIn.length()];
            for (int j = 0; j < optionsIn.length(); j++) {
                messages[i][j] = optionsIn.getString(j);
            }
        }
        // 18 is used only when textSize is absent; a present value that getInt cannot read as an
        // int still throws.
        int textSize = jsonLesson.has("textSize") ? jsonLesson.getInt("textSize") : 18;

        // optInt gives 0 when slideCoins is missing or not a number.
        int slideCoins = jsonLesson.optInt("slideCoins", 0);

        return new DropdownTemplate(slideNumber, heading, text1, text2, messages, correctIndex, textSize, slideId, slideCoins);

    }


    @Override
    public void onRestoreSavedState(Bundle savedState) {

        super.onRestoreSavedState(savedState);

        // Any Throwable from the reads below, such as a failed cast, is caught at the end and
        // leads to finishing the activity.
        try {
            slideNumber = savedState.getInt("mSlideNumberT");

            heading = savedState.getString("mHeadingT");
            text12 = savedState.getString("mText1T");
            text22 = savedState.getString("mText2T");

            // The options may come back as an Object[] holding String[] or List entries
            if (savedState.getSerializable("mOptionsT") instanceof String[][]) {
                templateOptions = (String[][]) savedState.getSerializable("mOptionsT");
            } else if (savedState.getSerializable("mOptionsT") instanceof Object[]) {

                Object[] options = (Object[]) savedState.getSerializable("mOptionsT");
                templateOptions = new String[options.length][];
                // Each row is copied in turn. A row that is neither a String[] nor a List of
                // Strings finishes the activity and returns, which leaves correctIndex and
                // textSize not restored.
                for (int i = 0; i < options.length; i++) {
                    if (options[i] instanceof String[])
                        templateOptions[i] = (String[]) options[i];
                    else if (options[i] instanceof List) {
                        List<?> dataList = (List<?>) options[i];
                        templateOptions[i] = new String[dataList.size()];
                        for (int j = 0; j < dataList.size(); j++) {
                            if (dataList.get(j) instanceof String)
                                templateOptions[i][j] = (String) dataList.get(j);
                            else {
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
                // A missing key gives null, which fails both instanceof tests and so ends here.
                getActivity().finish();
                return;
            }

            correctIndex = savedState.getInt("mCorrectIndexT");
            textSize = savedState.getInt("mTextSizeT");

        } catch (Throwable e) {

            // The stack trace is printed only in debug mode; the activity finishes either way.
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);

            getActivity().finish();

        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        outState.putInt("mSlideNumberT", slideNumber);

        outState.putString("mHeadingT", heading);
        outState.putString("mText1T", text12);
        outState.putString("mText2T", text22);

        // String[][] is Serializable, so the table is stored as one value that restore accepts as
        // String[][] or as an Object[] of rows.
        outState.putSerializable("mOptionsT", templateOptions);

        outState.putInt("mCorrectIndexT", correctIndex);
        outState.putInt("mTextSizeT", textSize);

    }

    @Override
    public void slideIsVisible() {

        setSlideDataKey("slide" + slideNumber);

        // Both texts are replaced and stored back before setTextViews; the heading is passed on
        // without replacement.
        text12 = CAUtility.replaceVariables(text12, getActivity());
        text22 = CAUtility.replaceVariables(text22, getActivity());

        String x, y;

        // Only indexes 0 and 1 of each row are replaced and written back, so a repeat call works
        // on replaced text.
        for (int i = 0; i < templateOptions.length; i++) {
            x = templateOptions[i][0];
            y = templateOptions[i][1];
            x = CAUtility.replaceVariables(x, getActivity());
            y = CAUtility.replaceVariables(y, getActivity());
            templateOptions[i][0] = x;
            templateOptions[i][1] = y;
        }

        setHeading(heading);
        setTextViews(text12, text22, true);
        updateOptions(templateOptions, correctIndex, true, textSize);

    }


}
