/*
 * Builds an image-and-tip slide from a JSON "tips" array of string rows. getTemplate parses the
 * rows into the three-argument constructor. onSaveInstanceState and onRestoreSavedState carry the
 * rows and the slide id under "mTipsT" and "mslideId". slideIsVisible replaces variables in the
 * first three columns of each row in place and then hands the whole array to setTipContent on the
 * base slide.
 */
package com.sylenex.helloenglish.live.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.lessons.slides.base.ImageTipSlide;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageTipTemplate extends ImageTipSlide {
    /**
     * Rows of at least three strings: tip text, image uri and sound track index, in that order.
     * Extra columns pass through unchanged.
     */
    public String[][] templateTips;

    public ImageTipTemplate() {
    }

    /**
     * A missing tips key, or an element that is not an array, throws JSONException; slideCoins
     * defaults to 0. For [["Hi","hi_img","1"]] the result is one row of three strings.
     */
    public static ImageTipTemplate getTemplate(JSONObject data, String slideJsonId) throws JSONException {
        String[][] templateTips;
        JSONArray tipsArray = data.getJSONArray("tips");
        templateTips = new String[tipsArray.length()][];
        for (int i = 0; i < tipsArray.length(); i++) {
            JSONArray tipArray = tipsArray.getJSONArray(i);
            templateTips[i] = new String[tipArray.length()];
            for (int j = 0; j < tipArray.length(); j++) {
                templateTips[i][j] = tipArray.getString(j);
            }
        }
        int slideCoins = data.optInt("slideCoins", 0);

        return new ImageTipTemplate(templateTips, slideJsonId, slideCoins);
    }

    @SuppressLint("ValidFragment")
    public ImageTipTemplate(String[][] tips, String mslideId, int slideCoins) {
        this.templateTips = tips;
        this.mslideId = mslideId;
        this.slideCoins = slideCoins;
    }

    @Override
    public void onRestoreSavedState(Bundle savedInstanceState) {
        super.onRestoreSavedState(savedInstanceState);
        // The slide id is kept by this class itself, under the same key written in
        // onSaveInstanceState.
        this.mslideId = savedInstanceState.getString("mslideId");
        // Restore accepts a String[][] or an Object[] of String[] or List rows; null or any other
        // shape finishes the activity.
        if (savedInstanceState.getSerializable("mTipsT") instanceof String[][]) {
            this.templateTips = (String[][]) savedInstanceState.getSerializable("mTipsT");
        } else if (savedInstanceState.getSerializable("mTipsT") instanceof Object[]) {
            // The tips may come back as a plain object array of arrays or lists
            Object[] tipsObj = (Object[]) savedInstanceState.getSerializable("mTipsT");
            templateTips = new String[tipsObj.length][];
            for (int i = 0; i < tipsObj.length; i++) {
                if (tipsObj[i] instanceof String[]) {
                    templateTips[i] = (String[]) tipsObj[i];
                } else if (tipsObj[i] instanceof List) {
                    List tipObj = (List) tipsObj[i];
                    templateTips[i] = new String[tipObj.size()];
                    for (int j = 0; j < tipObj.size(); j++) {
                        if (tipObj.get(j) instanceof String) {
                            templateTips[i][j] = (String) tipObj.get(j);
                        } else {
                            // Returns with templateTips partly built, and the remaining rows stay
                            // null.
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
        outState.putSerializable("mTipsT", this.templateTips);
    }

    @Override
    public void slideIsVisible() {

        // A null templateTips skips substitution and reaches setTipContent as null. Every row needs at
        // least three entries.
        for (int i = 0; this.templateTips != null && i < this.templateTips.length; i++) {
            String tipTextOriginal = this.templateTips[i][0];
            String mImageUri = this.templateTips[i][1];
            String soundTrackIndex = this.templateTips[i][2];

            tipTextOriginal = CAUtility.replaceVariables(tipTextOriginal, getActivity());
            mImageUri = CAUtility.replaceVariables(mImageUri, getActivity());
            soundTrackIndex = CAUtility.replaceVariables(soundTrackIndex, getActivity());

            // Writing back into templateTips makes repeat calls substitute on already replaced
            // text, and later saves store the replaced strings.
            this.templateTips[i][0] = tipTextOriginal;
            this.templateTips[i][1] = mImageUri;
            this.templateTips[i][2] = soundTrackIndex;
        }

        // The same array object is handed on, so later changes to templateTips are seen through
        // it.
        setTipContent(this.templateTips, true);

    }

    @Override
    public boolean isHideTopStrip() {
        return false;
    }
}
