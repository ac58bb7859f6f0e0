/*
 * Tests the Preferences helper against Robolectric's application context: typed put, get, remove
 * and contains on the current store, and switching between per-email stores. currentPrefs is
 * cleared before each test so a store cached by an earlier test is not reused.
 */
package com.sylenex.helloenglish.live.common.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Preferences.currentPrefs = null;
    }

    @Test
    public void putGetAndRemove() {
        Preferences.put(context, "name", "Asha");
        Preferences.put(context, "count", 3);
        assertEquals("Asha", Preferences.get(context, "name", ""));
        // The type of the default picks what is read, so the default 0 reads the stored int back
        // as 3.
        assertEquals(3, Preferences.get(context, "count", 0));
        Preferences.remove(context, "name");
        assertFalse(Preferences.contains(context, "name"));
        assertEquals("none", Preferences.get(context, "name", "none"));
    }

    @Test
    public void eachEmailHasItsOwnFile() {
        Preferences.updateDefaultEmailInIndex(context, "first@example.com");
        Preferences.put(context, "city", "Pune");

        // Switching to a new email opens an empty store, so "city" written under the first email
        // is not seen here.
        Preferences.resetEmailPref(context, "second@example.com");
        assertEquals("second@example.com", Preferences.getCurrentEmail(context));
        assertEquals("", Preferences.get(context, "city", ""));
        Preferences.put(context, "city", "Delhi");

        assertEquals("Pune", Preferences.getUserPref(context, "first@example.com").getString("city", ""));
        assertEquals("Delhi", Preferences.getUserPref(context, "second@example.com").getString("city", ""));
        // An email that was never used has no store, and the lookup gives null rather than an
        // empty store.
        assertNull(Preferences.getUserPref(context, "nobody@example.com"));

        // Switching back finds the first email's store with its earlier value, and
        // KEY_USER_EMAIL_DEFAULT is present in it.
        Preferences.resetEmailPref(context, "first@example.com");
        assertEquals("Pune", Preferences.get(context, "city", ""));
        assertTrue(Preferences.contains(context, Preferences.KEY_USER_EMAIL_DEFAULT));
    }
}
