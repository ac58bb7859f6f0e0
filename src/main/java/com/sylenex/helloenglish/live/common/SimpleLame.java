/*
 * Static entry points to a native audio encoder: init configures it, encode and flush fill byte
 * buffers and return counts, and close ends the session.
 */
package com.sylenex.helloenglish.live.common;

public class SimpleLame {
	public static native void init(int inSampleRate, int outChannel, int outSampleRate, int outBitrate, int quality);

	/**
	 * Uses quality 7 when the caller does not give one.
	 */
	public static void init(int inSampleRate, int outChannel, int outSampleRate, int outBitrate) {
        SimpleLame.init(inSampleRate, outChannel, outSampleRate, outBitrate, 7);
    }

	public static native int encode(short[] buffer_l, short[] buffer_r, int samples, byte[] mp3buf);
	public static native int flush(byte[] mp3buf);
	public static native void close();
}
