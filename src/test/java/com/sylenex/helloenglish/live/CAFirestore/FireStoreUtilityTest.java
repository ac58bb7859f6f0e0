/*
 * Robolectric tests of FireStoreUtility against documents written through FirebaseDBInstance.
 * setUp clears the static instances, and put writes one field with a merge and then drains the
 * main looper. Each test then checks what the utility's listener received. One test checks that a
 * session listener tied to a screen stops delivering once that screen is destroyed; the other
 * checks that a lesson document lacking its json field ends in error.
 */
package com.sylenex.helloenglish.live.CAFirestore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.SetOptions;
import com.sylenex.helloenglish.live.common.preferences.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FireStoreUtilityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // These static fields outlive each test's application, so clearing them makes preferences,
        // the Firebase app and the Firestore instance be built fresh for this test.
        Preferences.currentPrefs = null;
        FirebaseApp.clearInstancesForTest();
        FirebaseAppInstance.secondary = null;
        FirebaseDBInstance.db = null;
    }

    private void put(String path, String key, Object value) {
        // The merge keeps the document's other fields, so repeated puts to one path only change
        // the given key.
        FirebaseDBInstance.getDBInstance(app).document(path)
                .set(Collections.singletonMap(key, value), SetOptions.merge());
        // Snapshot listeners and write callbacks run on the main looper; idling here delivers them
        // before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sessionChangesStopReachingAClosedScreen() {
        put("liveAppSessionParameters/81234567890", "currentSlide", 1L);
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        List<Object> slides = new ArrayList<>();
        // The document id written above is the session id passed here, so the listener first
        // receives currentSlide 1.
        FireStoreUtility.getWebinarListener(screen.get(), "81234567890", new FireStoreUtility.Listener() {
            @Override
            public void webinarData(Map<String, Object> data) {
                slides.add(data.get("currentSlide"));
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        // After destroy, the second write must not reach the callback; slides staying at one
        // element shows the listener went away with the screen.
        screen.pause().stop().destroy();
        put("liveAppSessionParameters/81234567890", "currentSlide", 2L);

        assertEquals("[1]", slides.toString());
    }

    @Test
    public void lessonWithoutItsJsonReportsAnError() {
        put("createdLessonData/4201", "lessonTitle", "Greetings");
        List<String> heard = new ArrayList<>();
        // The document carries only lessonTitle and no json, so getLesson must call error and
        // never success.
        FireStoreUtility.getLesson(app, "4201", 10L, new FireStoreUtility.CompleteListener() {
            public void success(int lessonNumber) { heard.add("success"); }
            public void error(String error) { heard.add("error"); }
            public void title(String title) { }
            public void description(String description) { }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[error]", heard.toString());
    }
}
