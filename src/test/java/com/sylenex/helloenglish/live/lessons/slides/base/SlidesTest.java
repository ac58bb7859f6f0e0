package com.sylenex.helloenglish.live.lessons.slides.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.sylenex.helloenglish.live.CAFirestore.FirebaseAppInstance;
import com.sylenex.helloenglish.live.CAFirestore.FirebaseDBInstance;
import com.sylenex.helloenglish.live.CAFirestore.FirebaseFunctionInstance;
import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.database.DatabaseInterface;
import com.sylenex.helloenglish.live.lessons.lesson.CALesson;
import com.sylenex.helloenglish.live.lessons.lesson.CALessonFragment;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

/**
 * Slides of the live lesson in lessons/lesson/lesson.json, shown and graded through the session
 * document as the teacher drives them.
 */
@RunWith(RobolectricTestRunner.class)
public class SlidesTest {
    private FirebaseFirestore db;
    private final Map<String, Object> session = new HashMap<>();
    private CALessonFragment fragment;

    @Before
    public void setUp() {
        Preferences.currentPrefs = null;
        DatabaseInterface.databaseHandler = null;
        FirebaseApp.clearInstancesForTest();
        FirebaseAppInstance.secondary = null;
        FirebaseDBInstance.db = null;
        FirebaseFunctionInstance.mFunctions = null;
        db = FirebaseDBInstance.getDBInstance(RuntimeEnvironment.getApplication());
        Map<String, Object> lesson = new HashMap<>();
        lesson.put("json", new Scanner(CALesson.class.getResourceAsStream("lesson.json"), "UTF-8").useDelimiter("\\A").next());
        db.document("courseJSON/7").set(lesson, SetOptions.merge());
        session.put("isNativeLesson", true);
        session.put("lessonUrl", "https://live.example/lesson?courseId=7&batch=1");
        session.put("showNativeChat", false);
        putSession("showNativeLesson", true);
        CALesson activity = Robolectric.buildActivity(CALesson.class).setup().get();
        idle();
        fragment = activity.lessonFragment;
    }

    private void putSession(String key, Object value) {
        session.put(key, value);
        db.document("liveAppSessionParameters/999999999").set(session, SetOptions.merge());
        idle();
    }

    /** Runs the main looper's tasks due within the next second (at most 3000). */
    private static void idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + 1000;
        for (int n = 0; n < 3000; n++) {
            long next = looper.getNextScheduledTaskTime().toMillis();
            if (next == 0 || next > end) break;
            looper.runOneTask();
        }
    }

    private CASlide show(int position) {
        session.put("showAnswer", false);
        putSession("currentSlide", (long) position);
        return fragment.slidesManager.mSlides[position];
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equalsIgnoreCase(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void succinctWordWithCapitalIIsChosenUnderTurkishLocale() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            CASlide slide = show(22);
            for (String word : new String[]{"I", "go"}) {
                View view = find(slide.getView(), word);
                assertNotNull(word, view);
                view.performClick();
                idle();
            }
            putSession("showAnswer", true);
            assertTrue(fragment.lastCheckResult());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void typingSlideShowsTheCorrectTranslationAfterAWrongAnswer() {
        CASlide slide = show(18);
        ((EditText) slide.getView().findViewById(R.id.translation_box)).setText("Hallo");
        putSession("showAnswer", true);

        TextView answer = slide.getView().findViewById(R.id.translation_box_animate);
        assertTrue(answer.isShown());
        assertEquals("Hi there", answer.getText().toString());
    }
}
