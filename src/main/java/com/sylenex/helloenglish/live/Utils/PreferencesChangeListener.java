/*
 * Implements the SharedPreferences change callback with empty bodies; SharedPreferences holds
 * registered listeners weakly, so a caller must keep a reference.
 */
package com.sylenex.helloenglish.live.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesChangeListener implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    public PreferencesChangeListener(Context context) {
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }
}
