/*
 * Logs a long string at debug level in consecutive 2000-character pieces.
 */
package com.sylenex.helloenglish.live.common;

import android.util.Log;

public class CustomLog {
    // Logs long messages in chunks of 2000 characters
    public static void d(String TAG, String string) {
        for (int i = 0; i <= string.length() / 2000; i++) {
            int start = i * 2000;
            int end = (i + 1) * 2000;
            // Clamps the last piece; for example, length 4500 logs 0–2000, 2000–4000 and
            // 4000–4500.
            end = end > string.length() ? string.length() : end;
            Log.d(TAG, string.substring(start, end));
        }
    }
}
