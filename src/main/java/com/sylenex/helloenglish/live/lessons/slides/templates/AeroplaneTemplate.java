/*
 * Builds an aeroplane question slide from a lesson JSON object, keeps its fields across a Bundle
 * save and restore, and passes them to the AeroplaneSlide base when the slide is shown.
 * getTemplate parses the options into a String[][] and calls the full constructor. The no-argument
 * constructor leaves every field at its default until onRestoreSavedState fills it.
 * onSaveInstanceState and onRestoreSavedState use the same T-suffixed keys, so the two must change
 * together. slideIsVisible rewrites the heading and the first two strings of each option row in
 * place before handing them on.
 */
package com.sylenex.helloenglish.live.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.lessons.slides.base.AeroplaneSlide;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Slide for one aeroplane question. Each row of templateOptions is one option and needs at least two
 * strings, because slideIsVisible reads indexes 0 and 1.
 */
@SuppressLint("ValidFragment")
public class AeroplaneTemplate extends AeroplaneSlide {

    /**
     * Builds the slide data key in slideIsVisible; for example, slideNumber 3 gives "slide3".
     */
    public int slideNumber;
    /**
     * Index of the right option within templateOptions, passed unchanged to updateOptions.
     */
    public int correctIndex;
    public String mHeading;
    public String templateOptions[][];
    public int textSize;

    public AeroplaneTemplate(int slideNumber, String heading, String options[][], int correctIndex, int textSize, String mslideId,int slideCoins) {

        this.slideNumber = slideNumber;
        this.mHeading = heading;
        this.templateOptions = options;
        this.correctIndex = correctIndex;
        this.textSize = textSize;
        this.mslideId = mslideId;
        this.slideCoins = slideCoins;

    }


    /**
     * An instance made this way has a null templateOptions until onRestoreSavedState fills it, and
     * slideIsVisible reads its length.
     */
    public AeroplaneTemplate(){

    }


    /**
     * heading, correctIndex and options are read with get* calls, so a missing or mistyped key
     * throws JSONException. An empty options array gives a zero-length templateOptions.
     */
    public static AeroplaneTemplate getTemplate(int slideNumber, JSONObject jsonLesson,String slideId) throws JSONException {

        String heading = jsonLesson.getString("heading");
        int correctIndex = jsonLesson.getInt("correctIndex");
        JSONArray options = jsonLesson.getJSONArray("options");
        String[][] messages = new String[options.length()][];
        for(int i=0;i<options.length();i++){
            JSONArray optionsIn = options.getJSONArray(i);
            messages[i] = new String[optionsIn.length()];
            for(int j=0;j<optionsIn.length();j++){
                messages[i][j] = optionsIn.getString(j);
            }
        }
        // Falls back to 18 only when the key is absent; a present value that getInt cannot read as
        // an int still throws.
        int textSize = jsonLesson.has("textSize") ? jsonLesson.getInt("textSize") : 18;

        // optInt returns 0 when slideCoins is missing or not a number, so this key never fails the
        // parse.
        int slideCoins = jsonLesson.optInt("slideCoins",0);

        return new AeroplaneTemplate(slideNumber, heading, messages, correctIndex, textSize,slideId,slideCoins);

    }

    @Override
    public void onRestoreSavedState(Bundle savedState) {

        super.onRestoreSavedState(savedState);
        // A missing int key reads as 0 here and a missing string key reads as null.
        slideNumber = savedState.getInt("mSlideNumberT");

        mHeading = savedState.getString("mHeadingT");

        // The options may come back as an Object[] holding String[] or List entries
        if(savedState.getSerializable("mOptionsT") instanceof String[][]) {
            templateOptions = (String[][])savedState.getSerializable("mOptionsT");
        }
        else if(savedState.getSerializable("mOptionsT") instanceof Object[]){

            Object[] options = (Object[]) savedState.getSerializable("mOptionsT");
            templateOptions = new String[options.length][];
            // Each row is copied in turn. A row that is neither a String[] nor a List of Strings
            // finishes the activity and returns, which leaves templateOptions partly filled and
            // correctIndex and textSize not restored.
            for(int i=0; i<options.length;i++) {
                if (options[i] instanceof String[])
                    templateOptions[i] = (String[])options[i];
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
        }
        else{
            // A missing key gives null, which fails both instanceof tests, so it also ends up
            // here.
            getActivity().finish();
            return;
        }

        correctIndex = savedState.getInt("mCorrectIndexT");
        textSize = savedState.getInt("mTextSizeT");

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putInt("mSlideNumberT", slideNumber);
        outState.putString("mHeadingT", mHeading);
        // String[][] is Serializable, so the whole table goes into the Bundle as one value; the
        // restore code accepts either that type or an Object[] of rows.
        outState.putSerializable("mOptionsT", templateOptions);
        outState.putInt("mCorrectIndexT", correctIndex);
        outState.putInt("mTextSizeT", textSize);

    }

    @Override
    public void slideIsVisible() {

        setSlideDataKey("slide" + slideNumber);

        // Replaced text is written back into the fields, so if this method runs again it works on
        // already replaced strings.
        mHeading = CAUtility.replaceVariables(mHeading, getActivity());
        for(int i=0;i<templateOptions.length;i++) {
            // Only indexes 0 and 1 of each row are replaced; any further strings are passed on as
            // stored.
            String x = templateOptions[i][0], y = templateOptions[i][1];
            x = CAUtility.replaceVariables(x, getActivity());
            y = CAUtility.replaceVariables(y, getActivity());
            templateOptions[i][0]=x;
            templateOptions[i][1]=y;
        }

        setHeading(mHeading);
        updateOptions(templateOptions, correctIndex, true, textSize);
    }
}
