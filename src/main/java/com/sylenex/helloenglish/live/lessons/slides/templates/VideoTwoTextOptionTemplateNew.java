/*
 * Builds a two-text-option video slide from lesson JSON: a heading, a grid of option strings with
 * a correct index, and a video clip with start and end times, a thumbnail and an autoplay flag.
 * getTemplate requires most fields and passes them to the constructor. slideIsVisible substitutes
 * variables, starts the clip through the base playVideo, tells the parent lesson fragment the clip
 * is visible, and shows the options. The same fields are written to and read from a Bundle across
 * instance state changes.
 */
package com.sylenex.helloenglish.live.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;

import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.lessons.lesson.CALessonFragment;
import com.sylenex.helloenglish.live.lessons.slides.base.VideoTwotextOptionSlideNew;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoTwoTextOptionTemplateNew extends VideoTwotextOptionSlideNew {
    public int slideNumber;
    public String headingText;
    public String[][] templateOptions;
    public int correctIndex;
    public String clipStart;
    public String clipEnd;
    public boolean enableUpfront;
    public String thumbnailUrl;

    public boolean playAuto;
    public String videoUrl;


    public VideoTwoTextOptionTemplateNew() {
        // required empty constructor.
    }
    public static VideoTwoTextOptionTemplateNew getTemplate(int slideNumber, JSONObject options, String mslideId, int playNow) throws JSONException {
        // Unlike the native player template, heading, correctIndex, video, startTime, endTime,
        // enableUpfront and thumbnail are required: getString, getInt and getBoolean throw
        // JSONException when a key is missing. Only playAuto (default true) and slideCoins
        // (default 0) are optional.
        String mHeading = options.getString("heading");
        int correctIndex = options.getInt("correctIndex");
        String mVideo = options.getString("video");
        String mStart = options.getString("startTime");
        String mEnd = options.getString("endTime");
        boolean enableUpfront = options.getBoolean("enableUpfront");
        String mThumbnailUrl = options.getString("thumbnail");
        boolean playAuto = options.optBoolean("playAuto", true);
        // Each option row is copied entry by entry, so rows may differ in length, but
        // slideIsVisible reads entries 0 and 1 of every row.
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
        return new VideoTwoTextOptionTemplateNew(slideNumber, mHeading, mVideo, slideOptions, correctIndex,
            mslideId, mStart, mEnd, enableUpfront, mThumbnailUrl, playAuto, slideCoins);
    }

    @Override
    public void onRestoreSavedInstanceState(Bundle savedInstanceState) {
        super.onRestoreSavedInstanceState(savedInstanceState);
        // The keys match those written by onSaveInstanceState; playAuto comes back false if its
        // key is absent.
        slideNumber = savedInstanceState.getInt("mSlideNumberT");
        headingText = savedInstanceState.getString("mHeadingT");
        videoUrl = savedInstanceState.getString("mVideoT");
        clipStart = savedInstanceState.getString("mStartT");
        clipEnd = savedInstanceState.getString("mEndT");
        enableUpfront = savedInstanceState.getBoolean("enableUpfront");
        thumbnailUrl = savedInstanceState.getString("thumbnail");
        playAuto = savedInstanceState.getBoolean("playAuto");
        // Options are rebuilt from a String[][] or from an Object[] of String[] or List rows. Any
        // other shape, a missing key or a non-string entry finishes the activity and returns
        // before correctIndex is read.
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
        correctIndex = savedInstanceState.getInt("mCorrectIndexT");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mSlideNumberT", slideNumber);
        outState.putString("mHeadingT", headingText);
        outState.putString("mVideoT", videoUrl);
        outState.putSerializable("mOptionsT", templateOptions);
        outState.putInt("mCorrectIndexT", correctIndex);
        outState.putString("mStartT", clipStart);
        outState.putString("mEndT",clipEnd);
        outState.putBoolean("enableUpfront",enableUpfront);
        outState.putString("thumbnail",thumbnailUrl);
        outState.putBoolean("playAuto",playAuto);
    }

    @Override
    public void slideIsVisible() {
        Log.d("VideoLeson", "101");
        // For example, slideNumber 2 gives the key "slide2", which is set before the heading,
        // video and options.
        String key = "slide" + slideNumber;
        setSlideDataKey(key);
        headingText = CAUtility.replaceVariables(headingText, getActivity());
        // Only entries 0 and 1 of each row are replaced, and the array is changed in place, so
        // showing the slide again runs substitution over text that was already replaced;
        // templateOptions must be non-null here.
        for (int i = 0; i < templateOptions.length; i++) {
            String option = templateOptions[i][0];
            String optionId = templateOptions[i][1];
            option = CAUtility.replaceVariables(option, getActivity());
            optionId = CAUtility.replaceVariables(optionId, getActivity());
            templateOptions[i][0] = option;
            templateOptions[i][1] = optionId;
        }

        Log.d("VideoLeson", "10");
        setHeading(headingText);
        // The clip settings are passed explicitly from this class's own fields.
        playVideo(videoUrl, clipStart, clipEnd, enableUpfront, thumbnailUrl, playAuto);
        // Next, the parent fragment, which must be a CALessonFragment or the cast throws
        // ClassCastException, is told the clip is visible along with its URL and start and end
        // times.
        Log.d("VideoLeson", "setvIsi true");
        ((CALessonFragment) getParentFragment()).setVisibilityVideo(true, videoUrl, clipStart, clipEnd);
        // The options and correct index are passed only after the heading and video are set up.
        updateOptions(templateOptions, correctIndex, true);
    }

    /**
     * Stores the values as given; clipStart and clipEnd stay strings and reach playVideo unparsed.
     */
    @SuppressLint("ValidFragment")
    public VideoTwoTextOptionTemplateNew(int slideNumber, String headingText,
                                         String videoUrl, String[][] options,
                                         int correctIndex, String mslideId,
                                         String mStart, String mEnd, boolean enableUpfront,
                                         String thumbnailUrl, boolean playAuto, int slideCoins) {
        this.slideNumber = slideNumber;
        this.headingText = headingText;
        this.videoUrl = videoUrl;
        this.templateOptions = options;
        this.correctIndex = correctIndex;
        this.mslideId = mslideId;
        this.clipStart = mStart;
        this.clipEnd = mEnd;
        this.enableUpfront = enableUpfront;
        this.thumbnailUrl = thumbnailUrl;
        this.playAuto = playAuto;
        this.slideCoins = slideCoins;
    }
}
