/*
 * Checks MainActivity's launch decisions from stored preferences. Without IsLoggedIn it starts
 * GoogleSignInActivity for a result; when logged in but without a meeting id it starts nothing;
 * and joinMeeting opens MyMeetingActivity only after the main looper runs pending work, then
 * finishes. Each test drops the cached preferences first.
 */
package com.sylenex.helloenglish.live.zoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sylenex.helloenglish.live.CAFirestore.GoogleSignInActivity;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.customZoom.customizedmeetingui.MyMeetingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Preferences.currentPrefs = null;
    }

    @Test
    public void userWhoIsNotSignedInGoesToSignIn() {
        // A stored meeting id alone does not skip sign-in while IsLoggedIn is unset.
        Preferences.put(context, "KEY_ZOOM_MEETING_ID", "81234567890");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleSignInActivity.class.getName(), signIn.intent.getComponent().getClassName());
        assertEquals(MainActivity.REQUEST_SIGN_IN, signIn.requestCode);
        // The launcher stays open to receive the sign-in result under REQUEST_SIGN_IN.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutAMeetingIdTheLauncherStays() {
        Preferences.put(context, "IsLoggedIn", true);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void launcherWaitsForTheMeetingToConnectBeforeOpeningIt() {
        Preferences.put(context, "IsLoggedIn", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The meeting id is stored only after setup, so the launch found none and stayed;
        // joinMeeting then reads it.
        Preferences.put(context, "KEY_ZOOM_MEETING_ID", "81234567890");

        activity.joinMeeting();
        // Straight after joinMeeting the activity is not finishing yet; the meeting screen opens
        // from posted work.
        assertFalse(activity.isFinishing());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MyMeetingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
