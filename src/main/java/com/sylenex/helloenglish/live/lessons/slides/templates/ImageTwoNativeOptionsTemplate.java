/*
 * Parses lesson JSON into an image slide with a heading, rows of options and the index of the
 * correct row, and feeds these to the native-options base slide. getTemplate reads the JSON and
 * calls the argument constructor. The two state methods save and restore the fields under fixed
 * Bundle keys. slideIsVisible performs variable substitution, resolves the image either from a
 * bundled drawable or from a downloaded file, then hands the options to updateOptions. The slide
 * id and slideCoins go into inherited fields.
 */
package com.sylenex.helloenglish.live.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.lessons.slides.base.ImageTwoNativeOptionsSlide;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageTwoNativeOptionsTemplate extends ImageTwoNativeOptionsSlide {

    public int slideNumber;

    public String heading;

    public String imageName;

    /**
     * Option rows; indices 0 and 1 of each row are read and rewritten when the slide becomes
     * visible, so every row needs two or more entries.
     */
    public String[][] templateOptions;

    public String ctaUrl;

    /**
     * Row index of the correct option, forwarded as it is to updateOptions.
     */
    public int correctIndex;

    /**
     * Fields stay at their defaults here until restored from a Bundle.
     */
    public ImageTwoNativeOptionsTemplate() {
        super();
    }

    @SuppressLint("ValidFragment")
    public ImageTwoNativeOptionsTemplate(int slideNumber, String heading, String mImageName, String[][] options, int correctIndex, String slideId, String ctaUrl, int slidesCount, int slideCoins) {
        this.slideNumber = slideNumber;
        this.heading = heading;
        this.imageName = mImageName;
        this.templateOptions = options;
        this.correctIndex = correctIndex;
        mslideId = slideId;
        this.ctaUrl = ctaUrl;
        this.slideCoins = slideCoins;

    }

    /**
     * heading, correctIndex, image and options must be present or JSONException is thrown; a
     * missing ctaURL becomes an empty string and a missing slideCoins becomes 0.
     */
    public static ImageTwoNativeOptionsTemplate getTemplate(int slideNumber, JSONObject slide, String slideId, int slidesCount) throws JSONException {
        String heading = slide.getString("heading");
        int correctIndex = slide.getInt("correctIndex");
        String image = slide.getString("image");
        String ctaUrl = slide.optString("ctaURL");
        JSONArray optionsJSON = slide.getJSONArray("options");
        // Rows are sized from their own JSON arrays, e.g. [["x","y","z"],["u","v"]] gives rows of
        // length 3 and 2.
        String[][] options = new String[optionsJSON.length()][];
        for (int a = 0; a < optionsJSON.length(); ++a) {
            JSONArray option = optionsJSON.getJSONArray(a);
            options[a] = new String[option.length()];
            for (int b = 0; b < option.length(); ++b) {
                String val = option.getString(b);
                options[a][b] = val;
            }
        }
        int slideCoins = slide.optInt("slideCoins", 0);

        ImageTwoNativeOptionsTemplate template = new ImageTwoNativeOptionsTemplate(slideNumber,
                heading, image, options, correctIndex, slideId, ctaUrl, slidesCount, slideCoins);
        return template;
    }

    @Override
    public void onRestoreSavedInstanceState(Bundle savedInstanceState) {
        super.onRestoreSavedInstanceState(savedInstanceState);
        // Keys must stay identical to those written by onSaveInstanceState.
        slideNumber = savedInstanceState.getInt("mSlideNumberT");
        heading = savedInstanceState.getString("mHeadingT");
        imageName = savedInstanceState.getString("mImageT");
        ctaUrl = savedInstanceState.getString("ctaURL");
        // A String[][] is taken directly; an Object[] is converted row by row, and anything else
        // ends the activity.
        if (savedInstanceState.getSerializable("mOptionsT") instanceof String[][])
            templateOptions = (String[][]) savedInstanceState.getSerializable("mOptionsT");
        else if (savedInstanceState.getSerializable("mOptionsT") instanceof Object[]) {
            // Restored nested arrays may come back as Object[] holding String[] or List entries
            Object[] objects = (Object[]) savedInstanceState.getSerializable("mOptionsT");
            templateOptions = new String[objects.length][];
            for (int i = 0; i < objects.length; i++) {
                if (objects[i] instanceof String[])
                    templateOptions[i] = (String[]) objects[i];
                else if (objects[i] instanceof List) {
                    List l = (List) objects[i];
                    templateOptions[i] = new String[l.size()];
                    for (int j = 0; j < l.size(); j++)
                        if (l.get(j) instanceof String)
                            templateOptions[i][j] = (String) l.get(j);
                        else {
                            // A non-String list element finishes the host activity and leaves
                            // templateOptions only partly filled.
                            getActivity().finish();
                            return;
                        }

                } else {
                    getActivity().finish();
                    return;
                }

            }

        } else {
            // With no usable options, the activity is finished and correctIndex is not restored.
            getActivity().finish();
            return;
        }

        // Only reached once every row has been converted, since each finish() path returns first.
        correctIndex = savedInstanceState.getInt("mCorrectIndexT");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mSlideNumberT", slideNumber);
        outState.putString("mHeadingT", heading);
        outState.putString("mImageT", imageName);
        // Saved as a Serializable so restore can accept it either as String[][] or as an Object[].
        outState.putSerializable("mOptionsT", templateOptions);
        outState.putInt("mCorrectIndexT", correctIndex);
        outState.putString("ctaURL", ctaUrl);
    }

    @Override
    public void slideIsVisible() {

        // For slideNumber 5 the key becomes "slide5".
        setSlideDataKey("slide" + slideNumber);

        heading = CAUtility.replaceVariables(heading, getActivity());

        // templateOptions is overwritten in place with the substituted text.
        for (int i = 0; i < templateOptions.length; i++) {
            String key = templateOptions[i][0];
            String val = templateOptions[i][1];
            key = CAUtility.replaceVariables(key, getActivity());
            val = CAUtility.replaceVariables(val, getActivity());
            templateOptions[i][0] = key;
            templateOptions[i][1] = val;
        }
        setHeading(heading);
        // A positive resource id selects the bundled drawable. Otherwise the image is read from
        // <filesDir>/Downloadable Lessons/, with an "organization/" folder added only when
        // organization is nonzero, plus imageName and ".jpg".
        int res = CAUtility.getResourceId(getActivity(), imageName, "drawable", getActivity().getPackageName());
        if (res > 0)
            setImageResource(res);
        else
            setImageFile(getActivity()
                    .getFilesDir()
                    + "/Downloadable Lessons/" + (organization != 0 ? (organization + "/") : "") + imageName + ".jpg", ctaUrl);
        // Called last, so it receives the substituted option text after the heading and image are
        // set.
        updateOptions(templateOptions, correctIndex, true);


    }
}
