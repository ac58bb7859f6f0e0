package com.sylenex.helloenglish.live.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.lessons.slides.base.SummarySlide;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Summary slide built only from rows of strings. It has no slide number and sets no slide data
 * key.
 */
@SuppressWarnings("ALL")
public class SummaryTemplate extends SummarySlide {

    /**
     * Each row needs at least two strings, because slideIsVisible reads and rewrites entries 0 and
     * 1.
     */
    public String[][] summaryData;

    public SummaryTemplate()
    {}

    //This function parses the essential fields of this slide from JSON's first level
    public static SummaryTemplate getTemplate(JSONObject jsonObject) throws JSONException{

        // Getting the summary rows from a nested array called "summary"
        JSONArray jsonArray = jsonObject.getJSONArray("summary");
        // Rows keep their JSON lengths. An empty summary array gives an empty outer array.
        String summaryData[][] = new String[jsonArray.length()][];
        for (int i = 0; i < jsonArray.length(); i++) {
            // This is not a JSONObject.
            JSONArray jsonArray1 = jsonArray.getJSONArray(i);
            summaryData[i] = new String[jsonArray1.length()];
            for (int j = 0; j < jsonArray1.length(); j++)
            {
                summaryData[i][j] = jsonArray1.getString(j);
            }
        }

        // A missing slideCoins gives 0. A missing summary key throws JSONException.
        int slideCoins = jsonObject.optInt("slideCoins", 0);
        return new SummaryTemplate(summaryData, slideCoins);
    }

    @SuppressLint("ValidFragment")
    /*Constructor of this class*/
    public SummaryTemplate(String[][] summaryData, int slideCoins)
    {
        //No slideNumber in this class
        this.summaryData = summaryData;
        this.slideCoins = slideCoins;
    }

    /*Restores the state of the object after rotation in case we used any string in this class*/
    @Override
    public void onRestoreSavedState(Bundle savedInstanceState) {
        super.onRestoreSavedState(savedInstanceState);
        // The summary may come back as String[][], or as Object[] whose rows are String[] or List.
        // Both forms are rebuilt as String[][].
        if(savedInstanceState.getSerializable("mSummaryDataT") instanceof String[][]){
            summaryData = (String[][])savedInstanceState.getSerializable("mSummaryDataT");
        }
        else if(savedInstanceState.getSerializable("mSummaryDataT") instanceof Object[]) {
            Object[] temp = (Object[])savedInstanceState.getSerializable("mSummaryDataT");
            summaryData = new String[temp.length][];
            for(int i=0; i<temp.length; i++){
                if(temp[i] instanceof String[]){
                    summaryData[i] = (String[])temp[i];
                }
                else if(temp[i] instanceof List<?>){
                    List<?> item = (List<?>)temp[i];
                    summaryData[i] = new String[item.size()];
                    for(int j=0; j<item.size(); j++){
                        if(item.get(j) instanceof String){
                            summaryData[i][j] = (String)item.get(j);
                        }
                        else{
                            // A row element that is not a String finishes the activity, leaving
                            // summaryData partly filled.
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
            // A missing or differently typed entry also finishes the activity.
            getActivity().finish();
            return;
        }
    }

    /*Saves the state of the object in case we used any string in this class*/
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Holds the replaced text if slideIsVisible has already rewritten the rows.
        outState.putSerializable("mSummaryDataT", summaryData);
    }

    /*Displays the slide with the values of this template*/
    @Override
    public void slideIsVisible() {

        //Replaces variables in the text and translation of every summary row
        for(int i=0; i<summaryData.length; i++){
            // Text and translation are replaced in place, so a later save or call sees the replaced text.
            String text = summaryData[i][SUMMARY_TEXT_INDEX];
            String translation = summaryData[i][SUMMARY_TRANSLATION_INDEX];
            text = CAUtility.replaceVariables(text, getActivity());
            translation = CAUtility.replaceVariables(translation, getActivity());
            summaryData[i][SUMMARY_TEXT_INDEX] = text;
            summaryData[i][SUMMARY_TRANSLATION_INDEX] = translation;
        }

        //Call of base class's method that accepts summary to display
        updateSummaryList(summaryData, true);
    }
}
