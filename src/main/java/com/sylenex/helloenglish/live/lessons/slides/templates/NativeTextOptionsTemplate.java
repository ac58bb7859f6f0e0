package com.sylenex.helloenglish.live.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.lessons.slides.base.NativeTextOptionsSlide;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Slide that shows templateOptions with correctIndex under a heading. Its fields come from slide JSON
 * through getTemplate or from a saved Bundle.
 */
@SuppressWarnings("ALL")
public class NativeTextOptionsTemplate extends NativeTextOptionsSlide {

    public int slideNumber;
    public String heading;
    /**
     * Each row needs at least two strings, because slideIsVisible reads and rewrites entries 0 and
     * 1 of every row.
     */
    public String[][] templateOptions;
    public int correctIndex;
    public int textSize;

    public NativeTextOptionsTemplate()
    {}

    //This function parses the essential fields of this slide from JSON's first level
    public static NativeTextOptionsTemplate getTemplate(int slideNumber, JSONObject jsonObject, String mslideId) throws JSONException{

        // heading, correctIndex and options are required keys. If any one is missing,
        // JSONException is thrown.
        String heading = jsonObject.getString("heading");
        int correctIndex = jsonObject.getInt("correctIndex");
        // Getting options from a nested object called "options"
        JSONArray jsonArray = jsonObject.getJSONArray("options");
        // Rows keep their JSON lengths. An empty options array gives an empty outer array.
        String templateOptions[][] = new String[jsonArray.length()][];
        for (int i = 0; i < jsonArray.length(); i++) {
            // This is not a JSONObject.
            JSONArray jsonArray1 = jsonArray.getJSONArray(i);
            templateOptions[i] = new String[jsonArray1.length()];
            for (int j=0;j<jsonArray1.length();j++)
            {
                templateOptions[i][j] = jsonArray1.getString(j);
            }
        }

        // The value 18 is used only when the JSON has no textSize key.
        int textSize = 18;
        if(jsonObject.has("textSize"))
            textSize = jsonObject.getInt("textSize");
        // A missing slideCoins gives 0.
        int slideCoins = jsonObject.optInt("slideCoins", 0);
        return new NativeTextOptionsTemplate(slideNumber, heading, templateOptions, correctIndex, textSize, mslideId, slideCoins);
    }

    @SuppressLint("ValidFragment")
    /*Constructor of this class*/
    public NativeTextOptionsTemplate(int slideNumber, String heading, String[][] options, int correctIndex, int textSize, String mslideId, int slideCoins)
    {
        this.slideNumber = slideNumber;
        this.heading = heading;
        this.templateOptions = options;
        this.correctIndex = correctIndex;
        this.textSize = textSize;
        this.mslideId = mslideId;
        this.slideCoins = slideCoins;
    }

    /*Restores the state of the object after rotation in case we used any string in this class*/
    @Override
    public void onRestoreSavedState(Bundle savedInstanceState) {
        super.onRestoreSavedState(savedInstanceState);
        slideNumber = savedInstanceState.getInt("mSlideNumberT");
        // slideNumber and heading are already restored if the options check below finishes the
        // activity.
        heading = savedInstanceState.getString("mHeadingT");
        // The options may come back as String[][], or as Object[] whose rows are String[] or List.
        // Both forms are rebuilt as String[][].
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
                            // A row element that is not a String finishes the activity.
                            // correctIndex and textSize are then left unrestored.
                            getActivity().finish();
                            return;
                        }
                    }
                }
                else{
                    getActivity().finish();
                    return;
                }
            }
        }
        else {
            getActivity().finish();
            return;
        }
        correctIndex = savedInstanceState.getInt("mCorrectIndexT");
        textSize = savedInstanceState.getInt("mTextSizeT");
    }

    /*Saves the state of the object in case we used any string in this class*/
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("mSlideNumberT", slideNumber);
        outState.putString("mHeadingT", heading);
        // Holds the replaced text if slideIsVisible has already rewritten the rows.
        outState.putSerializable("mOptionsT", templateOptions);
        outState.putInt("mCorrectIndexT", correctIndex);
        outState.putInt("mTextSizeT", textSize);
    }


    /*Displays the slide with the values of this template*/
    @Override
    public void slideIsVisible() {

        //Here in this class, we just have to display the string vars from which this class was created.
        setSlideDataKey("slide"+slideNumber);
        // Variables are replaced in place, so the stored fields keep the replaced text afterwards.
        heading = CAUtility.replaceVariables(heading, getActivity());
        for(int i =0; i<templateOptions.length; i++){
            String key = templateOptions[i][0];
            String value = templateOptions[i][1];
            key = CAUtility.replaceVariables(key, getActivity());
            value = CAUtility.replaceVariables(value, getActivity());
            templateOptions[i][0] = key;
            templateOptions[i][1] = value;
        }
        //Now passing the values to the base class to display them
        setHeading(heading);
        updateOptions(templateOptions, correctIndex, true, textSize);
    }
}
