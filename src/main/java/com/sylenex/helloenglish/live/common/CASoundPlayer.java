package com.sylenex.helloenglish.live.common;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

/**
 * Short sound effects from raw resources, played through a SoundPool.
 */
public class CASoundPlayer {

    private final Context context;
    private final SoundPool soundPool;

    /**
     * maxStreams is how many sounds can play at once.
     */
    public CASoundPlayer(Context context, int maxStreams) {
        this.context = context.getApplicationContext();
        soundPool = new SoundPool.Builder()
                .setMaxStreams(maxStreams)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
    }

    /**
     * Loads the raw sound and returns the id that play takes.
     */
    public int load(int rawResId, int priority) {
        return soundPool.load(context, rawResId, priority);
    }

    public void play(int soundId) {
        soundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
    }

    public void release() {
        soundPool.release();
    }
}
