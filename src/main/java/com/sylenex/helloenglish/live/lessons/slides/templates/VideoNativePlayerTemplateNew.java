/*
 * Builds a video slide with a heading and a grid of answer options from lesson JSON, passing video
 * timing, crop, ratio and thumbnail settings to the base VideoNativePlayerSlideNew. getTemplate
 * reads every field with a default except the options array, then the constructor stores them.
 * When the slide becomes visible it sets a data key from the slide number and substitutes
 * variables in the heading and option texts. It then sets the heading, plays the video and passes
 * the options and correct index to the base slide. Fields are written to a Bundle on save and read
 * back on restore.
 */
package com.sylenex.helloenglish.live.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;

import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.lessons.slides.base.VideoNativePlayerSlideNew;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoNativePlayerTemplateNew extends VideoNativePlayerSlideNew {
    public int slideNumber;
    public String headingText;
    public String[][] templateOptions;
    public int correctIndex;
    public boolean enableUpfront;


    public VideoNativePlayerTemplateNew() {
        // required empty constructor.
    }
    public static VideoNativePlayerTemplateNew getTemplate(int slideNumber, JSONObject options, String mslideId, int playNow) throws JSONException {
        // Every field but options is optional: heading, video, endTime, thumbnail and ratio
        // default to empty, startTime to "0", correctIndex to 0, isShow to true, and isCrop and
        // enableUpfront to false. A missing options key throws JSONException.
        String mHeading = options.optString("heading");
        int correctIndex = options.optInt("correctIndex");
        String mVideo = options.optString("video");
        String mStart = options.optString("startTime", "0");
        String mEnd = options.optString("endTime");
        boolean enableUpfront = options.optBoolean("enableUpfront");
        String thumbnail = options.optString("thumbnail");
        boolean isShow = options.optBoolean("isShow", true);
        boolean isCrop = options.optBoolean("isCrop");
        String ratio = options.optString("ratio");
        String videoType = options.optString("videoType", "");
        // Each option must be a JSON array of strings, and row i becomes slideOptions[i], e.g.
        // [["Yes","id1"],["No","id2"]] gives two rows of two entries.
        JSONArray jsonArray = options.getJSONArray("options");
        String[][] slideOptions = new String[jsonArray.length()][];
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONArray staff = jsonArray.getJSONArray(i);
            slideOptions[i] = new String[staff.length()];
            for (int j = 0; j < staff.length(); j++) {
                slideOptions[i][j] = staff.getString(j);
            }
        }
        int slideCoins = options.optInt("slideCoins", 0);

        return new VideoNativePlayerTemplateNew(slideNumber, mHeading, mVideo, slideOptions, correctIndex, mslideId, mStart, mEnd, enableUpfront, thumbnail, isShow, isCrop, ratio, videoType, slideCoins);
    }

    @Override
    public void onRestoreSavedInstanceState(Bundle savedInstanceState) {
        super.onRestoreSavedInstanceState(savedInstanceState);
        slideNumber = savedInstanceState.getInt("mSlideNumberT");
        headingText = savedInstanceState.getString("mHeadingT");
        mVideoval = savedInstanceState.getString("mVideoT");
        mStartTimeVal = savedInstanceState.getString("mStartT");
        mEndTimeVal = savedInstanceState.getString("mEndT");
        enableUpfront = savedInstanceState.getBoolean("enableUpfront");
        thumbnail = savedInstanceState.getString("thumbnail");
        isShow = savedInstanceState.getBoolean("isShow");
        isCrop = savedInstanceState.getBoolean("isCrop");
        ratio = savedInstanceState.getFloat("ratio");
        videoType = savedInstanceState.getString("videoType");
        // Options may come back as a String[][] or as an Object[] holding String[] or List rows,
        // and both are rebuilt into a String[][]. Any other shape, a missing key or a non-string
        // entry finishes the activity and returns.
        if (savedInstanceState.getSerializable("mOptionsT") instanceof String[][])
            templateOptions = (String[][]) savedInstanceState.getSerializable("mOptionsT");
        else if (savedInstanceState.getSerializable("mOptionsT") instanceof Object[]) {
            Object[] objOptions = (Object[]) savedInstanceState.getSerializable("mOptionsT");
            templateOptions = new String[objOptions.length][];
            for (int i = 0; i < objOptions.length; i++) {
                if (objOptions[i] instanceof String[])
                    templateOptions[i] = (String[]) objOptions[i];
                else if (objOptions[i] instanceof List<?>) {
                    List<Object> objOptionsArr = (List<Object>) objOptions[i];
                    templateOptions[i] = new String[objOptionsArr.size()];
                    for (int j = 0; j < objOptionsArr.size(); j++) {
                        if (objOptionsArr.get(j) instanceof String) {
                            templateOptions[i][j] = (String) objOptionsArr.get(j);
                        } else {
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
        // Read last, so it is restored only when the options were rebuilt without finishing the
        // activity; otherwise it keeps whatever value it had.
        correctIndex = savedInstanceState.getInt("mCorrectIndexT");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mSlideNumberT", slideNumber);
        outState.putString("mHeadingT", headingText);
        outState.putString("mVideoT", mVideoval);
        // Stored as Serializable under mOptionsT, the key that onRestoreSavedInstanceState checks.
        outState.putSerializable("mOptionsT", templateOptions);
        outState.putInt("mCorrectIndexT", correctIndex);
        outState.putString("mStartT", mStartTimeVal);
        outState.putString("mEndT",mEndTimeVal);
        outState.putBoolean("enableUpfront",enableUpfront);
        outState.putString("thumbnail",thumbnail);
        outState.putBoolean("isBlocking", isShow);
        outState.putBoolean("isCrop", isCrop);
        outState.putFloat("ratio", ratio);
        outState.putString("videoType", videoType);
    }

    @Override
    public void slideIsVisible() {
        Log.d("VideoNativeSlide", "101");
        // The data key is "slide" plus the number, e.g. slide 3 gives "slide3", and it is set
        // before any content is shown.
        String key = "slide" + slideNumber;
        setSlideDataKey(key);
        // The heading is also replaced in place, so the substituted text is what a later save
        // writes out.
        headingText = CAUtility.replaceVariables(headingText, getActivity());
        // Each option row needs at least two entries. Only the first two are substituted, and in
        // place, so repeat visibility reruns substitution on the already-replaced text. templateOptions
        // must be non-null here.
        for (int i = 0; i < templateOptions.length; i++) {
            String option = templateOptions[i][0];
            String optionId = templateOptions[i][1];
            option = CAUtility.replaceVariables(option, getActivity());
            optionId = CAUtility.replaceVariables(optionId, getActivity());
            templateOptions[i][0] = option;
            templateOptions[i][1] = optionId;
        }

        Log.d("VideoNativeSlide", "10");
        // The heading, video and options are set only after substitution, so the base slide gets
        // the replaced text, and updateOptions also receives correctIndex.
        setHeading(headingText);
        // playVideo(false) relies on the video, timing and display fields already set by the
        // constructor or a restore.
        playVideo(false);
        updateOptions(templateOptions, correctIndex, true);
    }

    @Override
    public boolean isHideTopStrip() {
        return false;
    }

    /**
     * Stores the parsed values as given; headingText and templateOptions are held by reference and
     * later replaced in place.
     */
    @SuppressLint("ValidFragment")
    public VideoNativePlayerTemplateNew(int slideNumber,
                                        String headingText,
                                        String mVideoval,
                                        String[][] options,
                                        int correctIndex,
                                        String mslideId,
                                        String mStart,
                                        String mEnd,
                                        boolean enableUpfront,
                                        String thumbnail,
                                        boolean isShow,
                                        boolean isCrop,
                                        String ratio,
                                        String videoType,
                                        int slideCoins) {
        this.slideNumber = slideNumber;
        this.headingText = headingText;
        this.mVideoval = mVideoval;
        this.templateOptions = options;
        this.correctIndex = correctIndex;
        this.mslideId = mslideId;
        this.mStartTimeVal = mStart;
        this.mEndTimeVal = mEnd;
        this.enableUpfront = enableUpfront;
        this.thumbnail = thumbnail;
        this.isShow = isShow;
        this.isCrop = isCrop;
        this.slideCoins = slideCoins;
        // The ratio is parsed only when valid; a non-numeric value throws NumberFormatException,
        // and an empty one leaves the field unchanged.
        if (CAUtility.isValidString(ratio))
            this.ratio = Float.valueOf(ratio);
        this.videoType = videoType;

    }
}
