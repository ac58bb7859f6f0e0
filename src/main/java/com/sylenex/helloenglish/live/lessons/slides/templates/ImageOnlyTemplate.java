/*
 * Builds an image slide from a JSON "tips" array of string rows, saves and restores those rows
 * together with the slide id, and on display substitutes variables in each row before passing
 * every row to setTipContent on the base slide. getTemplate parses the JSON and calls the
 * three-argument constructor; the no-argument constructor leaves tips null until
 * onRestoreSavedState fills it.
 */
package com.sylenex.helloenglish.live.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.lessons.slides.base.ImageSlide;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageOnlyTemplate extends ImageSlide {
    /**
     * Each row is read as text, image uri and sound track index at positions 0, 1 and 2, so
     * slideIsVisible throws on any row shorter than three.
     */
    public String[][] tips;

    public ImageOnlyTemplate() {
    }

    /**
     * tips is required and each element must itself be an array, or JSONException is thrown;
     * slideCoins defaults to 0. An empty tips array gives a zero-length result, not null.
     */
    public static ImageOnlyTemplate getTemplate(JSONObject data, String slideJsonId) throws JSONException {
        String[][] tips;
        JSONArray tipsArray = data.getJSONArray("tips");
        tips = new String[tipsArray.length()][];
        for (int i = 0; i < tipsArray.length(); i++) {
            JSONArray tipArray = tipsArray.getJSONArray(i);
            tips[i] = new String[tipArray.length()];
            for (int j = 0; j < tipArray.length(); j++) {
                tips[i][j] = tipArray.getString(j);
            }
        }
        int slideCoins = data.optInt("slideCoins", 0);

        return new ImageOnlyTemplate(tips, slideJsonId, slideCoins);
    }

    @SuppressLint("ValidFragment")
    public ImageOnlyTemplate(String[][] tips, String mslideId, int slideCoins) {
        this.tips = tips;
        this.mslideId = mslideId;
        this.slideCoins = slideCoins;
    }

    @Override
    public void onRestoreSavedState(Bundle savedInstanceState) {
        super.onRestoreSavedState(savedInstanceState);
        // Unlike the option templates, this class stores and reads the slide id itself under
        // "mslideId".
        this.mslideId = savedInstanceState.getString("mslideId");
        // Accepts a String[][], or an Object[] whose rows are String[] or List of String. Anything
        // else, including a missing key, finishes the activity and returns.
        if (savedInstanceState.getSerializable("mTipsT") instanceof String[][]) {
            this.tips = (String[][]) savedInstanceState.getSerializable("mTipsT");
        } else if (savedInstanceState.getSerializable("mTipsT") instanceof Object[]) {
            // The tips may come back as a plain object array of arrays or lists
            Object[] tipsObj = (Object[]) savedInstanceState.getSerializable("mTipsT");
            tips = new String[tipsObj.length][];
            for (int i = 0; i < tipsObj.length; i++) {
                if (tipsObj[i] instanceof String[]) {
                    tips[i] = (String[]) tipsObj[i];
                } else if (tipsObj[i] instanceof List) {
                    List tipObj = (List) tipsObj[i];
                    tips[i] = new String[tipObj.size()];
                    for (int j = 0; j < tipObj.size(); j++) {
                        if (tipObj.get(j) instanceof String) {
                            tips[i][j] = (String) tipObj.get(j);
                        } else {
                            // Finishing here leaves tips partly filled, with later rows null.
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
        outState.putString("mslideId", this.mslideId);
        outState.putSerializable("mTipsT", this.tips);
    }

    @Override
    public boolean isHideTopStrip() {
        return false;
    }

    @Override
    public void slideIsVisible() {
        // A null tips skips the loop and reaches setTipContent as null.
        for (int i = 0; this.tips != null && i < this.tips.length; i++) {
            String tipTextOriginal = this.tips[i][0];
            String mImageUri = this.tips[i][1];
            String soundTrackIndex = this.tips[i][2];

            tipTextOriginal = CAUtility.replaceVariables(tipTextOriginal, getActivity());
            mImageUri = CAUtility.replaceVariables(mImageUri, getActivity());
            soundTrackIndex = CAUtility.replaceVariables(soundTrackIndex, getActivity());

            // Results are written back into tips, so a later call substitutes again on replaced
            // text, and state saved after this point holds the substituted strings.
            this.tips[i][0] = tipTextOriginal;
            this.tips[i][1] = mImageUri;
            this.tips[i][2] = soundTrackIndex;
        }

        setTipContent(this.tips, true);
    }
}
