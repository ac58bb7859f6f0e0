/*
 * Holds a heading and a storage key for an input slide. getTemplate reads both from JSON (heading
 * and storageKey are required, slideCoins defaults to 0). The state methods round-trip both
 * through a Bundle, and slideIsVisible passes them to the base slide.
 */
package com.sylenex.helloenglish.live.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.sylenex.helloenglish.live.lessons.slides.base.InputSlide;

import org.json.JSONException;
import org.json.JSONObject;

public class InputTemplate extends InputSlide {

    public String heading;

    public String dataStorageKey;

    public InputTemplate() {
        super();
    }

    @SuppressLint("ValidFragment")
    public InputTemplate(String heading, String dataStorageKey, int slideCoins) {
        this.heading = heading;
        this.dataStorageKey = dataStorageKey;
        this.slideCoins = slideCoins;
    }

    /**
     * A missing heading or storageKey throws JSONException.
     */
    public static InputTemplate getTemplate(JSONObject slide) throws JSONException {
        String heading = slide.getString("heading");
        String dataStorageKey = slide.getString("storageKey");
        int slideCoins = slide.optInt("slideCoins", 0);
        return new InputTemplate(heading, dataStorageKey, slideCoins);
    }

    @Override
    public void onRestoreSavedState(Bundle savedInstanceState) {
        super.onRestoreSavedState(savedInstanceState);
        // These keys mirror onSaveInstanceState; a missing key yields null.
        heading = savedInstanceState.getString("mHeadingT");
        dataStorageKey = savedInstanceState.getString("mDataStorageKeyT");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mHeadingT", heading);
        outState.putString("mDataStorageKeyT", dataStorageKey);
    }

    @Override
    public void slideIsVisible() {
        // Both values are passed exactly as stored, with no variable substitution.
        setHeading(heading);
        setInputDataStorageKey(dataStorageKey);
    }
}
