/*
 * Robolectric tests of NewDeeplinkUtility, the screen that routes an opened link. Each test opens
 * it with a VIEW link or with url extras and waits until it starts another screen or finishes. It
 * then checks the started intent and the preferences written. The cases cover a meetingNumber
 * query, a lesson path read from Firestore, live-class paths with user fields or a webinar id, and
 * facebook_live links. They also cover other pages of the app host opened in the web view with
 * isApp=true, a link of another host passed to the browser, and a dynamic link with a referrer
 * that starts nothing.
 */
package com.sylenex.helloenglish.live.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.firebase.FirebaseApp;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;
import com.google.firebase.firestore.SetOptions;
import com.sylenex.helloenglish.live.CAFirestore.FirebaseAppInstance;
import com.sylenex.helloenglish.live.CAFirestore.FirebaseDBInstance;
import com.sylenex.helloenglish.live.common.CommonWebViewActivity;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.lessons.lesson.CALesson;
import com.sylenex.helloenglish.live.live.CAWebinarChatActivity;
import com.sylenex.helloenglish.live.zoom.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NewDeeplinkUtilityTest {
    private Application app;
    private NewDeeplinkUtility activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Static caches outlive each test's application; clearing them makes preferences and
        // Firestore start empty.
        Preferences.currentPrefs = null;
        FirebaseApp.clearInstancesForTest();
        FirebaseAppInstance.secondary = null;
        FirebaseDBInstance.db = null;
    }

    private Intent open(Intent intent) throws InterruptedException {
        activity = Robolectric.buildActivity(NewDeeplinkUtility.class, intent).setup().get();
        // The dynamic-links lookup completes on a background thread: wait for the link to be routed.
        for (int i = 0; i < 200 && shadowOf(activity).peekNextStartedActivity() == null && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One more drain runs tasks posted by the last step before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when nothing was started, which the referrer test relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    private Intent open(String link) throws InterruptedException {
        return open(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    private static void assertScreen(Class<?> screen, Intent started) {
        // Only intents aimed at a class have a component, so the browser case checks the action
        // instead.
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void meetingNumberLinkSavesMeetingAndStartsMain() throws Exception {
        // The meetingNumber query value is stored where MainActivity reads the meeting to join.
        Intent started = open("https://liveclasses.example/join?meetingNumber=8123");

        assertScreen(MainActivity.class, started);
        assertEquals("8123", Preferences.get(app, "KEY_ZOOM_MEETING_ID", ""));
    }

    @Test
    public void lessonLinkLoadsLessonAndStartsIt() throws Exception {
        Map<String, Object> lesson = new HashMap<>();
        lesson.put("json", "[{\"slide\":3,\"template\":\"TitleSlide\"}]");
        // The lesson JSON must be in Firestore before the link opens, since the lesson is loaded
        // from /courseJSON/ plus the number in the path.
        FirebaseDBInstance.getDBInstance(app).document("/courseJSON/42").set(lesson, SetOptions.merge());

        Intent started = open("https://learnapp.example/lesson/42");

        assertScreen(CALesson.class, started);
        // The path's 42 becomes TASK_NUMBER; TASK_TYPE 1 and courseId 5 are fixed values the test
        // expects with it.
        assertEquals(42, started.getIntExtra("TASK_NUMBER", 0));
        assertEquals(1, started.getIntExtra("TASK_TYPE", 0));
        assertEquals(5, started.getIntExtra("courseId", 0));
    }

    @Test
    public void liveClassLinkSavesMeetingAndAsksAnotherUserToSignIn() throws Exception {
        // A user is already signed in with another email, so the test can see what the link
        // changes.
        Preferences.put(app, "USER_EMAIL", "old@mail.example");
        Preferences.put(app, "IsLoggedIn", true);
        Preferences.put(app, "IsLoggedInCompleted", true);

        // After liveclass come the meeting number, an email, a first name, a hello code and a last
        // segment.
        Intent started = open("https://learnapp.example/liveclass/8123/riya@mail.example/Riya/77/1");

        assertScreen(MainActivity.class, started);
        assertEquals("8123", Preferences.get(app, "KEY_ZOOM_MEETING_ID", ""));
        // The default "x" shows the webinar id was written as an empty string rather than left
        // unset.
        assertEquals("", Preferences.get(app, "KEY_ZOOM_WEBINAR_ID", "x"));
        // The saved email stays while the sign-in flags turn false, so MainActivity sends the user
        // to sign in before joining.
        assertEquals("old@mail.example", Preferences.get(app, "USER_EMAIL", ""));
        assertEquals("Riya", Preferences.get(app, "USER_FIRSTNAME", ""));
        assertEquals("77", Preferences.get(app, "USER_HELLO_CODE", ""));
        assertTrue(Preferences.get(app, "IS_PRO_USER", false));
        assertFalse(Preferences.get(app, "IsLoggedIn", true));
        assertFalse(Preferences.get(app, "IsLoggedInCompleted", true));
    }

    @Test
    public void liveClassLinkWithWebinarIdKeepsTheUser() throws Exception {
        Preferences.put(app, "USER_EMAIL", "old@mail.example");

        // A webinar_ segment is stored without its prefix, 555 here, and leaves the user fields
        // alone.
        Intent started = open("https://learnapp.example/liveclass/8123/webinar_555");

        assertScreen(MainActivity.class, started);
        assertEquals("555", Preferences.get(app, "KEY_ZOOM_WEBINAR_ID", ""));
        assertEquals("old@mail.example", Preferences.get(app, "USER_EMAIL", ""));
        assertFalse(Preferences.get(app, "IsLoggedIn", false));
    }

    @Test
    public void facebookLiveUrlExtraStartsWebinarChat() throws Exception {
        // The link comes as url and id extras rather than as intent data, and the id is passed on
        // to the chat screen.
        Intent intent = new Intent(app, NewDeeplinkUtility.class);
        intent.putExtra("url", "https://learnapp.example/facebook_live/974");
        intent.putExtra("id", "974");

        Intent started = open(intent);

        assertScreen(CAWebinarChatActivity.class, started);
        // The link has no query, so isApp=true is joined with a question mark.
        assertEquals("https://learnapp.example/facebook_live/974?isApp=true", started.getStringExtra("url"));
        assertEquals("974", started.getStringExtra("id"));
    }

    @Test
    public void facebookLiveLinkStartsWebinarChat() throws Exception {
        Intent started = open("https://learnapp.example/facebook_live/974");

        assertScreen(CAWebinarChatActivity.class, started);
        assertEquals("https://learnapp.example/facebook_live/974?isApp=true", started.getStringExtra("url"));
    }

    @Test
    public void pageLinkEndingInQuestionMarkOpensTheWebView() throws Exception {
        // A link that already ends in ? gets &isApp=true, giving offers?&isApp=true.
        Intent started = open("https://learnapp.example/offers?");

        assertScreen(CommonWebViewActivity.class, started);
        assertEquals("https://learnapp.example/offers?&isApp=true", started.getStringExtra("url"));
    }

    @Test
    public void otherPageOfTheAppOpensTheWebView() throws Exception {
        Intent started = open("https://learnapp.example/offers?plan=gold");

        assertScreen(CommonWebViewActivity.class, started);
        // An existing query gets &isApp=true appended, and the same address goes in both the url
        // and data extras.
        assertEquals("https://learnapp.example/offers?plan=gold&isApp=true", started.getStringExtra("url"));
        assertEquals(started.getStringExtra("url"), started.getStringExtra("data"));
    }

    @Test
    public void linkOfAnotherHostGoesToTheBrowser() throws Exception {
        Intent started = open("https://news.example/today");

        // A foreign host is handed on unchanged as a VIEW intent, and the utility finishes behind
        // it.
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://news.example/today", started.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dynamicReferrerLinkOnlyFinishes() throws Exception {
        Intent intent = new Intent(app, NewDeeplinkUtility.class);
        intent.putExtra("url", "https://learnapp.example/offers");
        // The dynamic-link data is serialized under the extra the dynamic links library reads, and
        // its deep link carries a referrer. The test expects that link to take over from the url
        // extra, so nothing is started.
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData(null,
                "https://learnapp.example/invite?referrer=riya", 0, 0L, new Bundle(), null),
                intent, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");

        Intent started = open(intent);

        assertNull(started);
        assertTrue(activity.isFinishing());
    }
}
