/*
 * Turns lesson JSON into a tip slide: a grid of tip strings plus optional video settings, handed
 * to the base TipSlide. getTemplate parses the JSON and picks one of two constructors depending on
 * whether a video path is present. slideIsVisible substitutes variables in each tip row, shows the
 * tips and starts the video if one is set. Tips and video settings pass through a Bundle on save
 * and come back on restore, where the tip grid may arrive in more than one array shape.
 */
package com.sylenex.helloenglish.live.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.lessons.slides.base.TipSlide;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TipTemplate extends TipSlide {
    public String[][] templateTips;


    public TipTemplate() {
        // required empty constructor.
    }

    /**
     * Each element of tips must itself be a JSON array, and its entries are read as strings, e.g.
     * {"tips":[["a","b","c"]]} gives tips[0] = {"a","b","c"}.
     */
    public static TipTemplate getTemplate(JSONObject arrJson, String mslideId) throws JSONException {
        JSONArray tipsArray = arrJson.getJSONArray("tips");
        String[][] tips = new String[tipsArray.length()][];

        for (int i = 0; i < tipsArray.length(); i++) {
            JSONArray tipArray = tipsArray.getJSONArray(i);
            tips[i] = new String[tipArray.length()];
            for (int j = 0; j < tipArray.length(); j++) {
                tips[i][j] = tipArray.getString(j);
            }
        }
        // Optional fields fall back to defaults: isShow true, startTime "0", slideCoins 0, isCrop
        // false, and the remaining strings to optString's empty default.
        boolean isShowVal = arrJson.optBoolean("isShow", true);
        String tipVideo = arrJson.optString("video", "");
        String tipStart = arrJson.optString("startTime", "0");
        String tipEnd = arrJson.optString("endTime");
        boolean isCrop = arrJson.optBoolean("isCrop");
        String ratio = arrJson.optString("ratio");
        String videoType = arrJson.optString("videoType", "");
        int slideCoins = arrJson.optInt("slideCoins", 0);
        // A video path that CAUtility.isValidString rejects selects the tips-only constructor, so
        // no video fields are set here.
        if (CAUtility.isValidString(tipVideo))
            return new TipTemplate(tips, mslideId, tipVideo, tipStart, tipEnd, isCrop, ratio, videoType, isShowVal, slideCoins);
        else
            return new TipTemplate(tips, mslideId, slideCoins);
    }

    @Override
    public void onRestoreSavedState(Bundle outState) {
        super.onRestoreSavedState(outState);

        // Reads the keys written by onSaveInstanceState; ratio comes back as the float already
        // parsed by the constructor.
        mslideId = outState.getString("mslideId");
        videoPath = outState.getString("videoPath");
        videoType= outState.getString("videoType");
        startTime = outState.getString("startTime");
        endTime = outState.getString("endTime");
        isCrop = outState.getBoolean("isCrop");
        isShow = outState.getBoolean("isShow");
        ratio = outState.getFloat("ratio");
        // The tip grid can come back as a String[][] or as an Object[] whose rows are String[] or
        // a List of strings, and either form is rebuilt into a String[][]. Any other shape,
        // including a missing key, finishes the activity instead.
        if (outState.getSerializable("mTipsT") instanceof String[][])
            templateTips = (String[][]) outState.getSerializable("mTipsT");
        else if (outState.getSerializable("mTipsT") instanceof Object[]) {
            Object[] objTips = (Object[]) outState.getSerializable("mTipsT");
            templateTips = new String[objTips.length][];
            for (int i = 0; i < objTips.length; i++) {
                if (objTips[i] instanceof String[])
                    templateTips[i] = (String[]) objTips[i];
                else if (objTips[i] instanceof List<?>) {
                    List<Object> objTipsArr = (List<Object>) objTips[i];
                    templateTips[i] = new String[objTipsArr.size()];
                    for (int j = 0; j < objTipsArr.size(); j++) {
                        if (objTipsArr.get(j) instanceof String) {
                            templateTips[i][j] = (String) objTipsArr.get(j);
                        } else {
                            // The return skips the remaining rows, so templateTips is left partly filled.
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
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mslideId", mslideId);
        outState.putString("videoPath", videoPath);
        outState.putString("videoType", videoType);
        outState.putString("startTime", startTime);
        outState.putString("endTime", endTime);
        outState.putBoolean("isCrop", isCrop);
        outState.putBoolean("isShow", isShow);
        outState.putFloat("ratio", ratio);

        // Stored with putSerializable under the key that onRestoreSavedState checks.
        outState.putSerializable("mTipsT", templateTips);
    }

    @Override
    public void slideIsVisible() {
        // Every tip row needs at least three entries. Variables are substituted in place, so later
        // calls work on already-substituted text. A null templateTips skips the loop.
        for (int i = 0; templateTips != null && i < templateTips.length; i++) {
            String key = templateTips[i][0];
            String kId = templateTips[i][1];
            String value = templateTips[i][2];
            key = CAUtility.replaceVariables(key, getActivity());
            kId = CAUtility.replaceVariables(kId, getActivity());
            value = CAUtility.replaceVariables(value, getActivity());
            templateTips[i][0] = key;
            templateTips[i][1] = kId;
            templateTips[i][2] = value;
        }

        // Runs after substitution, so the base slide receives the replaced text.
        setTipContent(templateTips, true);

        // Playback starts only when a valid video path is set, either by the video constructor or
        // by a restore.
        if (CAUtility.isValidString(videoPath)) {
            playVideo(false);
        }
    }

    @Override
    public boolean isHideTopStrip() {
        return false;
    }

    /**
     * Tips-only constructor; the video path, timing, crop, ratio and show settings are not
     * assigned.
     */
    @SuppressLint("ValidFragment")
    public TipTemplate(String[][] templateTips, String mslideId, int slideCoins) {
        this.templateTips = templateTips;
        this.mslideId = mslideId;
        this.slideCoins = slideCoins;
    }


    public TipTemplate(String[][] templateTips, String mslideId, String tipVideo, String tipStart, String tipEnd, boolean isCrop, String ratio, String videoType, boolean isShowVal, int slideCoins) {
        this.templateTips = templateTips;
        this.mslideId = mslideId;
        this.videoPath = tipVideo;
        this.startTime = tipStart;
        this.endTime = tipEnd;
        this.isCrop = isCrop;
        this.videoType = videoType;
        this.isShow = isShowVal;
        this.slideCoins = slideCoins;
        // The ratio is parsed only when valid; a non-numeric string makes Float.valueOf throw
        // NumberFormatException, while "1.5" gives 1.5f.
        if (CAUtility.isValidString(ratio))
            this.ratio = Float.valueOf(ratio);
    }
}
