package com.sylenex.helloenglish.live.lessons.lesson;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.sylenex.helloenglish.live.CAFirestore.FireStoreUtility;
import com.sylenex.helloenglish.live.app.CAFragment;
import com.sylenex.helloenglish.live.common.CASoundPlayer;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.CoinsAnimationLesson;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.common.tts.CATTSUtility;
import com.sylenex.helloenglish.live.database.Lesson;
import com.sylenex.helloenglish.live.lessons.slides.base.BannerLessonAdSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.EndSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.JellySlide;
import com.sylenex.helloenglish.live.lessons.slides.base.NativeLessonAdSlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideMessageListener;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideViewer;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlidesManager;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlidesManagerListener;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lesson screen that hosts the slide container and also acts as listener for slide messages, ads,
 * swipe-out, the MediaPlayer used for lesson audio and the YouTube player used for video lessons.
 * Most of its state is copied to and from the saved-instance Bundle so a recreated fragment
 * resumes on the same slide with the same coins.
 */
public class CALessonFragment extends CAFragment implements CASlideMessageListener, JellySlide.CAJellySlideMessageListener, EndSlide.ChangeLessonActivityLayout, NativeLessonAdSlide.ChangeLessonActivityLayoutFromNativeAd,
        CASlidesManagerListener, CASlideViewer.OnSwipeOutListener, BannerLessonAdSlide.InteractWithLesson,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener, YouTubePlayer.OnInitializedListener, EndSlide.AdProScreenListener {

    public int earnedCoins;
    public ImageView audioIconImage;
    public int lastEarnedCoins = -2;

    public int failedToEarnCoins;
    public Lesson lesson;

    public TextView answerText;

    public TextView bannerTitleText;
    public TextView bannerSubtitleText;

    public LinearLayout choiceLayout1;
    public LinearLayout bubbleLayout;
    public LinearLayout twitterButton;
    public LinearLayout actionLayout;
    public LinearLayout choiceLayout2;
    public LinearLayout choiceLayout6;
    public LinearLayout lessonLayout;

    public RelativeLayout dialogLayout;

    public FrameLayout slideContainer;
    public ArrayList<Bitmap> bitmaps;

    public ImageView audioButton;

    public ProgressBar progressBar;

    public View touchScreen;

    public Button continueButton;
    public TextView tipButton;

    public CASlidesManager slidesManager;

    public Bundle previousState;
    public Bundle argumentsBundle;

    public int mResultCheckingSlide;
    public int mLastUnansweredSlide;

    public String audioButtonStatus;
    public boolean claimed;
    public boolean isAutoPlayEnabled;

    public boolean isAnswered;
    public boolean isAnswerChecked;
    public boolean isLessonRunning;
    public boolean isInSwipeOut = false;
    public boolean haveShownLastScreenAnimation;
    public boolean adRequested;

    public int lessonNumber;
    public int taskType = 0;
    public int slideCount = 0;

    public JSONArray slidesForAds = new JSONArray();

    public CountDownTimer countDownTimer;
    public long inactivity = -1L;

    public CASoundPlayer soundPlayer;
    public CoinsAnimationLesson coinsAnimation;
    public Timer primaryTimer;
    public Timer lessonTimer;

    public TextView coinImageText;

    public int bonusCoins;

    public TextView coinsTextView;

    public YouTubePlayer youtubePlayer;

    public Handler callbackHandler;

    public Runnable progressUpdateRunnable;

    public String videoId;

    public MediaPlayer mediaPlayer;

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        Log.d("VideoLeson", "Initialize failure ");
    }


    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
        Log.d("VideoLeson", "Initialize success " + b + " " + videoId);


        youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
        youTubePlayer.setShowFullscreenButton(true);
        youTubePlayer.setManageAudioFocus(true);
        try {
            if (!b) {
                youTubePlayer.loadVideo(videoId);

                touchScreen.setVisibility(View.GONE);
                slideContainer.setVisibility(View.GONE);
                youTubePlayer.play();

                youtubePlayer = youTubePlayer;

            } else {
                slideContainer.setVisibility(View.GONE);
                youTubePlayer.play();


            }


            youTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                public void onLoading() {
                    Log.d("VideoLeson", "loading ");
                }

                public void onLoaded(String s) {
                    try {
                        Log.d("VideoLeson", "loadED ");

                        // seekToMillis needs an int, so getVideoEndTime is parsed here; a
                        // non-numeric value throws, is caught below and leaves the video at its
                        // load position.
                        getYouTubePlayer(CALessonFragment.this).seekToMillis(Integer.valueOf(getVideoEndTime(CALessonFragment.this)));
                        getSlideContainer(CALessonFragment.this).setVisibility(View.GONE);
                        getYouTubePlayer(CALessonFragment.this).play();
                    } catch (Throwable e) {
                        if (CAUtility.isDebugModeOn)
                            e.printStackTrace();
                    }
                }

                public void onAdStarted() {
                }

                public void onVideoStarted() {
                }

                public void onVideoEnded() {
                }

                public void onError(YouTubePlayer.ErrorReason errorReason) {
                    Log.d("VideoLeson", "errorReason " + errorReason.name());
                }
            });

            youTubePlayer.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                @Override
                public void onPlaying() {
                    touchScreen.setVisibility(View.GONE);
                    // A new Handler is made each time playback starts, so the progress runnable is
                    // reposted on every play after a pause or stop.
                    setVideoHandler(CALessonFragment.this, new Handler());
                    getVideoHandler(CALessonFragment.this).post(progressUpdateRunnable);

                }

                @Override
                public void onPaused() {
                    touchScreen.setVisibility(View.GONE);

                }

                @Override
                public void onStopped() {
                    touchScreen.setVisibility(View.GONE);

                }

                @Override
                public void onBuffering(boolean isBuffering) {
                    Log.d("VideoLeson", "onBuffering " + getYouTubePlayer(CALessonFragment.this).getCurrentTimeMillis());
                }

                @Override
                public void onSeekTo(int newPositionMillis) {

                }
            });
        } catch (Exception ex) {
            if (CAUtility.isDebugModeOn)
                ex.printStackTrace();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.stopLessonTasks();
        FireStoreUtility.removeTopScorerListener();
        FireStoreUtility.removeBadgesListener();
        try {
            // Progress callbacks are removed before the player is released so the runnable does
            // not run against a released player.
            if (callbackHandler != null) {
                callbackHandler.removeCallbacks(progressUpdateRunnable);
                callbackHandler = null;
            }
        } catch (Exception e11) {
        }
        try {
            if (youtubePlayer != null) {
                youtubePlayer.release();
                youtubePlayer = null;
            }
        } catch (Exception e12) {
        }



        // Each resource is released inside its own try so one failure does not skip the rest; a
        // failure here also skips any timer cancels after it.
        try {
            if (soundPlayer != null)
                soundPlayer.release();
            coinsAnimation.onDestroy();
            if (lessonTimer != null) {
                lessonTimer.cancel();
                lessonTimer = null;
            }
            if (primaryTimer != null) {
                primaryTimer.cancel();
                primaryTimer = null;
            }
        } catch (Throwable e13) {
            if (CAUtility.isDebugModeOn)
                e13.printStackTrace();
        }

        // Recycled bitmaps can no longer be drawn, so no view may show them after this point.
        if (bitmaps != null && bitmaps.size() > 0) {
            for (Bitmap bitmap : bitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }

        try
        {
            if(mediaPlayer!=null)
            {
                // isAnswered is set before stopMedia() in both blocks; the second block runs even
                // when there is no mediaPlayer, and any exception is swallowed.
                isAnswered=true;
                stopMedia();
                mediaPlayer.release();
            }
        } catch (Exception e14) {
            if (CAUtility.isDebugModeOn)
                e14.printStackTrace();
        }
        try
        {

            isAnswered=true;
            stopMedia();

        } catch (Exception e14) {
            if (CAUtility.isDebugModeOn)
                e14.printStackTrace();
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops text-to-speech so words are not spoken while the fragment is paused.
        CATTSUtility.stopSpeakingLearningLanguageWords();

    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Playback starts as soon as the source is prepared.
        playMedia();
    }

    /**
     * savedInstanceState must be non-null. Keys must match those written in onSaveInstanceState. A
     * missing int key reads as 0, which is View.VISIBLE, so an absent visibility shows the view,
     * and lastEarnedCoins becomes 0 instead of its initial -2.
     */
    public final void onRestoreSavedState(Bundle savedInstanceState) {

        if (savedInstanceState.containsKey("previousStateData")) {
            previousState = savedInstanceState.getBundle("previousStateData");
        }
        if (savedInstanceState.containsKey("dataToBeChecked")) {
            argumentsBundle = savedInstanceState.getBundle("dataToBeChecked");
        }
        answerText.setVisibility(savedInstanceState.getInt("mQuizFeedbackBannerGotItVisibility"));
        bannerSubtitleText.setVisibility(savedInstanceState.getInt("mQuizFeedbackBannerTipVisibility"));
        bannerTitleText.setText(savedInstanceState.getString("mQuizFeedbackBannerStatus"));
        bannerSubtitleText.setText(savedInstanceState.getString("mQuizFeedbackBannerTip"));
        mResultCheckingSlide = savedInstanceState.getInt("mResultCheckingSlide");
        mLastUnansweredSlide = savedInstanceState.getInt("mLastUnansweredSlide");
        continueButton.setVisibility(savedInstanceState.getInt("mContinueButtonVisibility"));
        tipButton.setVisibility(savedInstanceState.getInt("mTipButtonVisibility"));
        tipButton.setText(savedInstanceState.getString("mTipButtonText"));
        isAnswerChecked = savedInstanceState.getBoolean("mHasAnsweredAtleastOnceForCurrentSlide");
        earnedCoins = savedInstanceState.getInt("mEarnedCoins");
        failedToEarnCoins = savedInstanceState.getInt("mFailedToEarnCoins");
        lastEarnedCoins = savedInstanceState.getInt("mLastEarnedCoins");
        inactivity = savedInstanceState.getLong("inactivity");
        lessonNumber = savedInstanceState.getInt("lessonNumber");
        haveShownLastScreenAnimation = savedInstanceState.getBoolean("haveShownLastScreenAnimation");
        adRequested = savedInstanceState.getBoolean("isAdRequested");
        audioButtonStatus=savedInstanceState.getString("audioButtonStatus");
        // claimed is stored under the key "isSoundEnabled".
        claimed=savedInstanceState.getBoolean("isSoundEnabled");
        isAutoPlayEnabled=savedInstanceState.getBoolean("isAutoPlayEnabled");

    }

    @Override
    public void onResume() {
        super.onResume();

        choiceLayout1.setEnabled(true);
        choiceLayout1.setAlpha(1.0f);
        choiceLayout2.setEnabled(true);
        choiceLayout2.setAlpha(1.0f);
        actionLayout.setEnabled(true);
        actionLayout.setAlpha(1.0f);
        bubbleLayout.setEnabled(true);
        bubbleLayout.setAlpha(1.0f);
        twitterButton.setEnabled(true);
        twitterButton.setAlpha(1.0f);
        choiceLayout6.setEnabled(true);
        choiceLayout6.setAlpha(1.0f);

        // Only task type 1 takes its bonus from the lesson's per-question coins.
        if (taskType == 1) {
            bonusCoins = lesson.getPerQuestionCoins();
        }

        // getActivity() is null once detached, so every Preferences call is guarded by isAdded().
        if (!isAdded()) {
            return;
        }
        String meetingId = Preferences.get(getActivity(), "KEY_ZOOM_WEBINAR_ID", "").trim();

        // The webinar id takes priority; the meeting id is used only when no webinar id is stored.
        if (meetingId.equalsIgnoreCase("")) {
            if (!isAdded()) {
                return;
            }
            meetingId = Preferences.get(getActivity(), "KEY_ZOOM_MEETING_ID", "").trim();
        }

        if (!isAdded()) {
            return;
        }
        String previousMeetingCoins = Preferences.get(getActivity(), "PREFS_MEETING_COINS", "");
        Log.d("CoinsTop","webinarId "+meetingId+": "+previousMeetingCoins);

        try {
            // PREFS_MEETING_COINS holds a JSON object mapping a meeting id to its coins. The
            // default "" is not valid JSON, so an empty preference throws and earnedCoins keeps
            // its current value.
            JSONObject jsonObject = new JSONObject(previousMeetingCoins);
            Log.d("CoinsTop","webinarId "+meetingId+": "+previousMeetingCoins);


            // For example, with {"123":40} stored and meeting id "123", earnedCoins becomes 40.
            // With meeting id "456" the whole preference is removed and earnedCoins is unchanged,
            // so coins persist for only one meeting at a time.
            if (jsonObject.has(meetingId)) {
                earnedCoins = jsonObject.getInt(meetingId);
            } else {
                if (!isAdded()) {
                    return;
                }
                Preferences.remove(getActivity(), "PREFS_MEETING_COINS");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        coinsTextView.setText(earnedCoins + "");
        coinImageText.setText("+"+bonusCoins);
        // An open dialog is closed on resume and the audio control is shown with the pause icon,
        // while audioButtonStatus is set to "play".
        if (dialogLayout.getVisibility() == View.VISIBLE) {
            dialogLayout.setVisibility(View.GONE);
            audioIconImage.setVisibility(View.VISIBLE);
            loadLessonImage(com.sylenex.helloenglish.live.R.drawable.ic_pause_black_24dp);
            audioButtonStatus = "play";
        }

        // Reset on each resume; onDestroyView sets it to true before stopping media.
        isAnswered = false;

        onWindowFocusChanged();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("previousStateData", previousState);
        outState.putBundle("dataToBeChecked", argumentsBundle);
        outState.putInt("mQuizFeedbackBannerGotItVisibility", answerText.getVisibility());
        outState.putInt("mQuizFeedbackBannerTipVisibility", bannerSubtitleText.getVisibility());
        outState.putString("mQuizFeedbackBannerTip", bannerSubtitleText.getText().toString());
        outState.putString("mQuizFeedbackBannerStatus", bannerTitleText.getText().toString());
        outState.putInt("mResultCheckingSlide", mResultCheckingSlide);
        outState.putInt("mLastUnansweredSlide", mLastUnansweredSlide);
        outState.putInt("lessonNumber", lessonNumber);
        outState.putInt("mContinueButtonVisibility", continueButton.getVisibility());
        outState.putInt("mTipButtonVisibility", tipButton.getVisibility());
        outState.putString("mTipButtonText", tipButton.getText().toString());
        outState.putBoolean("mHasAnsweredAtleastOnceForCurrentSlide", isAnswerChecked);
        outState.putInt("mEarnedCoins", earnedCoins);
        outState.putInt("mFailedToEarnCoins", failedToEarnCoins);
        outState.putInt("mLastEarnedCoins", lastEarnedCoins);
        outState.putLong("inactivity", inactivity);
        outState.putInt("maxNumberOfSlidesAllowedForSwipe", slidesManager.getMaxNumberOfSlidesAllowedForSwipe());
        outState.putBoolean("haveShownLastScreenAnimation", haveShownLastScreenAnimation);
        outState.putBoolean("isAdRequested", adRequested);
        Log.d("slidesForAds","Putt ");
        outState.putString("slidesForAds", slidesForAds.toString());
        outState.putString("audioButtonStatus",audioButtonStatus);
        outState.putBoolean("isSoundEnabled",claimed);
        outState.putBoolean("isAutoPlayEnabled",isAutoPlayEnabled);
    }
}
