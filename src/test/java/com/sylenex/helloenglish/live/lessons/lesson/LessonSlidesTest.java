/*
 * Robolectric tests that play the lesson.json resource slide by slide through the session document
 * and check how each slide is graded. show writes currentSlide, tap finds visible text and clicks
 * it, and writing showAnswer true triggers grading. answerAndGrade checks the three grading
 * results together: the coins added to earnedCoins, the SlidePerformanceLog row, and the response
 * stored under liveAppSessionQuizResponse. Some tests call the fragment's scoring helpers
 * directly, and one uses the slide loader with no lesson.
 */
package com.sylenex.helloenglish.live.lessons.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.sylenex.helloenglish.live.database.SlidePerformanceLog;
import com.sylenex.helloenglish.live.lessons.slides.base.DummySlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * A live lesson (lesson.json beside this class: one slide of every template, in the order of
 * TEMPLATES; SpecialTemplate, with no hand-written slide for the lesson, gives a DummySlide) driven through its session document as the teacher drives it: currentSlide shows a
 * slide, showAnswer grades what the student answered.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonSlidesTest {
    /**
     * Expected simple-name prefixes for positions 1 to 31 in order; position p logs under slide id
     * s(p+2), so position 1 is s03 and position 24 is s26.
     */
    private static final String[] TEMPLATES = {"LearningTextOptions", "NativeTextOptions", "LearningTextOptionsListen",
            "NativeTextOptionsListen", "ImageLearningOptions", "ImageNativeOptions", "ImageLearningOptionsListen",
            "ImageNativeOptionsListen", "ImageTwoLearningOptions", "ImageTwoNativeOptions", "Aeroplane", "MultipleCorrect",
            "Dropdown", "Pronunciation", "VideoTwoTextOption", "VideoNativePlayer", "LearningTyping", "NativeTyping",
            "ListenableTyping", "CombinedTyping", "Jumble", "Succinct", "Input", "Tip", "ImageTip", "ImageOnly", "Jelly",
            "Dialog", "Summary", "Table", "Dummy"};

    private FirebaseFirestore db;
    /**
     * Every session key written so far; each putSession merges the whole map, so keys set without
     * a write go out with the next one.
     */
    private final Map<String, Object> session = new HashMap<>();
    private CALessonFragment fragment;

    @Before
    public void setUp() {
        // Resets the static singletons so each test builds a new Firestore and local log database.
        Preferences.currentPrefs = null;
        DatabaseInterface.databaseHandler = null;
        FirebaseApp.clearInstancesForTest();
        FirebaseAppInstance.secondary = null;
        FirebaseDBInstance.db = null;
        FirebaseFunctionInstance.mFunctions = null;
        db = FirebaseDBInstance.getDBInstance(RuntimeEnvironment.getApplication());
        Map<String, Object> lesson = new HashMap<>();
        // The \A delimiter matches only at the start of input, so the scanner's single token is
        // the whole file.
        lesson.put("json", new Scanner(getClass().getResourceAsStream("lesson.json"), "UTF-8").useDelimiter("\\A").next());
        db.document("courseJSON/7").set(lesson, SetOptions.merge());
        session.put("isNativeLesson", true);
        session.put("lessonUrl", "https://live.example/lesson?courseId=7&batch=1");
        session.put("showNativeChat", false);
        putSession("showNativeLesson", true);
        CALesson activity = Robolectric.buildActivity(CALesson.class).setup().get();
        // The lesson loads through main-looper tasks, so the activity is idled before its fragment
        // is used.
        idle();
        fragment = activity.lessonFragment;
    }

    private void putSession(String key, Object value) {
        session.put(key, value);
        db.document("liveAppSessionParameters/999999999").set(session, SetOptions.merge());
        idle();
    }

    /** Runs the main looper's tasks due within the next second (at most 3000: the jelly arrow repeats forever). */
    private static void idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + 1000;
        for (int n = 0; n < 3000; n++) {
            // A next time of 0 means no task is queued; a task due past the one-second end also
            // stops the loop.
            long next = looper.getNextScheduledTaskTime().toMillis();
            if (next == 0 || next > end) break;
            // runOneTask moves the looper clock to the task's time, so delayed tasks within the
            // window run in order.
            looper.runOneTask();
        }
    }

    private CASlide show(int position) {
        // Reset together with the slide move, so the new slide starts ungraded.
        session.put("showAnswer", false);
        putSession("currentSlide", (long) position);
        // Confirms the pager followed currentSlide before the slide object is returned.
        assertEquals(position, fragment.slideViewer.getCurrentItem());
        return fragment.slidesManager.mSlides[position];
    }

    private static View find(View view, String text) {
        // Matches only shown text views, ignoring case and surrounding spaces. It then climbs to
        // the nearest ancestor with a click listener so the click reaches the card holding the
        // label; with no such ancestor it stops at the top view.
        if (view instanceof TextView && view.isShown() && text.equalsIgnoreCase(((TextView) view).getText().toString().trim())) {
            while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
            return view;
        }
        // Depth-first in child order, so the first matching text in layout order wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void tap(CASlide slide, String... words) {
        for (String word : words) {
            View view = find(slide.getView(), word);
            assertNotNull(word, view);
            view.performClick();
            // Idles after each click so the taps take effect one by one in the given order.
            idle();
        }
    }

    private static SlidePerformanceLog logRow(String slideId) {
        // Exactly one row must exist for the slide id, so a slide logged twice fails here too.
        List<SlidePerformanceLog> rows = SlidePerformanceLog.getAllSlidesInfo(null, slideId);
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    /** Shows the slide, lets answer() answer it, grades it and checks the coins, the log row and the quiz response. */
    private void answerAndGrade(int position, String slideId, boolean right, String response, Runnable answer) throws Exception {
        // Coins before the slide, so the check counts only this slide's 10.
        int coins = fragment.earnedCoins;
        show(position);
        // The runnable calls show again to get the slide; the second write repeats the same
        // currentSlide and showAnswer values.
        answer.run();
        putSession("showAnswer", true);

        assertEquals(right, fragment.lastCheckResult());
        assertEquals(right ? coins + 10 : coins, fragment.earnedCoins);
        SlidePerformanceLog row = logRow(slideId);
        assertEquals(response, row.responseText);
        assertEquals(right ? 1 : 0, row.isCorrect);
        // Responses are stored per slide position; the map's first response, the only one
        // expected, must be T when right and F when wrong.
        Map<String, Object> saved = (Map<String, Object>) ((Map<String, Object>) db.document("liveAppSessionQuizResponse/999999999")
                .get().getResult().getData().get(String.valueOf(position))).get("responses");
        assertEquals(right ? "T" : "F", ((Map<String, Object>) saved.values().iterator().next()).get("isCorrect"));
    }

    @Test
    public void choiceSlidesGradeTheTappedCard() throws Exception {
        // Cat is the right card at position 1 and a wrong one at position 2, and both log the
        // tapped text.
        answerAndGrade(1, "s03", true, "Cat", () -> tap(show(1), "Cat"));
        answerAndGrade(2, "s04", false, "Cat", () -> tap(show(2), "Cat"));
    }

    @Test
    public void typingSlidesMatchAnyCorrectTranslation() throws Exception {
        // Typing slides read translation_box; "hi there!" is accepted for s19 and the log keeps
        // the text as typed.
        answerAndGrade(17, "s19", true, "hi there!", () -> ((EditText) show(17).getView().findViewById(R.id.translation_box)).setText("hi there!"));
        answerAndGrade(18, "s20", false, "Hallo", () -> ((EditText) show(18).getView().findViewById(R.id.translation_box)).setText("Hallo"));
    }

    @Test
    public void jumbleAndSuccinctSlidesGradeTheChosenWords() throws Exception {
        answerAndGrade(21, "s23", true, "I am here", () -> tap(show(21), "I", "am", "here"));
        // Tapping only "go" is wrong, and the logged response keeps a leading space before the
        // word.
        answerAndGrade(22, "s24", false, " go", () -> tap(show(22), "go"));
    }

    @Test
    public void everyTemplateShowsAndIsGraded() {
        // No slide is answered, so every graded slide must come out wrong and the coins stay at 0.
        for (int position = 1; position <= TEMPLATES.length; position++) {
            CASlide slide = show(position);
            assertTrue(slide.getClass().getSimpleName(), slide.getClass().getSimpleName().startsWith(TEMPLATES[position - 1]));
            // A DummySlide is exempt from the shown check.
            assertTrue(TEMPLATES[position - 1], slide instanceof DummySlide || slide.getView().isShown());
            putSession("showAnswer", true);
            assertFalse(TEMPLATES[position - 1], fragment.lastCheckResult());
        }
        assertEquals(0, fragment.earnedCoins);
    }

    @Test
    public void multipleCorrectSlideScoresPartly() {
        // Picking only Cat on the multiple-correct slide counts as right but earns half of the 10
        // coins.
        tap(show(12), "Cat");
        putSession("showAnswer", true);

        assertTrue(fragment.lastCheckResult());
        assertEquals(5, fragment.earnedCoins);
        assertEquals("Cat", logRow("s14").responseText);
        assertEquals(1, logRow("s14").isCorrect);
    }

    @Test
    public void partialScoreTakesOneRightPickOffPerWrongOne() {
        ArrayList<String> correct = new ArrayList<>(Arrays.asList("a", "b", "c", "d"));
        // Three right picks minus one wrong, over four correct answers: (3 - 1) / 4 = 0.5.
        assertEquals(0.5f, fragment.calculatePartialScore(new ArrayList<>(Arrays.asList("a", "b", "c", "x")), correct), 0f);
        // One right pick minus one wrong gives (1 - 1) / 4 = 0.
        assertEquals(0f, fragment.calculatePartialScore(new ArrayList<>(Arrays.asList("a", "x")), correct), 0f);
        // Order and the trailing "!" do not stop a match, but a missing answer does.
        assertTrue(fragment.checkAnswersMatch(new ArrayList<>(Arrays.asList("d!", "c", "b", "a")), correct));
        assertFalse(fragment.checkAnswersMatch(new ArrayList<>(Arrays.asList("a", "b", "c")), correct));
    }

    @Test
    public void loaderWithoutALessonGivesADummySlide() {
        // A loader made with only a context has no lesson, and position 0 still yields a slide.
        assertTrue(new CASlideLoader(RuntimeEnvironment.getApplication()).getSlide(0) instanceof DummySlide);
    }

    @Test
    public void readingSlideOnlyLetsTheLessonGoOn() {
        show(24);
        // Showing the tip slide at 24 lets swiping go up to 26 without any answer.
        assertEquals(26, fragment.slidesManager.getMaxNumberOfSlidesAllowedForSwipe());
        putSession("showAnswer", true);
        // Grading writes no log row and gives no coins for this slide.
        assertEquals(0, SlidePerformanceLog.getAllSlidesInfo(null, "s26").size());
        assertEquals(0, fragment.earnedCoins);
    }
}
