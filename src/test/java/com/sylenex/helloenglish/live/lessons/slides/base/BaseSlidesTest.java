/*
 * Robolectric tests of single slide classes played inside a live lesson. They cover the typing
 * slides' right-answer view and retry, a TableTemplate built for a quiz, a jumble revisited after
 * grading, and a succinct slide under a Turkish default locale. start stores a lesson, either the
 * shared lesson.json or inline JSON, under courseJSON/7 and launches CALesson. show and putSession
 * then drive it through the session document. idle runs the main-looper tasks that are due and can
 * report whether a watched view became visible meanwhile.
 */
package com.sylenex.helloenglish.live.lessons.slides.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Bundle;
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
import com.sylenex.helloenglish.live.lessons.slides.templates.TableTemplate;

import org.json.JSONArray;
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

/** Slides of the base classes driven through a live lesson's session document, as the teacher drives it. */
@RunWith(RobolectricTestRunner.class)
public class BaseSlidesTest {
    /**
     * The lesson package's resource, read whole by the \A delimiter and shared by the tests that
     * need the full template set.
     */
    private static final String LESSON = new Scanner(BaseSlidesTest.class.getResourceAsStream(
            "/com/sylenex/helloenglish/live/lessons/lesson/lesson.json"), "UTF-8").useDelimiter("\\A").next();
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
        // Only resets singletons; each test calls start with its own lesson JSON.
        db = FirebaseDBInstance.getDBInstance(RuntimeEnvironment.getApplication());
    }

    private void start(String lessonJson) {
        Map<String, Object> lesson = new HashMap<>();
        lesson.put("json", lessonJson);
        db.document("courseJSON/7").set(lesson, SetOptions.merge());
        session.put("isNativeLesson", true);
        session.put("lessonUrl", "https://live.example/lesson?courseId=7&batch=1");
        session.put("showNativeChat", false);
        putSession("showNativeLesson", true);
        fragment = Robolectric.buildActivity(CALesson.class).setup().get().lessonFragment;
        idle(1000);
    }

    private void putSession(String key, Object value) {
        session.put(key, value);
        db.document("liveAppSessionParameters/999999999").set(session, SetOptions.merge());
        idle(1000);
    }

    /** Runs the main looper's tasks due within the given time; true if view was shown after one of them. */
    private static boolean idle(long millis, View... view) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + millis;
        boolean shown = false;
        for (int n = 0; n < 3000; n++) {
            long next = looper.getNextScheduledTaskTime().toMillis();
            if (next == 0 || next > end) break;
            looper.runOneTask();
            // Sampled after every task, so a view shown briefly and hidden again before the loop
            // ends still counts as shown.
            shown |= view.length > 0 && view[0].getVisibility() == View.VISIBLE;
        }
        return shown;
    }

    private CASlide show(int position) {
        session.put("showAnswer", false);
        putSession("currentSlide", (long) position);
        return fragment.slidesManager.mSlides[position];
    }

    private static View find(View view, String text) {
        // Returns the text view itself rather than a clickable ancestor; the tests click it
        // directly.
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
    public void typingSlidesShowTheRightAnswerAfterAWrongOneAndKeepTheRetry() {
        start(LESSON);
        // Positions 17, 19 and 20 hold TypingSlide, ListenableTypingSlide and CombinedTypingSlide,
        // and each keeps its right answer in a different container.
        for (int position : new int[]{17, 19, 20}) {
            CASlide slide = show(position);
            String name = slide.getClass().getSimpleName();
            EditText box = slide.getView().findViewById(R.id.translation_box);
            View rightAnswer = slide instanceof TypingSlide ? ((TypingSlide) slide).resultContainer
                    : slide instanceof ListenableTypingSlide ? ((ListenableTypingSlide) slide).translationContainer
                    : ((CombinedTypingSlide) slide).translationBoxContainer;
            box.setText("Hallo");
            // Written without putSession so the idle below watches the right-answer view from the
            // first task after the write.
            session.put("showAnswer", true);
            db.document("liveAppSessionParameters/999999999").set(session, SetOptions.merge());
            // A wrong answer must make the right answer visible at some point within two seconds.
            assertTrue(name, idle(2000, rightAnswer));

            // The student types again after grading; three seconds later the box must still hold
            // the retry text.
            box.setText("Hel");
            idle(3000);
            assertEquals(name, "Hel", box.getText().toString());
        }
    }

    @Test
    public void quizTableIsBuiltInOnCreateViewWithTheCellsTypeface() throws Exception {
        start(LESSON);
        // A one-cell table whose only cell is BOLD; the CalledFromQuiz argument, the string
        // "true", marks the quiz case.
        TableTemplate table = TableTemplate.getTemplate(new JSONArray(
                "[{\"headings\":[],\"rows\":[{\"cells\":[{\"text\":\"a\",\"typefaceStyle\":\"BOLD\"}]}]}]"), "q1");
        Bundle arguments = new Bundle();
        arguments.putString("CalledFromQuiz", "true");
        table.setArguments(arguments);
        // commitNow runs onCreateView synchronously, so the view is ready for the check.
        fragment.getChildFragmentManager().beginTransaction().add(R.id.lessonOuterContainer, table).commitNow();

        assertEquals(Typeface.BOLD, ((TextView) find(table.getView(), "a")).getTypeface().getStyle());
    }

    @Test
    public void revisitedJumblePutsBracketedWordsInTheAnswer() {
        // A jumble whose answer has the bracketed group split into the words "(at" and "home)",
        // then a plain choice slide to move away to.
        start("[{\"slide\":3,\"slide_id\":\"j1\",\"template\":\"JumbleTemplate\",\"data\":{\"heading\":\"Order\","
                + "\"answer\":\"I am (at home)\",\"options\":[\"home)\",\"I\",\"(at\",\"am\"]}},"
                + "{\"slide\":4,\"slide_id\":\"t1\",\"template\":\"LearningTextOptionsTemplate\",\"data\":{\"heading\":\"Pick\","
                + "\"correctIndex\":1,\"options\":[[\"Cat\",\"c\"],[\"Dog\",\"d\"]]}}]");
        JumbleSlide jumble = (JumbleSlide) show(1);
        // Taps the words in answer order, bracketed words included.
        for (String word : new String[]{"I", "am", "(at", "home)"}) {
            View view = find(jumble.getView(), word);
            assertNotNull(word, view);
            view.performClick();
            idle(1000);
        }
        putSession("showAnswer", true);
        show(2);

        // On return to the jumble, all four words must be back in the selections and none left as
        // options.
        show(1);
        assertArrayEquals(new String[]{"I", "am", "(at", "home)"}, jumble.selections);
        assertEquals(0, jumble.options.length);
    }

    @Test
    public void succinctWordWithCapitalIIsChosenUnderTurkishLocale() {
        start(LESSON);
        Locale locale = Locale.getDefault();
        // Under Turkish rules, lowercasing "I" gives dotless "ı", so a case change that uses the
        // default locale would not match "i". The default is restored in finally so later tests
        // keep their locale.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            // Position 22 is the succinct slide, and tapping "I" then "go" is its right answer.
            CASlide slide = show(22);
            for (String word : new String[]{"I", "go"}) {
                View view = find(slide.getView(), word);
                assertNotNull(word, view);
                view.performClick();
                idle(1000);
            }
            putSession("showAnswer", true);
            assertTrue(fragment.lastCheckResult());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
