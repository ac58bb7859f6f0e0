/*
 * Manages one lesson video slot. It sizes the views, loads a thumbnail, and plays either a YouTube
 * video in a child fragment or a native video from a downloaded file or a remote path, optionally
 * limited to a start/end window given in milliseconds. The public fields (videoType, videoPath,
 * startTime, endTime, isShow, lessonHeight, isCrop) are set by the caller, and setViews must run
 * before playVideo because it binds every view and localVideoDir. controlFlag marks that the next
 * YouTube onPlaying must run one-time setup, and visibleFlag, isShow and isReplay decide whether a
 * started video keeps playing or pauses behind the replay overlay. While a YouTube video plays, a
 * main-thread Handler polls it once a second to move the seek bar and enforce endTime.
 */
package com.sylenex.helloenglish.live.lessons.common;

import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.lessons.lesson.CALesson;
import com.sylenex.helloenglish.live.lessons.lesson.CALessonFragment;
import com.sylenex.helloenglish.live.videos.CANativeVideoPlayer;
import com.sylenex.helloenglish.live.videos.CAYoutubeSupportFragment;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Passes itself to youtubeFragment.initialize in playVideo, so YouTube initialization results
 * arrive in the two callbacks below.
 */
public class CAVideoLayout implements YouTubePlayer.OnInitializedListener {

    /**
     * "youtube" (any case) selects the YouTube branch of playVideo; any other value, null
     * included, selects the native player.
     */
    public String videoType;
    /**
     * startTime and endTime are millisecond counts kept as strings and parsed with Integer.valueOf
     * or Long.valueOf wherever used, so a non-numeric value throws where it is parsed; seek bar
     * positions are measured from startTime.
     */
    public String startTime;
    public String endTime;
    public RelativeLayout mainLayout;
    public RelativeLayout progressLayout;
    public RelativeLayout replayLayout;
    public SeekBar progressSeekBar;
    public RelativeLayout videoLayout;
    public ImageView thumbnailView;
    public PlayerView nativePlayerView;
    public YouTubePlayer youTubePlayer;
    public CANativeVideoPlayer nativePlayer;
    public View rootView;
    public Fragment fragment;
    public String localVideoDir;
    /**
     * Relative video name. It is the video id handed to loadVideo for YouTube, and for native
     * playback it is appended to localVideoDir or to the remote Lesson_Video base.
     */
    public String videoPath;
    /**
     * Pixel size of the video area, set in setViews; the native videoSize callback later
     * recomputes the width from the video's aspect ratio.
     */
    public int videoWidth;
    public int videoHeight;
    public float density;
    public float ratio;
    public ImageView playButton;
    /**
     * True means the next YouTube onPlaying runs full setup. It is reset to true by playVideo,
     * setVisibility(true), reaching endTime and onVideoEnded.
     */
    public boolean controlFlag = true;
    /**
     * When false, the native start callback pauses the video and shows the replay overlay instead
     * of playing.
     */
    public boolean visibleFlag;
    /**
     * Non-null only while the progress timer runs; progressRunnable checks it before each
     * reschedule.
     */
    public Handler handler;
    /**
     * When false, either player pauses as soon as it reports that playback started.
     */
    public boolean isShow;
    /**
     * If positive, used instead of the screen height as the base for videoHeight in setViews.
     */
    public int lessonHeight;
    /**
     * Set by playVideo; true skips the rule that pauses video on a slide already visited.
     */
    public boolean isReplay;
    public CAYoutubeSupportFragment youtubeFragment;
    public boolean isCrop;

    /**
     * Stores references only; setViews must be called before any other method because they all use
     * the bound views.
     */
    public CAVideoLayout(Fragment fragment, View rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
    }

