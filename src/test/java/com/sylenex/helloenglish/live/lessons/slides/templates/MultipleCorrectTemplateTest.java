/*
 * Checks that a MultipleCorrectTemplate built from JSON with a heading and two options, but no
 * correct-index field, can still save its state into a Bundle, keeping the heading under
 * mHeadingT.
 */
package com.sylenex.helloenglish.live.lessons.slides.templates;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultipleCorrectTemplateTest {

    @Test
    public void slideWithoutCorrectIndexSavesItsState() throws Exception {
        MultipleCorrectTemplate slide = MultipleCorrectTemplate.getTemplate(14,
                new JSONObject("{\"heading\":\"All\",\"options\":[[\"Cat\",\"c\"],[\"Dog\",\"d\"]]}"), "s14");
        Bundle state = new Bundle();

        slide.onSaveInstanceState(state);

        assertEquals("All", state.getString("mHeadingT"));
    }
}
