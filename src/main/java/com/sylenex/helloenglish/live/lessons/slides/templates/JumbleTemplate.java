/*
 * Builds a word-jumble slide from lesson JSON. A transliteration is appended in parentheses to the
 * heading and to each option, and a lookup maps every displayed option, lower-cased, back to its
 * original JSON text. getTemplate stores that lookup both in the static optionLookup and in the
 * new instance's mOptionLookup. The instance copy is saved as JSON text and parsed back on
 * restore. slideIsVisible substitutes variables into the heading, answer and options, then passes
 * them with the lookup to populateOptions.
 */
package com.sylenex.helloenglish.live.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.lessons.slides.base.JumbleSlide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JumbleTemplate extends JumbleSlide {

    public int slideNumber;

    public String heading;

    public String answer;

    // Maps each displayed (possibly transliterated) option, lower-cased, to its original text
    public static JSONObject optionLookup = new JSONObject();

    public String[] templateOptions;

    // This slide's own option lookup, kept apart from the shared static one
    private JSONObject mOptionLookup = new JSONObject();

    public JumbleTemplate() {
        super();
    }

    public static JumbleTemplate getTemplate(int slideNumber, JSONObject slide, String slideId) throws JSONException {
        // Reset at the start of each parse, then replaced by the finished lookup at the end.
        optionLookup = new JSONObject();
        String heading = slide.getString("heading");
        String transl=CAUtility.getTransLiteratedString(heading+"");
        // The heading gets the transliteration appended whenever it is nonempty, even if it equals
        // the heading. Options only get it when it differs, ignoring case.
        if(!TextUtils.isEmpty(transl))
            heading=heading+"("+transl+")";
        String answer = slide.getString("answer");
        String[] splits = answer.split(" ");
        final JSONObject lookup=new JSONObject();
        JSONArray optionsArray = slide.getJSONArray("options");
        String[] options = new String[optionsArray.length()];
        for (int a = 0; a < optionsArray.length(); ++a) {
            String optionString = optionsArray.getString(a);
            String transLiteratedString = CAUtility.getTransLiteratedString(optionString+"");
            Log.d("TransCAUTILITYJum","transOpis "+transLiteratedString+";"+optionString);
            if(!transLiteratedString.toLowerCase().equals(optionString.toLowerCase()) && !TextUtils.isEmpty(transLiteratedString))
               optionString=optionString+"("+transLiteratedString+")";
            Log.d("TransCAUTILITYJum","revisedOption "+optionString+";"+optionsArray.getString(a));
            // Example: option "cat" with transliteration "kat" is shown as "cat(kat)" and stored
            // under key "cat(kat)" with value "cat". A second option with the same lower-cased
            // text overwrites the earlier entry.
            lookup.put(optionString.toLowerCase(), optionsArray.getString(a));
            options[a] = optionString;
        }
        Log.d("TransCAUTILITYJum","revisedAns "+answer);
        int slideCoins = slide.optInt("slideCoins", 0);

        optionLookup=lookup;
        JumbleTemplate template = new JumbleTemplate(slideNumber, heading, answer, options, slideId, slideCoins);
        // Assigned after construction because the constructor takes no lookup argument.
        template.mOptionLookup = lookup;
        return template;
    }

    @SuppressLint("ValidFragment")
    public JumbleTemplate(int slideNumber, String heading, String answer, String[] options, String slideId, int slideCoins) {
        this.slideNumber = slideNumber;
        this.heading = heading;
        this.answer = answer;
        this.templateOptions = options;
        mslideId = slideId;
        this.slideCoins = slideCoins;
    }

    @Override
    public void onRestoreSavedState(Bundle savedInstanceState) {
        super.onRestoreSavedState(savedInstanceState);
        slideNumber = savedInstanceState.getInt("mSlideNumberT");
        heading = savedInstanceState.getString("mHeadingT");
        answer = savedInstanceState.getString("mAnswerT");
        templateOptions = savedInstanceState.getStringArray("mOptionsT");
        String lookupJson = savedInstanceState.getString("mOptionLookupT");
        // A missing key keeps the existing lookup, and unparseable JSON replaces it with an empty
        // one.
        if (lookupJson != null) {
            try {
                mOptionLookup = new JSONObject(lookupJson);
            } catch (JSONException e) {
                mOptionLookup = new JSONObject();
            }
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mSlideNumberT", slideNumber);
        outState.putString("mHeadingT", heading);
        outState.putString("mAnswerT", answer);
        outState.putStringArray("mOptionsT", templateOptions);
        // Stored as JSON text, since Bundle has no JSONObject type.
        outState.putString("mOptionLookupT", mOptionLookup.toString());
    }


    @Override
    public void slideIsVisible() {
        setSlideDataKey("slide" + slideNumber);
        heading = CAUtility.replaceVariables(heading, getActivity());
        answer = CAUtility.replaceVariables(answer, getActivity());
        // Substitution runs after the lookup was built, so the lookup keys still hold the
        // lower-cased text from before substitution.
        for (int i = 0; i < templateOptions.length; i++) {
            String val = templateOptions[i];
            val = CAUtility.replaceVariables(val, getActivity());
            templateOptions[i] = val;
        }
        setHeading(heading);
        populateOptions(templateOptions, answer, true,mOptionLookup);
    }
}
