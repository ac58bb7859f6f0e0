/*
 * Robolectric tests of how a live lesson ends. Each test first stores a one-question lesson under
 * courseJSON/42 and a session document, then launches CALesson. The teacher's actions are played
 * by merging keys into that session document and idling the main looper so the fragment can react.
 * The tests check the coins saved in Firestore and preferences, the end slide and popup, the coin
 * and doubler animations, and a badge shown from a session sub-document. They also check the coin
 * formula of awardCoins directly and the intent started by a share button.
 */
package com.sylenex.helloenglish.live.lessons.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.sylenex.helloenglish.live.CAFirestore.FirebaseAppInstance;
import com.sylenex.helloenglish.live.CAFirestore.FirebaseDBInstance;
import com.sylenex.helloenglish.live.CAFirestore.FirebaseFunctionInstance;
import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.database.DatabaseInterface;
import com.sylenex.helloenglish.live.lessons.slides.base.EndSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.TextOptionsSlide;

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
public class LessonEndTest {
    // One question; saveTriviaLesson frames it as 01 (title), 03, 99 (end).
    private static final String LESSON_JSON = "[{\"slide\":3,\"slide_id\":\"q1\",\"template\":\"LearningTextOptionsTemplate\","
            + "\"data\":{\"heading\":\"Pick the greeting\",\"correctIndex\":1,\"options\":[[\"Hello\",\"\"],[\"Table\",\"\"]]}}]";
    /**
     * Path of the session document that putSession merges into; the coin and badge paths in the
     * tests reuse the same id.
     */
    private static final String SESSION = "liveAppSessionParameters/999999999";