    // Updates the YouTube progress views once a second and stops playback at endTime
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Returning without reposting ends the polling loop; stopVideo nulls youTubePlayer
                // and stopProgressTimer nulls handler, so either one ends it.
                if (fragment.getActivity() == null || handler == null || youTubePlayer == null) {
                    return;
                }
                long currentTime = youTubePlayer.getCurrentTimeMillis();
                // Progress is relative to the window, e.g. startTime "5000" and player time 12000
                // give progress 7000, matching a seek bar whose max was also reduced by startTime.
                long progress = currentTime;
                if (CAUtility.isValidString(startTime)) {
                    progress = currentTime - Integer.valueOf(startTime);
                }
                progressSeekBar.setProgress((int) progress);
                // At or past endTime the video is paused, rewound to the window start and the
                // display reset; controlFlag is re-armed so the next onPlaying reruns setup and
                // restarts this timer, since returning here stops it.
                if (CAUtility.isValidString(endTime) && currentTime >= Integer.valueOf(endTime)) {
                    youTubePlayer.pause();
                    if (CAUtility.isValidString(startTime)) {
                        youTubePlayer.seekToMillis(Integer.valueOf(startTime));
                    } else {
                        youTubePlayer.seekToMillis(0);
                    }
                    ((TextView) rootView.findViewById(R.id.videoCurrentTime)).setText("00:00");
                    progressSeekBar.setProgress(0);
                    rootView.findViewById(R.id.replayRL).setVisibility(View.VISIBLE);
                    controlFlag = true;
                    rootView.findViewById(R.id.pauseLayout).setVisibility(View.VISIBLE);
                    return;
                }
                ((TextView) rootView.findViewById(R.id.videoCurrentTime)).setText(CAUtility.timeFormatMinSec(progress));
                // Rechecked so that a timer stopped during this run is not restarted.
                if (handler != null) {
                    handler.postDelayed(this, 1000);
                }
            } catch (Exception e) {
                if (CAUtility.isDebugModeOn)
                    e.printStackTrace();
            }
        }
    };

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer player, boolean wasRestored) {
        // Chromeless hides YouTube's own controls; the layout's play button, seek bar and time
        // labels replace them.
        player.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
        player.setFullscreen(false);
        player.setManageAudioFocus(true);
        try {
            // The player is stored in youTubePlayer whether or not it is restored. The listeners
            // below reach the player through that field.
            if (!wasRestored) {
                // videoPath is used here as the YouTube video id.
                player.loadVideo(videoPath);
                player.play();
                youTubePlayer = player;
            } else {
                player.play();
                youTubePlayer = player;
            }
            player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                @Override
                public void onLoading() {

                }

                @Override
                public void onLoaded(String s) {

                }

                @Override
                public void onAdStarted() {

                }

                @Override
                public void onVideoStarted() {

                }

                @Override
                public void onVideoEnded() {
                    // Stops polling and puts the thumbnail and pause overlay back; controlFlag
                    // true makes the next play redo setup, including the seek to startTime.
                    stopProgressTimer();
                    thumbnailView.setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.pauseLayout).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.youtube_view).setVisibility(View.GONE);
                    controlFlag = true;
                }

                @Override
                public void onError(YouTubePlayer.ErrorReason errorReason) {
                    // UNAUTHORIZED_OVERLAY is the reason the player reports when it stops because
                    // another view covers it; showing the play icon and pause overlay lets the
                    // user resume by tapping.
                    rootView.findViewById(R.id.youTubeLayout).setVisibility(View.VISIBLE);
                    if (errorReason != null && YouTubePlayer.ErrorReason.UNAUTHORIZED_OVERLAY.toString().equalsIgnoreCase(errorReason.name())) {
                        playButton.setImageResource(R.drawable.ic_media_play);
                        rootView.findViewById(R.id.pauseLayout).setVisibility(View.VISIBLE);
                    }
                }
            });
            player.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                @Override
                public void onPlaying() {
                    // Three cases: slot not shown pauses at once; a revisited slide pauses with
                    // the replay overlay unless this is a replay; otherwise playback continues
                    // with the overlay hidden.
                    if (!isShow) {
                        youTubePlayer.pause();
                    } else if (!isReplay && fragment.isAdded() && fragment instanceof CALessonFragment && ((CALessonFragment) fragment).isCurrentSlideVisited()) {
                        youTubePlayer.pause();
                        replayLayout.setVisibility(View.VISIBLE);
                    } else {
                        replayLayout.setVisibility(View.GONE);
                    }
                    // Applies in all three cases: the spinner and thumbnail give way to the
                    // YouTube layout.
                    progressLayout.setVisibility(View.GONE);
                    rootView.findViewById(R.id.youTubeLayout).setVisibility(View.VISIBLE);
                    thumbnailView.setVisibility(View.GONE);
                    // One-time setup after controlFlag is armed; later onPlaying calls, such as a
                    // resume after a pause, skip it and only update the icon and overlay below.
                    if (controlFlag) {
                        controlFlag = false;
                        rootView.findViewById(R.id.pauseLayout).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rootView.findViewById(R.id.youtube_view).setVisibility(View.VISIBLE);
                                if (youTubePlayer != null) {
                                    youTubePlayer.play();
                                }
                                rootView.findViewById(R.id.pauseLayout).setVisibility(View.GONE);
                            }
                        });
                        // Seeking only inside this block means resuming after a pause does not
                        // jump back to the window start.
                        if (CAUtility.isValidString(startTime)) {
                            youTubePlayer.seekToMillis(Integer.valueOf(startTime));
                        }
                        try {
                            // Duration here is the window length when both bounds exist, else the
                            // full video; only 15000 ms or longer shows the control bar, e.g.
                            // start 2000 and end 14000 give 12000, so no bar.
                            long duration = youTubePlayer.getDurationMillis();
                            if (CAUtility.isValidString(startTime) && CAUtility.isValidString(endTime)) {
                                duration = Long.valueOf(endTime) - Long.valueOf(startTime);
                            }
                            if (duration >= 15000) {
                                rootView.findViewById(R.id.controlLayout).setVisibility(View.VISIBLE);
                                // This listener removes itself after the first layout pass sets the
                                // height to videoHeight plus the control bar height.
                                rootView.findViewById(R.id.controlLayout).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        int height = rootView.findViewById(R.id.controlLayout).getHeight();
                                        // Grows the video area by the control bar's measured
                                        // height so the bar sits below the video instead of over
                                        // it.
                                        videoLayout.getLayoutParams().height = videoHeight + height;
                                        rootView.findViewById(R.id.controlLayout).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            if (CAUtility.isDebugModeOn)
                                e.printStackTrace();
                        }
                        // Seek bar range is the window end (or full duration) minus startTime,
                        // e.g. duration 60000, endTime "45000", startTime "5000" gives max 40000.
                        int duration = youTubePlayer.getDurationMillis();
                        if (CAUtility.isValidString(endTime)) {
                            duration = Integer.valueOf(endTime);
                        }
                        if (CAUtility.isValidString(startTime)) {
                            duration = duration - Integer.valueOf(startTime);
                        }
                        progressSeekBar.setMax(duration);
                        ((TextView) rootView.findViewById(R.id.videoDuration)).setText(CAUtility.timeFormatMinSec(duration));
                        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                                // Only user drags seek; the bar position is shifted back by
                                // startTime, e.g. position 3000 with startTime "5000" seeks to
                                // 8000.
                                if (b) {
                                    int time = i;
                                    if (CAUtility.isValidString(startTime)) {
                                        time = time + Integer.valueOf(startTime);
                                    }
                                    youTubePlayer.seekToMillis(time);
                                }
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }
                        });
                        playButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (youTubePlayer != null) {
                                    if (youTubePlayer.isPlaying()) {
                                        youTubePlayer.pause();
                                    } else {
                                        youTubePlayer.play();
                                    }
                                }
                            }
                        });
                        // Starts the one-second polling that updates the bar and enforces endTime.
                        startProgressTimer();
                    }
                    // Runs on every onPlaying, setup or not, so the icon and overlay always match
                    // the playing state.
                    playButton.setImageResource(R.drawable.ic_media_pause);
                    rootView.findViewById(R.id.pauseLayout).setVisibility(View.GONE);
                }

                @Override
                public void onPaused() {
                    // Shows the play icon and the overlay whose click listener, set during setup,
                    // resumes playback.
                    playButton.setImageResource(R.drawable.ic_media_play);
                    rootView.findViewById(R.id.pauseLayout).setVisibility(View.VISIBLE);
                }

                @Override
                public void onStopped() {

                }

                @Override
                public void onBuffering(boolean b) {

                }

                @Override
                public void onSeekTo(int i) {

                }
            });
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        CAUtility.showToast("Failed to Initialize!");
    }

    /**
     * Stopping first keeps at most one handler and one pending tick alive; the first tick comes
     * one second after start.
     */
    public final void startProgressTimer() {
        stopProgressTimer();
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(progressRunnable, 1000);
    }

    /**
     * Removes the pending tick and clears handler, which also makes a running progressRunnable
     * skip its reschedule.
     */
    public final void stopProgressTimer() {
        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
            handler = null;
        }
    }

    /**
     * The native player is checked first; the replay overlay is shown even when nothing was
     * playing.
     */
    public void pauseVideo() {
        if (nativePlayer != null && nativePlayer.isPlaying()) {
            nativePlayer.pauseVideo();
        } else if (youTubePlayer != null && youTubePlayer.isPlaying()) {
            youTubePlayer.pause();
        }
        replayLayout.setVisibility(View.VISIBLE);
    }

    /**
     * isReplay is true only from the replay overlay click; playVideoAgain passes false.
     */
    public void playVideo(boolean isReplay) {
        if (!fragment.isAdded()) {
            return;
        }
        // Re-arms the flags so the next start callback does full setup and treats the slot as
        // visible.
        controlFlag = true;
        visibleFlag = true;
        this.isReplay = isReplay;
        progressLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.VISIBLE);
        videoLayout.setVisibility(View.VISIBLE);
        // Local candidate path; it shadows the field, which keeps the bare relative name.
        String videoPath = localVideoDir + this.videoPath;
        if (!fragment.isAdded()) {
            return;
        }
        // The local file is used only when the fragment is a CALessonFragment that reports the
        // download complete and the file exists. Otherwise the remote Lesson_Video path is used,
        // and with no connection playback stops here, even for YouTube, with the spinner hidden
        // and the replay overlay shown if isShow.
        boolean isFileExists = (fragment instanceof CALessonFragment) && ((CALessonFragment) fragment).isDownloadCompleted(this.videoPath) && new File(videoPath).exists();
        if (!isFileExists) {
            videoPath = CALesson.BASE_PATH + "Lesson_Video/" + this.videoPath;
            if (!CAUtility.isConnectedToInternet(fragment.getActivity())) {
                if (isShow) {
                    replayLayout.setVisibility(View.VISIBLE);
                }
                progressLayout.setVisibility(View.GONE);
                return;
            }
        }
        Log.i("VideoTesting", "isFileExists = " + isFileExists);
        // Each call builds a new YouTube fragment that replaces whatever youtube_view holds;
        // initialize reports back through onInitializationSuccess or onInitializationFailure on
        // this object.
        if ("youtube".equalsIgnoreCase(videoType)) {
            youtubeFragment = new CAYoutubeSupportFragment(fragment.getActivity(), new CAYoutubeSupportFragment.ToggleListener() {
                @Override
                public void toggleControls() {
                    if (youTubePlayer != null) {
                        if (youTubePlayer.isPlaying()) {
                            youTubePlayer.pause();
                        } else {
                            youTubePlayer.play();
                        }
                    }
                }
            });
            youtubeFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
            FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.youtube_view, youtubeFragment);
            // commitAllowingStateLoss does not throw when the host's state has already been saved.
            transaction.commitAllowingStateLoss();
        } else {
            // Any earlier player is released before a new one is attached to the same
            // nativePlayerView.
            if (nativePlayer != null) {
                nativePlayer.releasePlayer();
            }
            nativePlayer = new CANativeVideoPlayer(fragment.getActivity(), nativePlayerView, false, true);
            // isCrop chooses between the two resize modes passed to the player.
            if (isCrop) {
                nativePlayer.setResizeMode(4);
            } else {
                nativePlayer.setResizeMode(1);
            }
            nativePlayer.setPlayerControl(new CANativeVideoPlayer.PlayerControl() {
                @Override
                public void adPlaying() {

                }

                @Override
                public void start() {
                    // progressLayout is hidden once start has been handled (or playback was
                    // abandoned), so later start calls only make the view visible.
                    nativePlayerView.setVisibility(View.VISIBLE);
                    if (progressLayout.getVisibility() == View.GONE) {
                        return;
                    }
                    thumbnailView.setVisibility(View.GONE);
                    // A slot hidden through setVisibility(false) pauses right away and offers
                    // replay.
                    if (!visibleFlag) {
                        replayLayout.setVisibility(View.VISIBLE);
                        nativePlayer.pauseVideo();
                        progressLayout.setVisibility(View.GONE);
                    } else {
                        try {
                            // Same 15000 ms rule as the YouTube branch, here enabling the player's
                            // own controller.
                            long duration = nativePlayer.getDuration();
                            if (CAUtility.isValidString(startTime) && CAUtility.isValidString(endTime)) {
                                duration = Long.valueOf(endTime) - Long.valueOf(startTime);
                            }
                            if (duration >= 15000) {
                                nativePlayer.setController(true);
                            }
                        } catch (Exception e) {
                            if (CAUtility.isDebugModeOn)
                                e.printStackTrace();
                        }
                        // Same shown / revisited-slide / replay decision as the YouTube onPlaying
                        // callback.
                        if (!isShow) {
                            nativePlayer.pauseVideo();
                        } else if (!isReplay && fragment.isAdded() && fragment instanceof CALessonFragment && ((CALessonFragment) fragment).isCurrentSlideVisited()) {
                            nativePlayer.pauseVideo();
                            replayLayout.setVisibility(View.VISIBLE);
                        } else {
                            replayLayout.setVisibility(View.GONE);
                        }
                        progressLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void pause() {
                    // INVISIBLE keeps the player's layout space while the thumbnail covers it.
                    nativePlayerView.setVisibility(View.INVISIBLE);
                    thumbnailView.setVisibility(View.VISIBLE);
                }

                @Override
                public void resume() {
                    nativePlayerView.setVisibility(View.VISIBLE);
                    thumbnailView.setVisibility(View.GONE);
                }

                @Override
                public void complete() {
                    // Completion shows the replay overlay and thumbnail only when the slot is
                    // shown.
                    if (isShow) {
                        replayLayout.setVisibility(View.VISIBLE);
                        nativePlayerView.setVisibility(View.INVISIBLE);
                        thumbnailView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void videoSize(int width, int height) {
                    // Height stays fixed and width follows the video's aspect ratio, e.g.
                    // videoHeight 900 with a 1280x720 video gives 1280*900/720 = 1600. Zero sizes
                    // are skipped, which also avoids dividing by zero.
                    if (width > 0 && height > 0) {
                        videoWidth = width * videoHeight / height;
                        videoLayout.getLayoutParams().width = videoWidth;
                        ViewGroup.LayoutParams videoRL = videoLayout.getLayoutParams();
                        ViewGroup.LayoutParams imageRL = thumbnailView.getLayoutParams();
                        ViewGroup.LayoutParams videoView = nativePlayerView.getLayoutParams();
                        ViewGroup.LayoutParams replayView = replayLayout.getLayoutParams();
                        replayView.height = videoHeight;
                        videoView.height = videoHeight;
                        imageRL.height = videoHeight;
                        videoRL.height = videoHeight;
                    }
                }

                @Override
                public void buffering() {

                }

                @Override
                public void adEnded() {

                }

                @Override
                public void adResume() {

                }

                @Override
                public void adPause() {

                }
            });
            // The window is applied only when both bounds exist, converted from milliseconds to
            // microseconds, e.g. "5000" becomes 5000000.
            if (CAUtility.isValidString(startTime) && CAUtility.isValidString(endTime)) {
                nativePlayer.endTime = (TimeUnit.MILLISECONDS.toMicros(Long.valueOf(endTime)));
                nativePlayer.startTime = (TimeUnit.MILLISECONDS.toMicros(Long.valueOf(startTime)));
            }
            // Starts loading from the local file or the remote path chosen above.
            nativePlayer.setPlayer(videoPath);
        }
    }

    /**
     * Needs the fragment attached to an activity and videoPath set, because it reads getActivity()
     * and derives the thumbnail name from videoPath.
     */
    public void setViews() {
        replayLayout = rootView.findViewById(R.id.replayRL);
        progressLayout = rootView.findViewById(R.id.videoProgress);
        playButton = rootView.findViewById(R.id.playButton);
        progressSeekBar = rootView.findViewById(R.id.videoPlayerProgress);
        videoLayout = rootView.findViewById(R.id.videoLayout);
        thumbnailView = rootView.findViewById(R.id.videoImage);
        nativePlayerView = rootView.findViewById(R.id.nativePlayer);
        mainLayout = rootView.findViewById(R.id.videoMainLayout);
        localVideoDir = fragment.getActivity().getFilesDir() + "/Downloadable Lessons/lesson_videos/";
        // Replay tap shows the spinner and plays again with isReplay true, so the visited-slide
        // pause is skipped.
        replayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressLayout.setVisibility(View.VISIBLE);
                replayLayout.setVisibility(View.GONE);
                playVideo(true);
            }
        });

        // The empty listener makes the spinner clickable, so it consumes taps while loading
        // instead of passing them to views beneath.
        progressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Builds a square area: lessonHeight (or screen height) minus 100 dp, capped at the screen
        // width. For example, density 2 on a 1080x1920 screen gives 1920-200 = 1720, capped to
        // 1080; lessonHeight 1000 gives 800.
        Display display = fragment.getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        density = outMetrics.density;
        videoHeight = lessonHeight > 0 ? lessonHeight : outMetrics.heightPixels;
        videoHeight -= (int) (100 * density);
        videoWidth = videoHeight;
        if (videoHeight > outMetrics.widthPixels) {
            videoHeight = videoWidth = outMetrics.widthPixels;
        }
        // The video, thumbnail, player and replay views all share videoHeight so the overlays line
        // up.
        videoLayout.getLayoutParams().width = videoWidth;
        ViewGroup.LayoutParams videoRL = videoLayout.getLayoutParams();
        ViewGroup.LayoutParams imageRL = thumbnailView.getLayoutParams();
        ViewGroup.LayoutParams videoView = nativePlayerView.getLayoutParams();
        ViewGroup.LayoutParams replayView = replayLayout.getLayoutParams();
        replayView.height = videoHeight;
        videoView.height = videoHeight;
        imageRL.height = videoHeight;
        videoRL.height = videoHeight;
        // The thumbnail always comes from the remote base even when the video is local, e.g.
        // "intro.mp4" loads BASE_PATH + "Lesson_Video/intro.jpg"; Glide first shows a 10% size
        // preview.
        String thmPath = videoPath.replace(".mp4", ".jpg").replace(".3gp", ".jpg");
        thmPath = CALesson.BASE_PATH + "Lesson_Video/" + thmPath;
        Glide.with(fragment).load(thmPath).thumbnail(0.1f).override(videoHeight).into(thumbnailView);
        // The YouTube container gets the same height as the native video area.
        rootView.findViewById(R.id.youtube_view).getLayoutParams().height = videoHeight;
    }

    /**
     * Tears down both players; youTubePlayer is nulled, so the listeners' null checks and
     * progressRunnable stop using it. The replay overlay is then shown and the timer stopped, and
     * any exception is swallowed.
     */
    public void stopVideo() {
        try {
            if (nativePlayer != null) {
                nativePlayer.releasePlayer();
            }
            if (youTubePlayer != null) {
                youTubePlayer.pause();
                youTubePlayer.release();
                youTubePlayer = null;
                rootView.findViewById(R.id.youTubeLayout).clearFocus();
                rootView.findViewById(R.id.youTubeLayout).setVisibility(View.GONE);
            }
            replayLayout.setVisibility(View.VISIBLE);
            stopProgressTimer();
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
    }

    public void showReplayLayout() {
        replayLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Acts only when path equals this slot's videoPath, ignoring case, and the download is now
     * complete locally. It starts playback unless the native player is already playing, with
     * isReplay false so the visited-slide rule still applies.
     */
    public void playVideoAgain(String path) {
        try {
            if (!path.equalsIgnoreCase(videoPath)) {
                return;
            }
            String videoPath = localVideoDir + this.videoPath;
            if (!fragment.isAdded()) {
                return;
            }
            boolean isFileExists = (fragment instanceof CALessonFragment) && ((CALessonFragment) fragment).isDownloadCompleted(this.videoPath) && new File(videoPath).exists();
            if (isFileExists) {
                if (nativePlayer == null || !nativePlayer.isPlaying()) {
                    playVideo(false);
                }
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
    }

    public void setControlFlag(boolean flag) {
        controlFlag = flag;
    }

    /**
     * Only records the flag and changes no view; true also re-arms controlFlag for the next
     * YouTube onPlaying setup.
     */
    public void setVisibility(boolean flag) {
        visibleFlag = flag;
        if (flag) {
            controlFlag = true;
        }
    }

}
