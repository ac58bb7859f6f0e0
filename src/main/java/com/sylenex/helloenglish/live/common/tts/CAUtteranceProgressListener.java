package com.sylenex.helloenglish.live.common.tts;

import android.speech.tts.UtteranceProgressListener;

/**
 * An UtteranceProgressListener with empty methods, so a listener overrides only the ones it
 * needs.
 */
public class CAUtteranceProgressListener extends UtteranceProgressListener {

    @Override
    public void onStart(String utteranceId) {
    }

    @Override
    public void onDone(String utteranceId) {
    }

    @Override
    public void onError(String utteranceId) {
    }
}
