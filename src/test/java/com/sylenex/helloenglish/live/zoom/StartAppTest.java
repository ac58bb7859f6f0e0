/*
 * Starts the app as a launcher tap would, with a logged-in user and a saved meeting id, after
 * seeding the in-test Firestore with a sample session and its lesson from test resources. It
 * follows the launcher into MyMeetingActivity, lets the main looper run through five seconds of
 * simulated time, then prints the visible texts and renders the window to a PNG. The assertions
 * check the loaded lesson and its title, the ChatFragment in chatLayout, and the documents written
 * on joining and on pausing. Native graphics mode and a fixed 360 by 740 dp xhdpi screen make the
 * drawing real pixels of a known size.
 */
package com.sylenex.helloenglish.live.zoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.SetOptions;
import com.sylenex.helloenglish.live.CAFirestore.FirebaseAppInstance;
import com.sylenex.helloenglish.live.CAFirestore.FirebaseDBInstance;
import com.sylenex.helloenglish.live.CAFirestore.FirebaseFunctionInstance;
import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.customZoom.customizedmeetingui.MyMeetingActivity;
import com.sylenex.helloenglish.live.live.ChatFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The start: the launcher joins the saved meeting and the meeting screen shows the sample live
 * session (src/test/resources/sample-session). Prints the texts on that screen and saves it as
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class StartAppTest {
    /**
     * The launcher's stored meeting id and the seeded session document both use this value, and
     * the stored user-data path is checked against it.
     */
    static final String MEETING_ID = "81234567890";
    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Cached preferences and every cached Firebase instance are reset, so each run builds a
        // fresh database that the seeding and the path checks then share.
        Preferences.currentPrefs = null;
        FirebaseApp.clearInstancesForTest();
        FirebaseAppInstance.secondary = null;
        FirebaseDBInstance.db = null;
        FirebaseFunctionInstance.mFunctions = null;
        FirebaseFunctionInstance.mRegionFunctions = null;
    }

    @Test
    public void launcherOpensTheLiveLessonAndChat() throws Exception {
        seedSampleSession();
        Preferences.put(context, "IsLoggedIn", true);
        Preferences.put(context, "USER_EMAIL", "asha@example.com");
        Preferences.put(context, "USER_FIRSTNAME", "Asha");
        Preferences.put(context, "KEY_ZOOM_MEETING_ID", MEETING_ID);
        Preferences.put(context, "KEY_ACCOUNT_TOKEN_ID", "sample-google-id-token");
        // The app's login step runs with the stored values before anything is launched.
        CAUtility.doLoginForLiveApp(context, "");

        // The package's launch intent becomes MainActivity's intent, as a launcher tap would
        // supply it.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Robolectric only records the start, so the test builds MyMeetingActivity itself from the
        // same intent.
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MyMeetingActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<MyMeetingActivity> controller = Robolectric.buildActivity(MyMeetingActivity.class, started).setup();
        MyMeetingActivity meeting = controller.get();
        // Twenty steps of 250 ms move the clock five seconds, so delayed loads and callbacks
        // posted to the main looper can run.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }

        List<String> texts = new ArrayList<>();
        collectTexts(meeting.getWindow().getDecorView(), texts);
        System.out.println("Screen texts:");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        View decor = meeting.getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size, which the configured screen qualifiers fix.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality value has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());

        assertTrue(meeting.lessonLoaded);
        assertEquals("Greetings at work", MainActivity.lessonTitle);
        assertTrue(String.join("|", texts).contains("Greetings at work"));
        assertTrue(meeting.lessonFragment.isVisible());
        assertNotNull(meeting.getSupportFragmentManager().findFragmentById(R.id.chatLayout));
        assertTrue(meeting.getSupportFragmentManager().findFragmentById(R.id.chatLayout) instanceof ChatFragment);
        assertTrue(meeting.findViewById(R.id.chatLayout).isShown());
        // Joining stores the user under the meeting's userData, and pausing adds an
        // activitySessions document.
        assertTrue(storedPaths().contains("/webinar/" + MEETING_ID + "/userData/"));
        controller.pause();
        assertTrue(storedPaths().contains("/activitySessions/"));
    }

    private String storedPaths() {
        return String.join("|", FirebaseDBInstance.getDBInstance(context).documentPaths());
    }

    /**
     * Writes the sample session document and its lesson as the teacher's side stores them: the
     * lesson's slides as JSON text under "json".
     */
    public static void seedSampleSession() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        JSONObject session = readJson("/sample-session/session.json");
        JSONObject lesson = readJson("/sample-session/lesson.json");
        // The lesson's slide array is turned into JSON text under "json", in the shape the
        // teacher's side stores.
        lesson.put("json", lesson.getJSONArray("json").toString());
        FirebaseDBInstance.getDBInstance(context).document("liveAppSessionParameters/" + MEETING_ID)
                .set(toMap(session), SetOptions.merge());
        // Keeps only the digits after courseId= in lessonUrl, so "...?courseId=315&x=1" gives 315;
        // a URL without courseId is left whole.
        String courseId = session.getString("lessonUrl").replaceAll(".*courseId=(\\d+).*", "$1");
        FirebaseDBInstance.getDBInstance(context).document("createdLessonData/" + courseId)
                .set(toMap(lesson), SetOptions.merge());
    }

    static JSONObject readJson(String resource) throws Exception {
        // getResourceAsStream returns null for a missing resource, so a missing file fails here
        // with a NullPointerException.
        try (InputStream in = StartAppTest.class.getResourceAsStream(resource)) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    static Map<String, Object> toMap(JSONObject json) throws Exception {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Values are copied as JSONObject holds them, so nested objects and arrays stay
            // org.json types and are not turned into maps or lists.
            map.put(key, json.get(key));
        }
        return map;
    }

    /** The texts of the TextViews that are shown and lie on the screen, in drawing order. */
    static void collectTexts(View view, List<String> texts) {
        // A view that is not shown hides its whole subtree, so the walk stops at it.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            Rect rect = new Rect();
            String text = ((TextView) view).getText().toString().trim();
            // Empty texts and views lying wholly off screen are skipped, and line breaks become
            // spaces so each text prints on one line.
            if (!text.isEmpty() && view.getGlobalVisibleRect(rect)) {
                texts.add(text.replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
