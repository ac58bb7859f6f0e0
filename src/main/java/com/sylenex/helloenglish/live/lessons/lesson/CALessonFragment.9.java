package com.sylenex.helloenglish.live.lessons.lesson;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.Utils.TranslateAnim;
import com.sylenex.helloenglish.live.app.CAFragment;
import com.sylenex.helloenglish.live.common.CASoundPlayer;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.CoinsAnimationLesson;
import com.sylenex.helloenglish.live.common.DeviceUtility;
import com.sylenex.helloenglish.live.common.Events;
import com.sylenex.helloenglish.live.lessons.common.CARedJellyPopup;
import com.sylenex.helloenglish.live.lessons.slides.base.BannerLessonAdSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.EndSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.JellySlide;
import com.sylenex.helloenglish.live.lessons.slides.base.NativeLessonAdSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.TitleSlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideMessageListener;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideViewer;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlidesManager;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlidesManagerListener;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

public class CALessonFragment extends CAFragment implements
        CASlideMessageListener,
        JellySlide.CAJellySlideMessageListener,
        EndSlide.ChangeLessonActivityLayout,
        NativeLessonAdSlide.ChangeLessonActivityLayoutFromNativeAd,
        CASlidesManagerListener,
        CASlideViewer.OnSwipeOutListener,
        BannerLessonAdSlide.InteractWithLesson,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, YouTubePlayer.OnInitializedListener, EndSlide.AdProScreenListener {

    public CountDownTimer lessonCountDownTimer;
    public long countDownMillis;
    public FrameLayout lessonOuterContainer;
    public TextView coinImageText;
    public int slideCount;
    public boolean hasHandledFocus;
    public int correctCount;
    public FrameLayout jellyContainer;
    public int lastCorrectIndex;
    public YouTubePlayerSupportFragment youTubePlayerFragment;
    public ImageView audioButton;
    public Bundle previousState;
    public YouTubePlayer youtubePlayer;
    public Bundle argumentsBundle;
    public boolean isAudioSuppressed;
    public CASoundPlayer soundPlayer;
    public RelativeLayout audioLayout;
    public ImageView avatarPlaceholder;
    public Bundle soundIds;
    public String videoDescription;
    public String videoEndTime;
    public FrameLayout slideContainer;
    public CARedJellyPopup redJellyPopup;
    public CoinsAnimationLesson coinsAnimation;
    public int lessonNumber;
    public ImageView bannerImageView;
    public RelativeLayout lessonBackgroundLayout;
    public boolean isInitialLesson;
    public FirebaseAnalytics analytics;
    public RelativeLayout progressLayout;
    public View rootView;
    public int mLastUnansweredSlide;

    /**
     * When mResultCheckingSlide equals the visible slide, the coin animation goes on to update
     * the progress; otherwise the progress label is hidden.
     */
    public int mResultCheckingSlide;
    public TranslateAnim translateAnim;
    public Timer delayTimer;
    public CASlideViewer slideViewer;
    public Timer countdownTimer;
    public CASlidesManager mSlidesManager;
    public long slidVisiTime;
    public HashMap<String, Boolean> slideVisitedMap;
    public RelativeLayout badgeOverlay;
    public int delayMillis;
    public TextView instructionText;
    public MediaPlayer mediaPlayer;
    public ImageView arrowIcon;
    public Timer answerTimer;
    public float density = 0.0F;
    public long inactivity = -1L;
    public int taskType = 0;
    public boolean isSoundEnabled = true;
    public ArrayList<String> correctAnswers;
    public boolean isAnswered;
    public boolean isCheckingAnswer;
    public String bannerMessage;
    public String impressionKey;
    public boolean isAudioRequested;
    public int currentVideoTime;
    public boolean isCompleted;
    public boolean hasPendingQuiz;
    public int failedToEarnCoins;
    public int autoAdvanceDelayMillis;
    public int attemptCount;
    public int hintCount;
    public boolean hideBackSlider;
    public String videoId;
    public boolean isResumed;

    @Override
    public void onSlideSelectionUpdated(int previousPosition, int slidePosition) {

        cancelSlideTimer();

        Log.d("DEBUGNSN", "onSlideSelectionUpdated");
        resetSlideActivity();
        disableTipButton();
        disableCheckButton();
        // Forward swiping is locked when the slide is at or past the furthest unanswered slide and
        // has not been visited. Answering or a timeout unlocks it.
        if ((slidePosition >= mLastUnansweredSlide) && !isCurrentSlideVisited()) {
            Log.d("DBSNA", "2221 enable false");
            CASlide slide = mSlidesManager.mSlides[slidePosition];
            if (slide != null) {
                Log.d("DBSNA", "2221 enable false if " + slide);
            } else {
                Log.d("DBSNA", "2221 enable false else");
            }
            // A banner ad slide whose ad did not load is skipped in the direction of the swipe.
            if (slide != null && slide instanceof BannerLessonAdSlide && ((BannerLessonAdSlide) slide).isBannerAdLoaded == 0) {
                Log.d("WWDIIShaNewest", "Ad not loaded " + slide);
                // The skip direction follows the swipe. Moving to a higher position continues
                // forward, and anything else goes back. The click is posted 100 ms later on the
                // main looper, so it runs after this selection callback has returned instead of
                // inside it.
                if (previousPosition < slidePosition) {
                    Log.d("WWDIIShaNewest", "preparing to go to next");
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("WWDIIShaNewest", "go to next");
                            clickContinueButton();
                        }
                    }, 100);
                } else {
                    Log.d("WWDIIShaNewest", "preparing to go to prev");
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("WWDIIShaNewest", "go to prev");
                            clickBackButton();
                        }
                    }, 100);
                }
            }
            // This stays locked even when an ad skip is scheduled, so the empty ad slide cannot be
            // swiped past by hand.
            slideViewer.setForwardEnabled(false);
        } else {
            Log.d("DBSNA", "1221212 enable true");
            CASlide slide = mSlidesManager.mSlides[slidePosition];
            // Visited or already passed slides get the same skip for unloaded banner ads. Forward
            // swiping is re-enabled only when no skip is pending.
            if (slide != null && slide instanceof BannerLessonAdSlide && ((BannerLessonAdSlide) slide).isBannerAdLoaded == 0) {
                Log.d("DBSNA", "ewewAd not loaded " + slide);
                if (previousPosition < slidePosition) {
                    Log.d("DBSNA", "ewew pre to go to next");
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("WWDIIShaNewest", "go to next");
                            clickContinueButton();
                        }
                    }, 100);
                } else {
                    Log.d("DBSNA", "ewwepreparing to go to prev");
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("DBSNA", "ewwego to prev");
                            clickBackButton();
                        }
                    }, 100);
                }
            } else {
                slideViewer.setForwardEnabled(true);
            }


        }

        // Swiping may reach two slides ahead, or three when the slide two ahead is a banner ad or
        // pro info slide. For example, at slide 4 the limit is 6, or 7 if slide 6 is an ad.
        if (mSlidesManager.isBannerAdSlide(slidePosition + 2) || mSlidesManager.isProInfoSlide(slidePosition + 2)) {
            Log.d("WWDIIShaNewest", "121212 202");
            mSlidesManager.setMaxNumberOfSlidesAllowedForSwipe(slidePosition + 3);

        } else {
            Log.d("WWDIIShaNewest", "1213434 203");
            mSlidesManager.setMaxNumberOfSlidesAllowedForSwipe(slidePosition + 2);
        }
        if (slidePosition == slideCount - 1) {
            Log.d("ENSH", "onSlideSelectionUpdated, last one visible");
            onLastSlideVisible();
        } else {
            Log.d("ENSH", "not, last one visible");
        }
        Log.d("DEBUGNS", "mm, " + mLastUnansweredSlide + "; " + slidePosition + "; " + slideCount);
        // mLastUnansweredSlide only moves forward here. Returning to an earlier slide leaves it
        // unchanged and gives that slide a grey background.
        if (mLastUnansweredSlide <= slidePosition) {
            Log.d("DEBUGNS", "onSlideSelectionUpdated, mLastUnansweredSlide <= position");
            mLastUnansweredSlide = slidePosition;

            // Theme 1 is blue, theme 2 is white and any other theme is yellow. The isAdded checks
            // come before getActivity because ContextCompat.getColor needs the activity. The white
            // branch uses parsed colours and needs no context.
            if (CAUtility.getTheme() == 1) {
                if (!isAdded()) {
                    return;
                }
                rootView.findViewById(R.id.lesson).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
                if (!isAdded()) {
                    return;
                }
                badgeOverlay.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));


            } else if (CAUtility.getTheme() == 2) {
                rootView.findViewById(R.id.lesson).setBackgroundColor(Color.parseColor("#FFFFFF"));
                badgeOverlay.setBackgroundColor(Color.parseColor("#FFFFFF"));

            } else {
                Log.d("BGCl", "13");
                if (!isAdded()) {
                    return;
                }
                rootView.findViewById(R.id.lesson).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.ca_yellow));
                if (!isAdded()) {
                    return;
                }
                badgeOverlay.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.ca_yellow));
            }

        } else {
            Log.d("SwipeFeature", "onSlideSelectionUpdated, mLastUnansweredSlide > position");

            if (CAUtility.getTheme() == 1) {

                rootView.findViewById(R.id.lesson).setBackgroundColor(Color.parseColor("#666666"));
                badgeOverlay.setBackgroundColor(Color.parseColor("#666666"));

            } else {
                if (!isAdded()) {
                    return;
                }
                rootView.findViewById(R.id.lesson).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.grey_c));
                if (!isAdded()) {
                    return;
                }
                badgeOverlay.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.grey_c));

            }

        }

        // Once the furthest unanswered slide reaches the last slide, the result slide follows
        // whatever is visible. That lets the coin animation update progress on any slide.
        if (mLastUnansweredSlide >= (slideCount - 1)) {
            Log.d("DEBUGNS", "onSlideSelectionUpdated, mLastUnansweredSlide >= mSlideCount - 1 " + slidePosition);
            mResultCheckingSlide = slidePosition;
        }
        // The completion sound does not depend on isResumed. The transition sound plays only while
        // the fragment is resumed.
        if (slidePosition == (slideCount - 1)) {
            if (isSoundEnabled) {
                playSound("lesson_completion");
            }

            Log.d("SwipeFeature", "onSlideSelectionUpdated, second last one");
        } else {
            if (isSoundEnabled && isResumed) {
                playSound("slide_transition");
            }
            Log.d("SwipeFeature", "onSlideSelectionUpdated, before second last one");
        }
        // The back slider is shown only between slide 1 and the furthest unanswered slide. It is
        // always hidden for task type 1 or when hideBackSlider is set.
        if (slidePosition > 0 && (slidePosition <= mLastUnansweredSlide)) {
            Log.d("SwipeFeature", "prepareToLoadNewSlide, back button visible");
            showBottomStrip();
            if (taskType == 1 || hideBackSlider) {
                rootView.findViewById(R.id.back_slider).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.back_slider).setVisibility(View.VISIBLE);
            }
        } else {
            Log.d("SwipeFeature", "prepareToLoadNewSlide, back button invisible");
            rootView.findViewById(R.id.back_slider).setVisibility(View.GONE);
        }
        if (taskType == 0 && slidePosition >= 2) {

            final int verseLastSlide = slideCount - 2;
        }

        // The label counts from 0 and ends at the last index. For example, slide 3 of 10 shows
        // "Page: 3/9".
        if (hideBackSlider == true) {
            slidVisiTime = System.currentTimeMillis();
            instructionText.setVisibility(View.VISIBLE);
            instructionText.setText("Page: " + slidePosition + "/" + (slideCount - 1));
        } else {
            instructionText.setVisibility(View.GONE);
        }

        if (taskType == 1) {
            // The slide event uses a 1-based number, so position 0 is reported as 1.
            slideEvent(slidePosition + 1);
            Log.d("ImpAnalytixLesson", "Callled 2");
            loadImpressionAnalytics(bannerMessage, impressionKey);
        }
        // The strip and background updates read the pager's current item, not the slidePosition
        // argument.
        final int slidePos = slideViewer.getCurrentItem();
        CASlide slideOne = mSlidesManager.mSlides[slidePos];
        if (slideOne != null) {
            if (slideOne.isHideTopStrip()) {
                hideTopStrip();
            } else {
                showTopStrip();
            }

            if (isInitialLesson) {
                if (slideOne instanceof EndSlide) {
                    arrowIcon.setVisibility(View.GONE);
                } else {
                    arrowIcon.setVisibility(View.VISIBLE);
                }
            }

            // The lesson background appears only on a title slide, with task type 0 and
            // delayMillis 0.
            if (slideOne instanceof TitleSlide && taskType == 0 && delayMillis == 0) {
                lessonBackgroundLayout.setVisibility(View.VISIBLE);
            } else {
                lessonBackgroundLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A popup left showing past onStop would outlive the visible screen, so it is dismissed
        // here.
        if (redJellyPopup != null && redJellyPopup.isShowing()) {
            redJellyPopup.dismiss();
        }
    }

    @Override
    public void onSwipeOutAtEnd() {
        mSlidesManager.onSwipeOut();
    }

    @Override
    public void onSwipeOutAtStart() {
        mSlidesManager.onSwipeOut();
    }

    public void onTimeOut() {
        // A timeout counts as a wrong answer. The slide after the current one is unlocked, and the
        // slide is recorded as visited.
        stopQuizTimer();
        hideQuizTimer();
        showQuizResult();
        mResultCheckingSlide = slideViewer.getCurrentItem();
        // This must be set before quizResultAvailable so the manager sees the unlocked position.
        mLastUnansweredSlide = mResultCheckingSlide + 1;
        clearSlideBundle();
        argumentsBundle.putBoolean("lastCheckResult", false);
        mSlidesManager.quizResultAvailable(true, mResultCheckingSlide);
        markSlideVisited();
    }

    public void onWindowFocusChanged() {
        updateLayoutDimensions();
        // The last scale is reapplied on every focus change. The slide setup below runs only on
        // the first one.
        if (argumentsBundle.containsKey("lastScale")) {
            positionBottomPanel(argumentsBundle.getFloat("lastScale"));
        }

        if (!hasHandledFocus) {
            hasHandledFocus = true;

            int currentSlideIndex = slideViewer.getCurrentItem();
            mSlidesManager.setVisibleSlide(currentSlideIndex);
            if (currentSlideIndex == 0 || hideBackSlider) {
                rootView.findViewById(R.id.back_slider).setVisibility(View.GONE);
            } else {
                showBottomStrip();
                if (taskType == 1) {
                    rootView.findViewById(R.id.back_slider).setVisibility(View.GONE);
                } else {
                    rootView.findViewById(R.id.back_slider).setVisibility(View.VISIBLE);
                }
            }

            if (currentSlideIndex == slideCount - 1 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                showLandscapeEndLayout();
            }
        }
        // An inactivity value of -1 means no inactivity handling is pending.
        if (inactivity > -1) {
            handleInactivity(inactivity);
        }

    }

    /**
     * Opens the slide at the given position.
     */
    public void openSlide(int slidePosition) {
        // slidePosition must be a valid index into mSlides. A null entry leaves the pager where it
        // is.
        if (mSlidesManager.mSlides[slidePosition] != null) {
            Log.d("NativeInterACTIVE", "Slide not null ");
            slideViewer.setCurrentItem(slidePosition);
            mSlidesManager.setVisibleSlide(slidePosition);
        }
    }

    public final void updateProgressWidth(float progress) {
        progressLayout = (RelativeLayout) rootView.findViewById(R.id.progressRL);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressLayout.getLayoutParams();
        // The width is 0.8 dp per unit of progress. For example, progress 50 at density 2 gives 80
        // px.
        params.width = (int) ((float) (progress * 0.8) * density);
        progressLayout.setLayoutParams(params);
    }

    public void playAudioFile() {
        // Nothing plays once the slide is answered. A player that is already playing is not
        // restarted.
        if (isAudioRequested && !isAnswered) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
            audioButton.setVisibility(View.VISIBLE);
            avatarPlaceholder.setVisibility(View.GONE);
        }
    }

    public void playMedia() {
        // The request is kept even while audio is suppressed, so a later playAudioFile call can
        // still start it.
        isAudioRequested = true;
        if (!isAudioSuppressed) {
            playAudioFile();
        }
    }

    @Override
    public void playSound(String eventName) {
        // An unknown sound name plays nothing. It is reported only in debug mode.
        if (soundIds != null && soundIds.containsKey(eventName)) {
            soundPlayer.play(soundIds.getInt(eventName));
        } else {
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(new Exception("Sound-id '" + eventName + "' doesn't exists."));
        }
    }

    @Override
    public Bundle previousStateData() {
        return previousState;
    }

    /**
     * Save visited status of a slide.
     */
    public final void markSlideVisited() {
        int currentSlideIndex = slideViewer.getCurrentItem();
        CASlide slide = mSlidesManager.mSlides[currentSlideIndex];
        // Visits are keyed by slide id. A slide without a valid id is never marked visited.
        if (slide != null && CAUtility.isValidString(slide.mslideId)) {
            slideVisitedMap.put(slide.mslideId, Boolean.TRUE);
        }
    }

    public void runCoinAnimation() {
        if (!isAdded()) {
            return;
        }
        // Devices that cannot animate get the minimal animation and an immediate progress update,
        // skipping the flip and fade.
        if (!DeviceUtility.canAnimate(getActivity())) {
            coinsAnimation.showMinimalAnimationForLessons1();
            updateCoinProgress();
            return;
        }
        coinsAnimation.showSparkleAnimationForLesson();
        AnimatorSet rotationSet = new AnimatorSet();
        // The flip and fade each run for 300 ms and play together.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(coinImageText, "rotationX", -90f, 0f);
        rotation.setDuration(300);
        rotationSet.play(rotation);
        AnimatorSet alphaSet = new AnimatorSet();
        ValueAnimator animator = ObjectAnimator.ofFloat(coinImageText, "alpha", 0f, 1f);
        animator.setDuration(300);
        alphaSet.play(animator);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(rotationSet, alphaSet);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The fragment may be detached by the time the animation ends, and getActivity
                // would then be unusable.
                if (!isAdded()) {
                    return;
                }
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(new DisplayMetrics());
                getProgressText(CALessonFragment.this).clearAnimation();

                // The progress update continues only if the user is still on the slide whose
                // result was checked. Otherwise the progress label is hidden.
                if (mResultCheckingSlide == getSlideViewer(CALessonFragment.this).getCurrentItem()) {
                    onCoinAnimationDone(CALessonFragment.this);
                } else {
                    getProgressText(CALessonFragment.this).setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // The progress label is hidden from the start if the user has already moved away
                // from the result slide.
                if (mResultCheckingSlide != getSlideViewer(CALessonFragment.this).getCurrentItem()) {
                    getProgressText(CALessonFragment.this).clearAnimation();
                    getProgressText(CALessonFragment.this).setVisibility(View.GONE);
                } else {
                    getProgressText(CALessonFragment.this).setVisibility(View.VISIBLE);
                }
            }
        });
        animatorSet.start();
    }

    public final void logLessonLinkShared(String medium) {
        if (analytics == null) {
            // The analytics instance is fetched lazily. If it is still null, the event is dropped.
            analytics = Events.getFirebaseAnalyticsInstance();
        }

        if (analytics != null) {
            Bundle bundle = new Bundle();
            // The value joins delayMillis and the lesson number with a dash. For example, 0 and 12
            // give "0-12".
            bundle.putString("lessonNumber", delayMillis + "-" + lessonNumber);
            bundle.putString("nativeLanguage", "english");
            bundle.putString("medium", medium);
            analytics.logEvent("LessonLinkShared", bundle);
        }
    }

    public void setNextButton() {
        if (!isAdded()) {
            return;
        }
        // Only an EndSlide reacts to the next action. On other slides this does nothing.
        if (!CAUtility.isActivityDestroyed(getActivity())) {
            int currentSlideIndex = slideViewer.getCurrentItem();
            CASlide slide = mSlidesManager.mSlides[currentSlideIndex];
            if (slide != null && slide instanceof EndSlide) {
                if (isSoundEnabled) {
                    playSound("tap_low");
                }
                ((EndSlide) slide).onNextButtonCLicked(true);
            }
        }
    }

    public void setTipVisiblilty(boolean setVisible) {
        isCheckingAnswer = setVisible;

        // Hiding the tip also stops any jelly tip sound still playing.
        if (!setVisible) {
            stopJellyTipSound();
        }
    }

    public void setVisibilityVideo(boolean visible, String videoId, String endtime, String videoDescription) {
        Log.d("VideoLeson", "setvisi " + visible + " ; " + slideViewer.getCurrentItem() + " ; " + endtime + " ; " + videoDescription + " ; " + videoId);
        if (visible) {
            jellyContainer.setVisibility(View.VISIBLE);
            isCompleted = false;
            // An empty id keeps the stored video id, description and end time from the previous
            // call.
            if (!TextUtils.isEmpty(videoId)) {
                Log.d("VideoLeson", "Imp iff ");
                // The same id, or no previous id, keeps the existing player fragment. A different
                // id drops the fragment so a new player is created below.
                if (TextUtils.isEmpty(this.videoId) || this.videoId.equals(videoId)) {
                    Log.d("VideoLeson", "Imp else 1 ");
                    this.videoId = videoId;
                } else {
                    Log.d("VideoLeson", "Imp iff  1");
                    this.videoId = videoId;
                    youTubePlayerFragment = null;
                }
                this.videoDescription = videoDescription;
                this.videoEndTime = endtime;
            }

            if (youTubePlayerFragment == null) {
                Log.d("VideoLeson", " mYoutubePlayerFragmentnul ");
                // The player arrives asynchronously through the OnInitializedListener callbacks of
                // this fragment. Until then youtubePlayer may still be null and playback does not
                // start here.
                youTubePlayerFragment = new YouTubePlayerSupportFragment();
                youTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_youtube_player, youTubePlayerFragment);
                transaction.commit();
            } else {
                Log.d("VideoLeson", " mYoutubePlayerFragmentnul not ");
            }
            if (youtubePlayer != null) {
                Log.d("VideoLeson", "Player!=null ");
                audioLayout.setVisibility(View.GONE);
                slideContainer.setVisibility(View.GONE);
                // The end time is parsed as an integer number of milliseconds. A non-numeric value
                // throws here.
                youtubePlayer.seekToMillis(Integer.valueOf(videoEndTime));
                youtubePlayer.play();
            } else {
                Log.d("VideoLeson", "Player =null ");
            }
        } else {
            // When hiding, the jelly container stays visible if the current slide is a YouTube
            // video slide.
            if (mSlidesManager.isVideoYoutubeSlide(slideViewer.getCurrentItem())) {
                Log.d("VideoLeson", "mSlideManager.isVideoYoutubeSlide ");
                jellyContainer.setVisibility(View.VISIBLE);
            } else {
                Log.d("VideoLeson", "mSlideManager.isVideoYoutubeSlide NOT  ");
                jellyContainer.setVisibility(View.GONE);
            }
        }
    }

}
