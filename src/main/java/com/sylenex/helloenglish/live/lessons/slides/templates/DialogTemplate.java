/*
 * Parses a dialog slide's heading and rows of conversation strings from lesson JSON, saves and
 * restores them through a Bundle, and passes them to DialogSlide when the slide is shown.
 * getTemplate builds the String[][] row by row and calls the four-argument constructor. No slide
 * number or slide data key is kept by this class. slideIsVisible replaces variables in columns 1
 * and 2 of each row in place, then calls setHeading and updateConversation.
 */
package com.sylenex.helloenglish.live.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;

import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.lessons.slides.base.DialogSlide;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class DialogTemplate extends DialogSlide {

    public String heading;
    /**
     * Each row needs at least three strings, because slideIsVisible reads indexes 1 and 2; index 0
     * is passed on unchanged.
     */
    public String templateConversations[][];

    public DialogTemplate(String heading, String conversations[][], String mslideId,int slideCoins){

        Log.i("DialogTesting","conversations = "+conversations);
        // Logs the row count, or null when no array was given.
        Log.i("DialogTesting","conversations = "+(conversations != null ? conversations.length : conversations));

        this.heading = heading;
        this.templateConversations = conversations;
        this.mslideId = mslideId;
        this.slideCoins = slideCoins;

    }

    public DialogTemplate(){}

    public static DialogTemplate getTemplate(JSONObject jsonLesson,String slideId) throws JSONException {


        String heading = jsonLesson.getString("heading");
        JSONArray conversations = jsonLesson.getJSONArray("conversations");

        // optInt gives 0 when slideCoins is missing or not a number.
        int slideCoins = jsonLesson.optInt("slideCoins",0);

        Log.i("DialogTesting","jsonTexts = "+conversations);
        // Rows keep their JSON lengths. An empty conversations array gives a zero-length table; a
        // missing heading or conversations key throws JSONException.
        String[][] jsonTexts = new String[conversations.length()][];
        for(int i=0;i<conversations.length();i++){
            JSONArray jsonTextsIn = conversations.getJSONArray(i);
            jsonTexts[i] = new String[jsonTextsIn.length()];
            for(int j=0;j<jsonTextsIn.length();j++){
                jsonTexts[i][j] = jsonTextsIn.getString(j);
            }
        }

        return new DialogTemplate(heading, jsonTexts, slideId,slideCoins);

    }


    @Override
    public void onRestoreSavedState(Bundle savedState) {

        super.onRestoreSavedState(savedState);

        heading = savedState.getString("mHeadingT");

        // The conversations may come back as an Object[] holding String[] or List entries
        if(savedState.getSerializable("mConversationsT") instanceof String[][]) {
            templateConversations = (String[][])savedState.getSerializable("mConversationsT");
        }
        else if(savedState.getSerializable("mConversationsT") instanceof Object[]){

            Object[] conversations = (Object[])savedState.getSerializable("mConversationsT");
            templateConversations = new String[conversations.length][];
            // Each row is copied in turn. A row that is neither a String[] nor a List of Strings
            // finishes the activity and returns with templateConversations partly filled.
            for(int i=0; i<conversations.length;i++) {
                if (conversations[i] instanceof String[])
                    templateConversations[i] = (String[])conversations[i];
                else if (conversations[i] instanceof List) {
                    List<?> dataList = (List<?>) conversations[i];
                    templateConversations[i] = new String[dataList.size()];
                    for (int j = 0; j < dataList.size(); j++) {
                        if (dataList.get(j) instanceof String)
                            templateConversations[i][j] = (String) dataList.get(j);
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
            // A missing key or a value of any other type also finishes the host activity.
            getActivity().finish();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("mHeadingT", heading);
        // The table is stored as one Serializable value under the key that onRestoreSavedState
        // reads.
        outState.putSerializable("mConversationsT", templateConversations);

    }


    @Override
    public void slideIsVisible() {

        String x,y;
        for(int i=0;i<templateConversations.length;i++){
            // Only columns 1 and 2 go through replaceVariables. The results are written back, so a
            // later call works on text that was already replaced.
            x = templateConversations[i][1];y = templateConversations[i][2];
            x = CAUtility.replaceVariables(x, getActivity());
            y = CAUtility.replaceVariables(y, getActivity());
            templateConversations[i][1] = x;templateConversations[i][2] = y;
        }

        setHeading(heading);
        updateConversation(templateConversations, true);

    }




}
