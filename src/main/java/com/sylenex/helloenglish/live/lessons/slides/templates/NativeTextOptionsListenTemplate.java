package com.sylenex.helloenglish.live.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;

import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.lessons.slides.base.NativeTextOptionsListenSlide;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Slide that plays templateTextToBePlayed and shows templateOptions together with correctIndex. Its fields are
 * set either by getTemplate from slide JSON or from a saved Bundle.
 */
@SuppressWarnings("ALL")
public class NativeTextOptionsListenTemplate extends NativeTextOptionsListenSlide {

    public int slideNumber;
    public String heading;
    /**
     * Each row needs at least two strings, because slideIsVisible reads and rewrites entries 0 and
     * 1 of every row. Parsing does not check this.
     */
    public String[][] templateOptions;
    public int correctIndex;
    public String templateTextToBePlayed;
    public int textSize;

    public NativeTextOptionsListenTemplate()
    {}

    //This function parses the essential fields of this slide from JSON's first level
    public static NativeTextOptionsListenTemplate getTemplate(int slideNumber, JSONObject jsonObject, String mslideId) throws JSONException {
        Log.d("NativeTextOption", "1: "+jsonObject);
        // heading, correctIndex, textToBePlayed and options are required keys. If any one is
        // missing, JSONException is thrown and no template is built.
        String heading = jsonObject.getString("heading");
        Log.d("NativeTextOption", "2: "+heading);
        int correctIndex = jsonObject.getInt("correctIndex");
        String templateTextToBePlayed = jsonObject.getString("textToBePlayed");
        // Getting options from a nested object called "options"
        JSONArray jsonArray2 = jsonObject.getJSONArray("options");
        Log.d("NativeTextOption", "3: "+jsonArray2);
        // Rows keep the lengths given in the JSON. An empty options array gives an empty outer
        // array, and slideIsVisible then touches no rows.
        String templateOptions[][] = new String[jsonArray2.length()][];
        Log.d("NativeTextOption", "14: "+"loop started ");
        for (int i = 0; i < jsonArray2.length(); i++) {
            // This is not a JSONObject.
            JSONArray jsonArray21 = jsonArray2.getJSONArray(i);
            templateOptions[i] = new String[jsonArray21.length()];
            Log.d("NativeTextOption", "15  "+"loop strated "+i);
            for (int j=0;j<jsonArray21.length();j++)
            {
                templateOptions[i][j] = jsonArray21.getString(j);
                Log.d("NativeTextOption", "16  "+"loop values "+j +"; "+templateOptions[i][j]);
            }
            Log.d("NativeTextOption", "17  "+"loop ended "+i);
        }
        Log.d("NativeTextOption", "17  "+"loop end ");
        // The value 18 is used only when the JSON has no textSize key. A textSize that is present
        // but not numeric throws.
        int textSize = 18;
        if(jsonObject.has("textSize"))
            textSize = jsonObject.getInt("textSize");
        // A missing slideCoins gives 0 instead of failing.
        int slideCoins = jsonObject.optInt("slideCoins", 0);
        return new NativeTextOptionsListenTemplate(slideNumber, heading, templateOptions, correctIndex, templateTextToBePlayed, textSize, mslideId, slideCoins);
    }

    @SuppressLint("ValidFragment")
    /*Constructor of this class*/
    public NativeTextOptionsListenTemplate(int slideNumber, String heading, String[][] options, int correctIndex, String textToBePlayed, int textSize, String mslideId, int slideCoins)
    {
        this.slideNumber = slideNumber;
        this.heading = heading;
        this.templateOptions = options;
        this.correctIndex = correctIndex;
        this.templateTextToBePlayed = textToBePlayed;
        this.textSize = textSize;
        this.mslideId = mslideId;
        this.slideCoins = slideCoins;
    }

