/*
 * Drives CATTSUtility's learning-language speech through Robolectric's shadow TextToSpeech. The
 * test creates the engine, reports a successful init by hand, sets rate and pitch, speaks a phrase
 * with a pause, then checks what the engine was told and that the utterance listener hears
 * completion. The static fields cleared in setUp keep the engine, instance, listener and last init
 * time across tests, so each test starts without them.
 */
package com.sylenex.helloenglish.live.common.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.sylenex.helloenglish.live.app.SessionTracker;
import com.sylenex.helloenglish.live.common.preferences.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CATTSUtilityTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Preferences.currentPrefs = null;
        SessionTracker.instance = null;
        CATTSUtility.mLearningTTS = null;
        CATTSUtility.mInstance = null;
        CATTSUtility.utteranceListener = null;
        CATTSUtility.lastInitTime = 0;
    }

    @Test
    public void learningLanguageWordIsSpokenWithPauseRateAndPitch() throws Exception {
        CATTSUtility.initiateInstance("english", "english", context);
        CATTSUtility.initTTS(context);
        ShadowTextToSpeech tts = shadowOf(CATTSUtility.mLearningTTS);
        // The test fires the init listener with SUCCESS itself, and that is what must set
        // isTTSInitSuccessful.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(CATTSUtility.isTTSInitSuccessful);

        List<String> heard = new ArrayList<>();
        CATTSUtility.setOnUtteranceProgressListener(new CAUtteranceProgressListener() {
            @Override
            public void onDone(String utteranceId) {
                heard.add(utteranceId);
            }
        });
        CATTSUtility.setSpeechRate(0.7f);
        CATTSUtility.setPitch(1.2f);
        // The word is spoken with a 500 ms pause.
        CATTSUtility.speakLearningLanguageWordWithPause("Good morning", 500);
        // Spoken on a thread of its own; the listener hears of it on the main looper.
        for (int i = 0; i < 500 && heard.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Polling gives up after 500 rounds of 10 ms, about five seconds, so a missing onDone
        // makes these asserts fail instead of hanging.
        assertEquals("Good morning", tts.getLastSpokenText());
        // QUEUE_ADD places the phrase after anything already being spoken rather than cutting it
        // off.
        assertEquals(TextToSpeech.QUEUE_ADD, tts.getQueueMode());
        assertEquals("[Good morning]", heard.toString());
        // Rate and pitch are read from the engine's private parameter bundle, where a float is
        // kept as a whole percentage: 0.7 becomes 70 and 1.2 becomes 120.
        Bundle params = ReflectionHelpers.getField(CATTSUtility.mLearningTTS, "mParams");
        assertEquals(70, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
        assertEquals(120, params.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));
    }
}
