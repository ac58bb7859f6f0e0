/*
 * Builds a live lesson from a Firestore course document with two video slides, one YouTube and one
 * native. It then checks how each slide's video layout plays, seeks, shows progress, pauses and
 * replays. setUp stores the lesson JSON under courseJSON/7, writes a session naming course 7 and
 * starts the lesson activity, and each test moves the session's currentSlide to reach a slide.
 * Every session write merges the whole accumulated map into the session document and then idles
 * the main looper.
 */
package com.sylenex.helloenglish.live.lessons.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.sylenex.helloenglish.live.CAFirestore.FirebaseAppInstance;
import com.sylenex.helloenglish.live.CAFirestore.FirebaseDBInstance;
import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.database.DatabaseInterface;
import com.sylenex.helloenglish.live.lessons.lesson.CALesson;
import com.sylenex.helloenglish.live.lessons.lesson.CALessonFragment;
import com.sylenex.helloenglish.live.lessons.slides.base.VideoNativePlayerSlideNew;
import com.sylenex.helloenglish.live.videos.CANativeVideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The video of a live lesson's video slides (a YouTube clip, then a native one), as the lesson builds and shows them. */
@RunWith(RobolectricTestRunner.class)
public class CAVideoLayoutTest {
    /**
     * Both slides share this data: the clip runs from 10000 to 70000 ms, 60000 ms in all, with a
     * two-option question whose correct index is 1.
     */
    private static final String SLIDE_DATA = "\"heading\":\"Watch\",\"correctIndex\":1,\"startTime\":\"10000\",\"endTime\":\"70000\","
            + "\"options\":[[\"Yes\",\"1\"],[\"No\",\"2\"]]";
    /**
     * Slides 2 and 3 sit at viewer positions 1 and 2, since the slide framed in front takes
     * position 0.
     */
    private static final String LESSON_JSON = "["
            + "{\"slide\":2,\"slide_id\":\"s2\",\"template\":\"VideoNativePlayerTemplateNew\",\"data\":{"
            + "\"video\":\"lesson7clip\",\"videoType\":\"youtube\"," + SLIDE_DATA + "}},"
            + "{\"slide\":3,\"slide_id\":\"s3\",\"template\":\"VideoNativePlayerTemplateNew\",\"data\":{"
            + "\"video\":\"lesson7clip.mp4\",\"videoType\":\"native\"," + SLIDE_DATA + "}}]";

    /**
     * The original value is saved so tearDown can restore the static base path that setUp changes.
     */
    private static final String BASE_PATH = CALesson.BASE_PATH;
    private FirebaseFirestore db;
    private final Map<String, Object> session = new HashMap<>();
    private CALessonFragment lesson;
    private CAVideoLayout video;

    @After
    public void tearDown() {
        CALesson.BASE_PATH = BASE_PATH;
    }

    @Before
    public void setUp() {
        // Thumbnails and streamed videos are looked for on this machine.
        CALesson.BASE_PATH = RuntimeEnvironment.getApplication().getFilesDir() + "/";
        Preferences.currentPrefs = null;
        // Database and Firebase singletons are dropped so the Firestore instance made below is new
        // for this test.
        DatabaseInterface.databaseHandler = null;
        FirebaseApp.clearInstancesForTest();
        FirebaseAppInstance.secondary = null;
        FirebaseDBInstance.db = null;
        db = FirebaseDBInstance.getDBInstance(RuntimeEnvironment.getApplication());
        Map<String, Object> json = new HashMap<>();
        json.put("json", LESSON_JSON);
        db.document("courseJSON/7").set(json, SetOptions.merge());
        session.put("isNativeLesson", true);
        session.put("lessonUrl", "https://live.example/lesson?courseId=7&batch=1");
        session.put("showNativeChat", false);
        // Writing showNativeLesson also writes the three keys put before it, because putSession
        // merges the whole map.
        putSession("showNativeLesson", true);
        // Only the fragment is kept; the tests reach slides and their video layouts through it.
        lesson = Robolectric.buildActivity(CALesson.class).setup().get().lessonFragment;
        idle();
    }

    private void putSession(String key, Object value) {
        session.put(key, value);
        db.document("liveAppSessionParameters/999999999").set(session, SetOptions.merge());
        idle();
    }

    /** The teacher moves the lesson to the slide; the slide plays its video. */
    private void show(int position) {
        putSession("currentSlide", (long) position);
        // The slide change must already be applied once putSession's idle returns, or this check
        // fails.
        assertEquals(position, lesson.slideViewer.getCurrentItem());
        // Each video slide owns its own layout, so video is pointed at the one at this position.
        video = ((VideoNativePlayerSlideNew) lesson.slidesManager.mSlides[position]).videoLayout;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int visibility(int id) {
        return video.rootView.findViewById(id).getVisibility();
    }

    @Test
    public void youtubeVideoPlaysSeeksShowsProgressPausesAndReplays() {
        show(1);
        YouTubePlayer player = video.youTubePlayer;
        assertTrue(player.isPlaying());
        // The player starts at the slide's startTime, 10000 ms.
        assertEquals(10000, player.getCurrentTimeMillis());
        assertEquals(View.VISIBLE, visibility(R.id.youTubeLayout));
        assertEquals(View.VISIBLE, visibility(R.id.controlLayout));
        // The seek bar spans endTime minus startTime, 70000 − 10000 = 60000 ms, counted from the
        // clip start.
        assertEquals(60000, video.progressSeekBar.getMax());

        // A user drag to 15000 ms into the clip seeks the player to 10000 + 15000 = 25000 ms and
        // the time label reads 00:15. One second of looper time lets the seek and the label update
        // run.
        shadowOf(video.progressSeekBar).getOnSeekBarChangeListener().onProgressChanged(video.progressSeekBar, 15000, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(25000, player.getCurrentTimeMillis());
        assertEquals(15000, video.progressSeekBar.getProgress());
        assertEquals("00:15", ((TextView) video.rootView.findViewById(R.id.videoCurrentTime)).getText().toString());

        // Pausing must stop the player and show the replay overlay.
        video.pauseVideo();
        idle();
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, visibility(R.id.replayRL));

        // Replay makes a new player rather than resuming the old one, and hides the overlay again.
        video.rootView.findViewById(R.id.replayRL).performClick();
        idle();
        assertNotSame(player, video.youTubePlayer);
        assertTrue(video.youTubePlayer.isPlaying());
        assertEquals(View.GONE, visibility(R.id.replayRL));
    }

    @Test
    public void nativeVideoPlaysItsClipPausesAndReplays() {
        show(2);
        CANativeVideoPlayer player = video.nativePlayer;
        assertTrue(player.isPlaying());
        // The native player keeps endTime in microseconds, so 70000 ms becomes 70000000.
        assertEquals(70000000L, player.endTime);
        assertEquals(View.VISIBLE, visibility(R.id.nativePlayer));
        // While the clip plays, the still image and the progress indicator are hidden.
        assertEquals(View.GONE, visibility(R.id.videoImage));
        assertEquals(View.GONE, visibility(R.id.videoProgress));

        video.pauseVideo();
        idle();
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, visibility(R.id.replayRL));

        video.rootView.findViewById(R.id.replayRL).performClick();
        idle();
        // As with YouTube, replay swaps in a new native player instead of restarting the paused
        // one.
        assertNotSame(player, video.nativePlayer);
        assertTrue(video.nativePlayer.isPlaying());
        assertEquals(View.GONE, visibility(R.id.replayRL));
    }
}