    /*Restores the state of the object after rotation in case we used any string in this class*/
    @Override
    public void onRestoreSavedState(Bundle savedInstanceState) {
        super.onRestoreSavedState(savedInstanceState);
        // slideNumber and heading are restored before the options are checked, so they are already
        // overwritten if the activity is finished below.
        slideNumber = savedInstanceState.getInt("mSlideNumberT");
        heading = savedInstanceState.getString("mHeadingT");
        // The options may come back as String[][], or as Object[] whose rows are String[] or List.
        // Each row is turned back into a String[].
        if(savedInstanceState.getSerializable("mOptionsT") instanceof String[][]){
            templateOptions = (String[][])savedInstanceState.getSerializable("mOptionsT");
        }
        else if(savedInstanceState.getSerializable("mOptionsT") instanceof Object[]) {
            Object[] temp = (Object[])savedInstanceState.getSerializable("mOptionsT");
            templateOptions = new String[temp.length][];
            for(int i=0; i<temp.length; i++){
                if(temp[i] instanceof String[]){
                    templateOptions[i] = (String[])temp[i];
                }
                else if(temp[i] instanceof List<?>){
                    List<?> item = (List<?>)temp[i];
                    templateOptions[i] = new String[item.size()];
                    for(int j=0; j<item.size(); j++){
                        if(item.get(j) instanceof String){
                            templateOptions[i][j] = (String)item.get(j);
                        }
                        else{
                            // When the fragment is not added, this returns without finishing the
                            // activity. templateOptions is left partly filled, and correctIndex,
                            // templateTextToBePlayed and textSize keep their old values.
                            if (!isAdded()) {
                                return;
                            }
                            getActivity().finish();
                            return;
                        }
                    }
                }
                else{
                    if (!isAdded()) {
                        return;
                    }
                    getActivity().finish();
                    return;
                }
            }
        }
        else {
            if (!isAdded()) {
                return;
            }
            // Any other stored type finishes the activity, and the remaining fields are not
            // restored.
            getActivity().finish();
            return;
        }
        // This is reached only when every row converted. getInt gives 0 for a missing key.
        correctIndex = savedInstanceState.getInt("mCorrectIndexT");
        templateTextToBePlayed = savedInstanceState.getString("mTextToBePlayedT");
        textSize = savedInstanceState.getInt("mTextSizeT");
    }

    /*Saves the state of the object in case we used any string in this class*/
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("mSlideNumberT", slideNumber);
        outState.putString("mHeadingT", heading);
        // If slideIsVisible has already run, the text saved here has its variables replaced,
        // because that method rewrites these fields in place.
        outState.putSerializable("mOptionsT", templateOptions);
        outState.putInt("mCorrectIndexT", correctIndex);
        outState.putString("mTextToBePlayedT", templateTextToBePlayed);
        outState.putInt("mTextSizeT", textSize);
    }

    /*Displays the slide with the values of this template*/
    @Override
    public void slideIsVisible() {

        //Here in this class, we just have to display the string vars from which this class was created.
        setSlideDataKey("slide"+slideNumber);

        //The heading may be the name of a string resource; if so, its text is used
        try{

            if (!isAdded()) {
                return;
            }
            // A positive id means a string resource with the heading's name exists. Otherwise the
            // heading is kept as written.
            int resourceId = CAUtility.getResourceId(getActivity(), heading, "string", getActivity().getPackageName());
            if (resourceId > 0) {
                heading = getResources().getString(resourceId);
            }

        }catch (NumberFormatException e){

        }

        // Every getActivity call below comes after an isAdded check, so a detached fragment stops
        // here and the base class is never updated.
        if (!isAdded()) {
            return;
        }
        heading = CAUtility.replaceVariables(heading, getActivity());
        if (!isAdded()) {
            return;
        }
        templateTextToBePlayed = CAUtility.replaceVariables(templateTextToBePlayed, getActivity());
        // Replaced text is written back into templateOptions, so later saves and repeated calls see the
        // replaced values.
        for(int i=0; i<templateOptions.length; i++){
            String key = templateOptions[i][0];
            String value = templateOptions[i][1];
            if (!isAdded()) {
                return;
            }
            key = CAUtility.replaceVariables(key, getActivity());
            if (!isAdded()) {
                return;
            }
            value = CAUtility.replaceVariables(value, getActivity());
            templateOptions[i][0] = key;
            templateOptions[i][1] = value;
        }

        //Now passing the values to the base class to display them
        setHeading(heading);
        setTextToBePlayed(templateTextToBePlayed, true);
        updateOptions(templateOptions, correctIndex, true, textSize);
    }
}
