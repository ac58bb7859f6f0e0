package com.sylenex.helloenglish.live.lessons.slides.templates;

import com.sylenex.helloenglish.live.lessons.slides.base.SpecialSlide;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialTemplate extends SpecialSlide {

    //This slide has no fields to parse from JSON
    public static SpecialTemplate getTemplate(JSONObject jsonObject) throws JSONException{
        // The JSON object is ignored. Every call returns a new slide in its default state.
        return new SpecialTemplate();
    }
}
