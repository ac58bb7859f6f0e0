package com.sylenex.helloenglish.live.lessons.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.youtube.player.YouTubePlayer;
import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.lessons.lesson.CALesson;
import com.sylenex.helloenglish.live.videos.CANativeVideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CAVideoLayoutTest {

    public static class SlideFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.include_video_layout, container, false);
        }
    }

    private static final String BASE_PATH = CALesson.BASE_PATH;
    private CAVideoLayout video;

    @After
    public void tearDown() {
        CALesson.BASE_PATH = BASE_PATH;
    }

    @Before
    public void setUp() {
        // Thumbnails and streamed videos are looked for on this machine.
        CALesson.BASE_PATH = RuntimeEnvironment.getApplication().getFilesDir() + "/";
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SlideFragment slide = new SlideFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, slide).commitNow();
        video = new CAVideoLayout(slide, slide.getView());
        video.startTime = "10000";
        video.endTime = "70000";
        video.isShow = true;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int visibility(int id) {
        return video.rootView.findViewById(id).getVisibility();
    }

    @Test
    public void youtubeVideoPlaysSeeksShowsProgressPausesAndReplays() {
        video.videoType = "youtube";
        video.videoPath = "lesson7clip";
        video.setViews();

        video.playVideo(false);
        idle();
        YouTubePlayer player = video.youTubePlayer;
        assertTrue(player.isPlaying());
        assertEquals(10000, player.getCurrentTimeMillis());
        assertEquals(View.VISIBLE, visibility(R.id.youTubeLayout));
        assertEquals(View.VISIBLE, visibility(R.id.controlLayout));
        assertEquals(60000, video.progressSeekBar.getMax());

        shadowOf(video.progressSeekBar).getOnSeekBarChangeListener().onProgressChanged(video.progressSeekBar, 15000, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(25000, player.getCurrentTimeMillis());
        assertEquals(15000, video.progressSeekBar.getProgress());
        assertEquals("00:15", ((TextView) video.rootView.findViewById(R.id.videoCurrentTime)).getText().toString());

        video.pauseVideo();
        idle();
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, visibility(R.id.replayRL));

        video.rootView.findViewById(R.id.replayRL).performClick();
        idle();
        assertNotSame(player, video.youTubePlayer);
        assertTrue(video.youTubePlayer.isPlaying());
        assertEquals(View.GONE, visibility(R.id.replayRL));
    }

    @Test
    public void nativeVideoPlaysItsClipPausesAndReplays() {
        video.videoType = "native";
        video.videoPath = "lesson7clip.mp4";
        video.setViews();

        video.playVideo(false);
        idle();
        CANativeVideoPlayer player = video.nativePlayer;
        assertTrue(player.isPlaying());
        assertEquals(70000000L, player.endTime);
        assertEquals(View.VISIBLE, visibility(R.id.nativePlayer));
        assertEquals(View.GONE, visibility(R.id.videoImage));
        assertEquals(View.GONE, visibility(R.id.videoProgress));

        video.pauseVideo();
        idle();
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, visibility(R.id.replayRL));

        video.rootView.findViewById(R.id.replayRL).performClick();
        idle();
        assertNotSame(player, video.nativePlayer);
        assertTrue(video.nativePlayer.isPlaying());
        assertEquals(View.GONE, visibility(R.id.replayRL));
    }
}
