/*
 * Checks how the lesson screen follows a live session stored in Firestore. The tests cover which
 * document the lesson JSON is read from, how the slide list is framed, and how the current slide,
 * answers and coins follow session fields. They also cover what happens when fields are missing
 * and that a rebuilt fragment drops its old listeners. Each test writes a lesson document and
 * session fields, starts CALesson, and idles the main looper so Firestore callbacks run.
 */
package com.sylenex.helloenglish.live.lessons.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.sylenex.helloenglish.live.CAFirestore.FirebaseAppInstance;
import com.sylenex.helloenglish.live.CAFirestore.FirebaseDBInstance;
import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.database.DatabaseInterface;
import com.sylenex.helloenglish.live.database.Lesson;
import com.sylenex.helloenglish.live.lessons.slides.base.TextOptionsSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.TitleSlide;
import com.sylenex.helloenglish.live.zoom.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CALessonTest {
    // A two-option question and a tip slide; saveTriviaLesson frames them as 01 (title), 02, 03, 99 (end).
    private static final String LESSON_JSON = "["
            + "{\"slide\":2,\"slide_id\":\"s2\",\"template\":\"LearningTextOptionsTemplate\",\"data\":{\"heading\":\"Pick the greeting\","
            + "\"correctIndex\":1,\"options\":[[\"Hello\",\"\"],[\"Table\",\"\"]]}},"
            + "{\"slide\":3,\"slide_id\":\"s3\",\"template\":\"TipTemplate\",\"data\":{\"tips\":[[\"Hello\",\"Namaste\",\"A greeting.\"]]}}]";

    private FirebaseFirestore db;
    /**
     * Holds every session field set so far; putSession writes the whole map each time, so earlier
     * keys stay in the document.
     */
    private final Map<String, Object> session = new HashMap<>();

    @Before
    public void setUp() {
        Preferences.currentPrefs = null;
        DatabaseInterface.databaseHandler = null;
        FirebaseApp.clearInstancesForTest();
        FirebaseAppInstance.secondary = null;
        FirebaseDBInstance.db = null;
        // lessonTitle is static on MainActivity and is cleared so one left by an earlier test
        // cannot carry over.
        MainActivity.lessonTitle = null;
        db = FirebaseDBInstance.getDBInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * The lesson document holds the JSON and a title, and its path picks courseJSON or
     * createdLessonData as the collection.
     */
    private void putLesson(String path) {
        Map<String, Object> lesson = new HashMap<>();
        lesson.put("json", LESSON_JSON);
        lesson.put("lessonTitle", "Greetings");
        db.document(path).set(lesson, SetOptions.merge());
    }

    private void putSession(String key, Object value) {
        session.put(key, value);
        db.document("liveAppSessionParameters/999999999").set(session, SetOptions.merge());
        idle();
    }

    private CALesson startLesson() {
        CALesson activity = Robolectric.buildActivity(CALesson.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Idles the main looper ten times in a row, so work posted to it between rounds also gets to
     * run.
     */
    private static void idle() {
        for (int i = 0; i < 10; i++) shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lessonFollowsTheLiveSession() {
        putLesson("courseJSON/4242");
        session.put("isNativeLesson", true);
        session.put("lessonUrl", "https://live.example/lesson?courseId=4242&batch=1");
        session.put("showNativeChat", false);
        putSession("showNativeLesson", true);

        CALessonFragment fragment = startLesson().lessonFragment;
        // Two JSON slides plus the title at 0 and the end slide give 4, and the fragment opens on
        // the title.
        assertEquals(4, fragment.slideCount);
        assertEquals(0, fragment.slideViewer.getCurrentItem());
        assertTrue(fragment.slidesManager.mSlides[0] instanceof TitleSlide);
        assertTrue(fragment.slidesManager.mSlides[0].getView().isShown());
        // The title slide shows the lessonTitle from the lesson document.
        assertEquals("Greetings", ((TitleSlide) fragment.slidesManager.mSlides[0]).mTitle.getText().toString());

        // Setting currentSlide to 1 in the session moves the viewer to the question.
        putSession("currentSlide", 1L);
        assertEquals(1, fragment.slideViewer.getCurrentItem());

        TextOptionsSlide question = (TextOptionsSlide) fragment.slidesManager.mSlides[1];
        // The card whose option text is "Hello" is picked by checking index 0, so the test does
        // not depend on the order the options are shown in.
        question.cardLayouts["Hello".equals(question.getOptions()[0][0]) ? 0 : 1].performClick();
        // Setting showAnswer grades the clicked card, after which a result is available.
        putSession("showAnswer", true);
        assertTrue(question.isResultAvailable());
        assertTrue(question.getResult());
    }

    @Test
    public void lateJoinShowsTheClassSlideAndGradesItWithTheSessionsCoins() {
        putLesson("courseJSON/4242");
        session.put("isNativeLesson", true);
        session.put("lessonUrl", "https://live.example/lesson?courseId=4242&batch=1");
        session.put("maxCoinsPerQuestion", 20L);
        session.put("showNativeChat", false);
        // currentSlide is already 1 when the activity starts, as for a student joining late, so
        // the lesson must open there instead of at the title.
        session.put("currentSlide", 1L);
        putSession("showNativeLesson", true);

        CALessonFragment fragment = startLesson().lessonFragment;
        assertEquals(1, fragment.slideViewer.getCurrentItem());
        TextOptionsSlide question = (TextOptionsSlide) fragment.slidesManager.mSlides[1];
        assertTrue(question.getView().isShown());

        question.cardLayouts["Hello".equals(question.getOptions()[0][0]) ? 0 : 1].performClick();
        putSession("showAnswer", true);
        assertTrue(question.getResult());
        // The 20 coins come from maxCoinsPerQuestion in the session.
        assertEquals(20, fragment.earnedCoins);
    }

    @Test
    public void aRebuiltLessonLeavesNoTopScorerListenerBehind() {
        putLesson("courseJSON/4242");
        session.put("isNativeLesson", true);
        session.put("lessonUrl", "https://live.example/lesson?courseId=4242&batch=1");
        // showNativeChat is absent at first; writing it as false later rebuilds the fragment.
        putSession("showNativeLesson", true);
        CALesson activity = startLesson();
        CALessonFragment first = activity.lessonFragment;

        putSession("showNativeChat", false);
        CALessonFragment second = activity.lessonFragment;
        Map<String, Object> topScorers = new HashMap<>();
        topScorers.put("slide2", "Asha");
        // A top scorer written after the rebuild must reach only the new fragment's
        // analyticsParams, so the old fragment must have stopped listening.
        db.document("liveAppSessionQuizResponse/999999999").set(topScorers, SetOptions.merge());
        idle();

        assertTrue(first != second);
        assertNull(first.analyticsParams.get("slide2"));
        assertEquals("Asha", second.analyticsParams.get("slide2"));
    }

    @Test
    public void courseIdFromLessonUrlNamesTheCreatedLesson() throws Exception {
        // The lesson is stored under createdLessonData, not courseJSON, and the course id sits
        // between other query parameters in the URL below.
        putLesson("createdLessonData/77");
        session.put("isNativeLesson", true);
        putSession("lessonUrl", "https://live.example/lesson?batch=1&courseId=77&lang=hi");

        CALesson activity = startLesson();

        assertEquals("77", activity.getLessonId());
        // The lesson is saved locally as T77 under keys 5 and 0, and its JSON is written unchanged
        // to Downloadable Lessons/T77/lesson.json.
        assertEquals("T77", Lesson.get(77, 5, 0).getLessonId());
        File file = new File(activity.getFilesDir(), "Downloadable Lessons/T77/lesson.json");
        assertEquals(LESSON_JSON, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void missingFieldsFallBackToTheirDefaults() {
        putLesson("courseJSON/4242");
        session.put("isNativeLesson", true);
        // showNativeLesson, showNativeChat and maxCoinsPerQuestion are all absent from this
        // session.
        putSession("lessonUrl", "https://live.example/lesson?courseId=4242&batch=1");

        CALesson activity = startLesson();

        // With no coins per question in the session, the saved lesson gets 10.
        assertEquals(10, Lesson.get(4242, 5, 0).getPerQuestionCoins());
        // Without showNativeLesson the chat stays visible, the container is kept invisible and no
        // fragment is made yet.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chatLayout).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.container).getVisibility());
        assertNull(activity.lessonFragment);

        // Setting showNativeLesson later makes the container visible and builds the fragment at
        // slide 0, with no countdown timer started.
        putSession("showNativeLesson", true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container).getVisibility());
        assertEquals(0, activity.lessonFragment.slideViewer.getCurrentItem());
        assertNull(activity.lessonFragment.countDownTimer);
    }

    @Test
    public void sessionWithoutIsNativeLessonOnlyHidesTheProgressBar() {
        putLesson("courseJSON/4242");
        // isNativeLesson is left out, so even with showNativeLesson true the lesson is neither
        // built nor saved, and only the progress bar is hidden.
        session.put("lessonUrl", "https://live.example/lesson?courseId=4242&batch=1");
        session.put("showNativeChat", false);
        putSession("showNativeLesson", true);

        CALesson activity = startLesson();

        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chatLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container).getVisibility());
        assertNull(activity.lessonFragment);
        assertNull(Lesson.get(4242, 5, 0));
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeTheSameLessonFollowsTheSession() {
        putLesson("courseJSON/4242");
        session.put("isNativeLesson", true);
        session.put("lessonUrl", "https://live.example/lesson?courseId=4242&batch=1");
        session.put("showNativeChat", false);
        putSession("showNativeLesson", true);
        CALesson activity = startLesson();
        CALessonFragment fragment = activity.lessonFragment;

        putSession("currentSlide", 1L);
        TextOptionsSlide question = (TextOptionsSlide) fragment.slidesManager.mSlides[1];
        question.cardLayouts["Hello".equals(question.getOptions()[0][0]) ? 0 : 1].performClick();
        putSession("showAnswer", true);

        assertSame(fragment, activity.lessonFragment);
        assertTrue(question.getResult());
    }
}
