package com.sylenex.helloenglish.live.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.lessons.slides.base.ImageTipSlide;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Slide of tip rows. Each row holds tip text, image reference and sound-track index, in columns 0
 * to 2.
 */
public class ImageTipTemplate extends ImageTipSlide {
    public String[][] tips3;

    public ImageTipTemplate() {
    }

    /**
     * "tips" must be an array of string arrays, or JSONException is thrown. "slideCoins" defaults
     * to 0.
     */
    public static ImageTipTemplate getTemplate(JSONObject data, String slideJsonId) throws JSONException {
        String[][] tips3;
        JSONArray tipsArray = data.getJSONArray("tips");
        tips3 = new String[tipsArray.length()][];
        for (int i = 0; i < tipsArray.length(); i++) {
            JSONArray tipArray = tipsArray.getJSONArray(i);
            tips3[i] = new String[tipArray.length()];
            for (int j = 0; j < tipArray.length(); j++) {
                tips3[i][j] = tipArray.getString(j);
            }
        }
        int slideCoins = data.optInt("slideCoins", 0);

        return new ImageTipTemplate(tips3, slideJsonId, slideCoins);
    }

    @SuppressLint("ValidFragment")
    public ImageTipTemplate(String[][] tips, String mslideId, int slideCoins) {
        this.tips3 = tips;
        this.mslideId = mslideId;
        this.slideCoins = slideCoins;
    }

    @Override
    public void onRestoreSavedState(Bundle savedInstanceState) {
        super.onRestoreSavedState(savedInstanceState);
        // The slide id travels in the bundle together with the tips.
        this.mslideId = savedInstanceState.getString("mslideId");
        // Takes a String[][], or an Object[] whose rows are String[] or List. Anything else,
        // including a missing key, closes the activity and returns.
        if (savedInstanceState.getSerializable("mTipsT") instanceof String[][]) {
            this.tips3 = (String[][]) savedInstanceState.getSerializable("mTipsT");
        } else if (savedInstanceState.getSerializable("mTipsT") instanceof Object[]) {
            // The tips may come back as a plain object array of arrays or lists
            Object[] tipsObj = (Object[]) savedInstanceState.getSerializable("mTipsT");
            tips3 = new String[tipsObj.length][];
            for (int i = 0; i < tipsObj.length; i++) {
                if (tipsObj[i] instanceof String[]) {
                    tips3[i] = (String[]) tipsObj[i];
                } else if (tipsObj[i] instanceof List) {
                    List tipObj = (List) tipsObj[i];
                    tips3[i] = new String[tipObj.size()];
                    for (int j = 0; j < tipObj.size(); j++) {
                        if (tipObj.get(j) instanceof String) {
                            tips3[i][j] = (String) tipObj.get(j);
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
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mslideId", this.mslideId);
        outState.putSerializable("mTipsT", this.tips3);
    }

    @Override
    public void slideIsVisible() {

        // A null tips3 skips substitution and reaches setTipContent as null. Every row needs at
        // least three entries.
        for (int i = 0; this.tips3 != null && i < this.tips3.length; i++) {
            String tipTextOriginal = this.tips3[i][0];
            String mImageUri = this.tips3[i][1];
            String soundTrackIndex = this.tips3[i][2];

            tipTextOriginal = CAUtility.replaceVariables(tipTextOriginal, getActivity());
            mImageUri = CAUtility.replaceVariables(mImageUri, getActivity());
            soundTrackIndex = CAUtility.replaceVariables(soundTrackIndex, getActivity());

            // Stored back in place, so saved state holds the substituted strings and a repeated
            // call substitutes them again.
            this.tips3[i][0] = tipTextOriginal;
            this.tips3[i][1] = mImageUri;
            this.tips3[i][2] = soundTrackIndex;
        }

        setTipContent(this.tips3, true);

    }

    @Override
    public boolean isHideTopStrip() {
        return false;
    }
}
