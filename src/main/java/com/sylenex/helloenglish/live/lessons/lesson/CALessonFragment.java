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
import android.widget.ScrollView;
import android.widget.TextView;
import com.sylenex.helloenglish.live.Utils.TranslateAnim;
import com.sylenex.helloenglish.live.app.CAFragment;
import com.sylenex.helloenglish.live.common.CASoundPlayer;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.CoinsAnimationLesson;
import com.sylenex.helloenglish.live.database.Lesson;
import com.sylenex.helloenglish.live.lessons.common.CARedJellyPopup;
import com.sylenex.helloenglish.live.lessons.common.CATipPopup;
import com.sylenex.helloenglish.live.lessons.slides.base.BannerLessonAdSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.EndSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.JellySlide;
import com.sylenex.helloenglish.live.lessons.slides.base.NativeLessonAdSlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideMessageListener;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideViewer;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlidesManager;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlidesManagerListener;
import com.sylenex.helloenglish.live.lessons.slides.templates.JellyTemplate;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hosts one lesson as a series of slides. It implements the slide, manager, viewer, ad, end-slide,
 * MediaPlayer and YouTube callback interfaces so that all of them report back to this one
 * fragment.
 */
public class CALessonFragment extends CAFragment implements CASlideMessageListener,
        JellySlide.CAJellySlideMessageListener, EndSlide.ChangeLessonActivityLayout,
        NativeLessonAdSlide.ChangeLessonActivityLayoutFromNativeAd, CASlidesManagerListener,
        CASlideViewer.OnSwipeOutListener, BannerLessonAdSlide.InteractWithLesson, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, YouTubePlayer.OnInitializedListener,
        EndSlide.AdProScreenListener {

    /**
     * Unlike the constants below, this field is not final, so reads see whatever value was last
     * assigned to it.
     */
    public static String BASE_PATH = "https://storage.lessons.example/Lesson-App/Downloadable_Lessons_V3/";
    public static final String EXTRA_TASK_ID = "TASK_ID";
    public static final String EXTRA_TASK_NUMBER = "TASK_NUMBER";
    public static final String EXTRA_TASK_TYPE = "TASK_TYPE";
    public static final String EXTRA_TEST = "EXTRA_TEST";
    public static final String LESSON_AUDIO_REFRESH = "com.lesson.audio.refresh";
    public static final String LESSON_SAVE_PATH = "/Downloadable Lessons/";
    public static final String TAG = "WUTCD";
    /**
     * Task types passed under EXTRA_TASK_TYPE: 0 for a lesson, 1 for a trivia game.
     */
    public static final int TASK_TYPE_LESSON = 0;
    public static final int TASK_TYPE_TRIVIA_GAME = 1;
    public LinearLayout actionBarLayout;
    public CountDownTimer countDownTimer;
    public TextView badgeTitleText;
    public TextView questionText;
    public long remainingTimeMillis;
    public TextView badgeSubtitleText;
    public TextView progressText;
    public FrameLayout slideFrame;
    public TextView badgeDescriptionText;
    public TextView scoreText;
    public RelativeLayout slidesLayout;
    public RelativeLayout badgeLayout;
    public TextView tipText;
    public ScrollView tipScrollView;
    public RelativeLayout tipLayout;
    public boolean isTipShown;
    public LinearLayout badgeButtonsLayout;
    public RelativeLayout headerLayout;
    public LinearLayout coinsLayout;
    public LinearLayout shareButtonsLayout;
    public LinearLayout progressDotsLayout;
    public CATipPopup tipPopup;
    public LinearLayout rewardLayout;
    public LinearLayout badgeTextLayout;
    public RelativeLayout continueLayout;
    public LinearLayout lessonEndLayout;
    public ImageView badgeImage;
    public RelativeLayout checkLayout;
    public TextView counterText;
    public LinearLayout resultLayout;
    public ImageView badgeRibbonImage;
    public LinearLayout optionsLayout;
    public LinearLayout feedbackLayout;
    public RelativeLayout audioLayout;
    public LinearLayout answerLayout;
    public LinearLayout reviewLayout;
    public RelativeLayout pauseLayout;
    public LinearLayout hintLayout;
    public int slideCount;
    public TextView audioStatusText;
    public int screenWidth;
    public RelativeLayout endPopupLayout;
    public boolean isAudioPlaying;
    public int screenHeight;
    public RelativeLayout dialogLayout;
    public int audioDuration;
    public RelativeLayout warningLayout;
    public int correctAnswerCount;
    public FrameLayout videoFrame;
    public RelativeLayout loadingLayout;
    public CASlide currentSlide;
    public int wrongAnswerCount;
    public YouTubePlayerSupportFragment youTubePlayerFragment;
    public ImageView closeButton;
    public Handler continueHandler;
    public Bundle lessonArguments;
    public YouTubePlayer youTubePlayer;
    public boolean isVideoLesson;
    public Bundle slideState;
    public ImageView audioButton;
    public Handler nextSlideHandler;
    public int lessonNumber;
    public Handler videoHandler;
    public boolean isVideoPlaying;
    public CASoundPlayer soundPlayer;
    public RelativeLayout videoLayout;
    public ImageView playPauseButton;
    public String lessonTitle;
    public Bundle soundIds;
    public ImageView videoThumbnail;
    public Timer slideTimer;
    public String videoEndTime;
    public Timer hintTimer;
    public TextView videoTitleText;
    public String videoStartTime;
    public ArrayList<String> audioFiles;
    public TextView videoSubtitleText;
    public FrameLayout coinStackFrame;
    public String[] audioValues;
    public CARedJellyPopup redJellyPopup;
    public TextView videoDescriptionText;
    public LinearLayout coinStackLayout;
    public CoinsAnimationLesson coinsAnimation;
    public LinearLayout coinsTextLayout;
    public FrameLayout adContainer;
    public int courseId;
    public int coinsEarned;
    public ImageView coinImage;
    public boolean isLessonFinished;
    public ImageView shareImage;
    public boolean isTestMode;
    public View overlayView;
    public RelativeLayout shareCardLayout;
    public TextView shareTitleText;
    public TextView shareSubtitleText;
    public TextView shareScoreText;
    public boolean isInitialLesson;
    public FirebaseAnalytics firebaseAnalytics;
    public TextView shareCoinsText;
    public Lesson lesson;
    public RelativeLayout jellyLayout;
    public ImageView starImage1;
    public RelativeLayout rootLayout;
    public boolean isBadgeShowing;
    public ImageView starImage2;
    public int lessonHeight;
    public View rootView;
    public RelativeLayout lessonLayout;
    public Timer idleTimer;
    public ImageView starImage3;
    public int mLastUnansweredSlide;
    public HashMap<String, String> mResponses;
    public int mResultCheckingSlide;
    public int maxAttempts;
    public ProgressBar progressBar;
    public LinearLayout bottomBar;
    public TranslateAnim translateAnim;
    public ImageView starImage4;
    public LinearLayout coinsContainer;
    public ImageView starImage5;
    public JSONArray slidesArray;
    public ImageView keyImage1;
    public String lessonPath;
    public Timer audioTimer;
    public ImageView keyImage2;
    public CASlideViewer slideViewer;
    public JSONObject lessonData;
    public Timer blinkTimer;
    public ImageView keyImage3;
    public int revisedWordCount;
    public CASlidesManager slidesManager;
    public ArrayList<Bitmap> bitmaps;
    public ImageView keyImage4;
    public RelativeLayout shareLayout;
    public long slidVisiTime;
    public HashMap<String, Boolean> slideVisitedMap;
    public boolean isLessonLoaded;
    public JSONObject lessonDetails;
    public ImageView keyImage5;
    public View touchScreen;
    public ImageView backButton;
    public RelativeLayout downloadLayout;
    public Button continueButton;
    public ImageView downloadImage;
    public int downloadProgress;
    public TextView titleText;
    public TextView downloadText;
    public ImageView tipButton;
    public MediaPlayer mediaPlayer;
    public TextView downloadPercentText;
    public long lessonStartTime;
    public ImageView audioIcon;
    public String audioUrl;
    public String downloadUrl;
    public long slideStartTime;
    public View dividerView;
    public Timer downloadTimer;
    public long totalTime;
    /**
     * Screen metrics stay 0 until they are measured, so anything divided by them must wait for
     * that.
     */
    public float density = 0.0F;
    public float screenWidthDp = 0.0F;
    public float screenHeightDp = 0.0F;
    public float layoutHeightDp = 0.0F;
    public int lastEarnedCoins = -2;
    public long inactivityTime = -1L;
    public int currentSlideIndex = 0;
    public boolean isFirstLaunch = true;
    public boolean isPaused = false;
    public int correctCount = 0;
    public JSONArray answersArray = new JSONArray();
    public String lastAnswer = "";
    public ArrayList<String> optionTexts;
    public ArrayList<String> optionTips;
    public ArrayList<String> correctAnswers;
    public int correctAnswerIndex;
    public boolean isAnswerChecked;
    public boolean isAnswerCorrect;
    public boolean isCheckingAnswer;
    public boolean isJellyMode;
    public boolean isAudioRequested;
    public boolean isContinueEnabled;
    public boolean impressionSent;
    public String lessonTag;
    public String lessonDescription;
    public int hintCount;
    public boolean isTimerRunning;
    public int currentVideoTime;
    public boolean isCompleted;
    public int blinkState;
    public boolean isDoublerAdLoaded;
    public boolean isBannerShown;
    public int selectedOption;
    public int previousOption;
    public boolean isGraded;
    public boolean haveShownLastScreenAnimation;
    public boolean revisionMode;
    public boolean showAdOnFinish;
    public int incorrectAttempt;
    public int coinStackCount;
    public int adSlideCount;
    public int delayMillis;
    public boolean isAudioEnabled;
    public long perQuestionCoins;
    public String shareUrlBase;
    public String shareText;
    public String showDFPAds;
    public String videoId;
    public boolean unitKeyFlowTagged;
    public boolean isBackGroundImageLoaded;
    public String audioButtonStatus;
    public float lessonDetailsVersion;
    public float lessonPackageVersion;
    public boolean autoTimer;
    public int autoTimerMultiple;
    public Map<String, Object> analyticsParams;
    public Runnable tryAgainRunnable;
    public boolean isVideoReady;
    public Runnable clickContinueTask;
    public Runnable nextSlideTask;
    public String lastAudioText;
    public boolean isAudioButtonVisible;
    public Runnable videoProgressRunnable;
    public boolean isDestroyed;

    /**
     * Android recreates fragments through this public no-argument constructor, so all defaults are
     * set here rather than taken as arguments.
     */
    public CALessonFragment() {
        // Lists allocated but never stored
        new ArrayList<>();
        // Of the lists built here, only these three are kept in fields.
        optionTexts = new ArrayList<>();
        optionTips = new ArrayList<>();
        correctAnswers = new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        // -1 is never a valid index, so it marks that no correct option and no selection are known
        // yet.
        correctAnswerIndex = -1;
        isAnswerChecked = false;
        isAnswerCorrect = false;
        isCheckingAnswer = false;
        isJellyMode = false;
        isAudioRequested = false;
        isContinueEnabled = true;
        impressionSent = false;
        lessonTag = "";
        lessonDescription = "";
        hintCount = 0;
        isTimerRunning = false;
        currentVideoTime = 0;
        isCompleted = false;
        blinkState = 0;
        isDoublerAdLoaded = false;
        isBannerShown = false;
        selectedOption = -1;
        previousOption = -1;
        isGraded = false;
        haveShownLastScreenAnimation = false;
        revisionMode = false;
        showAdOnFinish = true;
        incorrectAttempt = 0;
        coinStackCount = 0;
        adSlideCount = 0;
        // The default delay is 2000 ms, which is 2 seconds.
        delayMillis = 2000;
        isAudioEnabled = true;
        // Each question is worth 10 coins by default.
        perQuestionCoins = 10L;
        shareUrlBase = "https://lessons.example/lesson/";
        shareText = "";
        // This flag is held as the text "yes" or "no", not as a boolean, so it must be compared as
        // a string.
        showDFPAds = "no";
        new JSONObject();
        videoId = "";
        unitKeyFlowTagged = false;
        isBackGroundImageLoaded = false;
        // The audio button starts in its "play" state.
        audioButtonStatus = "play";
        // Both version numbers start at 1.0.
        lessonDetailsVersion = 1.0F;
        lessonPackageVersion = 1.0F;
        autoTimer = false;
        autoTimerMultiple = 1;
        analyticsParams = new HashMap<>();
        // Offers the tip button again if the slide that is being checked is still on screen
        tryAgainRunnable = new Runnable() {
            @Override
            public void run() {
                CALessonFragment fragment = CALessonFragment.this;
                // A delayed run can fire after the user has swiped to another slide. The tip
                // button is offered only if the checked slide is still the current item.
                if (fragment.mResultCheckingSlide == fragment.slideViewer.getCurrentItem()) {
                    CALessonFragment fragment1 = CALessonFragment.this;
                    fragment1.enableTipButton(fragment1.getString(com.sylenex.helloenglish.live.R.string.slides_try_again));
                }
            }
        };
        isVideoReady = false;
        clickContinueTask = new Runnable() {
            @Override
            public void run() {
                // A null handler counts as cancelled. A task queued before the handler was cleared
                // then does nothing instead of pressing continue.
                if (CALessonFragment.this.continueHandler == null) {
                    return;
                }
                CALessonFragment.this.clickContinueButton();
            }
        };
        nextSlideTask = new Runnable() {
            @Override
            public void run() {
                // Same rule as above: once nextSlideHandler is cleared, a pending advance is
                // dropped.
                if (CALessonFragment.this.nextSlideHandler == null) {
                    return;
                }
                // The jelly path is taken only in jelly mode, after a correct answer, on a
                // JellyTemplate slide. Every other case uses the normal advance.
                if (CALessonFragment.this.isJellyMode && CALessonFragment.this.isAnswerCorrect
                        && CALessonFragment.this.currentSlide != null
                        && CALessonFragment.this.currentSlide instanceof JellyTemplate) {
                    CALessonFragment.this.goToNextJellySlide();
                } else {
                    CALessonFragment.this.goToNextSlide();
                }
            }
        };
        lastAudioText = "";
        isAudioButtonVisible = false;
        // Polls the video position and loops it back to the start once the end time is reached
        videoProgressRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // If there is no player, the method returns without reposting itself, so
                    // polling stops until the runnable is posted again.
                    if (CALessonFragment.this.youTubePlayer == null) {
                        return;
                    }
                    int currentTimeMillis = CALessonFragment.this.youTubePlayer.getCurrentTimeMillis();
                    Log.d("VideoLesoNew",
                            "playerTime is " + currentTimeMillis + " ; " + CALessonFragment.this.videoEndTime);
                    CALessonFragment.this.currentVideoTime = currentTimeMillis;
                    // The start and end times are held as millisecond strings and parsed on every
                    // tick. Text that is not a number throws here, and the catch below then ends
                    // the loop.
                    if (CALessonFragment.this.currentVideoTime
                            >= Integer.valueOf(CALessonFragment.this.videoEndTime).intValue()) {
                        // Example: with start "5000" and end "20000", a tick that reads 20030 sets
                        // isCompleted, seeks to 5000 and pauses. The next play then starts the
                        // clip from its beginning.
                        CALessonFragment.this.isCompleted = true;
                        Log.d("VideoLesoNew", "End reached playerTime is " + currentTimeMillis);
                        CALessonFragment.this.youTubePlayer
                                .seekToMillis(Integer.valueOf(CALessonFragment.this.videoStartTime));
                        CALessonFragment fragment = CALessonFragment.this;
                        fragment.currentVideoTime = Integer.valueOf(fragment.videoStartTime);
                        CALessonFragment.this.youTubePlayer.pause();
                    }
                    // The runnable reposts itself every 100 ms. The end is therefore noticed up to
                    // about one tick after it passes.
                    CALessonFragment.this.videoHandler.postDelayed(CALessonFragment.this.videoProgressRunnable, 100L);
                } catch (Throwable e2) {
                    if (CAUtility.isDebugModeOn) {
                        e2.printStackTrace();
                    }
                }
            }
        };
        // Cleared at construction, so callbacks treat a new fragment as live.
        isDestroyed = false;
    }
}
