/*
 * Runs the meeting activity against a seeded live session and checks three things. Tapping the
 * content overlay swaps which of video and content fills the screen and which shrinks to a
 * thumbnail. A correct answer earns the session's coins per question, and a lesson URL ending in
 * the course id loads that lesson. Session fields are changed by merging single keys into the
 * Firestore document named by the stored meeting id, then idling the main looper so the change
 * reaches the activity.
 */
package com.sylenex.helloenglish.live.customZoom.customizedmeetingui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.SetOptions;
import com.sylenex.helloenglish.live.CAFirestore.FirebaseAppInstance;
import com.sylenex.helloenglish.live.CAFirestore.FirebaseDBInstance;
import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.CAFirestore.FirebaseFunctionInstance;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.lessons.lesson.CALessonFragment;
import com.sylenex.helloenglish.live.lessons.slides.base.TextOptionsSlide;
import com.sylenex.helloenglish.live.zoom.StartAppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyMeetingActivityTest {

    @Before
    public void setUp() {
        // Firebase singletons and the cached preference store are cleared so each test builds
        // fresh instances. The meeting id stored here must match the document id that putSession
        // writes to.
        Preferences.currentPrefs = null;
        FirebaseApp.clearInstancesForTest();
        FirebaseAppInstance.secondary = null;
        FirebaseDBInstance.db = null;
        FirebaseFunctionInstance.mFunctions = null;
        Preferences.put(RuntimeEnvironment.getApplication(), "KEY_ZOOM_MEETING_ID", "81234567890");
    }

    /** The meeting screen with the seeded session's lesson loaded. */
    private static MyMeetingActivity startWithTheLesson() {
        MyMeetingActivity activity = Robolectric.buildActivity(MyMeetingActivity.class).setup().get();
        // Five seconds of looper time are allowed for the session and lesson to load, and
        // lessonLoaded must be true afterward or the test stops here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(activity.lessonLoaded);
        return activity;
    }

    /**
     * Merging one key leaves the rest of the seeded session in place, and two seconds of idling
     * let the change reach the activity.
     */
    private static void putSession(String key, Object value) {
        Map<String, Object> change = new HashMap<>();
        change.put(key, value);
        FirebaseDBInstance.getDBInstance(RuntimeEnvironment.getApplication())
                .document("liveAppSessionParameters/81234567890").set(change, SetOptions.merge());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Sends a down and then an up 50 ms apart at (10, 10), so the view sees a whole tap and not
     * just a press.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void tapOnTheThumbnailSwapsVideoAndContentWithTheLessonLoaded() throws Exception {
        StartAppTest.seedSampleSession();
        MyMeetingActivity activity = startWithTheLesson();
        View video = activity.videoLayout;
        View content = activity.contentLayout;
        View overlay = activity.findViewById(R.id.contentOverlay);
        // The thumbnail is 100 density-independent pixels, e.g. 300 pixels at density 3.
        int thumbnailSize = (int) (100 * activity.displayMetrics.density);

        // The first tap enlarges the video to screen height, shrinks the content to the thumbnail,
        // shows the video list and hides the reload layout.
        tap(overlay);

        assertTrue(activity.isFullVideoEnabled);
        assertEquals(activity.screenHeight, video.getLayoutParams().height);
        assertEquals(thumbnailSize, content.getLayoutParams().height);
        assertEquals(View.VISIBLE, MyMeetingActivity.getVideoListLayout(activity).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.reloadLayout).getVisibility());
        assertEquals(1f, content.getAlpha(), 0f);

        // A second tap restores the content to full height and brings back the reload layout, and
        // the lesson fragment is still visible.
        tap(overlay);

        assertFalse(activity.isFullVideoEnabled);
        assertEquals(activity.screenHeight, content.getLayoutParams().height);
        assertEquals(thumbnailSize, video.getLayoutParams().height);
        assertEquals(View.GONE, MyMeetingActivity.getVideoListLayout(activity).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reloadLayout).getVisibility());
        assertTrue(activity.lessonFragment.isVisible());
    }

    @Test
    public void theSampleQuestionEarnsTheSessionsCoinsPerQuestion() throws Exception {
        StartAppTest.seedSampleSession();
        // This is set before the activity starts, so the lesson is built with 20 coins per
        // question.
        putSession("maxCoinsPerQuestion", 20L);
        MyMeetingActivity activity = startWithTheLesson();
        CALessonFragment fragment = activity.lessonFragment;

        putSession("currentSlide", 2L);
        // Slide 2 must be a text-options question. The right option is found by its text instead
        // of a fixed index, and the loop throws if that text is missing.
        TextOptionsSlide question = (TextOptionsSlide) fragment.slidesManager.mSlides[2];
        int right = 0;
        while (!"Nice to meet you.".equals(question.getOptions()[right][0])) right++;
        question.cardLayouts[right].performClick();
        // Revealing the answer is what grades the choice and adds the coins.
        putSession("showAnswer", true);

        assertTrue(question.getResult());
        assertEquals(20, fragment.earnedCoins);
    }

    @Test
    public void aLessonUrlEndingWithTheCourseIdLoadsTheLesson() throws Exception {
        StartAppTest.seedSampleSession();
        // The lesson id is taken from the courseId at the end of the URL, here 4201.
        putSession("lessonUrl", "https://liveclasses.example/lesson?theme=0&courseId=4201");

        MyMeetingActivity activity = startWithTheLesson();

        assertEquals("4201", activity.getLessonId());
        assertTrue(activity.lessonFragment.isVisible());
    }
}
