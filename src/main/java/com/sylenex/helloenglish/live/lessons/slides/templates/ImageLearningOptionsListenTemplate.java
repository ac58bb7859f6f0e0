/*
 * Builds a listening slide whose options each pair a text, an image and a tip, parsed from lesson
 * JSON and saved through a Bundle. getTemplate keeps the options as raw strings. slideIsVisible
 * turns each row into resolvedOptions, replacing variables in the text and tip and resolving the
 * image name either to a drawable resource id or to a file path under the app's files directory.
 * updateOptions then receives that mixed Object[][] rather than templateOptions. resolvedOptions
 * is rebuilt on each slideIsVisible call and is never written to the Bundle.
 */
package com.sylenex.helloenglish.live.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.lessons.slides.base.ImageLearningOptionsListenSlide;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ImageLearningOptionsListenTemplate extends ImageLearningOptionsListenSlide {

    /**
     * Column positions within each option row; every row needs at least three strings, because
     * slideIsVisible reads all three.
     */
    public static final int TEMPLATE_OPTIONS_TEXT_INDEX = 0;
    public static final int TEMPLATE_OPTIONS_IMAGE_INDEX = 1;
    public static final int TEMPLATE_OPTIONS_TIP_INDEX = 2;

    public int slideNumber;
    public String heading, textToBePlayed;
    public String[][] templateOptions;
    public int correctIndex;

    /**
     * In the image column the type varies by row: an Integer drawable id or a String file path.
     */
    public Object[][] resolvedOptions;

    public ImageLearningOptionsListenTemplate(int slideNumber, String heading, String textToBePlayed, String[][] options, int correctIndex, String mslideId, int slideCoins) {

        this.slideNumber = slideNumber;
        this.heading = heading;
        this.textToBePlayed = textToBePlayed;
        this.templateOptions = options;
        this.correctIndex = correctIndex;

        this.mslideId =mslideId;
        this.slideCoins = slideCoins;

    }


    public ImageLearningOptionsListenTemplate() {

    }

    static public ImageLearningOptionsListenTemplate getTemplate(int slideNumber, JSONObject jsonLesson, String slideId) throws JSONException {

        String heading = jsonLesson.getString("heading");
        // heading, correctIndex, textToBePlayed and options are read with get* calls, so a missing
        // key throws JSONException.
        int correctIndex = jsonLesson.getInt("correctIndex");
        String textToBePlayed = jsonLesson.getString("textToBePlayed");
        JSONArray jsonOptions = jsonLesson.getJSONArray("options");
        // Rows keep their JSON lengths; an empty options array gives a zero-length table.
        String[][] messages = new String[jsonOptions.length()][];
        for (int i = 0; i < jsonOptions.length(); i++) {
            JSONArray optionsIn = jsonOptions.getJSONArray(i);
            messages[i] = new String[optionsIn.length()];
            for (int j = 0; j < optionsIn.length(); j++) {
                messages[i][j] = optionsIn.getString(j);
            }
        }

        // optInt gives 0 when slideCoins is missing or not a number.
        int slideCoins = jsonLesson.optInt("slideCoins",0);

        return new ImageLearningOptionsListenTemplate(slideNumber, heading, textToBePlayed, messages, correctIndex, slideId,slideCoins);

    }


    @Override
    public void onRestoreSavedState(Bundle savedState) {
        super.onRestoreSavedState(savedState);

        // Every key here must match the one written in onSaveInstanceState; a missing int reads as
        // 0 and a missing string as null.
        slideNumber = savedState.getInt("mSlideNumberT");
        heading = savedState.getString("mHeadingT");
        textToBePlayed = savedState.getString("mTextToBePlayedT");

        // The options may come back as an Object[] holding String[] or List entries
        if (savedState.getSerializable("mTemplateOptionsT") instanceof String[][]) {
            templateOptions = (String[][]) savedState.getSerializable("mTemplateOptionsT");
        } else if (savedState.getSerializable("mTemplateOptionsT") instanceof Object[]) {

            Object[] options = (Object[]) savedState.getSerializable("mTemplateOptionsT");
            templateOptions = new String[options.length][];
            // Each row is copied in turn. A row that is neither a String[] nor a List of Strings
            // finishes the activity and returns with templateOptions partly filled.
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

        // Reached only when every row was restored; an early finish leaves correctIndex as it was.
        correctIndex = savedState.getInt("mCorrectIndexT");

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("mSlideNumberT", slideNumber);
        outState.putString("mHeadingT", heading);
        outState.putString("mTextToBePlayedT", textToBePlayed);
        // The table is stored as one Serializable value; resolvedOptions is not saved and is
        // rebuilt on the next slideIsVisible.
        outState.putSerializable("mTemplateOptionsT", templateOptions);
        outState.putInt("mCorrectIndexT", correctIndex);


    }

    @Override
    public void slideIsVisible() {

        setSlideDataKey("slide" + slideNumber);

        // Unlike templateOptions, the heading and the spoken text are overwritten with replaced
        // text, so a repeat call works on replaced values.
        heading = CAUtility.replaceVariables(heading, getActivity());
        textToBePlayed = CAUtility.replaceVariables(textToBePlayed, getActivity());

        String imagePath;
        // A fresh array on each call; templateOptions itself is not modified, so each resolution
        // starts from the stored strings.
        resolvedOptions = new Object[templateOptions.length][];
        for (int i = 0; i < templateOptions.length; i++) {
            String[] templateOption = templateOptions[i];

            // Sized to the row, so any strings past index 2 leave null slots in the resolved row.
            resolvedOptions[i] = new Object[templateOption.length];
            resolvedOptions[i][TEMPLATE_OPTIONS_TEXT_INDEX] = CAUtility.replaceVariables(templateOption[TEMPLATE_OPTIONS_TEXT_INDEX], getActivity());
            // The image name is looked up as a drawable in the app's own package; a positive id is
            // stored as an Integer.
            int drawableId = CAUtility.getResourceId(getActivity(),templateOption[TEMPLATE_OPTIONS_IMAGE_INDEX],"drawable",getActivity().getPackageName());
            if (drawableId > 0) {
                resolvedOptions[i][TEMPLATE_OPTIONS_IMAGE_INDEX] = drawableId;
            } else {
                // Otherwise the name becomes a file path; for example, "cat" gives the files
                // directory followed by "/Downloadable Lessons/cat.jpg".
                imagePath = getActivity().getFilesDir() + "/Downloadable Lessons/" + templateOption[TEMPLATE_OPTIONS_IMAGE_INDEX] + ".jpg";
                resolvedOptions[i][TEMPLATE_OPTIONS_IMAGE_INDEX] = imagePath;
            }
            resolvedOptions[i][TEMPLATE_OPTIONS_TIP_INDEX] = CAUtility.replaceVariables(templateOption[TEMPLATE_OPTIONS_TIP_INDEX], getActivity());
        }

        setHeading(heading);
        setTextToBePlayed(textToBePlayed, true);
        // Receives resolvedOptions, whose image column mixes Integer ids and String paths,
        // together with the restored or parsed correctIndex.
        updateOptions(resolvedOptions, correctIndex, true);

    }


}