    private Context context;
    private FirebaseFirestore db;
    /**
     * Holds every session key written so far, and putSession merges the whole map each time. A key
     * changed here without putSession therefore goes out with the next write.
     */
    private final Map<String, Object> session = new HashMap<>();
    private CALessonFragment fragment;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Clears the static singletons (preferences, local database, Firebase apps and instances)
        // so getDBInstance builds a fresh Firestore and each test starts with no state left over.
        Preferences.currentPrefs = null;
        DatabaseInterface.databaseHandler = null;
        FirebaseApp.clearInstancesForTest();
        FirebaseAppInstance.secondary = null;
        FirebaseDBInstance.db = null;
        FirebaseFunctionInstance.mFunctions = null;
        db = FirebaseDBInstance.getDBInstance(context);
        // The email is also the key of the coin document read later, and the first name is what
        // the topper slot must show.
        Preferences.put(context, "USER_EMAIL", "asha@example.com");
        Preferences.put(context, "USER_FIRSTNAME", "Asha");
        Map<String, Object> lesson = new HashMap<>();
        lesson.put("json", LESSON_JSON);
        // The courseId in lessonUrl below matches this document's id, and the saved coins carry it
        // back as LessonID "42".
        db.document("courseJSON/42").set(lesson, SetOptions.merge());
        session.put("isNativeLesson", true);
        session.put("lessonUrl", "https://live.example/lesson?courseId=42&batch=1");
        session.put("showNativeChat", false);
        // Written last so the session document holds all four keys in one merge before the
        // activity starts.
        putSession("showNativeLesson", true);
        fragment = Robolectric.buildActivity(CALesson.class).setup().get().lessonFragment;
        // Even advance(0) runs one 100 ms idle step, giving the Firestore load time to reach the
        // fragment.
        advance(0);
    }

    private void putSession(String key, Object value) {
        session.put(key, value);
        db.document(SESSION).set(session, SetOptions.merge());
        advance(0);
    }

    private static void advance(long millis) {
        // Idles in 100 ms steps while t runs 0, 100, ... up to millis. advance(0) therefore runs
        // one step and advance(10000) runs 101 steps, about 10.1 s.
        for (long t = 0; t <= millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The teacher shows the question, the user picks the right card, the teacher shows the answer and the end. */
    private void answerRightAndGoToTheEnd() {
        putSession("currentSlide", 1L);
        // Position 1 is the question; the lesson is framed as title at 0, question at 1 and end
        // slide at 2.
        TextOptionsSlide question = (TextOptionsSlide) fragment.slidesManager.mSlides[1];
        // Picks the card whose first option text is Hello, the correct index 1 in the JSON, so the
        // click lands on the right card whether or not the options keep JSON order.
        question.cardLayouts["Hello".equals(question.getOptions()[0][0]) ? 0 : 1].performClick();
        putSession("showAnswer", true);
        // A right answer puts the user's first name into the first topper slot once answers are
        // shown.
        assertEquals("Asha", fragment.topper1Text.getText().toString());
        session.put("showAnswer", false);
        putSession("currentSlide", 2L);
    }

    @Test
    public void lessonEndSavesTheCoinsAndShowsTheEndWithTheCoinAnimation() {
        answerRightAndGoToTheEnd();

        // The coin record sits under the session id and the user's email; getResult is read right
        // away, after the idling done by putSession.
        Map<String, Object> saved = db.document("liveAppSessionCoinsWon/999999999/users/asha@example.com").get().getResult().getData();
        assertEquals(10L, saved.get("CoinWon"));
        assertEquals("42", saved.get("LessonID"));
        // Coins are also kept per session id in a JSON preference.
        assertEquals("{\"999999999\":10}", Preferences.get(context, "PREFS_MEETING_COINS", ""));
        assertTrue(fragment.slidesManager.mSlides[fragment.slideViewer.getCurrentItem()] instanceof EndSlide);
        assertTrue(fragment.isEndPopupShown);

        // Gives the coin animation ten seconds to finish counting up to the total.
        advance(10000);
        assertEquals("10 coins won", fragment.coinsAnimation.totalCoinsWinText.getText().toString());

        Map<String, Object> badge = new HashMap<>();
        badge.put("badgeName", "yellow_star_new");
        badge.put("userName", "Asha");
        badge.put("userID", "asha@example.com");
        badge.put("status", true);
        // The badge is set as a details sub-document of the session, naming the user it is for.
        db.document(SESSION + "/currentBadge/details").set(badge, SetOptions.merge());
        advance(2000);
        assertEquals("For Asha", fragment.badgeUserNameText.getText().toString());
        // The badge name is stored in a preference list keyed by the session id.
        assertEquals("{\"999999999\":[\"yellow_star_new\"]}", Preferences.get(context, "PREFS_MEETING_BADGES", ""));
    }

    @Test
    public void awardCoinsFallsWithTheTimersElapsedTimeAndGivesAtLeastOneCoin() {
        // Before any timer is set, the score simply scales the 10 coins: 0.5 gives 5.
        fragment.awardCoins(0.5f);
        assertEquals(5, fragment.earnedCoins);

        // A 20 s timer answered after 5 s keeps three quarters of the 10 coins.
        fragment.elapsedTime = 20000;
        // The answer came 6000 - 1000 = 5000 ms into the 20000 ms timer, and 10 * (1 - 5000/20000)
        // = 7.5 is counted as 8.
        fragment.startTime = 1000;
        fragment.answerStartTime = 6000;
        fragment.awardCoins(1);
        assertEquals(5 + 8, fragment.earnedCoins);

        // 39000 ms have now passed, past the whole timer, and the score is 0, yet one coin is
        // still added.
        fragment.answerStartTime = 40000;
        fragment.awardCoins(0);
        assertEquals(5 + 8 + 1, fragment.earnedCoins);
    }

    @Test
    public void doublerDoublesTheCoinsWon() {
        answerRightAndGoToTheEnd();
        advance(10000);
        // Index 2 is the end slide of the three-slide framed lesson.
        EndSlide end = (EndSlide) fragment.slidesManager.mSlides[2];

        // The doubler: the coins won are stacked again and the total shows twice them; the last
        // doubled coin to reach the top broadcasts com.lesson.coins.doubled and the end slide adds
        // the coins won again.
        fragment.coinsAnimation.showExtraCoinStack(true, 42, 10, true, 0, true);
        advance(10000);

        // The total shows the 10 coins won doubled, and the end slide's bonus row shows the extra
        // 10.
        assertEquals("20 coins won", fragment.coinsAnimation.totalCoinsWinText.getText().toString());
        assertEquals(View.VISIBLE, end.doublerBonusRow.getVisibility());
        assertEquals("10 coins", end.doublerScoreText.getText().toString());
    }

    @Test
    public void aShareButtonOfTheEndPopupSharesTheLesson() {
        answerRightAndGoToTheEnd();

        // The end popup is already shown, so its share buttons are in the fragment's root view.
        fragment.rootView.findViewById(R.id.whatsapp).performClick();

        // Robolectric records the activity the click would start instead of launching it.
        Intent share = shadowOf(fragment.getActivity()).getNextStartedActivity();
        // The share intent targets that app's package directly with a send action.
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals(Intent.ACTION_SEND, share.getAction());
    }
}
