/*
 * Runs one lesson or trivia game as a pager of slides and grades the answers the slides hand back.
 * onCreateView reads the task arguments, loads the Lesson, builds a CASlidesManager as the pager's
 * adapter and page listener, and wires every button; from then on the slides call back through the
 * listener interfaces. An answer arrives as keys in argumentsBundle through enableCheckButton,
 * onContinueButtonClicked picks the single-answer or multiple-option checkAnswer, and the result
 * flows into the feedback banner, the time-scaled coins of awardCoins, a cloud function call and
 * the top scorer panel. startTimer drives the per-question countdown bar, and on auto-timer
 * lessons its end grades or times out the slide through finishTimer. The answer bundles, coin
 * totals and slide progress are written in onSaveInstanceState and read back by
 * onRestoreSavedState before the slides are rebuilt.
 */
package com.sylenex.helloenglish.live.lessons.lesson;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;
import android.speech.tts.UtteranceProgressListener;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import com.sylenex.helloenglish.live.CAFirestore.FireStoreUtility;
import com.sylenex.helloenglish.live.CAFirestore.FirebaseFunctionInstance;
import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.Utils.TranslateAnim;
import com.sylenex.helloenglish.live.app.CAApplication;
import com.sylenex.helloenglish.live.app.CAFragment;
import com.sylenex.helloenglish.live.common.CAAnimationListener;
import com.sylenex.helloenglish.live.common.CASoundPlayer;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.CoinsAnimationLesson;
import com.sylenex.helloenglish.live.common.DeviceUtility;
import com.sylenex.helloenglish.live.common.Events;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.common.tts.CATTSUtility;
import com.sylenex.helloenglish.live.customZoom.customizedmeetingui.MyMeetingActivity;
import com.sylenex.helloenglish.live.database.DatabaseInterface;
import com.sylenex.helloenglish.live.database.Lesson;
import com.sylenex.helloenglish.live.database.SlidePerformanceLog;
import com.sylenex.helloenglish.live.lessons.common.CARedJellyPopup;
import com.sylenex.helloenglish.live.lessons.common.CATipPopup;
import com.sylenex.helloenglish.live.lessons.slides.base.AeroplaneBaseSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.BannerLessonAdSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.EndSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.JellySlide;
import com.sylenex.helloenglish.live.lessons.slides.base.JumbleSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.MultipleCorrectOptionsSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.NativeLessonAdSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.TitleSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.TypingSlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideMessageListener;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideScroller;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideViewer;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlidesManager;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlidesManagerListener;
import com.sylenex.helloenglish.live.lessons.slides.templates.JellyTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.NativeTextOptionsListenTemplate;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.functions.HttpsCallableResult;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts one lesson as a series of slides. It implements the slide, manager, viewer, ad, end-slide,
 * MediaPlayer and YouTube callback interfaces so that all of them report back to this one
 * fragment.
 *
 * Hosts one lesson's slides and the views around them: the result banner, the coin counters, the
 * share sheet and the end popup. Most UI steps re-check isAdded() because they can run after the
 * fragment has been detached.
 *
 * Hosts a lesson's slides and receives callbacks from the slides, ad slides, media players and the
 * YouTube player.
 *
 * Fragment that shows a lesson's slides in a pager, along with the feedback banner, coin claim and
 * doubler popups, the theme and end warning dialogs, and the share buttons. It receives slide, ad
 * slide, media player and YouTube callbacks through the interfaces below.
 *
 * Lesson screen that hosts the slide container and also acts as listener for slide messages, ads,
 * swipe-out, the MediaPlayer used for lesson audio and the YouTube player used for video lessons.
 * Most of its state is copied to and from the saved-instance Bundle so a recreated fragment
 * resumes on the same slide with the same coins.
 */
public class CALessonFragment extends CAFragment implements CASlideMessageListener,
        JellySlide.CAJellySlideMessageListener, EndSlide.ChangeLessonActivityLayout,
        NativeLessonAdSlide.ChangeLessonActivityLayoutFromNativeAd, CASlidesManagerListener,
        CASlideViewer.OnSwipeOutListener, BannerLessonAdSlide.InteractWithLesson, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, YouTubePlayer.OnInitializedListener,
        EndSlide.AdProScreenListener {
    public static String BASE_PATH = "https://storage.lessons.example/Lesson-App/Downloadable_Lessons_V3/";
    public static final String EXTRA_TASK_ID = "TASK_ID";
    /**
     * onCreateView reads this key and the next one, TASK_TYPE, from the fragment arguments; a
     * missing TASK_NUMBER gives lesson 1 and a missing TASK_TYPE gives the trivia type.
     */
    public static final String EXTRA_TASK_NUMBER = "TASK_NUMBER";
    public static final String EXTRA_TASK_TYPE = "TASK_TYPE";
    public static final String EXTRA_TEST = "EXTRA_TEST";
    public static final String LESSON_AUDIO_REFRESH = "com.lesson.audio.refresh";
    public static final String LESSON_SAVE_PATH = "/Downloadable Lessons/";
    public static final String TAG = "WUTCD";

    /**
     * Task types held in taskType. The trivia value hides the back slider, logs per-slide and
     * per-answer trivia events, treats every download as complete and swaps the end warning text,
     * while only the lesson value lets a title slide show the lesson background. The field starts
     * as the lesson value, but onCreateView falls back to the trivia value when the arguments
     * carry no TASK_TYPE.
     */
    public static final int TASK_TYPE_LESSON = 0;
    public static final int TASK_TYPE_TRIVIA_GAME = 1;
    public LinearLayout actionBarLayout;
    /**
     * Started by startTimer for the full answer time; when it finishes on an auto-timer lesson it
     * calls finishTimer, which grades or times out the current slide. stopTimers cancels it, and
     * its ticks do nothing.
     */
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
    public LinearLayout resultLayout;
    public ImageView badgeRibbonImage;
    public LinearLayout optionsLayout;
    public LinearLayout feedbackLayout;
    public RelativeLayout audioLayout;
    public LinearLayout answerLayout;
    public LinearLayout reviewLayout;
    public RelativeLayout pauseLayout;
    public LinearLayout hintLayout;
    /**
     * Number of slides after unsupported slides are removed and the saved or fresh slide list is
     * applied; slideCount - 1 is the index of the last slide, which triggers onLastSlideVisible,
     * saveLessonCoins and the completion sound.
     */
    public int slideCount;
    public TextView audioStatusText;
    public int screenWidth;
    public RelativeLayout endPopupLayout;
    public boolean isAudioPlaying;
    /**
     * Screen height in pixels from the display metrics, used as the main part of the drop distance
     * when the feedback banner slides out in hideBanner.
     */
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
    /**
     * clickContinueTask does nothing once this is null, and removeContinueCallbacks clears it
     * after removing jellyCheckTask from it, so clearing it cancels both delayed actions.
     */
    public Handler continueHandler;
    public Bundle lessonArguments;
    public boolean isVideoLesson;
    public Bundle slideState;
    public ImageView audioButton;
    /**
     * Created anew by animateNextSlide for each delayed advance; nextSlideTask returns at once
     * when it is null, which is how an advance counts as cancelled.
     */
    public Handler nextSlideHandler;
    public int lessonNumber;
    /**
     * Handler that reposts videoProgressRunnable every 100 ms while a video plays; onPlaying
     * creates it and onDestroyView removes the callback and clears it.
     */
    public Handler videoHandler;
    public boolean isVideoPlaying;
    /**
     * Sound pool and its name-to-id map, both assigned on the main thread once loadSounds has
     * finished loading; until then playSound finds no id and plays nothing.
     */
    public CASoundPlayer soundPlayer;
    public RelativeLayout videoLayout;
    public ImageView playPauseButton;
    public String lessonTitle;
    public Bundle soundIds;
    public ImageView videoThumbnail;
    public Timer slideTimer;
    /**
     * Clip bounds of the YouTube video as strings of milliseconds, parsed with Integer.valueOf
     * each time they are used; setVisibilityVideo assigns both and the polling runnable and replay
     * button read them.
     */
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
    /**
     * Created in onCreateView once the lesson loads; the award, claim, end popup and coin stack
     * flows all call into it, and onDestroyView tells it to clean up.
     */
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
    /**
     * Lesson row found by number, course and organisation id; onResume and the score methods read
     * its question count and coins per question from it.
     */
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

    /**
     * Furthest slide the user has reached or unlocked. Unvisited slides from here on lock forward
     * swiping, earlier ones are shown on the grey revisit background, and a correct answer or a
     * timeout moves it to the checked slide plus one.
     */
    public int mLastUnansweredSlide;
    public HashMap<String, String> mResponses;

    /**
     * When mResultCheckingSlide equals the visible slide, the coin animation goes on to update
     * the progress; otherwise the progress label is hidden.
     */
    public int mResultCheckingSlide;
    public int maxAttempts;
    /**
     * Handed to CASlidesManager in onCreateView, which drives its updates as slides change.
     */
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
    /**
     * Pager of slides; its current item is the index most methods compare with
     * mResultCheckingSlide to tell whether a late callback still belongs to the visible slide.
     */
    public CASlideViewer slideViewer;
    public JSONObject lessonData;
    public Timer blinkTimer;
    public ImageView keyImage3;
    public int revisedWordCount;
    /**
     * Adapter and page listener of slideViewer; its mSlides array holds the created slide
     * fragments by index and may hold null where a slide has not been created yet.
     */
    public CASlidesManager slidesManager;
    /**
     * Bitmaps handed to slides by index through getBitmap and recycled in onDestroyView, so none
     * may be used after the view is gone.
     */
    public ArrayList<Bitmap> bitmaps;
    public ImageView keyImage4;
    public RelativeLayout shareLayout;
    /**
     * Time stamp of when the current slide became visible, set in onSlideSelectionUpdated when the
     * back slider is hidden; both checkAnswer methods subtract it from the answer time to get the
     * time spent that is sent to the cloud function.
     */
    public long slidVisiTime;
    /**
     * Slide ids whose answer has been checked or timed out; isCurrentSlideVisited reads it so a
     * revisited slide neither restarts its timer nor locks forward swiping again.
     */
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
    public MediaPlayer mediaPlayer;
    public TextView downloadPercentText;
    public long lessonStartTime;
    public ImageView audioIcon;
    public String audioUrl;
    public String downloadUrl;
    public long slideStartTime;
    public View dividerView;
    public Timer downloadTimer;

    /**
     * Display density from the resources; pixel values are dp times this, so 640 dp at density 3
     * is 1920 px.
     */
    public float density = 0.0F;
    public float screenWidthDp = 0.0F;
    public float screenHeightDp = 0.0F;
    public float layoutHeightDp = 0.0F;
    /**
     * Starts at -2 and is replaced by the saved value on restore; it travels through the saved
     * state together with the other coin counts.
     */
    public int lastEarnedCoins = -2;
    public long inactivityTime = -1L;
    public boolean isFirstLaunch = true;
    public boolean isPaused = false;
    /**
     * Serves as the elapsed time of the question timer in milliseconds: startTimer resets it to 0
     * and delayTimer adds 50 every 50 ms, so two seconds in it reads about 2000.
     */
    public int correctCount = 0;
    public JSONArray answersArray = new JSONArray();
    /**
     * Filled from the shouldTrack argument, empty when the argument is absent.
     */
    public String lastAnswer = "";
    /**
     * Option texts and tips of the current slide; shuffleOptionNTip copies the texts into a new
     * correctAnswers list.
     */
    public ArrayList<String> optionTexts;
    public ArrayList<String> optionTips;
    public ArrayList<String> correctAnswers;
    public int correctAnswerIndex;
    /**
     * Set by soundEnabled to the lesson audio choice and returned by isSoundEnabled(); it is saved
     * under the key mHasAnsweredAtleastOnceForCurrentSlide and also gates completeCurrentSlide,
     * the top strip colours and the recorded listen question.
     */
    public boolean isAnswerChecked;
    public boolean isAnswerCorrect;
    /**
     * Set by setTipVisiblilty and, inverted, by soundEnabled.
     */
    public boolean isCheckingAnswer;
    public boolean isJellyMode;
    /**
     * Set by playMedia; playAudioFile starts the media player only while this is true.
     */
    public boolean isAudioRequested;
    public boolean isContinueEnabled;
    public boolean impressionSent;
    public String lessonTag;
    public String lessonDescription;
    public int hintCount;
    public boolean isTimerRunning;
    public int currentVideoTime;
    public boolean isCompleted;
    /**
     * Alternates between 0 and 1 so each tick of answerTimer swaps the timer bar between its two
     * warning colours.
     */
    public int blinkState;
    /**
     * When false, showWinningCoins hides the boosted coin text and relabels the no-thanks button
     * as a plain claim with the coin count.
     */
    public boolean isDoublerAdLoaded;
    public boolean isBannerShown;
    public int selectedOption;
    public int previousOption;
    public boolean isGraded;
    /**
     * Set by showEndPopup so the end popup runs once per lesson; it is saved with the instance
     * state and also blocks a second landscape level completion in onLastSlideVisible.
     */
    public boolean haveShownLastScreenAnimation;
    /**
     * When true, onLastSlideVisible shows no end popup whether or not coins were gained.
     */
    public boolean revisionMode;
    public boolean showAdOnFinish;
    /**
     * Reset to 0 when onActivityResult reports refilled lives or a pro upgrade.
     */
    public int incorrectAttempt;
    public int coinStackCount;
    public int adSlideCount;
    public int delayMillis;
    public boolean isAudioEnabled;
    /**
     * Coins for one fully correct answer given instantly. It starts at 10, the perQuestionCoins
     * argument may replace it, and onCreateView finally takes the lesson's own coins per question.
     */
    public long perQuestionCoins;
    /**
     * Text put into every share intent, including the email body.
     */
    public String shareUrlBase;
    public String shareText;
    /**
     * Compared with yes, ignoring case, in slideEvent, alongside the branded ads preference.
     */
    public String showDFPAds;
    public String videoId;
    public boolean unitKeyFlowTagged;
    public boolean isBackGroundImageLoaded;
    /**
     * Either play or pause, saved and restored with the instance state; soundEnabled pairs play
     * with the pause icon and pause with the play icon.
     */
    public String audioButtonStatus;
    /**
     * Versions attached to the lesson started and finished analytics events.
     */
    public float lessonDetailsVersion;
    public float lessonPackageVersion;
    /**
     * When true, enableCheckButton grades an answer as soon as a slide reports it, and the end of
     * the question countdown grades or times out the slide.
     */
    public boolean autoTimer;
    /**
     * Multiplies the answer time given to startTimer when greater than 0, so 1 leaves it unchanged
     * and 2 doubles it.
     */
    public int autoTimerMultiple;
    /**
     * Top scorer data keyed by slide index as a string; each entry holds a topScorer array of
     * objects with a name. setExtraParams replaces the whole map with what the live listener
     * reports.
     */
    public Map<String, Object> analyticsParams;
    public Runnable tryAgainRunnable;
    public boolean isVideoReady;
    public Runnable clickContinueTask;
    public Runnable nextSlideTask;
    public String lastAudioText;
    public boolean isAudioButtonVisible;
    public Runnable videoProgressRunnable;
    public boolean isDestroyed;
    public long lastTimeMillis;
    public FrameLayout lessonContainer;
    /**
     * Shows the coins just won: awardCoins writes the count, runCoinAnimation flips it in,
     * animateCoinText flies it up, and onResume shows the trivia bonus in it.
     */
    public TextView coinImageText;
    /**
     * Added to failedToEarnCoins on every first wrong answer of a slide.
     */
    public int lessonIndex;
    public int totalSlides;
    /**
     * Running total kept through the saved state and restored on recreation.
     */
    public int failedToEarnCoins;
    /**
     * Answer data the current slide hands over through enableCheckButton: selectedOption,
     * correctOption, slide_id, the tips and the inactivity flag, plus lastCheckResult and
     * lastScale written by this class. clearSlideBundle removes the per-answer keys after each
     * check, and the whole bundle is saved as dataToBeChecked.
     */
    public Bundle argumentsBundle;
    public ImageView coinsImage;
    /**
     * Set after the first check of a slide so coins are awarded at most once per slide, and
     * cleared by resetSlideActivity when a new slide shows. The claim and doubler buttons set the
     * same flag, and it is saved under the key isSoundEnabled.
     */
    public boolean claimed;
    public View bottomStripView;
    public RelativeLayout lessonBackgroundLayout;
    /**
     * Firebase Analytics instance taken in onCreateView; every event method skips logging while it
     * is null.
     */
    public FirebaseAnalytics analytics;
    public ImageView timerImage;
    /**
     * Timers created afresh by startTimer and cancelled by stopTimers: this one fires once at the
     * end of the answer time, answerTimer blinks the bar from the warning time on, and delayTimer
     * counts elapsed milliseconds. A cancelled Timer cannot take new tasks, which is why each
     * start builds new ones.
     */
    public Timer answerTimeoutTimer;
    /**
     * Translate animation that moves the timer bar down the lesson over the answer time;
     * stopTimers cancels and clears it.
     */
    public TranslateAnim slideAnimation;
    public Timer answerTimer;
    public Timer delayTimer;
    public RelativeLayout badgeOverlay;
    public Timer countdownTimer;
    /**
     * Time the answer was taken, in epoch milliseconds; awardCoins subtracts startTime from it to
     * scale the coins by the time left.
     */
    public long answerStartTime;
    /**
     * Lesson or trivia mode, chosen from the arguments in onCreateView.
     */
    public int taskType = TASK_TYPE_LESSON;
    /**
     * Gate for the short effect sounds of the sound pool; this field is separate from the
     * isSoundEnabled() method, which reports isAnswerChecked.
     */
    public boolean isSoundEnabled = true;

    /**
     * Index of the option selected by the user
     */
    public int selectedIndex;
    /**
     * onDestroyView sets this so playAudioFile no longer starts the media player; onResume clears
     * it again.
     */
    public boolean isAnswered;
    public boolean isBannerHidden;
    public boolean hasPendingQuiz;
    /**
     * When true, the back slider stays hidden, the pager is not explicitly enabled,
     * disableTipButton keeps the continue button hidden, and each slide change stamps the visit
     * time and shows a Page label.
     */
    public boolean hideBackSlider;
    /**
     * Callback that both checkAnswer methods and restoreSavedAnswer remove from the tip button
     * before a new result is shown.
     */
    public Runnable hideRunnable;
    /**
     * Removed from continueHandler by removeContinueCallbacks.
     */
    public Runnable jellyCheckTask;
    /**
     * Keys into soundIds as filled by loadSounds; the right-answer key is loaded with the coin
     * sound resource.
     */
    private static final String SOUND_WRONG = "quiz_wrong";
    private static final String SOUND_RIGHT = "quiz_right";
    /**
     * Follows the lesson audio choice in soundEnabled and is what isAutoPlayEnabled() returns; the
     * autoPlayEnabled(boolean) method writes isAutoPlayEnabled and the preference instead.
     */
    public boolean autoPlayEnabled;
    public ImageView audioIconImage;
    public TextView downloadAudioText;
    public String bannerMessage;
    public ScrollView lessonScrollView;
    public LinearLayout bannerLayout;
    public TextView bannerTitleText;
    public TextView bannerSubtitleText;
    public View bannerOverlay;
    public LinearLayout choiceLayout;
    public TextView tipButton;
    /**
     * When true, the show and hide strip methods leave bottomStripLayout as it is.
     */
    public boolean isBottomStripHidden;
    /**
     * Set when showTipPopup opens a popup; dismissTipPopup clears it.
     */
    public boolean isTipShowing;
    public boolean tipsEnabled;
    public TextView coinsText;
    public TextView boostCoinsSubtitleText;
    public ImageView badgeCloseImage;
    /**
     * Returned by isSoundOptionEnabled(); together with isAnswerChecked it lets
     * completeCurrentSlide finish the slide and makes listen slides play their recorded question
     * instead of speech.
     */
    public boolean hasPendingTimer;
    /**
     * Preference key written by autoPlayEnabled(boolean).
     */
    private static final String KEY_SOUND_AUTO_PLAY = "IS_LESSON_AUTOPLAY_ENABLED";
    public long lastEventTime;
    public ScrollView shareScrollView;
    public RelativeLayout topLayout;
    public RelativeLayout bottomLayout;
    /**
     * Share buttons; each is disabled and dimmed on tap so a second tap cannot launch a second
     * share, and onResume enables them all again.
     */
    public LinearLayout choiceLayout1;
    public RelativeLayout contentLayout;
    public LinearLayout smsButton;
    public LinearLayout actionLayout;
    public LinearLayout twitterButton;
    public LinearLayout messageLayout;
    public int attemptCount;
    public FrameLayout frameContainer;
    public RelativeLayout mediaLayout;
    public ImageView mediaImage;
    public Timer tipTimer;
    public TextView headingView;
    public TextView subheadingView;
    public ImageView closeImage;
    public Timer lessonTimer;
    public float startX = 0.0F;
    public float startY = 0.0F;
    public boolean isAutoPlayEnabled;
    public String headingText;
    public String subheadingText;
    public boolean isShareVisible;
    public int savedSlideIndex;
    /**
     * Coins earned beyond the previous best, computed in onLastSlideVisible and passed to the end
     * popup and to the extra coin stack of the claim button.
     */
    public int extraCoinsMultiplier;
    /**
     * Coin ceiling for the progress bar; while it is 0 awardCoins leaves the progress at 0.
     */
    public int maxCoins;
    /**
     * Read by onLastSlideVisible: when the lesson is finished without new coins, the end popup
     * still shows while this is false.
     */
    public boolean bannerShown;
    public int slidesCount;

    /**
     * Keys of argumentsBundle written by the slides and removed again by clearSlideBundle. The key
     * held in DISABLE_INNACTIVITY_TIMER reads enableInactivityTimer: true lets a tap on the got-it
     * button advance after 5 seconds, and checkAnswer treats an absent value as true.
     */
    static final String KEY_MASTERY_CORRECT_ANSWER = "shouldGenerateTipIncorrect";
    static final String KEY_TIP_ON_WRONG_ANSWER = "tipIncorrect";
    static final String KEY_TIP_ON_RIGHT_ANSWER = "tipCorrect";
    static final String DISABLE_INNACTIVITY_TIMER = "enableInactivityTimer";
    private static final String KEY_CORRECT_OPTION = "correctOption";
    private static final String KEY_SELECTED_OPTION = "selectedOption";
    private static final String KEY_ID = "slide_id";
    private static final String PREFS_MEETING_BADGES = "PREFS_MEETING_BADGES";

    /**
     * Slide number requested in the arguments; the pager's first layout moves to it and then sets
     * it to 0. moveToSlide stores its target here, and getSlideNumber reports it plus one.
     */
    public long currentSlideIndex;
    public TextView answerText;
    public LinearLayout footerLayout;
    public LinearLayout choiceLayout6;
    public int newWordCount;
    public RelativeLayout bottomStripLayout;
    public RelativeLayout adLayout;
    public RelativeLayout fullAdLayout;
    /**
     * Coins earned in this lesson; awardCoins adds to it, onResume reloads it from the per-meeting
     * preference, and saveLessonCoins sends it to Firestore.
     */
    public int earnedCoins;
    /**
     * Bundle that enableContinueButtonWithoutAnimation merges slide data into and
     * previousStateData hands back to slides; it is saved as previousStateData.
     */
    public Bundle previousState;
    /**
     * Set true when the end coin animation or the memory map update has run.
     */
    public boolean coinsAnimationFinished;
    public ImageView continueArrow;
    /**
     * Branded strip behind the coins; changePageColor tints it together with coinsContainer and
     * changePageColorToDefault clears both.
     */
    public RelativeLayout bannerLayout2;
    /**
     * Per-slide answer objects; getData returns the one at the requested index as text.
     */
    public JSONArray answersJsonArray;
    public String lessonExtraData;
    public JSONObject lessonJson;
    /**
     * Guards the bounce of the continue button so enableContinueButton animates it only on its
     * first enable; coinsAnimationEnd sets it as well.
     */
    public boolean continueEnabled;
    /**
     * Trivia settings; getEndScreenBannerData takes its EndScreenBannerAd object.
     */
    public JSONObject endScreenData;
    /**
     * Batch sent with each quiz response and with the lesson coins; 1 when the argument is
     * missing.
     */
    public String batchNumber;
    /**
     * Pending inactivity delay in milliseconds, -1 for none. onWindowFocusChanged restarts the
     * delay timer while it is above -1, and cancelSlideTimer resets it to -1.
     */
    public long inactivity = -1L;
    /**
     * Coins per question on trivia games, shown as +bonus on the coin text in onResume.
     */
    public int bonusCoins = 0;
    public boolean hasSavedAnswer;
    public String savedAnswer;
    public boolean isCalled;
    /**
     * Best earlier coin count of this lesson as getLastHighestEarnedCoins reports it.
     */
    public int lastCorrectIndex;
    public LinearLayout rightPanel;
    public FrameLayout slideContainer;
    /**
     * Saved and restored as isAdRequested and returned by isAdRequested().
     */
    public boolean adRequested;
    /**
     * Image sized to baseImageSize dp that loadImpressionAnalytics fills from a URL.
     */
    public ImageView impressionImage;
    /**
     * Items counted as downloaded by isDownloadCompleted on lessons; trivia games count every item
     * as downloaded.
     */
    public ArrayList<String> downloadedItems;
    public ImageView bannerImageView;
    public RelativeLayout progressLayout;
    public RelativeLayout topStripLayout;
    public ImageView keyImage;
    /**
     * Total answer time in milliseconds set by startTimer; 0 means no timer, which makes
     * awardCoins give the full per-question coins. moveToSlide zeroes it and startTime.
     */
    public long elapsedTime;
    /**
     * Time the timer bar started moving, stamped by its animation start listener.
     */
    public long startTime;
    public boolean homeWork = false;
    public ArrayList<String> answerList;
    public int baseImageSize;
    public boolean hasReachedTime;
    /**
     * Set by moveToSlide so only the final step of a multi-slide jump plays the slide transition
     * sound; it keeps its last value afterwards.
     */
    public boolean isResumed;
    public TextView subtitleText;
    public TextView topper1Text;
    public FrameLayout lessonOuterContainer;
    public TextView counterText1;
    public RelativeLayout paneBackgroundShade;
    /**
     * Top scorer panel; a programmatic continue hides it and showTopScorers shows it again when
     * scorer data exists.
     */
    public RelativeLayout doublerLayout;
    public RelativeLayout coinStackNewScreen;
    public LinearLayout taskEndBlueStrip;
    public LinearLayout bubbleLayout;
    /**
     * Confirm dialog for leaving the lesson; its OK button calls exitFromLesson through endLesson,
     * and a tap on its background or cancel closes it.
     */
    public RelativeLayout lessonEndWarningDialog;
    public ImageView cancelFatFingersButton;
    /**
     * Theme chooser; its three options store theme values 0, 2 and 1 in that order.
     */
    public RelativeLayout themeDialog;
    public LinearLayout theme1Layout;
    /**
     * Badge card that showBadge fills and showBadgeAnimation drops in.
     */
    public RelativeLayout badgeLayout2;
    public LinearLayout theme2Layout;
    public LinearLayout theme3Layout;
    public int lessonState;
    public TextView badgeUserNameText;
    public int resumePosition;
    public FrameLayout jellyContainer;
    public RelativeLayout replayLayout;
    public ImageView avatarPlaceholder;
    public ImageView replayButton;
    public TextView noThanksText;
    public LinearLayout boostCoinsLayout;
    public LinearLayout noThanksLayout;
    public FrameLayout coinStackLayout;
    public ImageView cancelPopup;
    public boolean isActive;
    public View toolbarShadow;
    public TextView footerText;
    public TextView progressMessage;
    public TextView blueStripSubtitle;
    public ImageView checkIcon;
    public RelativeLayout toolbarLayout;
    public ImageView key2Image;
    public ImageView key3Image;
    public ImageView key4Image;
    public ImageView key5Image;
    public ImageView infoIcon;
    public ImageView impressionImage1;
    public ImageView key14Image;
    public ImageView checkImage;
    public boolean isBusy;
    public ImageView heartIcon;
    public ImageView homeIcon;
    public ImageView logoImage;
    public TextView instructionText;
    /**
     * Coin count in the header; awardCoins and onResume write earnedCoins into it.
     */
    public TextView coinsTextView;
    public ImageView helpIcon;
    public ImageView arrowIcon;
    public String infoText;

    // screen height in density independent pixels
    public float layoutDp = 0.0f;

    // keeps the slides, so that the same slides are used again when the state is restored
    public JSONArray slidesForAds = new JSONArray();
    /**
     * Tag made of L and the lesson number, passed to loadImpressionAnalytics.
     */
    public String impressionKey;
    public String impressionSource;
    public boolean isLessonRunning;
    public boolean isInSwipeOut = false;
    public Timer primaryTimer;
    /**
     * Player handed over by onInitializationSuccess for a fresh initialisation; null before that
     * and again after onDestroyView releases it.
     */
    public YouTubePlayer youtubePlayer;
    public CountDownTimer lessonCountDownTimer;
    public long countDownMillis;
    /**
     * Lets onWindowFocusChanged set the visible slide and the back slider only on its first call.
     */
    public boolean hasHandledFocus;
    /**
     * While true, playMedia records the request but does not start playback.
     */
    public boolean isAudioSuppressed;
    public String videoDescription;
    /**
     * Warning period in milliseconds before the end of the answer time, from which the timer bar
     * blinks.
     */
    public int autoAdvanceDelayMillis;
    public RelativeLayout myBadgesLayout;
    public int lessonLevel;
    /**
     * Set by showEndPopup before it checks whether the fragment is attached.
     */
    public boolean isEndPopupShown;
    /**
     * Half the lesson height in pixels, recomputed by updateLayoutHeight; positionBottomPanel
     * lifts the banner up to this height less half the banner.
     */
    public int layoutHeight;
    public TextView endPopupTitle;
    public TextView endPopupSubtitle;
    public Timer timer;
    /**
     * Fixed pixel height for the end popup; 0 keeps the layout's own height.
     */
    public float endPopupHeight = 0.0F;
    public int pendingOptionIndex;
    /**
     * In task mode the end popup shows passed or not passed texts chosen by isTaskPassed.
     */
    public boolean isTaskMode;
    public boolean isTaskPassed;
    /**
     * Folder prefix of the recorded listen question path built in speakLearningLanguageWord.
     */
    public String videoId2;
    public String pendingMessage;
    /**
     * Handler from which cancelDelayCallbacks removes clickContinueTask before clearing it.
     */
    public Handler uiHandler;
    /**
     * True while the visible window is at least 150 px shorter than the root view, which the
     * layout listener in onCreateView reads as the soft keyboard being open.
     */
    public boolean isKeyboardOpen;


    /**
     * Sets the defaults and builds the runnables that later delayed posts run; no view exists yet,
     * so the runnables only touch views when they actually run after onCreateView.
     */
    public CALessonFragment() {
        // Lists allocated but never stored
        new ArrayList<>();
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
        // delayMillis holds the organisation id that Lesson.get and CASlidesManager look lessons up
        // by; saveTriviaLesson stores lessons under organisation 0.
        delayMillis = 0;
        isAudioEnabled = true;
        // Default until onCreateView reads the perQuestionCoins argument and then the lesson's own
        // value.
        perQuestionCoins = 10L;
        shareUrlBase = "https://lessons.example/lesson/";
        shareText = "";
        showDFPAds = "no";
        new JSONObject();
        videoId = "";
        unitKeyFlowTagged = false;
        isBackGroundImageLoaded = false;
        // Matches the pause icon that running lesson audio shows.
        audioButtonStatus = "play";
        lessonDetailsVersion = 1.0F;
        lessonPackageVersion = 1.0F;
        autoTimer = false;
        autoTimerMultiple = 1;
        // Empty until the top scorer listener delivers data, so showTopScorers finds no entry for
        // any slide before that.
        analyticsParams = new HashMap<>();
        // Offers the tip button again if the slide that is being checked is still on screen
        tryAgainRunnable = new Runnable() {
            @Override
            public void run() {
                CALessonFragment fragment = CALessonFragment.this;
                // Guards against a post that fires after the user has moved on: the tip only
                // returns on the slide whose answer was checked.
                if (fragment.mResultCheckingSlide == fragment.slideViewer.getCurrentItem()) {
                    CALessonFragment fragment1 = CALessonFragment.this;
                    fragment1.enableTipButton(fragment1.getString(com.sylenex.helloenglish.live.R.string.slides_try_again));
                }
            }
        };
        isVideoReady = false;
        // Delayed continue action posted on uiHandler; cancelDelayCallbacks removes it again.
        clickContinueTask = new Runnable() {
            @Override
            public void run() {
                // A null continueHandler marks the delayed continue as cancelled, so a post that
                // still fires does nothing.
                if (CALessonFragment.this.continueHandler == null) {
                    return;
                }
                CALessonFragment.this.clickContinueButton();
            }
        };
        // Delayed advance posted by animateNextSlide, for example 5 seconds after the got-it
        // button closes the banner on a correct answer.
        nextSlideTask = new Runnable() {
            @Override
            public void run() {
                // A cleared handler means the advance was cancelled in the meantime.
                if (CALessonFragment.this.nextSlideHandler == null) {
                    return;
                }
                // A jelly slide answered correctly advances through its own next button so its
                // jelly flow finishes; every other slide moves on with prepareToLoadNewSlide.
                if (CALessonFragment.this.isJellyMode && CALessonFragment.this.isAnswerCorrect
                        && CALessonFragment.this.currentSlide != null
                        && CALessonFragment.this.currentSlide instanceof JellyTemplate) {
                    ((JellyTemplate) CALessonFragment.this.currentSlide).onNextButtonClicked();
                } else {
                    CALessonFragment.this.prepareToLoadNewSlide();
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
                    if (CALessonFragment.this.youtubePlayer == null) {
                        return;
                    }
                    // Player time in milliseconds. Example: with videoEndTime 65000 and
                    // videoStartTime 30000, a poll at 65020 ms seeks back to 30000, pauses and
                    // marks the clip completed.
                    int currentTimeMillis = CALessonFragment.this.youtubePlayer.getCurrentTimeMillis();
                    Log.d("VideoLesoNew",
                            "playerTime is " + currentTimeMillis + " ; " + CALessonFragment.this.videoEndTime);
                    CALessonFragment.this.currentVideoTime = currentTimeMillis;
                    // Integer.valueOf throws on a non-numeric end time; the catch below then ends
                    // the polling, because the repost at the end of the try is skipped.
                    if (CALessonFragment.this.currentVideoTime
                            >= Integer.valueOf(CALessonFragment.this.videoEndTime).intValue()) {
                        CALessonFragment.this.isCompleted = true;
                        Log.d("VideoLesoNew", "End reached playerTime is " + currentTimeMillis);
                        // Rewinding to the clip start before pausing makes the next play or replay
                        // start at the clip, not at the end of the video.
                        CALessonFragment.this.youtubePlayer
                                .seekToMillis(Integer.valueOf(CALessonFragment.this.videoStartTime));
                        CALessonFragment fragment = CALessonFragment.this;
                        fragment.currentVideoTime = Integer.valueOf(fragment.videoStartTime);
                        CALessonFragment.this.youtubePlayer.pause();
                    }
                    // The loop keeps polling every 100 ms, even while paused, until onDestroyView
                    // removes the callback.
                    CALessonFragment.this.videoHandler.postDelayed(CALessonFragment.this.videoProgressRunnable, 100L);
                } catch (Throwable e2) {
                    if (CAUtility.isDebugModeOn) {
                        e2.printStackTrace();
                    }
                }
            }
        };
        isDestroyed = false;
    }

    /**
     * Hides themeDialog even when the theme is unchanged. Both preference keys are written
     * only when the theme actually changes; the stored value defaults to 2 when unset.
     */
    public final void setLessonTheme(int selectedTheme) {
        // 2 is the fallback when no theme has been stored yet.
        int storedTheme = Preferences.get(CAApplication.Companion.get(), "LESSON_THEME", 2);
        themeDialog.setVisibility(View.GONE);

        // An unchanged choice still closes the dialog above, but writes nothing, repaints nothing
        // and shows no toast.
        if (storedTheme == selectedTheme) {
            return;
        }
        // Both keys receive the choice; onCreateView copies the user-selected key into
        // LESSON_THEME on every start.
        Preferences.put(CAApplication.Companion.get(), "LESSON_THEME", selectedTheme);
        Preferences.put(CAApplication.Companion.get(), "USER_SELECTED_LESSON_THEME", selectedTheme);

        // CAUtility.getTheme is read after the write; 1 paints the blue colour resource, 2 white
        // and any other value the yellow resource, matching what onCreateView applies.
        if (CAUtility.getTheme() == 1)
        {
            Log.d("BGCl", "4");
            if (!isAdded()) return;
            rootView.findViewById(R.id.lesson).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
            if (!isAdded()) return;
            badgeOverlay.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
        }

        else if (CAUtility.getTheme() == 2)
        { rootView.findViewById(R.id.lesson).setBackgroundColor(Color.parseColor("#FFFFFF"));
            badgeOverlay.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        else {
            if (!isAdded()) return;
            rootView.findViewById(R.id.lesson).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.ca_yellow));
            if (!isAdded()) return;
            badgeOverlay.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.ca_yellow));

        }
        // The title slide background is hidden after a theme change; onSlideSelectionUpdated shows
        // it again when a title slide of a regular lesson becomes visible.
        lessonBackgroundLayout.setVisibility(View.INVISIBLE);

        if (!isAdded()) return;
        Toast.makeText(getActivity(), "Theme changed", Toast.LENGTH_SHORT).show();
    }

    /**
     * Stops every part of the question timer: the countdown, the bar's slide animation and the
     * three Timers, and hides the bar. The Timers are cancelled but kept, so startTimer must
     * create new ones. A failure in any step is logged and the cancels after it are skipped.
     */
    public final void stopTimers()
    {
        try {
            Log.d("DEBUGNSN", "goonnene ");
            if (countDownTimer != null)
                countDownTimer.cancel();
            // Dropping the cancelled animation lets a later startTimer assign a fresh one.
            if (slideAnimation != null) {
                slideAnimation.cancel();
                slideAnimation = null;
            }

            feedbackLayout.clearAnimation();
            feedbackLayout.setVisibility(View.GONE);

        if (answerTimeoutTimer != null)
            answerTimeoutTimer.cancel();
        if (countdownTimer != null)
            countdownTimer.cancel();
        if (answerTimer != null)
            answerTimer.cancel();
        if (delayTimer != null)
            delayTimer.cancel();
    } catch (Exception e) {
            Log.d("DEBUGNSN", "Ciuaisui ");
            CAUtility.printStackTrace(e);
        }

    }

    /**
     * Grades a single-answer slide from argumentsBundle and returns whether the answer matched. It
     * shows the result, awards or withholds coins once per slide, tells the slides manager, logs
     * the response locally, to analytics and to the cloud function, and plays the correct or
     * incorrect audio. Without a selected or correct option it returns false and changes nothing.
     */
    public final boolean checkAnswer() {
        if (argumentsBundle == null) return false;//To avoid null pointer exception
        Log.i("DEBUGNSN", "checkAnswer mHasAnsweredAtleastOnceForCurrentSlide: " + claimed + ": " + mLastUnansweredSlide + ": isCurrentSlideVisited() " + isCurrentSlideVisited());
        tipButton.removeCallbacks(hideRunnable);
        boolean status = false;
        // Time stamp for the local performance log, formatted with a fixed US pattern so its
        // digits stay ASCII whatever the device locale.
        String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());

        String selectedOption = argumentsBundle.getString("selectedOption");
        // correctOption may be a single String or a String array of accepted answers;
        // evaluateAnswer and the tip builder handle both shapes.
        Object correctOption = argumentsBundle.get("correctOption");
       String slide_id = argumentsBundle.getString("slide_id");



        // -1 when the slide did not report an option index.
        selectedIndex = argumentsBundle.getInt("selectedIndex", -1);
        Log.i("DEbugJSON", "selectedIndex = " + selectedIndex+ " ; "+ slide_id);
        String tipCorrect = argumentsBundle.getString("tipCorrect");
        // An empty correct tip counts as none, so a correct answer then takes the no-tip path
        // below.
        if (tipCorrect != null && tipCorrect.isEmpty())
            tipCorrect = null;
        // Whether a tap on the got-it button may auto-advance; true unless the slide says
        // otherwise.
        boolean startNextSlideTimer = true;
        if (argumentsBundle.containsKey("enableInactivityTimer"))
            startNextSlideTimer = argumentsBundle.getBoolean("enableInactivityTimer");
        CharSequence tipIncorrect = null;
        if (selectedOption != null && correctOption != null) {
            tipIncorrect = (CharSequence) argumentsBundle.get("tipIncorrect");
            // When the slide asks for a generated tip and supplied none, the accepted answer
            // closest to the user's words is highlighted and used as the wrong-answer tip.
            if (argumentsBundle.containsKey("shouldGenerateTipIncorrect") && tipIncorrect == null) {
                if (correctOption instanceof String[]) {
                    tipIncorrect = highlightBestAnswer((String[]) correctOption, selectedOption);
                } else if (correctOption instanceof String) {
                    tipIncorrect = highlightBestAnswer(new String[]{(String) correctOption}, selectedOption);
                }

            }
            // evaluateAnswer shows the banner and plays the sound; its result decides everything
            // after this line.
            status = evaluateAnswer(selectedOption, correctOption, tipCorrect, tipIncorrect, false);
            // claimed is still false only on the first check of this slide, so retries neither
            // earn coins nor add to failedToEarnCoins.
            if (!claimed)//Allow only once for a slide
            {
                if (status) {
                    awardCoins(1);
                } else {
                    updateFailedToEarnCoins(mResultCheckingSlide);
                }
            }
            Log.i("BackTraversal", "mHasAnsweredAtleastOnceForCurrentSlide set to true");
            claimed = true;
            // The per-answer keys are cleared so a retry or the next slide cannot grade stale
            // data; the result and the inactivity flag are written back afterwards, since the
            // clear also removes the inactivity key.
            clearSlideBundle();
            argumentsBundle.putBoolean("lastCheckResult", status);
            argumentsBundle.putBoolean(DISABLE_INNACTIVITY_TIMER, startNextSlideTimer);
            // The slides manager learns the outcome for the slide that was checked, which may no
            // longer be the visible one.
            slidesManager.quizResultAvailable(status, mResultCheckingSlide);
            int currentSlidePosition = slideViewer.getCurrentItem();
            CASlide currentSlide = slidesManager.mSlides[currentSlidePosition];
            // An aeroplane slide shows its flag once its answer has been checked.
            if (currentSlide instanceof AeroplaneBaseSlide) {
                (((AeroplaneBaseSlide) currentSlide)).showAeroPlaneFlag();
            }
            long animationDelay = -1;
            // With a tip the banner stays open for the user to read. Without one, and only while
            // the checked slide is still visible, the banner hide is reported at once and a wrong
            // answer offers the try-again tip after 600 ms.
            if ((status && tipCorrect != null) || (!status && tipIncorrect != null)) {
                if (status && tipCorrect != null) {
                    if (mResultCheckingSlide == slideViewer.getCurrentItem()) {
                        animationDelay = 10000;
                    } else {
                        animationDelay = -1;
                    }
                } else {
                    animationDelay = -1;
                }
            } else {
                if (mResultCheckingSlide == slideViewer.getCurrentItem()) {
                    Log.d("DEbugJSON", "Called 1 ");
                    slidesManager.onBannerHideAnimationEnded(mResultCheckingSlide);
                    if (status) {
                        animationDelay = 5000;
                    } else {
                        tipButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mResultCheckingSlide == getSlideViewer(CALessonFragment.this).getCurrentItem()) {
                                    enableTipButton(getString(R.string.slides_try_again));
                                }
                            }
                        }, 600);
                        animationDelay = -1;
                    }
                }

            }

            Log.d("AnimateNext", "called 2 " + startNextSlideTimer + "; " + (hideBackSlider ? -1L : animationDelay));

            Log.d("SlideLevelInfo", "cleared status is : "+status);

            // Trivia games log the answered slide as a 1-based number together with the result.
            if (taskType == TASK_TYPE_TRIVIA_GAME) {
                slideOptionClickedEvent(mResultCheckingSlide + 1, status);
            }

            Log.d("TriviaAnalytics", "checkAnswer "+slide_id+" ; "+selectedOption+" ; "+lessonNumber+" ; "+lastAnswer);
            // Analytics and the cloud function receive at most the first 31 characters of the
            // answer; a 40-character answer is cut to 31.
            String userSelected = selectedOption.substring(0, Math.min(selectedOption.length(), 31));

            if (status) {
                // selectedOption is already known to be non-null here and the time stamp always
                // exists, so only a missing slide_id skips the logging below.
                if (slide_id != null && timestamp != null && selectedOption != null) {
                    SlidePerformanceLog.add(null, slide_id, timestamp, selectedOption, 1);

                    boolean isYesResponse = lastAnswer.toLowerCase().equals("yes");

                    // Calculate timestamp and duration
                    long currentTime = System.currentTimeMillis();
                    // Milliseconds between the slide becoming visible and this answer.
                    long timeSpent = (currentTime - slidVisiTime);

                    String name = CAUtility.getName();
                    String email = CAUtility.getEmail();
                    String empId = CAUtility.getEmpId();
                    String organizationCode = CAUtility.getOrg();

                    String response = "T"; // Marks a correct answer
                    // Correct answers are sent with response T; the request runs in the background
                    // and the listener below refreshes the top scorer panel when it succeeds.
                    String lessonId = lesson.getLessonId(); // Lesson ID


                    // Call saveQuizResponse
                    saveQuizResponse(
                            name,
                            email,
                            empId,
                            organizationCode,
                            response,
                            lessonId,
                            mResultCheckingSlide,
                            timeSpent,
                            userSelected,
                            currentTime
                    ).addOnCompleteListener(new OnCompleteListener<Map<String, Object>>() {
                        @Override
                        public void onComplete(@NonNull Task<Map<String, Object>> task) {
                            // Only a successful save triggers callShowTopScorers, and a failed task leads to
                            // no further call.
                            if (task.isSuccessful()) {
                                Map<String, Object> result = task.getResult();
                                Log.i("TOPSCOREIN", mResultCheckingSlide + " saveUserResponseToFS  dsdsds success result = " + result);

                                callShowTopScorers(CALessonFragment.this);

                            }

                        }
                    });


                    // The analytics event repeats the answer with isCorrect 1; it is skipped while
                    // analytics is null.
                    if (analytics != null) {
                        Bundle params = new Bundle();
                        params.putString("actvity_id", String.valueOf(lessonNumber));
                        params.putString("question_id", slide_id);
                        params.putString("response", userSelected);
                        params.putString("isCorrect", "1");
                        analytics.logEvent("Trivia_question_response", params);
                    }

                    playAudio("correct");
                }
            } else {
                // The wrong-answer branch mirrors the one above with response F, isCorrect 0 and
                // the incorrect audio.
                if (slide_id != null && timestamp != null && selectedOption != null) {
                    SlidePerformanceLog.add(null, slide_id ,timestamp, selectedOption, 0);

                    boolean isYesResponse = lastAnswer.toLowerCase().equals("yes");

                    // Calculate timestamp and duration
                    long currentTime = System.currentTimeMillis();
                    long timeSpent = (currentTime - slidVisiTime);

                    String name = CAUtility.getName();
                    String email = CAUtility.getEmail();
                    String empId = CAUtility.getEmpId();
                    String organizationCode = CAUtility.getOrg();

                    String response = "F"; // Marks an incorrect answer
                    String lessonId = lesson.getLessonId(); // Lesson ID


                    // Call saveQuizResponse
                    saveQuizResponse(
                            name,
                            email,
                            empId,
                            organizationCode,
                            response,
                            lessonId,
                            mResultCheckingSlide,
                            timeSpent,
                            userSelected,
                            currentTime
                    ).addOnCompleteListener(new OnCompleteListener<Map<String, Object>>() {
                        @Override
                        public void onComplete(@NonNull Task<Map<String, Object>> task) {
                            // As in the correct branch, only a successful save refreshes the top
                            // scorers.
                            if (task.isSuccessful()) {
                                Map<String, Object> result = task.getResult();
                                Log.i("TOPSCOREIN", mResultCheckingSlide + " saveUserResponseToFS  dsdsds success result = " + result);
                                callShowTopScorers(CALessonFragment.this);


                            }
                        }
                    });

                    if (analytics != null) {
                        Bundle params = new Bundle();
                        params.putString("actvity_id", String.valueOf(lessonNumber));
                        params.putString("question_id", slide_id);
                        params.putString("response", userSelected);
                        params.putString("isCorrect", "0");
                        analytics.logEvent("Trivia_question_response", params);
                    }

                    playAudio("inCorrect");
                }
                Log.d("UPDTAECORRECT", "updateIncorrect is " + false);
            }
        }
        return status;
    }

    /**
     * Cancels the pending jelly check and clears the handler, which also turns clickContinueTask
     * into a no-op.
     */
    public final void removeContinueCallbacks() {
        if (continueHandler != null) {
            continueHandler.removeCallbacks(jellyCheckTask);
            continueHandler = null;
        }
    }

    /**
     * Compares an answer with one or more accepted answers, picks the theme's green or red banner,
     * plays the sound, fills the banner with the matching tip and then starts the reveal or coin
     * animation. isDropdownCheck marks a check from showTipFeedback, which plays no sound. A
     * detached fragment gets false back once the banner is filled, whatever the match.
     */
    public final boolean evaluateAnswer(String answer, Object correctOption, String tipCorrect, CharSequence tipIncorrect, boolean isDropdownCheck) {

        boolean status = false;
        Log.d("ABCOINS", "In checkAnswer valuess are : " + answer + " ; " + tipCorrect + " ; " + tipIncorrect);

        if (!CAUtility.isValidString(tipCorrect) && tipIncorrect != null)
            CAUtility.isValidString(tipIncorrect.toString());
        // Any accepted answer that matches is enough; with colour and color accepted, the answer
        // Color matches the second.
        if (correctOption instanceof String[]) {
            for (String correct : (String[]) correctOption) {
                status = matchAnswer(answer, correct);
                if (status) {
                    break;
                }
            }
        } else {
            status = matchAnswer(answer, (String) correctOption);
        }

        // Correct is the default look: themes 1 and 2 use their own green banner with blue text,
        // other themes the plain green one with white text.
        String text = getResources().getString(R.string.quiz_feedback_correct_answer);
        int textColor = R.color.white;
        String sound = "quiz_right";
        int bannerAssetId = R.drawable.feedback_banner_green;

        if(CAUtility.getTheme() == 1) {
            bannerAssetId = R.drawable.feedback_banner_green_theme1;
            textColor = R.color.ca_blue;
        }
        else if(CAUtility.getTheme() == 2) {
            bannerAssetId = R.drawable.feedback_banner_green_theme2;
            textColor = R.color.ca_blue;
        }

        // A wrong answer uses white text on the red banner of the theme.
        if (!status) {
            bannerAssetId = R.drawable.feedback_banner_red;
            text = getResources().getString(R.string.quiz_feedback_incorrect);
            textColor = R.color.white;
            sound = "quiz_wrong";

            if(CAUtility.getTheme() == 1) {
                bannerAssetId = R.drawable.feedback_banner_red_theme1;
            }
            else if(CAUtility.getTheme() == 2) {
                bannerAssetId = R.drawable.feedback_banner_red_theme2;
            }

        }

        if (isSoundEnabled && !isDropdownCheck) {
            // playSound skips a sound whose id has not been loaded yet.
            playSound(sound);
        }

        // Tip shown for the given answer
        CharSequence nullableTip = status ? tipCorrect : tipIncorrect;

        showFeedbackBanner(bannerAssetId, textColor, text, nullableTip);

        Log.d("ABCOINS", "10: "+status+" ; "+ tipCorrect+" ; "+ tipIncorrect+" ; "+ isDropdownCheck);
        // Award coins if applicable
        if (!isAdded()) {
            return false;
        }
        // A tip to show opens the banner through animateSlideReveal, which on devices that cannot
        // animate also starts the coin animation. Without a tip, such devices start the coin
        // animation here on a first correct answer; on devices that can animate, awardCoins starts
        // it instead.
        if ((status && tipCorrect != null) || (!status && tipIncorrect != null)) {
            animateSlideReveal(true, status, isDropdownCheck);
        } else if (!DeviceUtility.canAnimate(getActivity()) && status && !claimed) {
            if (isDropdownCheck) {
                if (tipCorrect != null) {
                    animateSlideReveal(true, status, isDropdownCheck);
                }
            } else
                runCoinAnimation();
        }
        return status;
    }

    /**
     * Flies the coin count up off the screen after 600 ms, then hides it. The distance is twice
     * half the screen width in pixels: 360 dp at density 2 gives translateCoin 360 and a 720 px
     * rise over 300 ms.
     */
    public final void animateCoinText() {
        coinImageText.setVisibility(View.VISIBLE);

        int translateCoin = ((int) (screenWidthDp * density) / 2);
        Log.d("COinsNUAma", "translateCoin " + translateCoin);

        TranslateAnimation setValue = new TranslateAnimation(0, 0, 0, 0 - (translateCoin * 2));
        setValue.setStartOffset(600);
        setValue.setDuration(300);
        setValue.setFillAfter(true);
        setValue.setInterpolator(new LinearInterpolator());
        setValue.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // getProgressText returns this same coin text view; clearing the fill-after
                // animation before hiding it lets the next award start from the layout position.
                getProgressText(CALessonFragment.this).clearAnimation();
                getProgressText(CALessonFragment.this).setVisibility(View.GONE);

                if (!isAdded()) return;
                // Devices without animations also fade out the minimal feedback text that
                // runCoinAnimation showed in place of the sparkles.
                if (!DeviceUtility.canAnimate(getActivity())) {
                    getCoinsAnimation(CALessonFragment.this).fadeOutMinimalFeedbackText();
                }
            }

        });
        coinImageText.startAnimation(setValue);
    }

    /**
     * Compare the given values
     *
     * @param newValue     String value entered by user
     * @param questionText expected answer
     * @return true if they are equal
     */
    public final boolean matchAnswer(String newValue, String questionText) {
        Log.d("CTPK", "check: " + lessonNumber + " ; " + slideViewer.getCurrentItem());
        String allPunPattern = null;
        // The character class to strip depends on the lesson number and the visible slide index;
        // each special case leaves some characters out of the default class so they must match
        // exactly on those slides. The lesson 323 class contains no space, so spaces count there,
        // while the other classes strip spaces too.
        if ((lessonNumber == 292) && (slideViewer.getCurrentItem() != 16) && (slideViewer.getCurrentItem() != 17) && (slideViewer.getCurrentItem() != 18)) {
            allPunPattern = "[\u2018\u2019\u201c\u201d''\"\"\u2019'\u300c  \u300d;\u00bf!\u00a1\u2012\u2013\u2014\u2015\u2010-\u3002\u3001\u30fc\uff01\uff1f\u200e\u200f]";
            Log.d("CTPK", "check - condition 1");
        } else if ((lessonNumber == 323) || ((lessonNumber == 326) && (slideViewer.getCurrentItem() == 13))) {
            allPunPattern = "[\u2018\u2019\u201c\u201d''\"\"\u2019'\u300c\u300d,;\\.\\?\u00bf!\u00a1\u2012\u2013\u2014\u2015\u2010-\u3002\u3001\u30fc\uff01\uff1f\u200e\u200f]"; // Pattern to recognize and remove all punctuations and dash
        } else if (lessonNumber == 335 && (slideViewer.getCurrentItem() == 2 || slideViewer.getCurrentItem() == 6 || slideViewer.getCurrentItem() == 7 || slideViewer.getCurrentItem() == 12)) {
            Log.d("Ignore", "Inside Else if slideNumber: " + slideViewer.getCurrentItem());
            allPunPattern = "[\u2018\u2019\u201c\u201d\"\"\u300c  \u300d,;\\.\\?\u00bf!\u00a1\u2012\u2013\u2014\u2015\u2010-\u3002\u3001\u30fc\uff01\uff1f\u200e\u200f]";
        } else if (lessonNumber == 309 && (slideViewer.getCurrentItem() == 3 || slideViewer.getCurrentItem() == 10)) {
            allPunPattern = "[\u2018\u2019\u201c\u201d\"\"\u300c  \u300d,;\\?\u00bf!\u00a1\u2012\u2013\u2014\u2015\u2010-\u3002\u3001\u30fc\uff01\uff1f\u200e\u200f]";
        } else if (lessonNumber == 325 && (slideViewer.getCurrentItem() == 9 || slideViewer.getCurrentItem() == 10)) {
            allPunPattern = "[\u2018\u2019\u201c\u201d''\"\"\u2019'\u300c  \u300d\\.\\?\u00bf!\u00a1\u2012\u2013\u2014\u2015\u2010-\u3002\u3001\u30fc\uff01\uff1f\u200e\u200f]";
        } else if (lessonNumber == 88 && (slideViewer.getCurrentItem() == 5)) {
            allPunPattern = "[\u201c\u201d\"\"\u300c  \u300d,;\\.\\?\u00bf!\u00a1\u2012\u2013\u2014\u2015\u2010-\u3002\u3001\u30fc\uff01\uff1f\u200e\u200f]";
        } else if (lessonNumber == 89 && (slideViewer.getCurrentItem() == 2)) {
            allPunPattern = "[\u201c\u201d\"\"\u300c  \u300d,;\\.\\?\u00bf!\u00a1\u2012\u2013\u2014\u2015\u2010-\u3002\u3001\u30fc\uff01\uff1f\u200e\u200f]";
        } else if (lessonNumber == 292 && ((slideViewer.getCurrentItem() == 16) || (slideViewer.getCurrentItem() == 17) || (slideViewer.getCurrentItem() == 18))) {

            allPunPattern = "[\u2018\u2019\u201c\u201d\"\"\u2019\u300c  \u300d,;\\.\\?\u00bf!\u00a1\u2012\u2013\u2014\u2015\u2010-\u3002\u3001\u30fc\uff01\uff1f\u200e\u200f]"; // Pattern to recognize and remove all punctuations and dash
            Log.d("CTPK", "check - condition 2");
        } else {
            allPunPattern = "[\u2018\u2019\u201c\u201d''\"\"\u2019'\u300c  \u300d,;\\.\\?\u00bf!\u00a1\u2012\u2013\u2014\u2015\u2010-\u3002\u3001\u30fc\uff01\uff1f\u200e\u200f]"; // Pattern to recognize and remove all punctuations and dash
        }

        // Both sides are trimmed, lowercased with the US locale and stripped. With the default
        // class, Hello, World! and hello world both become helloworld and match, since commas,
        // exclamation marks and spaces are removed.
        String actualAns = newValue.trim().toLowerCase(Locale.US).replaceAll(allPunPattern, "");
        String expectedAns = questionText.trim().toLowerCase(Locale.US).replaceAll(allPunPattern, "");

        return actualAns.equals(expectedAns);

    }

    /**
     * Adds lessonIndex to the failedToEarnCoins total that onSaveInstanceState keeps; the slide
     * index passed in does not change the amount.
     */
    public final void updateFailedToEarnCoins(int slideId) {
        failedToEarnCoins += lessonIndex;
    }

    /**
     * Auto-timer path for multiple-correct slides: when the selected set already equals the
     * correct set the slide is continued, and therefore graded, at once; the answer time is
     * stamped whenever both lists exist. checkAnswersMatch here also plays the right or wrong
     * sound.
     */
    public final void checkSavedAnswer() {
        ArrayList<String> selectedOption = argumentsBundle.getStringArrayList("selectedOption");
        ArrayList<String> correctOption = argumentsBundle.getStringArrayList("correctOption");
        if (selectedOption != null && correctOption != null) {
            boolean isCorrect = checkAnswersMatch(selectedOption, correctOption);
            if (isCorrect) {
                onContinueButtonClicked(false, false, false);
            }
            answerStartTime = Calendar.getInstance().getTime().getTime();

        }

    }

    /**
     * Subscribes to the live top scorer and badge data of the current webinar, or of the meeting
     * when no webinar id is stored. Top scorer data replaces analyticsParams, which showTopScorers
     * reads; badge data goes to showBadge. With neither id stored nothing is subscribed, and
     * onDestroyView removes both listeners.
     */
    public final void startTopScoreListener() {
        String webinarId = Preferences.get(getActivity(), "KEY_ZOOM_WEBINAR_ID", "").trim();
        if (webinarId.equalsIgnoreCase(""))
            webinarId = Preferences.get(getActivity(), "KEY_ZOOM_MEETING_ID", "").trim();

        Log.d("TOPSCOREIN", "Insied updateListeners " + webinarId);
        if (!CAUtility.isValidString(webinarId)) return;
        FireStoreUtility.getTopScorerListener(getActivity(), webinarId, new FireStoreUtility.TopScoreListener() {
            @Override
            public void topScoreData(Map<String, Object> topScorerData) {
                Log.d("TOPSCOREIN", "isnide topScoreData " + topScorerData);
                CALessonFragment.setExtraParams(CALessonFragment.this, topScorerData);
            }

        });
        FireStoreUtility.getBadgesListener(getActivity(), webinarId, new FireStoreUtility.BadgesListener() {
            @Override
            public void badgesData(Map<String, Object> badgesData) {
                showBadge(badgesData);
            }
        });
    }

    /**
     * Grades a multiple-option answer as exact set equality, in any order. Both lists are copied
     * so the bundle's lists stay untouched, then sorted and stripped of the punctuation class; the
     * comparison is case-sensitive and counts duplicates. Example: selected [b., a] and correct
     * [a, b] sort to [a, b.] and [a, b], strip to [a, b] and match.
     */
    public final boolean checkAnswersMatch(ArrayList<String> selectedOption, ArrayList<String> correctOption) {
        ArrayList<String> mSelectedOption = new ArrayList<>(selectedOption);
        ArrayList<String> mCorrectOption = new ArrayList<>(correctOption);

        Collections.sort(mSelectedOption);
        Collections.sort(mCorrectOption);
        for (int i = 0; i < mSelectedOption.size(); i++) {
            mSelectedOption.set(i, mSelectedOption.get(i).replaceAll("[\u2018\u2019\u201c\u201d''\"\"\u2019'\u300c  \u300d,;\\.\\?\u00bf!\u00a1\u2012\u2013\u2014\u2015\u2010-\u3002\u3001\u30fc\uff01\uff1f\u200e\u200f]", ""));
        }
        for (int i = 0; i < mCorrectOption.size(); i++) {
            mCorrectOption.set(i, mCorrectOption.get(i).replaceAll("[\u2018\u2019\u201c\u201d''\"\"\u2019'\u300c  \u300d,;\\.\\?\u00bf!\u00a1\u2012\u2013\u2014\u2015\u2010-\u3002\u3001\u30fc\uff01\uff1f\u200e\u200f]", ""));
        }
        boolean isCorrect = mCorrectOption.equals(mSelectedOption);
        String sound;

        if (!isCorrect) {
            sound = SOUND_WRONG;
        } else {
            sound = SOUND_RIGHT;
        }
        // The right or wrong sound plays on every call, including the auto-timer precheck in
        // checkSavedAnswer.
        if (isSoundEnabled) {
            playSound(sound);
        }

        if (!isAdded()) return false;

        // On devices without animations the coin animation starts here for a first correct answer;
        // otherwise awardCoins starts it.
        if (!DeviceUtility.canAnimate(getActivity())) {
            if (isCorrect && !claimed) {
                runCoinAnimation();
            }
        }

        return isCorrect;
    }


    /**
     * Partially correct questions support
     *
     * @return share of correct options left after subtracting the wrong ones, or 0 when there are
     * at least as many wrong options as correct ones
     */
    public final float calculatePartialScore(ArrayList<String> selectedOption, ArrayList<String> correctOption) {
        float partialScore = 0f;
        ArrayList<String> mSelectedOption = new ArrayList<>(selectedOption);
        ArrayList<String> mCorrectOption = new ArrayList<>(correctOption);

        Collections.sort(mSelectedOption);
        Collections.sort(mCorrectOption);
        for (int i = 0; i < mSelectedOption.size(); i++)
            mSelectedOption.set(i, mSelectedOption.get(i).replaceAll("[\u2018\u2019\u201c\u201d''\"\"\u2019'\u300c  \u300d,;\\.\\?\u00bf!\u00a1\u2012\u2013\u2014\u2015\u2010-\u3002\u3001\u30fc\uff01\uff1f\u200e\u200f]", ""));

        for (int i = 0; i < mCorrectOption.size(); i++)
            mCorrectOption.set(i, mCorrectOption.get(i).replaceAll("[\u2018\u2019\u201c\u201d''\"\"\u2019'\u300c  \u300d,;\\.\\?\u00bf!\u00a1\u2012\u2013\u2014\u2015\u2010-\u3002\u3001\u30fc\uff01\uff1f\u200e\u200f]", ""));

        float requiredCorrectOptions = mCorrectOption.size(); // Total correct options
        float gotCorrectOption = 0f;
        float gotWrongOption = 0f;

        // Each selected option counts as a hit when it is among the correct options and as a miss
        // otherwise.
        for (String option : mSelectedOption) {
            if (mCorrectOption.contains(option))
                gotCorrectOption++;
            else
                gotWrongOption++;
        }

        // The score is hits minus misses over the number of correct options. Example: correct [A,
        // B, C] and selected [A, B, D] give (2 - 1) / 3 = 0.33, which without a timer turns 10
        // coins into 3; selected [A, D] gives one hit, one miss and a score of 0.
        if (gotWrongOption < gotCorrectOption)
            partialScore = (gotCorrectOption - gotWrongOption) / requiredCorrectOptions;


        // A score of 0 plays the wrong sound; a positive score plays nothing here.
        if (partialScore <= 0 && isSoundEnabled) // quiz_wrong
            playSound(SOUND_WRONG);
        return partialScore;
    }

    /**
     * Auto-timer path for jumble and typing slides: evaluates the stored answer without tips,
     * which shows the banner and plays the sound, and goes on to grading at once when it matched.
     * A missing answer or correct option leaves the slide as it is.
     */
    public final void restoreSavedAnswer() {
        tipButton.removeCallbacks(hideRunnable);
        String selected = argumentsBundle.getString("selectedOption");
        Object correctOption = argumentsBundle.get("correctOption");
        selectedIndex = argumentsBundle.getInt("selectedIndex", -1);
        boolean isCorrect = selected != null && correctOption != null && evaluateAnswer(selected, correctOption, null, null, false);
        if (isCorrect) {
            answerStartTime = Calendar.getInstance().getTime().getTime();
            onContinueButtonClicked(false, false, false);
        }
    }

    /**
     * Fills the claim popup. Example: 15 coins shows 15 coins and a boosted 30 coins; when the
     * doubler ad has not loaded, the coin subtitle is hidden and the no-thanks text becomes a
     * claim label with the count.
     */
    public final void showWinningCoins(int mWinningCoins) {
        Log.d("MSTIALSH", "Insied cokeWinningMment " + mWinningCoins + " ; " + isDoublerAdLoaded);
        if (!isDoublerAdLoaded) {
            coinsText.setVisibility(View.GONE);
            noThanksText.setText(getString(R.string.claim) + " " + mWinningCoins + " coins ");
        }
        coinsText.setText(mWinningCoins + " coins");
        boostCoinsSubtitleText.setText(mWinningCoins * 2 + " coins");
        coinsAnimation.showCoinStack(0);
    }

    /**
     * Dismisses the tip popup of a jelly slide if one is showing
     */
    public final void dismissTipPopup() {
        try {
            if (isTipShowing && tipsEnabled) {
                CASlide slide = currentSlide;
                if (slide != null && slide instanceof JellyTemplate) {
                    CATipPopup popup = tipPopup;
                    if (popup != null) {
                        popup.dismiss();
                    }
                }
            }
            // The flag is cleared even when no popup was shown or tips are off, so the next
            // showTipPopup starts clean.
            isTipShowing = false;
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drops the badge card in over one second: it scales from 0.1 to full size, falls from 1000 px
     * above past a 60 px overshoot and fades in, with the pounce sound at the start. At the end it
     * records the badge through collectBadge and, 3 seconds later, runs hideBadgeAnimation on the
     * badge card. showBadge passes the receiver's user id and the badge name, which collectBadge
     * takes as email and badge id.
     */
    public final void showBadgeAnimation(final RelativeLayout layout, final String mBadgeTitle, final String mBadgeSubtitle) {
        layout.setVisibility(View.VISIBLE);
        AnimatorSet xSet = new AnimatorSet();
        ObjectAnimator xScale = ObjectAnimator.ofFloat(layout, "scaleX", 0.1f, 0.475f, 1f);
        xSet.play(xScale);

        AnimatorSet ySet = new AnimatorSet();
        ObjectAnimator yScale = ObjectAnimator.ofFloat(layout, "scaleY", 0.1f, 0.475f, 1f);
        ySet.play(yScale);

        AnimatorSet tySet = new AnimatorSet();
        ObjectAnimator translateY = ObjectAnimator.ofFloat(layout, "translationY", -1000, 60, 0);
        tySet.play(translateY);

        AnimatorSet alphaSet = new AnimatorSet();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(layout, "alpha", 0f, 1f, 1f);
        alphaSet.play(alpha);

        AnimatorSet finalSet = new AnimatorSet();
        finalSet.playTogether(xSet, ySet, tySet, alphaSet);
        finalSet.setDuration(1000);
        finalSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                Log.d("BadgeInfo", "Aim stat ");
                playSound("pounce_end_30");
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Log.d("BadgeInfo", "Aim end ");
                collectBadge(mBadgeTitle, mBadgeSubtitle);
                // The Handler is built on the thread that ends the animation, the main thread, so
                // the hide runs there as well.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CALessonFragment fragment = CALessonFragment.this;
                        CALessonFragment.callHideBadgeAnimation(fragment, CALessonFragment.getKeyboardLayout(fragment));
                    }
                }, 3000);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        finalSet.start();


    }


    /**
     * Reverses the drop-in over one second: fades out, shrinks to 0.1 and moves 1000 px down after
     * a 60 px lift. The card keeps its VISIBLE state, transparent and off position, until the next
     * showBadgeAnimation resets the same properties.
     */
    public final void hideBadgeAnimation(final RelativeLayout layout) {
        layout.setVisibility(View.VISIBLE);
        AnimatorSet alphaSet = new AnimatorSet();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(layout, "alpha", 1f, 0f);
        alphaSet.play(alpha);

        AnimatorSet xSet = new AnimatorSet();
        ObjectAnimator xScale = ObjectAnimator.ofFloat(layout, "scaleX", 1f, 0.475f, 0.1f);
        xSet.play(xScale);

        AnimatorSet ySet = new AnimatorSet();
        ObjectAnimator yScale = ObjectAnimator.ofFloat(layout, "scaleY", 1f, 0.475f, 0.1f);
        ySet.play(yScale);

        AnimatorSet translateYset = new AnimatorSet();
        ObjectAnimator translateY = ObjectAnimator.ofFloat(layout, "translationY", 0, -60, 1000);
        translateYset.play(translateY);


        AnimatorSet finalSet = new AnimatorSet();
        finalSet.playTogether(alphaSet, xSet, ySet, translateYset);

        finalSet.setDuration(1000);
        finalSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                Log.d("BadgeInfo", "Aim stat ");

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Log.d("BadgeInfo", "Aim end ");

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        finalSet.start();


    }

    /**
     * Checks the selected options of the current quiz slide against the correct ones, awards coins,
     * logs the response and plays the matching audio
     */
    public final boolean checkAnswer(boolean isPartiallyCorrectAllowed) {
        if (argumentsBundle == null) {
            return false;
        }
        tipButton.removeCallbacks(hideRunnable);


        String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(Calendar.getInstance().getTime());
        final ArrayList<String> selectedOption = argumentsBundle.getStringArrayList("selectedOption");
        ArrayList<String> correctOption = argumentsBundle.getStringArrayList("correctOption");
        String slideData = argumentsBundle.getString("slide_id");
        if (selectedOption != null && correctOption != null) {

            // Exact set equality comes first; with partial credit allowed, a positive partial
            // score also counts as correct and scales the coins, so a score of 0.5 awards half the
            // time-scaled coins.
            boolean isAnswerCorrect = checkAnswersMatch(selectedOption, correctOption);
            float winningPercentage = 1f;

            // Answer is fully wrong, check for partial correct scenario
            if (!isAnswerCorrect && isPartiallyCorrectAllowed) {
                winningPercentage = calculatePartialScore(selectedOption, correctOption);
                if (winningPercentage > 0) isAnswerCorrect = true;
            }

            // Coins or the failure count change only on the first check of the slide.
            if (!claimed) {
                if (isAnswerCorrect)
                    awardCoins(winningPercentage);
                else
                    updateFailedToEarnCoins(mResultCheckingSlide);
            }
            claimed = true;

            // The per-answer keys go before the result is stored. Unlike the single-answer check
            // the inactivity flag is not written back, so the got-it button does not auto-advance
            // after a multiple-option result.
            clearSlideBundle();
            argumentsBundle.putBoolean("lastCheckResult", isAnswerCorrect);
            slidesManager.quizResultAvailable(isAnswerCorrect, mResultCheckingSlide);
            String response;
            if (taskType == TASK_TYPE_TRIVIA_GAME) {
                slideOptionClickedEvent(mResultCheckingSlide + 1, isAnswerCorrect);
            }

            // Selected options are joined with ##, so [red, blue] is logged and sent as red##blue.
            StringBuffer buffer = new StringBuffer();
            for (String s : selectedOption) {
                if (buffer.length() > 0) {
                    buffer.append("##");
                }
                buffer.append(s);

            }
            response = buffer.toString();

            // Both branches log locally, send the response with T or F to the cloud function,
            // refresh the top scorers on success, log the analytics event and play the matching
            // audio.
            if (isAnswerCorrect) {


                if (slideData != null && timestamp != null && selectedOption != null) {
                    SlidePerformanceLog.add(null, slideData, timestamp, response, 1);
                    long slidEndtime = System.currentTimeMillis();
                    long time_spent = (slidEndtime - slidVisiTime);
                    saveQuizResponse(
                            CAUtility.getName(),
                            CAUtility.getEmail(),
                            CAUtility.getEmpId(),
                            CAUtility.getOrg(),
                            "T",
                            lesson.getLessonId(),
                            mResultCheckingSlide,
                            time_spent, response, slidEndtime).addOnCompleteListener(new OnCompleteListener<Map<String, Object>>() {
                        @Override
                        public void onComplete(@NonNull Task<Map<String, Object>> task) {
                            if (task.isSuccessful()) {
                                CALessonFragment.onQuizResponseSaved(CALessonFragment.this);
                            }
                        }
                    });
                    if (analytics != null) {
                        Bundle params = new Bundle();
                        params.putString("actvity_id", String.valueOf(lessonNumber));
                        params.putString("question_id", slideData);
                        params.putString("response", response);
                        params.putString("isCorrect", "1");

                        analytics.logEvent("Trivia_question_response", params);
                    }
                    playAudio("correct");
                }
            } else {

                if (slideData != null && timestamp != null && selectedOption != null) {
                    SlidePerformanceLog.add(null, slideData, timestamp, response, 0);
                    long slidEndtime = System.currentTimeMillis();
                    long time_spent = (slidEndtime - slidVisiTime);
                    saveQuizResponse(
                            CAUtility.getName(),
                            CAUtility.getEmail(),
                            CAUtility.getEmpId(),
                            CAUtility.getOrg(),
                            "F",
                            lesson.getLessonId(),
                            mResultCheckingSlide,
                            time_spent, response, slidEndtime).addOnCompleteListener(new OnCompleteListener<Map<String, Object>>() {
                        @Override
                        public void onComplete(@NonNull Task<Map<String, Object>> task) {
                            if (task.isSuccessful()) {
                                CALessonFragment.onQuizResponseSaved(CALessonFragment.this);
                            }
                        }
                    });

                    if (analytics != null) {
                        Bundle params = new Bundle();
                        params.putString("actvity_id", String.valueOf(lessonNumber));
                        params.putString("question_id", slideData);
                        params.putString("response", response);
                        params.putString("isCorrect", "0");

                        analytics.logEvent("Trivia_question_response", params);
                    }

                    playAudio("inCorrect");
                }
            }
            return isAnswerCorrect;
        }
        return false;

    }

    /**
     * Returns Spannable with highlighted most similar option with answer
     *
     * @param possibleAnswers All the possible answer we have
     * @param answer          answer
     * @return spannable with matching words in blue and the other words underlined
     */
    public final CharSequence highlightBestAnswer(String[] possibleAnswers, String answer) {
        int maxSimilarWords = 0;

        String bestAnswer = possibleAnswers[0];
        Log.d("IJKPHNEw", "bestAnswer is " + bestAnswer);

        // Split answer by words
        String[] answerWords = answer.split(" ");
        String bestPattern = "";

        // Checking by every possibleAnswer and getting best result
        for (int j = 0; j < possibleAnswers.length; j++) {
            String pattern = "";
            int similarWords = 0;

            // Split possibleAnswer by words
            String[] possibleAnswerWords = possibleAnswers[j].trim().split(" ");

            // Iterating through possibleAnswerWords[] wordByWord
            for (int i = 0; i < possibleAnswerWords.length; i++) {
                boolean isMatch = false;

                // Matching each word with every word in answerWords[] array
                for (int k = 0; k < answerWords.length; k++) {
                    if (possibleAnswerWords[i].trim().toLowerCase(Locale.US).replaceAll("[^\\w\\s\\-_]", "").equalsIgnoreCase(answerWords[k].trim().toLowerCase(Locale.US).replaceAll("[^\\w\\s\\-_]", ""))) {
                        isMatch = true;
                        similarWords++;
                        break;
                    }
                }

                if (isMatch) {
                    pattern = pattern + "1";
                } else {
                    pattern = pattern + "2";
                }
            }

            // Keeping the better result if we have one
            if (similarWords > maxSimilarWords) {
                maxSimilarWords = similarWords;
                bestAnswer = possibleAnswers[j];
                bestPattern = pattern;
            }
        }

        // Creating bestPattern with a "2" for every word in bestAnswer if bestPattern is not present
        if (bestPattern.equalsIgnoreCase("")) {
            for (int i = 0; i < bestAnswer.split(" ").length; i++) {
                bestPattern = bestPattern + "2";
            }
        }

        // Applying bestPattern
        int startLocation = 0;
        SpannableString spannable = new SpannableString(bestAnswer);
        String[] bestPossibleAnswerWords = bestAnswer.trim().split(" ");
        for (int i = 0; i < bestPossibleAnswerWords.length; i++) {
            if (bestPattern.charAt(i) == '1') {
                // A detached fragment gets an empty string, since the colour lookup needs a
                // context.
                if (!isAdded()) return "";
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_blue)), startLocation, startLocation + bestPossibleAnswerWords[i].length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                spannable.setSpan(new UnderlineSpan(), startLocation, startLocation + bestPossibleAnswerWords[i].length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            startLocation = startLocation + bestPossibleAnswerWords[i].length() + 1;

        }

        return spannable;
    }

    public final void refreshTopScorers() {

        startTopScoreListener();
    }


    /**
     * Returns the feedback banner to its parked state: hidden, the dim screen off, no stored scale
     * and a bottom margin of minus its own height so it rests below the bottom edge, ready for
     * positionBottomPanel to lift it. A 400 px banner gets a -400 px margin. The texts are cleared
     * too.
     */
    public final void resetBannerViews() {
        Log.i("SwipeFearure", "hideBanner");
        // Without lastScale, onWindowFocusChanged no longer puts the banner back in place.
        argumentsBundle.remove("lastScale");
        bannerLayout.setVisibility(View.GONE);
        bannerOverlay.setVisibility(View.GONE);
        bannerLayout.clearAnimation();
        int height = bannerLayout.getHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerLayout.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = height * -1;
        bannerLayout.setLayoutParams(params);
        bannerTitleText.setText("");
        bannerSubtitleText.setText("");


    }

    /**
     * Hides the banner and, once hidden, resets it and reports the hide to the slides manager if
     * the checked slide is still visible, offering try again 600 ms later after a wrong answer.
     * Devices that cannot animate do this at once; others drop the banner by screenHeight - height
     * / 2 + height pixels over 200 ms, e.g. 1920 - 200 + 400 = 2120 px for a 400 px banner.
     * showFeedbackBanner calls this first for every new result.
     */
    public final void hideBanner() {
        prepareBannerHide();
        if (!isAdded()) {
            return;
        }
        if (!DeviceUtility.canAnimate(getActivity())) {
            onBannerHidden();
            resetBannerViews();
            if (mResultCheckingSlide == slideViewer.getCurrentItem()) {
                Log.d("DEbugJSON", "Called 2 ");
                slidesManager.onBannerHideAnimationEnded(mResultCheckingSlide);
                if (!lastCheckResult()) {
                    tipButton.postDelayed(new Runnable() {
                        // The slide index is captured when the post is made, so the tip appears
                        // only if that slide is still visible 600 ms later.
                        public int slideIndex = CALessonFragment.this.mResultCheckingSlide;

                        @Override
                        public void run() {
                            if (slideIndex == CALessonFragment.this.slideViewer.getCurrentItem()) {
                                CALessonFragment fragment = CALessonFragment.this;
                                fragment.enableTipButton(fragment.getString(R.string.slides_try_again));
                            }
                        }
                    }, 600L);
                }
            }
            return;
        }
        Animation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F,
                screenHeight - bannerLayout.getHeight() / 2 + bannerLayout.getHeight());
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200L);
        animation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation hideAnimation) {
                CALessonFragment.this.onBannerHidden();
                CALessonFragment.this.resetBannerViews();
                CALessonFragment fragment = CALessonFragment.this;
                if (fragment.mResultCheckingSlide == fragment.slideViewer.getCurrentItem()) {
                    Log.d("DEbugJSON", "Called 3 ");
                    CALessonFragment.this.slidesManager
                            .onBannerHideAnimationEnded(CALessonFragment.this.mResultCheckingSlide);
                    if (!CALessonFragment.this.lastCheckResult()) {
                        CALessonFragment.this.tipButton.postDelayed(new Runnable() {
                            public int slideIndex = CALessonFragment.this.mResultCheckingSlide;

                            @Override
                            public void run() {
                                if (slideIndex == CALessonFragment.this.slideViewer.getCurrentItem()) {
                                    CALessonFragment fragment = CALessonFragment.this;
                                    fragment.enableTipButton(fragment.getString(R.string.slides_try_again));
                                }
                            }
                        }, 600L);
                    }
                }
            }
        });
        bannerLayout.startAnimation(animation);
    }

    /**
     * Slides the share sheet down by its own height over 200 ms and hides both views at the end;
     * when the sheet is not visible both are hidden at once. Missing views make this a no-op.
     */
    public final void hideShareLayout() {
        if (shareLayout == null || shareScrollView == null) return;
        if (shareLayout.getVisibility() == View.VISIBLE) {
            TranslateAnimation animation = new TranslateAnim(0.0F, 0.0F, 0.0F, shareScrollView.getHeight());
            animation.setFillAfter(true);
            animation.setDuration(200L);
            animation.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    CALessonFragment.this.shareScrollView.clearAnimation();
                    CALessonFragment.this.shareScrollView.setVisibility(View.GONE);
                    CALessonFragment.this.shareLayout.setVisibility(View.GONE);
                }
            });
            shareScrollView.startAnimation(animation);
        } else {
            shareLayout.setVisibility(View.GONE);
            shareScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the visible slide's id in slideVisitedMap. An empty map, a slide not yet created, a
     * slide without an id and any exception all give false.
     */
    public final boolean isCurrentSlideVisited() {
        boolean visited = false;
        try {
            HashMap<String, Boolean> slideVisitedMap = this.slideVisitedMap;
            if (slideVisitedMap != null && slideVisitedMap.size() > 0) {
                int currentItem = slideViewer.getCurrentItem();
                CASlide slide = slidesManager.mSlides[currentItem];
                if (slide != null && CAUtility.isValidString(slide.mslideId)
                        && this.slideVisitedMap.containsKey(slide.mslideId)
                        && this.slideVisitedMap.get(slide.mslideId).booleanValue()) {
                    visited = true;
                }
                return visited;
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Builds the sound pool on a background thread and assigns soundPlayer and soundIds
     * on the main thread once loading is done. The keys stored here are the names other code
     * looks sounds up by.
     */
    public final void loadSounds() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (CALessonFragment.this.isAdded()) {
                    final CASoundPlayer player = new CASoundPlayer(CALessonFragment.this.getActivity(), 10);
                    final Bundle ids = new Bundle();
                    // The right-answer name is loaded with the coin sound resource, so a correct
                    // answer plays that sound.
                    ids.putInt("quiz_right", player.load(R.raw.coin_sound, 1));
                    ids.putInt("quiz_wrong", player.load(R.raw.quiz_wrong, 1));
                    ids.putInt("popup_sound", player.load(R.raw.popup_sound, 1));
                    ids.putInt("slide_transition", player.load(R.raw.slide_transition, 1));
                    ids.putInt("lesson_completion", player.load(R.raw.lesson_completion, 1));
                    ids.putInt("positive_tap", player.load(R.raw.positive_tap, 1));
                    ids.putInt("tap_low", player.load(R.raw.tap_low1, 1));
                    ids.putInt("pounce_end_30", player.load(R.raw.pounce_end_30, 1));
                    // The fields are assigned on the main thread, where playSound reads them, so a
                    // half-filled map is never seen there.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            CALessonFragment.this.soundPlayer = player;
                            CALessonFragment.this.soundIds = ids;
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Runs when the last slide shows. It logs the finish unless graded, works out the percentage
     * of the maximum coins and, at 90 or more, moves the initial test-out status from 0 to 1; 8
     * questions at 10 coins give 80, and 72 earned is 90 percent. It then shows the end popup for
     * coins gained beyond the previous best, or the memory map update when nothing was gained.
     */
    public final void onLastSlideVisible() {
        Log.i("BackTraversal", "onLastSlideVisible: " + this.slideViewer.getCurrentItem() + "; " + this.mLastUnansweredSlide);
        if (!this.haveShownLastScreenAnimation && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            levelCompleted();
        }
        Log.d("RewardADs", "calleing before");
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormater = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        dateFormater.format(calendar.getTime());


        if (!this.isGraded) {
            logLessonFinished();
        }
        System.currentTimeMillis();
        // 200 stands when the lesson's maximum is 0, which counts as passing the 90 percent line.
        int percScore = 200;

        // This lookup uses organisation 0 rather than the organisation id held in delayMillis.
        Lesson currentLesson = Lesson.get(this.lessonNumber, this.courseId, 0);

        if (currentLesson != null) {
            int maxCoins = currentLesson.getQuestionCount() * currentLesson.getPerQuestionCoins();
            if (maxCoins > 0) {
                percScore = (this.earnedCoins * 100) / maxCoins;
            }
            Log.d("AggreagateTable"," percScore : "+percScore);
            if (percScore >= 90) {
                if (!isAdded()) {
                    return;
                }
                if (Preferences.get(getActivity(), "NORMAL_USER_INITIAL_TESTOUT_STATUS", -1) == 0) {
                    if (!isAdded()) {
                        return;
                    }
                    Preferences.put(getActivity(), "NORMAL_USER_INITIAL_TESTOUT_STATUS", 1);

                }
            }
            // attemptCount keeps the percentage reached.
            this.attemptCount = percScore;
        }


        Log.d("LessonKeyFLow", "fter fetchedd " + this.bannerShown + ": " + this.attemptCount);
        if (!isAdded()) {
            return;
        }
        new DatabaseInterface(getActivity());
        int lastEarnedCoins = 0;

        // -1 means no earlier best; any other value is subtracted from the earned coins to find
        // the gain.
        int lastHighestEarnedCoins = getLastHighestEarnedCoins();
        if (lastHighestEarnedCoins != -1) {
            lastEarnedCoins = lastHighestEarnedCoins;
        }


        // The touch blocker is removed so the end slide takes input.
        this.touchScreen.setVisibility(View.GONE);

        int earnedCoins = this.earnedCoins;
        // A gain on a regular finish opens the end popup with the gain; with
        // getLastHighestEarnedCoins giving 0, 72 earned coins is a gain of 72. A finished lesson
        // without a gain still shows the popup while the banner has not been shown.
        if (earnedCoins - lastEarnedCoins > 0) {
            if (!this.isGraded && !this.haveShownLastScreenAnimation && !this.revisionMode) {
                this.extraCoinsMultiplier = earnedCoins - lastEarnedCoins;
                showEndPopup(this.extraCoinsMultiplier);
            }
        } else if (this.isLessonFinished && !this.bannerShown && !this.revisionMode) {
            showEndPopup(this.extraCoinsMultiplier);
        }


        if (this.earnedCoins - lastEarnedCoins <= 0) {
            updateMemoryMapAnimation();
        }


    }

    /**
     * Offers the share text to email apps through a chooser; the message/rfc822 type limits the
     * choice to mail clients. The button stays dimmed until onResume, or is restored at once with
     * a toast when no app can take the intent.
     */
    public final void onShareWithGmail() {
        this.actionLayout.setEnabled(false);
        this.actionLayout.setAlpha(0.3f);
        String messageText = this.shareUrlBase;
        String emailChooserTitle = getString(R.string.invite_mail_email_chooser);
        Intent intent = new Intent("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.SUBJECT", this.lessonDescription);
        // The text goes through Html.fromHtml before being put in the email body.
        intent.putExtra("android.intent.extra.TEXT", Html.fromHtml(messageText));
        intent.setType("message/rfc822");

        try {
            startActivity(Intent.createChooser(intent, emailChooserTitle));
            if (!isAdded()) {
                return;
            }
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } catch (ActivityNotFoundException e) {
            this.actionLayout.setEnabled(true);
            this.actionLayout.setAlpha(1.0f);
            CAUtility.showToast(getString(R.string.no_mail_client));
        }
    }

    /**
     * Sends the share text straight to the package set on the intent; when that app is missing,
     * startActivity throws ActivityNotFoundException and the button is restored with a toast.
     */
    public final void shareWithMessenger() {
        this.bubbleLayout.setEnabled(false);
        this.bubbleLayout.setAlpha(0.5f);
        String messageText = this.shareUrlBase;
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("text/plain");
        shareIntent.setPackage("com.facebook.orca");
        shareIntent.putExtra("android.intent.extra.TEXT", messageText);
        try {
            startActivity(shareIntent);
            if (!isAdded()) {
                return;
            }
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } catch (ActivityNotFoundException e) {
            this.bubbleLayout.setEnabled(true);
            this.bubbleLayout.setAlpha(1.0f);
            CAUtility.showToast(getString(R.string.no_messenger_client));
        }
    }

    /**
     * On KitKat and later the intent targets the default SMS app when one is set, otherwise any
     * app that takes plain text. Older devices open the SMS app with the text as sms_body.
     */
    public final void shareWithSms() {
        this.smsButton.setEnabled(false);
        this.smsButton.setAlpha(0.5f);
        String messageText = this.shareUrlBase;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!isAdded()) {
                return;
            }
            String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(getActivity());
            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.setType("text/plain");
            shareIntent.putExtra("android.intent.extra.TEXT", messageText);
            if (defaultSmsPackage != null) {
                shareIntent.setPackage(defaultSmsPackage);
            }
            try {
                startActivity(shareIntent);
                if (!isAdded()) {
                    return;
                }
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } catch (ActivityNotFoundException e) {
                this.smsButton.setEnabled(true);
                this.smsButton.setAlpha(1.0f);
                CAUtility.showToast(getString(R.string.no_messenger_client));
            }
        } else {
            // Older devices: open the SMS app directly with the message body
            Intent smsIntent = new Intent("android.intent.action.VIEW");
            smsIntent.setType("vnd.android-dir/mms-sms");
            smsIntent.putExtra("sms_body", messageText);
            try {
                startActivity(smsIntent);
                if (!isAdded()) {
                    return;
                }
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } catch (ActivityNotFoundException e) {
                this.smsButton.setEnabled(true);
                this.smsButton.setAlpha(1.0f);
                CAUtility.showToast(getString(R.string.no_messenger_client));
            }
        }
    }

    /**
     * Narrows the intent to one of the known composer activities of the package set on it when the
     * package manager reports one, adding the launcher category and the explicit class; otherwise
     * the package alone decides which activity opens.
     */
    public final void shareWithTwitter() {
        this.twitterButton.setEnabled(false);
        this.twitterButton.setAlpha(0.5f);
        final String messageText = this.shareUrlBase;
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("text/plain");
        shareIntent.setPackage("com.twitter.android");
        shareIntent.putExtra("android.intent.extra.TEXT", messageText);
        if (!isAdded()) {
            return;
        }
        List<ResolveInfo> resolveInfos = getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);
        // The first known activity found wins and the loop stops.
        for (ResolveInfo res : resolveInfos) {
            if ("com.twitter.applib.PostActivity".equals(res.activityInfo.name) || "com.twitter.android.PostActivity".equals(res.activityInfo.name) || "com.twitter.android.composer.TextFirstComposerActivity".equals(res.activityInfo.name) || "com.twitter.android.composer.ComposerActivity".equalsIgnoreCase(res.activityInfo.name)) {
                String className;
                if ("com.twitter.android.composer.TextFirstComposerActivity".equals(res.activityInfo.name)) {
                    className = "com.twitter.android.composer.TextFirstComposerActivity";
                } else if ("com.twitter.android.composer.ComposerActivity".equalsIgnoreCase(res.activityInfo.name)) {
                    className = "com.twitter.android.composer.ComposerActivity";
                } else {
                    className = "com.twitter.applib.PostActivity".equals(res.activityInfo.name) ? "com.twitter.applib.PostActivity" : "com.twitter.android.PostActivity";
                }
                shareIntent.addCategory("android.intent.category.LAUNCHER");
                shareIntent.setClassName("com.twitter.android", className);

                break;
            }
        }
        try {
            startActivity(shareIntent);
            if (!isAdded()) {
                return;
            }
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } catch (ActivityNotFoundException e) {
            this.twitterButton.setEnabled(true);
            this.twitterButton.setAlpha(1.0f);
            CAUtility.showToast(getString(R.string.no_twitter_client));
        }
    }

    /**
     * Same flow as the other direct shares, pinned to its own package and restoring choiceLayout1
     * when the app is missing.
     */
    public final void shareWithWhatsApp() {
        this.choiceLayout1.setEnabled(false);
        this.choiceLayout1.setAlpha(0.5f);
        String messageText = this.shareUrlBase;
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("text/plain");
        shareIntent.setPackage("com.whatsapp");
        shareIntent.putExtra("android.intent.extra.TEXT", messageText);
        try {
            startActivity(shareIntent);
            if (!isAdded()) {
                return;
            }
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } catch (ActivityNotFoundException e) {
            this.choiceLayout1.setEnabled(true);
            this.choiceLayout1.setAlpha(1.0f);
            CAUtility.showToast(getString(R.string.no_whatsapp_client));
        }
    }

    /**
     * Stores the choice in isAutoPlayEnabled and in the auto-play preference; autoPlayEnabled,
     * which isAutoPlayEnabled() returns, stays as it was.
     */
    public void autoPlayEnabled(boolean enabled) {
        this.isAutoPlayEnabled = enabled;
        if (isAdded()) {
            Preferences.put(getActivity(), KEY_SOUND_AUTO_PLAY, enabled);
        }
    }

    /**
     * Adds a time-scaled reward to earnedCoins and updates the counters, the progress bar and the
     * stored per-meeting total. Every call awards at least 1 coin.
     */
    public void awardCoins(float multiplier) {
        float coinsPerQuestion = perQuestionCoins;
        // Without a timer, the coins are the per-question coins times the multiplier, rounded: 10
        // × 0.5 = 5.
        int coins = Math.round(coinsPerQuestion * multiplier);
        long totalTime = this.elapsedTime;
        if (totalTime > 0L) {
            // Fewer coins the longer the user took to answer
            long elapsed = answerStartTime - startTime;
            coins = Math.round((elapsed < totalTime
                    ? Math.round(coinsPerQuestion * ((totalTime - elapsed) * 1.0F / totalTime * 1.0F) * 1.0F)
                    : 1L) * multiplier);
        }
        // Rounding can reach 0, for example 1 × 0.33; the floor keeps the reward at 1.
        if (coins <= 0) {
            coins = 1;
        }
        coinImageText.setText("" + coins);
        earnedCoins += coins;
        if (CAUtility.isDebugModeOn) {
            Toast.makeText(getActivity(),
                    "perQuestionCoins = " + perQuestionCoins + "\nawardCoins = " + coins + "\ntotalTime = "
                    + this.elapsedTime / 1000L + "\ntimerStartTime = " + CAUtility.getFormattedTime(startTime) + "\nuserResponseTime = "
                    + CAUtility.getFormattedTime(answerStartTime), Toast.LENGTH_LONG).show();
        }
        float progressPercent = 0.0F;
        int maxCoins = this.maxCoins;
        if (maxCoins > 0) {
            // Integer division happens before the float conversion, so 45 of 80 gives 56, not
            // 56.25.
            progressPercent = earnedCoins * 100 / maxCoins;
        }
        if (!isAdded()) {
            return;
        }
        // The webinar id is used, or the meeting id when no webinar id is stored; the empty string
        // is used when neither is.
        String meetingId = Preferences.get(getActivity(), "KEY_ZOOM_WEBINAR_ID", "").trim();
        if (meetingId.equalsIgnoreCase("")) {
            if (!isAdded()) {
                return;
            }
            meetingId = Preferences.get(getActivity(), "KEY_ZOOM_MEETING_ID", "").trim();
        }
        try {
            // The stored object holds only the current meeting's total, which onResume reads back
            // when the screen returns.
            JSONObject coinsObject = new JSONObject();
            coinsObject.put(meetingId, earnedCoins);
            Log.d("CoinsTop", meetingId + " cObj is " + coinsObject);
            Preferences.put(getActivity(), "PREFS_MEETING_COINS", coinsObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        coinsTextView.setText("" + earnedCoins);
        footerText.setText("" + earnedCoins);
        progressMessage.setVisibility(View.GONE);
        // updateProgressWidth maps the percentage to a width of 0.8 dp per point.
        updateProgressWidth(progressPercent);
        if (!isAdded()) {
            return;
        }
        // Animating devices start the coin animation from here; the others already started it in
        // evaluateAnswer, checkAnswersMatch or animateSlideReveal.
        if (DeviceUtility.canAnimate(getActivity())) {
            runCoinAnimation();
        }
        coinsAnimation.updateCoinCountForLessons(0);
    }

    /**
     * Moves from the checked slide to the next one. When that next slide is a banner ad whose ad
     * did not load, the swipe limit is raised by one and the pager jumps two slides ahead with
     * animation; otherwise it moves one slide without animation. onContinueButtonClicked only
     * calls this while mResultCheckingSlide is below slideCount - 1.
     */
    public final void prepareToLoadNewSlide() {
        Log.d("DEBUGNS", "prepareToLoadNewSlide");
        int maxNumberOfSlidesAllowedForSwipe = slidesManager.getMaxNumberOfSlidesAllowedForSwipe();
        Log.d("DEBUGNS", "3001: " + mResultCheckingSlide + " ; " + maxNumberOfSlidesAllowedForSwipe);
        CASlide nextSlide = slidesManager.mSlides[mResultCheckingSlide + 1];
        if (nextSlide != null && nextSlide instanceof BannerLessonAdSlide) {
            BannerLessonAdSlide bannerSlide = (BannerLessonAdSlide) nextSlide;
            Log.d("DEBUGNS", "3002");
            int isBannerAdLoaded = bannerSlide.isBannerAdLoaded;
            Log.d("DEBUGNS", "3003: " + isBannerAdLoaded);
            if (isBannerAdLoaded == 0) {
                // Banner ad not loaded: skip over the ad slide
                slidesManager.setMaxNumberOfSlidesAllowedForSwipe(maxNumberOfSlidesAllowedForSwipe + 1);
                Log.d("DEBUGNS", "Call 8 ");
                // Example: with checked slide 4 and slide 5 an unloaded ad, slide 6 opens.
                slideViewer.setCurrentItem(mResultCheckingSlide + 2, true);
                slidesManager.setVisibleSlide(mResultCheckingSlide + 2);
            } else {
                Log.d("DEBUGNS", "Call 19 ");
                slideViewer.setCurrentItem(mResultCheckingSlide + 1, true);
                slidesManager.setVisibleSlide(mResultCheckingSlide + 1);
            }
        } else {
            Log.d("DEBUGNS", "3004jhj " + mResultCheckingSlide);
            try {
                Log.d("DEBUGNS", "Call 1n43430 " + mResultCheckingSlide);
                slideViewer.setCurrentItem(mResultCheckingSlide + 1, false);
            } catch (Exception e) {
                Log.d("DEBUGNS", "30dsddsCAA");
                CAUtility.printStackTrace(e);
            }
            slidesManager.setVisibleSlide(mResultCheckingSlide + 1);
            Log.d("DEBUGNS", "30ds " + slideViewer.getCurrentItem());
        }
    }

    /**
     * Called when the end coin animation finishes: hides the end popup and the branded strip,
     * restores the blue continue button and bounces it in 300 ms later.
     */
    public void coinsAnimationEnd() {
        Log.d("coinsAnimationEnd", "Case 4");
        coinsAnimationFinished = true;
        endPopupLayout.setVisibility(View.GONE);
        bottomStripView.setVisibility(View.GONE);
        bannerLayout2.setVisibility(View.GONE);

        setContinueButtonBackground(R.drawable.continue_button);
        if (!isAdded()) return;

        continueButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
        continueButton.setEnabled(true);
        continueButton.setAlpha(1f);
        continueButton.setText(getResources().getString(R.string.continue_button_text));
        continueEnabled = true;
        continueButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateContinueButton(CALessonFragment.this);
            }
        }, 300);
    }

    /**
     * Fills the feedback banner: background, title and tip colours, the title and, when there is
     * one, the tip. The banner is not made visible here; positionBottomPanel does that when
     * animateSlideReveal or onWindowFocusChanged places it, so a result without a tip leaves the
     * banner hidden.
     */
    public final void showFeedbackBanner(int backgroundRes, int textColorRes, String title,
                                         CharSequence tipMessage) {
        // Any banner still up from the previous check is parked first.
        hideBanner();
        bannerLayout.setBackgroundResource(backgroundRes);
        if (!isAdded()) return;

        bannerTitleText.setTextColor(ContextCompat.getColor(getActivity(), textColorRes));

        if (!isAdded()) return;
        bannerSubtitleText.setTextColor(ContextCompat.getColor(getActivity(), textColorRes));

        if (!isAdded()) return;

        if (!isAdded()) return;
        answerText.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
        bannerSubtitleText.setScrollY(0);
        bannerTitleText.setText(title);

        if (tipMessage != null) {
            if (!isAdded()) return;

            // A tip reserves at least 90 dp of height and gets 25 dp text on typing slides and 18
            // dp on other slides; tablets then rescale the font.
            bannerSubtitleText.setMinimumHeight(CAUtility.dpToPx(90, getActivity()));

            if (slidesManager.isTypingSlide(mResultCheckingSlide))
                bannerSubtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            else
                bannerSubtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

            if (!isAdded()) return;
            if (CAUtility.isTablet(getActivity())) {
                if (!isAdded()) return;
                CAUtility.setFontSizeToAllTextView(getActivity(), bannerSubtitleText);
            }
            bannerSubtitleText.setText(tipMessage);

            // The got-it button appears only with a tip, since it is what closes the banner.
            answerText.setVisibility(View.VISIBLE);
            bannerSubtitleText.setVisibility(View.VISIBLE);
        } else {
            if (!isAdded()) return;

            bannerSubtitleText.setMinimumHeight(CAUtility.dpToPx(0, getActivity()));
            answerText.setVisibility(View.GONE);
            bannerSubtitleText.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the per-answer keys the slide wrote; lastCheckResult, selectedIndex and lastScale
     * stay in the bundle.
     */
    public final void clearSlideBundle() {
        argumentsBundle.remove(KEY_MASTERY_CORRECT_ANSWER);
        argumentsBundle.remove(KEY_SELECTED_OPTION);
        argumentsBundle.remove(KEY_CORRECT_OPTION);
        argumentsBundle.remove(KEY_TIP_ON_RIGHT_ANSWER);
        argumentsBundle.remove(KEY_TIP_ON_WRONG_ANSWER);
        argumentsBundle.remove(DISABLE_INNACTIVITY_TIMER);
        argumentsBundle.remove(KEY_ID);
    }

    /**
     * Finishes the current slide's audio flow by hand when isAnswerChecked and hasPendingTimer are
     * set and the slide has not been visited: clears the last audio text, stops media and calls
     * onCompletion as if playback had ended.
     */
    public final void completeCurrentSlide() {
        if (isAnswerChecked && hasPendingTimer && !isCurrentSlideVisited()) {
            try {
                if ("inCorrect".equalsIgnoreCase(lastAudioText)) {
                } else if ("correct".equalsIgnoreCase(lastAudioText)) {
                }
                lastAudioText = "";
                stopMedia();
                if (correctAnswers != null
                        && correctAnswers.size() > 0) {
                }
                onCompletion(mediaPlayer);
            } catch (Exception e) {
                if (CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void clickBackButton() {
        stopCountdownTimer();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            rootView.findViewById(R.id.back_slider).callOnClick();
        } else {
            rootView.findViewById(R.id.back_slider).performClick();
        }
    }

    @Override
    public void clickContinueButton() {
        dismissTipPopup();
    }

    @Override
    public void closeRedPopup() {
        if (redJellyPopup != null) {
            redJellyPopup.dismiss();
        }
    }

    @Override
    public void hideBottomStrip() {
        Log.d("HideBotttomSTr", "Case 1 ");
        bottomStripView.setVisibility(View.GONE);
        bannerLayout2.setVisibility(View.GONE);
        adLayout.setVisibility(View.GONE);
        fullAdLayout.setVisibility(View.VISIBLE);
        if (!isBottomStripHidden)
            bottomStripLayout.setVisibility(View.GONE);
    }

    @Override
    public void changePageColor(String imageColor) {
        Log.d("changePageColor", "imageColor is " + imageColor);
        bannerLayout2.setBackgroundColor(Color.parseColor(imageColor));
        bannerLayout2.setAlpha(0.95f);
        coinsContainer.setAlpha(0.95f);
        coinsContainer.setBackgroundColor(Color.parseColor(imageColor));
    }

    @Override
    public void changePageColorToDefault() {
        if (!isAdded()) return;
        bannerLayout2.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.clear_color));
        bannerLayout2.setAlpha(1f);
        coinsContainer.setAlpha(1f);

        if (!isAdded()) return;
        coinsContainer.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.clear_color));
    }

    @Override
    public void disableCheckButton() {
        Log.d("SwipeFeature", "disableCheckButton");
        resetState();
        final Typeface CONDENSED_BOLD = Typeface.create("sans-serif-condensed", Typeface.BOLD);

        setContinueButtonBackground(R.drawable.check_button);
        Log.d("BGCl", "17");

        if (!isAdded()) return;

        continueButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_7));
        continueButton.setText(getResources().getString(R.string.verify_button_text));
        continueButton.setEnabled(false);
        continueButton.clearAnimation();
        continueButton.setVisibility(View.GONE);
    }

    @Override
    public void disableContinueButton() {
        resetState();
        final Typeface CONDENSED_BOLD = Typeface.create("sans-serif-condensed", Typeface.BOLD);

        setContinueButtonBackground(R.drawable.continue_button);
        Log.d("BGCl", "16");
        if (!isAdded()) return;

        continueButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_7));
        continueButton.setText(getResources().getString(R.string.continue_button_text));
        continueButton.setEnabled(false);
        continueButton.clearAnimation();
        Log.d("NewPronunciaitionJHUE", "Visi set 12");

        continueButton.setVisibility(View.GONE);
    }

    @Override
    public void disableTipButton() {
        Log.i("SwipeFearure", "disableTipButton");
        if (continueButton.isEnabled()) {
            if (!hideBackSlider)
                continueButton.setVisibility(View.VISIBLE);
            else
                continueButton.setVisibility(View.GONE);
        }
        tipButton.setText("");
        tipButton.clearAnimation();
        tipButton.setVisibility(View.GONE);
    }

    @Override
    public void enableCheckButton(Bundle db, boolean hideTimer, boolean inactivityTimer) {
        if (db != null)
            argumentsBundle.putAll(db);
        resetState();

        if (autoTimer) {
            int index = slideViewer.getCurrentItem();
            CASlide currentSlide = slidesManager.mSlides[index];
            if (currentSlide instanceof MultipleCorrectOptionsSlide) {
                checkSavedAnswer();
            } else if (currentSlide instanceof JumbleSlide || currentSlide instanceof TypingSlide) {
                restoreSavedAnswer();
            } else {
                // The stamp comes before the continue call so awardCoins sees this slide's answer
                // time.
                answerStartTime = Calendar.getInstance().getTime().getTime();
                onContinueButtonClicked(false, false, false);
            }
        } else {
            answerStartTime = Calendar.getInstance().getTime().getTime();
        }
    }

    @Override
    public void enableContinueButton(Bundle db) {
        Log.d("NewPronunciaitionJHUE", "10003");
        enableContinueButtonWithoutAnimation(db);
        if (!continueEnabled) {
            continueEnabled = true;

            continueButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateContinueButton(CALessonFragment.this);
                }
            }, 1100);
        }
    }

    @Override
    public void enableContinueButtonWithoutAnimation(Bundle db) {
        Log.d("FUIDSMT", "enableContinueButtonWithoutAnimation " + slideCount + " ; " + slideViewer.getCurrentItem());
        if (db != null)
            previousState.putAll(db);

        int index = slideViewer.getCurrentItem();
        Log.d("WWDIIShaNewest", "201: " + index + " ; " + mLastUnansweredSlide + " ; " + index + " ; " + slidesManager.isSkipableSlide(index));

        slideViewer.setForwardEnabled(true);
        if (slidesManager.isBannerAdSlide(index + 2) || slidesManager.isProInfoSlide(index + 2)) {
            Log.d("WWDIIShaNewest", "202");
            slidesManager.setMaxNumberOfSlidesAllowedForSwipe(index + 3);
        } else {
            Log.d("WWDIIShaNewest", "203");
            slidesManager.setMaxNumberOfSlidesAllowedForSwipe(index + 2);
        }
    }

    /**
     * Trivia games never show the lesson background.
     */
    public void enableLessonBackground() {
        if (taskType == TASK_TYPE_TRIVIA_GAME)
            return;
        lessonBackgroundLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Brings the shared controls back to a fresh slide: clears claimed so the new slide can earn
     * coins, stops speech, hides the tip, banner, coin text and continue button, resets the coin
     * feedback text and switches the window to fullscreen.
     */
    public final void resetSlideActivity() {
        Log.i("SwipeFearure", "resetSlideActivity");
        claimed = false;
        CATTSUtility.stopSpeakingLearningLanguageWords();
        disableTipButton();
        hideBanner();
        coinImageText.clearAnimation();
        coinImageText.setVisibility(View.GONE);

        if (!isAdded()) return;

        continueButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_7));
        Log.d("BGCl", "7");
        resetState();
        continueButton.setEnabled(false);
        continueButton.setVisibility(View.GONE);
        coinsAnimation.resetCoinWonFeedBackTextForLEsson();
        if (!isAdded()) return;

        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (!isAdded()) return;

        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    /**
     * Runs choiceLayout6's click listener, which logs the medium and shares through
     * shareViaFacebook.
     */
    public void facebookCalled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            choiceLayout6.callOnClick();
        } else {
            choiceLayout6.performClick();
        }
    }

    /**
     * Sends earnedCoins to Firestore with the batch and the lesson id of the host activity, for
     * either of the two host activity types; any other host saves nothing. moveToSlide calls this
     * when the target is the last slide.
     */
    public final void saveLessonCoins() {
        if (getActivity() instanceof MyMeetingActivity) {
            FireStoreUtility.saveLessonCoins(batchNumber, earnedCoins, ((MyMeetingActivity) getActivity()).getLessonId());
        }
        if (getActivity() instanceof CALesson) {
            FireStoreUtility.saveLessonCoins(batchNumber, earnedCoins, ((CALesson) getActivity()).getLessonId());
        }
    }

    /**
     * Runs when the countdown ends on auto-timer lessons: multiple-correct slides are graded with
     * partial credit allowed, all others are timed out.
     */
    public void finishTimer() {
        int index = slideViewer.getCurrentItem();
        CASlide currentSlide = slidesManager.mSlides[index];
        if (currentSlide instanceof MultipleCorrectOptionsSlide) {
            onContinueButtonClicked(false, false, true);
        } else {
            onTimeOut();
        }
    }

    @Override
    public Bitmap getBitmap(int index) {
        return bitmaps.get(index);
    }

    public int getBonusCoins() {
        return bonusCoins;
    }

    /**
     * Reads one fixed key from the TOTAL_COINS JSON preference. A missing key gives 0, and an
     * empty or invalid preference throws JSONException, which is printed and also gives 0.
     */
    public int getCoinsData() {
        boolean added = isAdded();
        int coins = 0;
        if (!added) {
            return 0;
        }
        String totalCoinsJson = Preferences.get(getActivity(), "TOTAL_COINS", "");
        try {
            JSONObject jsonObject = new JSONObject(totalCoinsJson);
            if (jsonObject.has("7117800334")) {
                coins = jsonObject.getInt("7117800334");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return coins;
    }

    @Override
    public ArrayList<String> getData(int index) {
        ArrayList<String> list = new ArrayList<>();
        list.add(answersJsonArray.optJSONObject(index).toString());
        list.add(lessonExtraData);
        list.add(lessonJson.toString());
        return list;
    }

    @Override
    public int getEarnedCoins() {
        return earnedCoins;
    }

    /**
     * null when no end screen data is set, when it is empty, or when it has no EndScreenBannerAd
     * object.
     */
    public JSONObject getEndScreenBannerData() {
        if (endScreenData != null && endScreenData.length() > 0) {
            return endScreenData.optJSONObject("EndScreenBannerAd");
        }
        return null;
    }

    @Override
    public int getFailedToEarnedCoins() {
        return Math.max(lesson.getQuestionCount() * lesson.getPerQuestionCoins() - earnedCoins, 0);
    }

    public final int getLessonNumber() {
        return lessonNumber;
    }

    public Lesson getLessonObject() {
        return lesson;
    }

    public int getLessonViewHeight() {
        return lessonHeight;
    }

    public int getNewWordCount() {
        return newWordCount;
    }

    public int getOrganisationId() {
        return delayMillis;
    }

    /**
     * Returns the end slide's rank data, playing a tap sound, or an empty object on any other
     * slide.
     */
    public JSONObject getRankInfo() {
        JSONObject rankInfo = new JSONObject();
        int index = slideViewer.getCurrentItem();
        CASlide currentSlide = slidesManager.mSlides[index];
        if (currentSlide != null && currentSlide instanceof EndSlide) {
            if (isSoundEnabled) {
                playSound("tap_low");
            }
            rankInfo = ((EndSlide) currentSlide).rankInfo;
        }
        return rankInfo;
    }

    public int getRevisedWordCount() {
        return revisedWordCount;
    }

    /**
     * 1-based form of currentSlideIndex.
     */
    public long getSlideNumber() {
        return currentSlideIndex + 1L;
    }

    public int getTaskType() {
        return taskType;
    }

    /**
     * Stores a badge only when it was given to the signed-in user: the badge id is appended to the
     * array of the current webinar, or meeting, in the PREFS_MEETING_BADGES preference, and the
     * row of badges is redrawn. The same badge given twice is stored twice.
     */
    public void collectBadge(String email, String badgeId) {
        Log.d("BadgeInfo", "mme " + CAUtility.getEmail());
        if (email.equals(CAUtility.getEmail())) {
            String webinarId = Preferences.get(getActivity(), "KEY_ZOOM_WEBINAR_ID", "").trim();
            if (webinarId.equalsIgnoreCase("")) {
                if (!isAdded()) return;
                webinarId = Preferences.get(getActivity(), "KEY_ZOOM_MEETING_ID", "").trim();
            }
            String webinarJson = Preferences.get(getActivity(), PREFS_MEETING_BADGES, "{}");
            Log.d("BadgeInfo", "xzwebinarId " + webinarId + ": " + webinarJson);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject = new JSONObject(webinarJson);
                JSONArray badgesJson = new JSONArray();
                if (jsonObject.has(webinarId)) {
                    badgesJson = jsonObject.getJSONArray(webinarId);
                }
                badgesJson.put(badgeId);
                jsonObject.put(webinarId, badgesJson);
                Preferences.put(getActivity(), PREFS_MEETING_BADGES, jsonObject.toString());
                Log.d("BadgeInfo", "webinarId " + webinarId + ": " + badgesJson);
                showMyBadges(webinarId);
            } catch (Exception e) {
                Log.d("BadgeInfo", "Csthchc ");
                CAUtility.printStackTrace(e);
            }
        }
    }

    public void hideBottomFooter() {
        rootView.findViewById(R.id.bottomFooter).setVisibility(View.GONE);
    }

    /**
     * Stops the slide inactivity timer and sets inactivity to -1 so onWindowFocusChanged does not
     * start it again.
     */
    public final void cancelSlideTimer() {
        inactivity = -1;
        if (lessonTimer != null) {
            lessonTimer.cancel();
            lessonTimer = null;
        }
    }

    @Override
    public void enableTipButton(CharSequence statusText) {
        if (statusText.length() > 0
                && continueButton.getVisibility() != View.VISIBLE) {

            resetState();
            Log.d("NewPronunciaitionJHUE", "Visi set 4");
            continueButton.setVisibility(View.GONE);
            tipButton.setText(statusText);
            tipButton.setVisibility(View.VISIBLE);
            if (!isAdded()) return;

            if (DeviceUtility.canAnimate(getActivity())) {
                if (!isAdded()) return;
                Animation swingInAnimation = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.bounce_in_right);
                swingInAnimation.setAnimationListener(new CAAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        getStatusText(CALessonFragment.this).clearAnimation();
                    }
                });
                tipButton.startAnimation(swingInAnimation);
            }
        }
    }

    @Override
    public void hideTopStrip() {
        Log.d("LayoutNAtiveAds", "inside ChangeLessonActivityLayout - hideTopStrip");
        topStripLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideTopStripBg() {
        if (!isSoundEnabled()) {
            topStripLayout.setVisibility(View.VISIBLE);
            return;
        }
        if (isCurrentSlideVisited()) {
            if (CAUtility.getTheme() == 1) {
                topStripLayout.setBackgroundColor(Color.parseColor("#666666"));
            } else {
                if (!isAdded()) return;
                topStripLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.grey_c));
            }
        } else {
            if (CAUtility.getTheme() == 1) {
                if (!isAdded()) return;
                topStripLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
            } else        if (CAUtility.getTheme() == 2) {
                topStripLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }else {
                if (!isAdded()) return;
                topStripLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.ca_yellow));
            }
        }
    }

    @Override
    public void hideTopStripForBannerAd() {
        Log.d("WWDIshaG", "inside ChangeLessonActivityLayout - hideTopStrip");
        topStripLayout.setVisibility(View.GONE);
    }

    /** Sends a live quiz answer to the saveLiveAppQuizResponse2 cloud function. */
    public final Task<Map<String, Object>> saveQuizResponse(String name, String userId, String employeeId,
                                                                                                                    String organization, String isCorrect, String lessonId,
                                                                                                                    int slideId, long answerTime, String answerResponse,
                                                                                                                    long createdAt) {
        CAApplication.Companion companion = CAApplication.Companion;
        // Responses are filed under the webinar id, or the meeting id when no webinar id is
        // stored.
        String webinarId = Preferences.get(companion.get(), "KEY_ZOOM_WEBINAR_ID", "").trim();
        if (webinarId.equalsIgnoreCase("")) {
            webinarId = Preferences.get(companion.get(), "KEY_ZOOM_MEETING_ID", "").trim();
        }
        Log.d("TOPSCOREIN", "info " + lessonId + ": " + slideId + ": " + answerTime + ": " + answerResponse + "; " + userId);
        String createdAtText;
        try {
            // createdAt is epoch milliseconds, formatted as day/month/year with 24-hour time.
            createdAtText = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(Long.valueOf(createdAt));
        } catch (Exception e) {
            Log.d("TOPSCOREIN", "catchh");
            CAUtility.printStackTrace(e);
            createdAtText = "";
        }
        Map<String, Object> map = new HashMap<>();
        map.put("WebinarID", webinarId);
        map.put("Name", name);
        map.put("UserID", userId);
        map.put("EmployeeID", employeeId);
        map.put("Organization", organization);
        map.put("BatchNumber", batchNumber);
        map.put("isCorrect", isCorrect);
        map.put("LessonID", lessonId);
        map.put("SlideID", slideId);
        map.put("AnswerTime", answerTime);
        map.put("AnswerResponse", answerResponse);
        map.put("CreatedAt ", "" + createdAtText);
        // continueWith turns the callable result into its data map. When the call failed,
        // task.getResult() throws, the returned task fails and the callers' listeners see
        // isSuccessful() as false, so no top scorer refresh happens.
        return FirebaseFunctionInstance.getFunctionInstance(getActivity()).getHttpsCallable("saveLiveAppQuizResponse2")
                .call(map).continueWith(new Continuation<HttpsCallableResult, Map<String, Object>>() {
                    @Override
                    public Map<String, Object> then(@NonNull Task<HttpsCallableResult> task) throws Exception {
                        Log.d("CloudFuncREsponse", "thenxz");
                        try {
                            Log.d("CloudFuncREsponse", " task.getResult().getData() " + task.getResult().getData());
                        } catch (Exception e) {
                            Log.d("CloudFuncREsponse", "Catch ");
                            CAUtility.printStackTrace(e);
                        }
                        Map<String, Object> data = (Map<String, Object>) task.getResult().getData();
                        Log.d("TOPSCOREIN", "result " + data);
                        return data;
                    }
                });
    }

    public boolean isAdRequested() {
        return adRequested;
    }

    public boolean isAutoPlayEnabled() {
        return autoPlayEnabled;
    }

    public boolean isAutoTimer() {
        return autoTimer;
    }

    /**
     * Trivia games need no downloads; lessons check the item against downloadedItems and answer
     * false when the list is missing or on any exception.
     */
    public boolean isDownloadCompleted(String item) {
        try {
            if (taskType == TASK_TYPE_TRIVIA_GAME) {
                return true;
            }
            ArrayList<String> list = downloadedItems;
            if (list != null) {
                return list.contains(item);
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean isHomeWork() {
        return this.homeWork;
    }

    /**
     * Reports isAnswerChecked, the lesson audio flag that soundEnabled sets, not the
     * isSoundEnabled field.
     */
    public boolean isSoundEnabled() {
        return isAnswerChecked;
    }

    /**
     * Reports hasPendingTimer.
     */
    public boolean isSoundOptionEnabled() {
        return hasPendingTimer;
    }

    /**
     * Logs LessonFinished with the lesson number, organisation id and both versions, and also
     * TriviaGame_Completed on trivia games; a failure in either is caught.
     */
    public final void logLessonFinished() {
        if (!isAdded()) return;
        String tag = "number=" + lessonNumber + "&mail=" + Preferences.get(getActivity(), "USER_EMAIL", "") + "&name=" + Preferences.get(getActivity(), "USER_FIRSTNAME", "") + "&lessonDetailsVersion=" + lessonDetailsVersion + "&lessonPackageVersion=" + lessonPackageVersion;
        try {
            if (analytics != null) {
                Bundle params = new Bundle();
                params.putString("lessonNumber", String.valueOf(lessonNumber));
                params.putString("organization", "" + delayMillis);
                params.putFloat("lessonDetailsVersion", lessonDetailsVersion);
                params.putFloat("lessonPackageVersion", lessonPackageVersion);
                analytics.logEvent("LessonFinished", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (taskType == TASK_TYPE_TRIVIA_GAME) {
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put("id", String.valueOf(lessonNumber));
                CAUtility.event(getActivity(), "TriviaGame_Completed", map);
            } catch (Exception e) {
                if (CAUtility.isDebugModeOn) e.printStackTrace();
            }
        }
        Bundle playerMeta = new Bundle();
        playerMeta.putInt("levelNumber", lessonNumber);
        playerMeta.putFloat("lessonDetailsVersion", lessonDetailsVersion);
        playerMeta.putFloat("lessonPackageVersion", lessonPackageVersion);
    }

    /**
     * Logs LessonStarted and customAds_LessonStarted, and for lessons 1 and 5 an extra event named
     * like Lesson1Started. onCreateView calls this only on a fresh start, not after state restore.
     */
    public final void logLessonStarted() {
        if (!isAdded()) return;
        String tag = "number=" + lessonNumber + "&mail=" + Preferences.get(getActivity(), "USER_EMAIL", "") + "&name=" + Preferences.get(getActivity(), "USER_FIRSTNAME", "") + "&lessonDetailsVersion=" + lessonDetailsVersion + "&lessonPackageVersion=" + lessonPackageVersion;
        try {
            if (analytics != null) {
                Bundle params = new Bundle();
                params.putString("lessonNumber", String.valueOf(lessonNumber));
                params.putString("organization", "" + delayMillis);
                params.putFloat("lessonDetailsVersion", lessonDetailsVersion);
                params.putFloat("lessonPackageVersion", lessonPackageVersion);
                analytics.logEvent("LessonStarted", params);
            }
            if (analytics != null) {
                Bundle params = new Bundle();
                params.putString("lessonNumber", String.valueOf(lessonNumber));
                params.putFloat("lessonDetailsVersion", lessonDetailsVersion);
                params.putFloat("lessonPackageVersion", lessonPackageVersion);
                analytics.logEvent("customAds_LessonStarted", params);
            }
            if (lessonNumber == 1 || lessonNumber == 5) {
                String key = "Lesson" + lessonNumber + "Started";
                String value = "Yes," + System.currentTimeMillis();
                if (analytics != null) {
                    Bundle params = new Bundle();
                    params.putString("lessonNumber", String.valueOf(lessonNumber));
                    params.putFloat("lessonDetailsVersion", lessonDetailsVersion);
                    params.putFloat("lessonPackageVersion", lessonPackageVersion);
                    analytics.logEvent(key, params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the drawable into the audio button through Glide without disk caching, skipped once
     * the activity is destroyed.
     */
    public final void loadLessonImage(int resourceId) {
        if (!isAdded()) return;
        if (!CAUtility.isActivityDestroyed(getActivity())) {
            Glide.with(getActivity()).load(resourceId)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(audioButton);
        }
    }

    @Override
    public boolean lastCheckResult() {
        return argumentsBundle.getBoolean("lastCheckResult");
    }

    /**
     * Sizes the impression image to baseImageSize dp and, when online, loads the URL into it as a
     * bitmap without disk or memory cache; 40 dp at density 3 is 120 px. An empty URL returns
     * before the resize.
     */
    public void loadImpressionAnalytics(String imageTag, String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) return;
        Log.d("ImpAnalytixLesson","lesson inside  loadImpressionAnalytics "+imageUrl+" ; "+imageTag+" ; "+baseImageSize);
        int width= (int) (baseImageSize *density);
        Log.d("ImpAnalytixLesson","ht "+width+" ; "+density);

        impressionImage.getLayoutParams().height = width;
        impressionImage.getLayoutParams().width = width;

        if (!isAdded()) return;
        if (CAUtility.isConnectedToInternet(getActivity())) {
            if (!isAdded()) return;
            Glide.with(getActivity()).asBitmap().load(imageUrl).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .into(new SimpleTarget<Bitmap>() {
                          @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                  if (resource == null) {
                                      Log.d("ImpAnalytixLesson","hwNew iff resouse");
                                  }
                                  else {
                                      Log.d("ImpAnalytixLesson","hwNew Else resouse");
                                  }
                                  getReplayIcon(CALessonFragment.this).setImageBitmap(resource);
                        }
                    });
        }
    }

    /**
     * setBackgroundResource can replace the padding with the drawable's own, so the current
     * padding is read first and put back.
     */
    public final void setContinueButtonBackground(int backgroundResId) {
        int paddingLeft = continueButton.getPaddingLeft();
        int paddingTop = continueButton.getPaddingTop();
        int paddingRight = continueButton.getPaddingRight();
        int paddingBottom = continueButton.getPaddingBottom();
        continueButton.setBackgroundResource(backgroundResId);
        continueButton.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Jumps to a slide by repeating the programmatic continue, or the back slider click, until the
     * pager reaches it. From 2 to 5 it continues three times with isResumed false, false and true,
     * so the transition sound plays once. The target is clamped to the lesson, the coins are saved
     * when it is the last slide, and the timer fields are zeroed so skipped slides award full
     * coins. Any exception ends the jump where it stands.
     */
    public void moveToSlide(int slideNum) {
        try {
            // The requested number is stored before clamping.
            currentSlideIndex=slideNum;
            int currentSlide = slideViewer.getCurrentItem();
          Log.d("DEBUGNS","slideNum "+slideNum+": "+currentSlide);

            if (slideNum < 0) {
                slideNum = 0;
            } else if (slideNum >= slideCount) {
                slideNum = slideCount - 1;
            }

            if (slideNum == slideCount -1) {
                saveLessonCoins();
            }
            if (slideNum == currentSlide) return;
            elapsedTime = 0;
            startTime = 0;
            Log.i("coinsTesting", "movetoslide totalTime = " + elapsedTime + ", timerStartTime = " + startTime);

            if (slideNum > currentSlide) {
                do {
                    // The continue label makes onContinueButtonClicked take its advance branch
                    // instead of grading.
                    continueButton.setText(getResources().getString(R.string.continue_button_text));
                    if (slideNum - currentSlide == 1) {
                        isResumed = true;
                    } else {
                        isResumed = false;
                    }
                    onContinueButtonClicked(false, true, false);
                    currentSlide = slideViewer.getCurrentItem();
                    Log.d("DEBUGNSN","dsds ADs till "+slideNum+": "+currentSlide);
                } while (currentSlide < slideNum);
            } else {
                do {
                    if (currentSlide - slideNum == 1) {
                        isResumed = true;
                    } else {
                        isResumed = false;
                    }

                    clickBackButton();
                    currentSlide = slideViewer.getCurrentItem();
                    Log.d("DEBUGNSN","ADs till "+slideNum+": "+currentSlide);

                } while (currentSlide > slideNum);
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On tablets the continue button is set to 60 dp and the toolbar to 105 dp high.
     */
    public final void adjustTabletLayout() {
        if (!isAdded()) return;
        if (CAUtility.isTablet(getActivity())) {
            float density = getResources().getDisplayMetrics().density;
            if (!isAdded()) return;
            CAUtility.setViewHeight(getActivity(), continueButton, 60.0F * density, 1.0F);
            if (!isAdded()) return;
            CAUtility.setViewHeight(getActivity(), rootView.findViewById(R.id.slide1_toolbar), density * 105.0F, 1.0F);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            int currentSlideIndex = slideViewer.getCurrentItem();
            slidesManager.mSlides[currentSlideIndex].onSuccess();
        }
        if (requestCode==7788){
            if (resultCode == -1) {
                Log.d("KeysLevelLogc","Onactivity ");
                if (data != null && data.hasExtra("actionTaken")) {
                    String actionTaken=data.getStringExtra("actionTaken");
                    Log.d("KeysLevelLogc","Onactivity actionTaken "+actionTaken);
                    if (actionTaken.equals("finish")) {
                        return;
                    }
                    if (actionTaken.equals("refillLives")){
                        incorrectAttempt=0;
                    } else if (actionTaken.equals("proUpgraded")) {
                        incorrectAttempt=0;
                        unitKeyFlowTagged=false;
                    }
                }
            }
        }
    }

    /**
     * Central step after a slide: it either advances or grades. animate forces the advance branch,
     * checkAnswerProgrammatically marks a move made by code, and multipleCorrect allows partial
     * credit on multiple-correct slides. A programmatic call on a slide behind
     * mLastUnansweredSlide just steps forward; otherwise the visible slide becomes
     * mResultCheckingSlide and the button label decides between advancing and grading.
     */
    public void onContinueButtonClicked(boolean animate, boolean checkAnswerProgrammatically,
                                                                            boolean multipleCorrect) {
        clearData();
        clearLessonViews();
        disableOptions();
        cancelSlideTimer();

        // A user press on a multiple-correct slide always allows partial credit.
        if (!autoTimer && !checkAnswerProgrammatically) {
            int slideNumber = slideViewer.getCurrentItem();
            CASlide currentSlide = slidesManager.mSlides[slideNumber];
            if (currentSlide != null && currentSlide instanceof MultipleCorrectOptionsSlide) {
                multipleCorrect = true;
            }
        }

        // Programmatic moves mark the slide visited and hide the top scorer panel first.
        if (checkAnswerProgrammatically) {
            markSlideVisited();
            doublerLayout.setVisibility(View.GONE);
            rightPanel.setVisibility(View.INVISIBLE);
            coinsLayout.setVisibility(View.INVISIBLE);
            hintLayout.setVisibility(View.INVISIBLE);
            // When the frontier is at the last slide, the move is made from mResultCheckingSlide
            // while that is not the last slide, and the code below still runs.
            if (mLastUnansweredSlide >= slideCount - 1) {
                if (mResultCheckingSlide < slideCount - 1) {
                    prepareToLoadNewSlide();
                }
            } else if (slideViewer.getCurrentItem() < mLastUnansweredSlide) {
                int maxNumberOfSlidesAllowedForSwipe = slidesManager.getMaxNumberOfSlidesAllowedForSwipe();
                int slideNum = slideViewer.getCurrentItem() + 1;
                CASlide slide = slidesManager.mSlides[slideNum];
                if (slide != null && slide instanceof BannerLessonAdSlide) {
                    if (((BannerLessonAdSlide) slide).isBannerAdLoaded == 0) {
                        // The banner ad is not ready, so it is skipped
                        slidesManager.setMaxNumberOfSlidesAllowedForSwipe(maxNumberOfSlidesAllowedForSwipe+1);
                        slideViewer.setCurrentItem(slideNum + 1);
                        int visibleSlideIndex = slideNum + 1;
                        slidesManager.setVisibleSlide(visibleSlideIndex);
                    } else {
                        slideViewer.setCurrentItem(slideNum);
                        slidesManager.setVisibleSlide(slideNum);
                    }
                } else {
                    slideViewer.setCurrentItem(slideNum);
                    slidesManager.setVisibleSlide(slideNum);
                }

                if (slideNum != 0 && !hideBackSlider) {
                    showBottomStrip();
                    if (taskType == TASK_TYPE_TRIVIA_GAME) {
                        rootView.findViewById(R.id.back_slider).setVisibility(View.GONE);
                    } else {
                        rootView.findViewById(R.id.back_slider).setVisibility(View.VISIBLE);
                    }
                } else {
                    rootView.findViewById(R.id.back_slider).setVisibility(View.GONE);
                }
                if (slideNum == mLastUnansweredSlide) {
                    if (!isAdded()) return;
                    if (DeviceUtility.canAnimate(getActivity())) {
                        CASlideScroller.SCROLL_DURATION_FACTOR = 1.0;
                    }
                } else {
                    if (!isAdded()) return;
                    if (DeviceUtility.canAnimate(getActivity())) {
                        CASlideScroller.SCROLL_DURATION_FACTOR = 1.0;
                    }
                }
                return;
            }
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String currentDateandTime = format.format(Calendar.getInstance().getTime());
        // From here the visible slide is the one being graded or advanced.
        mResultCheckingSlide = slideViewer.getCurrentItem();

        String buttonText = continueButton.getText().toString();
        // A continue, start, next or skip label, or animate, means there is nothing to grade; only
        // a programmatic call advances from here, and never past the last slide.
        if (buttonText.equalsIgnoreCase(getResources().getString(R.string.continue_button_text)) || buttonText.equalsIgnoreCase("START") || buttonText.equalsIgnoreCase(getResources().getString(R.string.next_button_text)) || buttonText.equalsIgnoreCase("SKIP") || animate) {
            if (mResultCheckingSlide < slideCount - 1) {
                if (checkAnswerProgrammatically)
                    prepareToLoadNewSlide();
            }
        } else {
            // A copy is taken before grading because the check clears the per-answer keys from
            // argumentsBundle.
            Bundle answer = new Bundle(argumentsBundle);

            // A correct answer unlocks the next slide.
            if (slidesManager.mSlides[mResultCheckingSlide] instanceof MultipleCorrectOptionsSlide) {
                if (checkAnswer(multipleCorrect)) {
                    mLastUnansweredSlide = mResultCheckingSlide + 1;
                }
            } else {
                if (checkAnswer()) {
                    mLastUnansweredSlide = mResultCheckingSlide + 1;
                }
            }

            // A slide that supplied a correct option and an id, or any programmatic call, is
            // marked visited; a press without answer data counts as a timeout.
            if ((answer.get("correctOption") != null && answer.containsKey("slide_id")) || checkAnswerProgrammatically) {
                markSlideVisited();
            } else {
                onTimeOut();
            }

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lesson, container, false);

        Bundle bundle = getArguments();
        // Missing arguments fall back to the defaults given here: trivia for TASK_TYPE, lesson 1,
        // batch 1, and the current field values for the coin and timer settings.
        if (bundle != null) {
            perQuestionCoins = bundle.getLong("perQuestionCoins", perQuestionCoins);
            autoTimerMultiple = bundle.getInt("autoTimerMultiple", autoTimerMultiple);
            courseId = bundle.getInt("courseId");
            lessonNumber = bundle.getInt("TASK_NUMBER", 1);
            taskType = bundle.getInt("TASK_TYPE", TASK_TYPE_TRIVIA_GAME);
            impressionKey = "L" + lessonNumber;
            // The timer bar is looked up only when arguments exist.
            feedbackLayout = (LinearLayout) rootView.findViewById(R.id.questionTimerLayout);
            bundle.getInt("lessonTheme", 1);
            lastAnswer = bundle.getString("shouldTrack", "");
            batchNumber = bundle.getString("batchNumber", "1");
            autoTimer = bundle.getBoolean("autoTimer", autoTimer);
            // A slide number above 0 is opened on the pager's first layout by the listener added
            // further down.
            currentSlideIndex = bundle.getLong("slideNumber", currentSlideIndex);
            lessonHeight = bundle.getInt("lessonHeight");
        }
        mResponses = new HashMap<>();
        // A map kept from an earlier view of this fragment is reused, so visited slides stay
        // visited.
        if (slideVisitedMap == null) {
            slideVisitedMap = new HashMap<>();
        }

        coinsTextView = (TextView) rootView.findViewById(R.id.unitCoinsWonTV);
        instructionText = (TextView) rootView.findViewById(R.id.pageCntTV);
        jellyContainer = (FrameLayout) rootView.findViewById(R.id.videoLayout);

        bottomStripView = (LinearLayout) rootView.findViewById(R.id.brandedTextLayout);
        bannerLayout2 = (RelativeLayout) rootView.findViewById(R.id.brandedLayout);
        TextView personalizedTitle = (TextView) rootView.findViewById(R.id.personalizedTitle);
        TextView brandedMessage = (TextView) rootView.findViewById(R.id.brandedMessageTV);

        audioIconImage = (ImageView) rootView.findViewById(R.id.lessonBackGround);
        lessonBackgroundLayout = (RelativeLayout) rootView.findViewById(R.id.lessonBackGroundLayout);
        RelativeLayout progressBarView = (RelativeLayout) rootView.findViewById(R.id.progressBarView);
        footerText = (TextView) rootView.findViewById(R.id.progressCoinsTV);
        progressMessage = (TextView) rootView.findViewById(R.id.progressMsg);
        badgeTitleText = (TextView) rootView.findViewById(R.id.blueStripTitle);
        blueStripSubtitle = (TextView) rootView.findViewById(R.id.blueStripSubTitle);

        checkIcon = (ImageView) rootView.findViewById(R.id.key1IV);
        key2Image = (ImageView) rootView.findViewById(R.id.key2IV);
        key3Image = (ImageView) rootView.findViewById(R.id.key3IV);
        key4Image = (ImageView) rootView.findViewById(R.id.key4IV);
        key5Image = (ImageView) rootView.findViewById(R.id.key5IV);

        infoIcon = (ImageView) rootView.findViewById(R.id.key11IV);
        impressionImage1 = (ImageView) rootView.findViewById(R.id.key12IV);
        key14Image = (ImageView) rootView.findViewById(R.id.key13IV);
        checkImage = (ImageView) rootView.findViewById(R.id.key14IV);
        heartIcon = (ImageView) rootView.findViewById(R.id.key15IV);

        topper1Text = (TextView) rootView.findViewById(R.id.topper1TV);
        subtitleText = (TextView) rootView.findViewById(R.id.topper2TV);
        counterText1 = (TextView) rootView.findViewById(R.id.topper3TV);

        doublerLayout = (RelativeLayout) rootView.findViewById(R.id.fatestFingersRL);
        coinsLayout = (LinearLayout) rootView.findViewById(R.id.topperLL1);
        rightPanel = (LinearLayout) rootView.findViewById(R.id.topperLL2);
        hintLayout = (LinearLayout) rootView.findViewById(R.id.topperLL3);

        cancelFatFingersButton = (ImageView) rootView.findViewById(R.id.cancelFFPopup);

        badgeImage = (ImageView) rootView.findViewById(R.id.badgeIV);
        badgeLayout2 = (RelativeLayout) rootView.findViewById(R.id.badgeRL);
        badgeUserNameText = (TextView) rootView.findViewById(R.id.badgeUserNameTV);
        myBadgesLayout = (RelativeLayout) rootView.findViewById(R.id.myBadgesRL);

        // The close button of the top scorer panel only hides it.
        cancelFatFingersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getDoublerLayout(CALessonFragment.this).setVisibility(View.GONE);
            }
        });

        if (hideBackSlider) {
            rootView.findViewById(R.id.back_slider).setVisibility(View.GONE);
        }

        Log.d("TOPSCOREIN", "getTopScoreData ca;eld ");
        analyticsParams = new HashMap<>();
        // Subscribes to the live top scorer and badge data before any slide shows.
        refreshTopScorers();

        if (!isAdded()) return rootView;

        // the global TTS setting decides whether the bottom bar audio icon is shown
        Preferences.put(getActivity(), "IS_TTS_SOUND_ON", Preferences.get(getActivity(), "TTS_STATUS", true));
        // The user's theme choice, 2 when unset, becomes the lesson theme for this run.
        int lessonTheme = Preferences.get(getActivity(), "USER_SELECTED_LESSON_THEME", 2);

        if (!isAdded()) return rootView;
        Preferences.put(getActivity(), "LESSON_THEME", lessonTheme);

        if (!isAdded()) return rootView;
        Display display = getActivity().getWindowManager().getDefaultDisplay();

        // get screen dimensions
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        density = getResources().getDisplayMetrics().density;
        // layoutDp is the usable height in dp; a lessonHeight argument in pixels overrides the
        // screen height. 1920 px at density 3 is 640 dp, and lessonHeight 1500 gives 500 dp.
        layoutDp = (outMetrics.heightPixels) / density;
        if (lessonHeight > 0) {
            layoutDp = lessonHeight / density;
        }
        screenWidthDp = (outMetrics.widthPixels) / density;
        screenHeight = outMetrics.heightPixels;


        pauseLayout = (RelativeLayout) rootView.findViewById(R.id.pauseLayout);
        RelativeLayout LYT_QUIZ_PLAY = (RelativeLayout) rootView.findViewById(R.id.playButton);
        audioButton = (ImageView) rootView.findViewById(R.id.audioButton);
        LinearLayout restartLesson = (LinearLayout) rootView.findViewById(R.id.restartLesson);
        LinearLayout stopAudio = (LinearLayout) rootView.findViewById(R.id.stopAudio);
        impressionImage = (ImageView) rootView.findViewById(R.id.impressionImage);
        FrameLayout lessonVideo = (FrameLayout) rootView.findViewById(R.id.lessonVideo);
        bottomStripLayout = (RelativeLayout) rootView.findViewById(R.id.smartRevisionLayout);
        TextView skipButton = (TextView) rootView.findViewById(R.id.skip);
        slideViewer = (CASlideViewer) rootView.findViewById(R.id.pager);
        // Two slides on each side stay created, so neighbouring entries of mSlides are ready.
        slideViewer.setOffscreenPageLimit(2);
        homeIcon = (ImageView) rootView.findViewById(R.id.reportAnError);
        continueButton = (Button) rootView.findViewById(R.id.continueButton);
        tipButton = (TextView) rootView.findViewById(R.id.tipButton);
        helpIcon = (ImageView) rootView.findViewById(R.id.optionButton);
        arrowIcon = (ImageView) rootView.findViewById(R.id.backButton);
        bannerOverlay = rootView.findViewById(R.id.feedbackBannerBackgroundScreen);
        bannerLayout = (LinearLayout) rootView.findViewById(R.id.feedbackBanner);
        bannerTitleText = (TextView) rootView.findViewById(R.id.quizFeedbackResultStatus);
        bannerSubtitleText = (TextView) rootView.findViewById(R.id.quizFeedbackTipText);
        // Long tips scroll inside the banner.
        bannerSubtitleText.setMovementMethod(new ScrollingMovementMethod());

        answerText = (TextView) rootView.findViewById(R.id.tips_got_it_button);
        progressBar = (ProgressBar) rootView.findViewById(R.id.lesson_progress);

        coinImageText = (TextView) rootView.findViewById(R.id.coinImageTextView);
        adLayout = (RelativeLayout) rootView.findViewById(R.id.adRV);
        fullAdLayout = (RelativeLayout) rootView.findViewById(R.id.adRVFull);
        endPopupLayout = (RelativeLayout) rootView.findViewById(R.id.endPopUpLayout);
        coinStackNewScreen = (RelativeLayout) rootView.findViewById(R.id.coinStackNewScreen);
        taskEndBlueStrip = (LinearLayout) rootView.findViewById(R.id.taskEndBlueStrip);
        choiceLayout1 = (LinearLayout) rootView.findViewById(R.id.whatsapp);
        bubbleLayout = (LinearLayout) rootView.findViewById(R.id.messenger);
        smsButton = (LinearLayout) rootView.findViewById(R.id.sms);
        actionLayout = (LinearLayout) rootView.findViewById(R.id.email);
        twitterButton = (LinearLayout) rootView.findViewById(R.id.twitter);
        choiceLayout6 = (LinearLayout) rootView.findViewById(R.id.facebook);
        downloadAudioText = (TextView) rootView.findViewById(R.id.downloadLessonAudio);
        dialogLayout = (RelativeLayout) rootView.findViewById(R.id.rankRootLayout);


        SpannableString content = new SpannableString(downloadAudioText.getText().toString());
        // Flag 18 is SPAN_INCLUSIVE_INCLUSIVE; the whole download text is underlined.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 18);
        downloadAudioText.setText(content);


        badgeOverlay = (RelativeLayout) rootView.findViewById(R.id.bottomAdsBarLayout);
        TextView enrollButton = (TextView) rootView.findViewById(R.id.title);
        TextView descriptionText = (TextView) rootView.findViewById(R.id.description);
        logoImage = (ImageView) rootView.findViewById(R.id.logoImage);
        avatarPlaceholder = (ImageView) rootView.findViewById(R.id.avatar_placeholder);
        slideContainer = (FrameLayout) rootView.findViewById(R.id.sparkleLayout);
        boostCoinsLayout = (LinearLayout) rootView.findViewById(R.id.boostCoinsLayout);

        coinStackLayout = (FrameLayout) rootView.findViewById(R.id.coinStackLayout);
        LinearLayout claimCoinsLayout = (LinearLayout) rootView.findViewById(R.id.claimCoinsLayout);


        if (analytics != null) {
            Bundle eventParams = new Bundle();
            eventParams.putString("id", String.valueOf(lessonNumber));
            analytics.logEvent("Trivia_Open", eventParams);
        }

        lessonOuterContainer = (FrameLayout) rootView.findViewById(R.id.lessonOuterContainer);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lessonOuterContainer.getLayoutParams();
        // The lesson containers get the height back in pixels from layoutDp.
        params.height = (int) (layoutDp * density);
        lessonOuterContainer.setLayoutParams(params);

        RelativeLayout lessonInnerContainer = (RelativeLayout) rootView.findViewById(R.id.lessonInnerContainer);

        rootView.findViewById(R.id.lessonInnerContainer).getLayoutParams().height = (int) (layoutDp * density);

        touchScreen = rootView.findViewById(R.id.touchScreen);

        //Replay lesson layout/button
        replayLayout = (RelativeLayout) rootView.findViewById(R.id.replayRL);
        replayButton = (ImageView) rootView.findViewById(R.id.replayButton);
        noThanksText = (TextView) rootView.findViewById(R.id.noThanksTV);
        progressLayout = (RelativeLayout) rootView.findViewById(R.id.progressRL);
        coinsText = (TextView) rootView.findViewById(R.id.noThanksSubtitleTV);
        boostCoinsSubtitleText = (TextView) rootView.findViewById(R.id.boostCoinsSubtitleTV);
        noThanksLayout = (LinearLayout) rootView.findViewById(R.id.noThanksLayout);
        cancelPopup = (ImageView) rootView.findViewById(R.id.cancelPopup);
        cancelPopup.setVisibility(View.GONE);

        final LinearLayout keysTopRootView = (LinearLayout) rootView.findViewById(R.id.keysTopRootView);
        final LinearLayout keysHighlightTopRootView = (LinearLayout) rootView.findViewById(R.id.keysHighlightTopRootView);

        // A click listener makes these coin stack screens take taps, so taps do not reach the
        // views beneath them.
        coinStackNewScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("CancelPopup", "Called 1 ");
            }
        });

        coinStackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("CancelPopup", "Called 2 ");
            }
        });

        // The close icon of the claim popup acts like the no-thanks button.
        cancelPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("KeysFLOWAck", "Called 3 ");
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    getNoThanksLayout(CALessonFragment.this).callOnClick();
                } else {

                    getNoThanksLayout(CALessonFragment.this).performClick();
                }

            }
        });

        // Replay closes the replay offer, seeks to the clip start and plays.
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getReplayLayout(CALessonFragment.this).setVisibility(View.GONE);
                getPaneBackgroundShade(CALessonFragment.this).setVisibility(View.GONE);
                getYouTubePlayer(CALessonFragment.this).seekToMillis(Integer.valueOf(getReplayStartMillis(CALessonFragment.this)));
                getYouTubePlayer(CALessonFragment.this).play();
            }
        });

        paneBackgroundShade = (RelativeLayout) rootView.findViewById(R.id.paneBackgroundShade);
        // The shade consumes every touch; a touch on it closes the replay offer.
        paneBackgroundShade.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onPaneShadeTouched(CALessonFragment.this);
                return true;
            }
        });

        toolbarLayout = (RelativeLayout) rootView.findViewById(R.id.slide1_toolbar);
        toolbarShadow = rootView.findViewById(R.id.slide1_toolbar_shadow);
        topStripLayout = (RelativeLayout) rootView.findViewById(R.id.topStrip);
        coinsContainer = (LinearLayout) rootView.findViewById(R.id.progreesBarRL);

        // Claim runs once: it is ignored while claimed is set, then sets it, disables both buttons
        // and shows the extra coin stack for the coins gained.
        noThanksLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Log.d("KeysFLOWAck", "no Thanks  click " + isClaimDisabled(CALessonFragment.this));


                if (!isClaimDisabled(CALessonFragment.this)) {

                    Log.d("KeysFLOWAck", "Callled 3 ");
                    HashMap<String, String> eventParams = new HashMap<>();
                    eventParams.put("id", String.valueOf(getTaskNumber(CALessonFragment.this)));
                    eventParams.put("task", "lesson");
                    if (!isAdded()) return;
                    CAUtility.event(getActivity(), "ClaimClicked", eventParams);
                    setClaimDisabled(CALessonFragment.this, true);
                    getNoThanksLayout(CALessonFragment.this).setEnabled(false);
                    getNoThanksLayout(CALessonFragment.this).setAlpha(0.51f);
                    getBoostCoinsLayout(CALessonFragment.this).setEnabled(false);
                    getBoostCoinsLayout(CALessonFragment.this).setAlpha(0.51f);
                    getCoinsAnimation(CALessonFragment.this).showExtraCoinStack(false, getTaskNumber(CALessonFragment.this), extraCoinsMultiplier, false, getLessonMode(CALessonFragment.this), false);
                }
            }
        });
        // Doubler sets the same claimed flag, which blocks the claim button afterwards, logs the
        // tap and disables both buttons.
        boostCoinsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDoublerClaimed(CALessonFragment.this, true);
                HashMap<String, String> eventParams = new HashMap<>();
                eventParams.put("id", String.valueOf(getTaskNumber(CALessonFragment.this)));
                eventParams.put("task", "lesson");
                if (!isAdded()) return;
                CAUtility.event(getActivity(), "DoublerClicked", eventParams);
                getNoThanksLayout(CALessonFragment.this).setEnabled(false);
                getNoThanksLayout(CALessonFragment.this).setAlpha(0.51f);
                getBoostCoinsLayout(CALessonFragment.this).setEnabled(false);
                getBoostCoinsLayout(CALessonFragment.this).setAlpha(0.51f);
            }
        });

        //tracking start of the game for trivia
        if (taskType == TASK_TYPE_TRIVIA_GAME) {
            try {
                HashMap<String, String> eventParams = new HashMap<>();
                eventParams.put("id", String.valueOf(lessonNumber));
                if (!isAdded()) return rootView;
                CAUtility.event(getActivity(), "TriviaGame_Started", eventParams);
                // The first slide is logged as number 1.
                slideEvent(1);
                Log.d("ImpAnalytixLesson", "Callled 1");
                loadImpressionAnalytics(impressionKey, impressionSource);
            } catch (Exception e) {
                if (CAUtility.isDebugModeOn) e.printStackTrace();
            }
        }

        lessonEndWarningDialog = (RelativeLayout) rootView.findViewById(R.id.lessonEndWarningDialogBox);

        themeDialog = (RelativeLayout) rootView.findViewById(R.id.themeDialogBox);

        theme1Layout = (LinearLayout) rootView.findViewById(R.id.theme1);
        theme2Layout = (LinearLayout) rootView.findViewById(R.id.theme2);
        theme3Layout = (LinearLayout) rootView.findViewById(R.id.theme3);

        // The theme options store values 0, 2 and 1 in that order.
        theme1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLessonTheme(CALessonFragment.this, 0);
            }
        });
        theme2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLessonTheme(CALessonFragment.this, 2);
            }
        });
        theme3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLessonTheme(CALessonFragment.this, 1);
            }
        });

        rootView.findViewById(R.id.cancelthemeDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getThemeDialog(CALessonFragment.this).setVisibility(View.GONE);
            }
        });

        themeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });// prevent clicks to transparent background
        // Applies the stored theme: blue background with light icons for 1, white for 2, yellow
        // otherwise.
        if(CAUtility.getTheme() == 1) {
            // Blue theme
            if (!isAdded()) return rootView;
            rootView.findViewById(R.id.lesson).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));

            if (!isAdded()) return rootView;
            ((ImageView) rootView.findViewById(R.id.back_slider_icon)).setColorFilter(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));

            if (!isAdded()) return rootView;
            arrowIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));

            if (!isAdded()) return rootView;
            audioButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));

            if (!isAdded()) return rootView;
            helpIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
            helpIcon.setAlpha(.87f);

            Log.d("BGCl","1");
            if(!isAdded()) return rootView;

            badgeOverlay.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
        }
        else if (CAUtility.getTheme() == 2) {
            //white theme
            rootView.findViewById(R.id.lesson).setBackgroundColor(Color.parseColor("#FFFFFF"));
            badgeOverlay.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        else {
            //yellow theme

            if (!isAdded()) return rootView;
            rootView.findViewById(R.id.lesson).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.ca_yellow));

            if (!isAdded()) return rootView;
            badgeOverlay.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.ca_yellow));
        }
        // Both bundles exist before the restore, which may replace them with the saved ones.
        previousState = new Bundle();

        argumentsBundle = new Bundle();

        if (!isAdded()) return rootView;
        analytics = FirebaseAnalytics.getInstance(getActivity());

        // A fresh start logs the lesson start; a restore loads the saved banner, buttons, coins
        // and progress into the views found above.
        if (savedInstanceState != null) {
            onRestoreSavedState(savedInstanceState);
        }
        else {
            logLessonStarted();
        }
        // The lesson is looked up with delayMillis as organisation id.
        lesson = Lesson.get(lessonNumber, courseId, delayMillis);
        // Best earlier coin count, kept for the end screen.
        lastCorrectIndex = getLastHighestEarnedCoins();


        if (lesson != null) {

            if (!isAdded()) return rootView;

            // Slides this device cannot show are removed before the list is counted.
            lesson.removeUnSupportedSlides(getActivity(), isInitialLesson);

            // A failure here is caught so the rest of the view setup continues. The bottom strip
            // is shown only when it is not marked hidden.
            try {
                if (!isBottomStripHidden) {
                    if (!isAdded()) return rootView;
                }

                if (!isBottomStripHidden) {
                    bottomStripLayout.setVisibility(View.VISIBLE);
                }
            } catch (Throwable throwable) {
                if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(throwable);
            }

            int maxCoins = lesson.getQuestionCount() * lesson.getPerQuestionCoins();
            // A question earns the session's coins per question, which the lesson row holds.
            perQuestionCoins = lesson.getPerQuestionCoins();
            // correctAnswerCount holds the lesson's maximum coins.
            correctAnswerCount = maxCoins;
            if (maxCoins > 0) {
                int percentageScore = (lastCorrectIndex * 100) / maxCoins;
            }
            // A recreated fragment reuses the saved slide list, so ad slides stay where they were.
            if (savedInstanceState != null) {
                String slidesForAdsJson = savedInstanceState.getString("slidesForAds");
                Log.d("slidesForAds", "before if - slidesForAdsJson: " + slidesForAdsJson);
                try {

                    slidesForAds = new JSONArray(slidesForAdsJson);
                } catch (JSONException e) {
                    Log.d("slidesForAds", "before if - CATCH");
                    CAUtility.printStackTrace(e);
                }
            } else {
                Log.d("slidesForAds", "before else");
            }
            // Trivia games also swap the end warning text; both kinds take the lesson's slides
            // when no saved list exists.
            if (taskType == TASK_TYPE_TRIVIA_GAME) {
                TextView title = (TextView) rootView.findViewById(R.id.warningText);
                title.setText(getString(R.string.trivia_game_end_warning_text));

                if (slidesForAds != null && slidesForAds.length() == 0)
                    slidesForAds = lesson.getSlides();
            }
            else {
                if (slidesForAds != null && slidesForAds.length() == 0) {
                    Log.d("NativeAdsDeBug", "Insid e sli.le called");
                    slidesForAds = lesson.getSlides();
                }
            }
            Log.d("NativeAdsDeBug", "After sli is " + slidesForAds);
            // The lesson gets the chosen list, and slideCount counts it.
            lesson.setSlides(slidesForAds);

            slideCount = lesson.getSlides().length();

            Log.d("NativeAdsDeBug", "CALesson- slideCount is " + slideCount);

            if (!isAdded()) return rootView;
            // The manager builds slide fragments through the child fragment manager and drives the
            // progress bar.
            slidesManager = new CASlidesManager(getChildFragmentManager(), progressBar, getActivity(), lesson, delayMillis);

            slidesManager.updateNumberOfVisibleSlidesCount(1);

            slidesManager.setListener(this);
            if (savedInstanceState != null) {
                // The swipe limit comes back from the saved state, 2 when absent.
                int maxNumberOfSlidesAllowedForSwipe = savedInstanceState.getInt("maxNumberOfSlidesAllowedForSwipe", 2);
                slidesManager.setMaxNumberOfSlidesAllowedForSwipe(maxNumberOfSlidesAllowedForSwipe);
            }


            // Swipe-out at either end goes to the manager, which is also the page listener and the
            // adapter.
            slideViewer.setOnSwipeOutListener(this);
            slideViewer.addOnPageChangeListener(slidesManager);
            slideViewer.setAdapter(slidesManager);

            if (!hideBackSlider) {
                slideViewer.setEnabled(true);
            }

            // move to the requested slide once the pager has been laid out
            slideViewer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Runs on each layout until a pending slide number above 0 has been handled,
                    // then removes itself.
                    if (getPendingSlideNumber(CALessonFragment.this) > 0) {
                        moveToSlide((int) getPendingSlideNumber(CALessonFragment.this));
                        setPendingSlideNumber(CALessonFragment.this, 0L);
                        getSlideViewer(CALessonFragment.this).removeOnLayoutChangeListener(this);
                    }
                }
            });

            // Got it: on a correct answer whose slide allowed it, the next slide opens 5 seconds
            // later; the banner closes in every case.
            answerText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (getArgumentsBundle(CALessonFragment.this).getBoolean("lastCheckResult") && getArgumentsBundle(CALessonFragment.this).getBoolean("enableInactivityTimer")) {
                        Log.d("AnimateNext", "called 4");
                        animateNextSlide(CALessonFragment.this, 5000L);
                    }
                    hideBanner();

                    // After a lost key, the feedback flag is set once, 900 ms later.
                    if (unitKeyFlowTagged) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAdded()) return;
                                boolean shownLostFeedback = Preferences.get(getActivity(), "KEY_IS_KEY_LOST_FEEDBACK_SHOWN", false);
                                Log.d("KEYSUNITDIALOG", "Isnide shownLostFeedback" + shownLostFeedback + ":" + incorrectAttempt);
                                if (!shownLostFeedback) {
                                    if (!isAdded()) return;
                                    Preferences.put(getActivity(), "KEY_IS_KEY_LOST_FEEDBACK_SHOWN", true);
                                }
                            }
                        }, 900L);
                    }
                }
            });
            // Back slider: steps one slide back, going one further when the slide behind is an
            // unloaded banner ad, and resets the question timer and tip. The swipe limit is raised
            // by one when the ad is skipped.
            rootView.findViewById(R.id.back_slider).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i("DBSNA", "onContinueButtonClicked: " + getSlideViewer(CALessonFragment.this).getCurrentItem() + "; " + mLastUnansweredSlide);
                    stopMedia();
                    if (getSlideViewer(CALessonFragment.this).getCurrentItem() > 0) {
                        //go back one step
                        int backPosition = getSlideViewer(CALessonFragment.this).getCurrentItem() - 1;
                        int maxNumberOfSlidesAllowedForSwipe = getSlidesManager(CALessonFragment.this).getMaxNumberOfSlidesAllowedForSwipe();
                        Log.d("DBSNA", "back 2001: " + backPosition + " ; " + maxNumberOfSlidesAllowedForSwipe);
                        CASlide slide = getSlidesManager(CALessonFragment.this).mSlides[backPosition];
                        Log.d("DBSNA", "back slide 1 " + slide);

                        if (slide != null && slide instanceof BannerLessonAdSlide) {
                            BannerLessonAdSlide bannerSlide = (BannerLessonAdSlide) slide;
                            Log.d("DBSNA", "back 2002");
                            int isBannerLoaded = bannerSlide.isBannerAdLoaded;
                            Log.d("DBSNA", "back 2003: " + isBannerLoaded);
                            if (isBannerLoaded == 0) {
                                // skip the banner slide whose ad is not loaded
                                getSlidesManager(CALessonFragment.this).setMaxNumberOfSlidesAllowedForSwipe(maxNumberOfSlidesAllowedForSwipe + 1);
                                ViewPager pager = getSlideViewer(CALessonFragment.this);
                                pager.setCurrentItem(backPosition - 1);
                                getSlidesManager(CALessonFragment.this).setVisibleSlide(backPosition - 1);

                            } else {
                                getSlideViewer(CALessonFragment.this).setCurrentItem(backPosition);
                                getSlidesManager(CALessonFragment.this).setVisibleSlide(backPosition);

                            }
                        } else {
                            Log.d("DBSNA", "back 2004");
                            getSlideViewer(CALessonFragment.this).setCurrentItem(backPosition);
                            getSlidesManager(CALessonFragment.this).setVisibleSlide(backPosition);
                        }

                        // The back slider stays visible on any slide after the first unless it is
                        // disabled; trivia games hide it.
                        if (backPosition != 0 && !isBackSliderDisabled(CALessonFragment.this)) {
                            showBottomStrip();

                            if (getLessonMode(CALessonFragment.this) == 1) {
                                getLessonView(CALessonFragment.this).findViewById(R.id.back_slider).setVisibility(View.GONE);
                            } else {
                                getLessonView(CALessonFragment.this).findViewById(R.id.back_slider).setVisibility(View.VISIBLE);
                            }
                        } else {
                            getLessonView(CALessonFragment.this).findViewById(R.id.back_slider).setVisibility(View.GONE);
                        }


                        resetQuestionTick(CALessonFragment.this);

                        Log.d("NewPronunciaitionJHUE", "10001");
                        // Going back reopens forward swiping from the new position.
                        enableContinueButtonWithoutAnimation(null);

                        disableTipButton();

                        if (!isAdded()) return;
                        if (DeviceUtility.canAnimate(getActivity())) {

                            CASlideScroller.SCROLL_DURATION_FACTOR = 1.0;
                        }
                    }
                }
            });

            arrowIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("KeysFLOWAck", "isBackEnabled" + isBackEnabled(CALessonFragment.this));
                    backButtonPressed();
                }
            });

            helpIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showQuitMenu();
                }
            });
            // A restored check result recolours the banner: green for correct, red for wrong, blue
            // text on both.
            if (argumentsBundle.containsKey("lastCheckResult")) {
                if (argumentsBundle.getBoolean("lastCheckResult")) {

                    if (!isAdded()) return rootView;
                    bannerTitleText.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
                    if (!isAdded()) return rootView;
                    bannerSubtitleText.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
                    if (!isAdded()) return rootView;
                    answerText.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
                    bannerLayout.setBackgroundResource(R.drawable.feedback_banner_green);
                } else {

                    if (!isAdded()) return rootView;
                    bannerTitleText.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
                    if (!isAdded()) return rootView;
                    bannerSubtitleText.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
                    if (!isAdded()) return rootView;
                    answerText.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
                    bannerLayout.setBackgroundResource(R.drawable.feedback_banner_red);
                }
            }

            // Sounds load in the background; playSound stays silent until they are ready.
            loadSounds();


            if (!isAdded()) return rootView;
            coinsAnimation = new CoinsAnimationLesson(rootView, getActivity(), this);
            adjustTabletLayout();
            homeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            rootView.findViewById(R.id.reportAnError1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // used to end the lesson
            rootView.findViewById(R.id.oklessonEndWarningDialog).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    endLesson(CALessonFragment.this);
                }
            });

            rootView.findViewById(R.id.cancellessonEndWarningDialog).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getLessonEndWarningDialog(CALessonFragment.this).setVisibility(View.GONE);
                }
            });

            lessonEndWarningDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getLessonEndWarningDialog(CALessonFragment.this).setVisibility(View.GONE);
                }
            });

            if (savedInstanceState != null) {
                savedInstanceState.getBoolean("wasReportAnErrorPopupOpen");
            }

            // Watches the visible window frame to tell whether the soft keyboard is open.
            rootView.findViewById(R.id.lesson).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    getLessonView(CALessonFragment.this).findViewById(R.id.lesson).getWindowVisibleDisplayFrame(r);

                    // r.bottom is the position above the soft keypad or device buttons,
                    // so it gets smaller when the keypad is shown
                    int keypadHeight = getLessonView(CALessonFragment.this).findViewById(R.id.lesson).getRootView().getHeight() - (r.bottom - r.top);

                    // A difference of 150 px or more counts as open; a 1920 px root with 1100 px
                    // visible gives 820 px.
                    setKeyboardOpen(CALessonFragment.this, keypadHeight >= 150);
                }
            });
            // Each share button logs the medium, starts the share and closes the share sheet.
            choiceLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logShareClicked(CALessonFragment.this, "WhatsApp");
                    shareViaWhatsApp(CALessonFragment.this);
                    onShareFinished(CALessonFragment.this);
                }
            });

            bubbleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logShareClicked(CALessonFragment.this, "Messenger");
                    shareViaMessenger(CALessonFragment.this);
                    onShareFinished(CALessonFragment.this);
                }
            });

            smsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logShareClicked(CALessonFragment.this, "SMS");
                    shareViaSms(CALessonFragment.this);
                    onShareFinished(CALessonFragment.this);
                }
            });

            actionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logShareClicked(CALessonFragment.this, "Email");
                    shareViaEmail(CALessonFragment.this);
                    onShareFinished(CALessonFragment.this);
                }
            });
            twitterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logShareClicked(CALessonFragment.this, "Twitter");
                    shareViaTwitter(CALessonFragment.this);
                    onShareFinished(CALessonFragment.this);
                }
            });

            choiceLayout6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logShareClicked(CALessonFragment.this, "Facebook");
                    shareViaFacebook(CALessonFragment.this);
                    onShareFinished(CALessonFragment.this);
                }
            });

            if (!isAdded()) return rootView;
            // fetch the user's hello code in the background when it is not known yet
            if ("-1".equalsIgnoreCase(Preferences.get(getActivity(), "USER_HELLO_CODE", "-1")) && CAUtility.isConnectedToInternet(getActivity())) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) return;
                        CAUtility.getUserHelloCode(getActivity());
                    }
                }).start();
            }
            return rootView;
        }
        Log.d("FINSISHS", "Calld 3");
        return rootView;
    }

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

                        // seekToMillis needs an int, so getReplayStartMillis is parsed here; a
                        // non-numeric value throws, is caught below and leaves the video at its
                        // load position.
                        getYouTubePlayer(CALessonFragment.this).seekToMillis(Integer.valueOf(getReplayStartMillis(CALessonFragment.this)));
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
                    // Every start of playback creates a new handler and posts the polling runnable
                    // on it.
                    setVideoHandler(CALessonFragment.this, new Handler());
                    getVideoHandler(CALessonFragment.this).post(videoProgressRunnable);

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
        this.stopTimers();
        // A lesson that replaces this one creates its view first and has registered its own
        // listeners, which replaced this one's.
        if (getParentFragmentManager().findFragmentById(getId()) == this) {
            FireStoreUtility.removeTopScorerListener();
            FireStoreUtility.removeBadgesListener();
        }
        try {
            if (videoHandler != null) {
                videoHandler.removeCallbacks(videoProgressRunnable);
                videoHandler = null;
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

        // Bitmaps are recycled here, so slides must not use getBitmap after this point.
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
                // isAnswered blocks playAudioFile from starting playback again.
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
        CATTSUtility.stopSpeakingLearningLanguageWords();

    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        playMedia();
    }

    /**
     * Reads back the keys written by onSaveInstanceState into views and fields, so the views must
     * already be found. Visibilities are the View constants that were saved, and claimed comes
     * back from the key isSoundEnabled.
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
        claimed=savedInstanceState.getBoolean("isSoundEnabled");
        isAutoPlayEnabled=savedInstanceState.getBoolean("isAutoPlayEnabled");

    }

    @Override
    public void onResume() {
        super.onResume();

        choiceLayout1.setEnabled(true);
        choiceLayout1.setAlpha(1.0f);
        smsButton.setEnabled(true);
        smsButton.setAlpha(1.0f);
        actionLayout.setEnabled(true);
        actionLayout.setAlpha(1.0f);
        bubbleLayout.setEnabled(true);
        bubbleLayout.setAlpha(1.0f);
        twitterButton.setEnabled(true);
        twitterButton.setAlpha(1.0f);
        choiceLayout6.setEnabled(true);
        choiceLayout6.setAlpha(1.0f);

        if (taskType == TASK_TYPE_TRIVIA_GAME) {
            // On trivia games the bonus equals the lesson's coins per question.
            bonusCoins = lesson.getPerQuestionCoins();
        }

        if (!isAdded()) {
            return;
        }
        String meetingId = Preferences.get(getActivity(), "KEY_ZOOM_WEBINAR_ID", "").trim();

        if (meetingId.equalsIgnoreCase("")) {
            if (!isAdded()) {
                return;
            }
            meetingId = Preferences.get(getActivity(), "KEY_ZOOM_MEETING_ID", "").trim();
        }

        if (!isAdded()) {
            return;
        }
        // A stored {m1: 40} with meeting m1 sets earnedCoins to 40; a total stored for another
        // meeting is removed; an empty or invalid value keeps earnedCoins as it is.
        String previousMeetingCoins = Preferences.get(getActivity(), "PREFS_MEETING_COINS", "");
        Log.d("CoinsTop","webinarId "+meetingId+": "+previousMeetingCoins);

        try {
            JSONObject jsonObject = new JSONObject(previousMeetingCoins);
            Log.d("CoinsTop","webinarId "+meetingId+": "+previousMeetingCoins);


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
        // Returning with the rank dialog open closes it and resets the audio control to its play
        // state.
        if (dialogLayout.getVisibility() == View.VISIBLE) {
            dialogLayout.setVisibility(View.GONE);
            audioIconImage.setVisibility(View.VISIBLE);
            loadLessonImage(com.sylenex.helloenglish.live.R.drawable.ic_pause_black_24dp);
            audioButtonStatus = "play";
        }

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

    @Override
    public void onSlideSelectionUpdated(int previousPosition, int slidePosition) {

        cancelSlideTimer();

        Log.d("DEBUGNSN", "onSlideSelectionUpdated");
        resetSlideActivity();
        disableTipButton();
        disableCheckButton();
        // A slide at or past the frontier that has not been answered locks forward swiping until
        // it is answered.
        if ((slidePosition >= mLastUnansweredSlide) && !isCurrentSlideVisited()) {
            Log.d("DBSNA", "2221 enable false");
            CASlide slide = slidesManager.mSlides[slidePosition];
            if (slide != null) {
                Log.d("DBSNA", "2221 enable false if " + slide);
            } else {
                Log.d("DBSNA", "2221 enable false else");
            }
            // A banner ad slide whose ad did not load is skipped in the direction of the swipe.
            if (slide != null && slide instanceof BannerLessonAdSlide && ((BannerLessonAdSlide) slide).isBannerAdLoaded == 0) {
                Log.d("WWDIIShaNewest", "Ad not loaded " + slide);
                if (previousPosition < slidePosition) {
                    Log.d("WWDIIShaNewest", "preparing to go to next");
                    // The skip waits 100 ms so the pager settles first; going forward opens the
                    // slide after the ad, going back clicks the back slider.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("WWDIIShaNewest", "go to next");
                            clickContinueButton();
                            if (slideViewer.getCurrentItem() < slideCount - 1) {
                                openSlide(slideViewer.getCurrentItem() + 1);
                            }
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
            slideViewer.setForwardEnabled(false);
        } else {
            Log.d("DBSNA", "1221212 enable true");
            CASlide slide = slidesManager.mSlides[slidePosition];
            if (slide != null && slide instanceof BannerLessonAdSlide && ((BannerLessonAdSlide) slide).isBannerAdLoaded == 0) {
                Log.d("DBSNA", "ewewAd not loaded " + slide);
                if (previousPosition < slidePosition) {
                    Log.d("DBSNA", "ewew pre to go to next");
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("WWDIIShaNewest", "go to next");
                            clickContinueButton();
                            if (slideViewer.getCurrentItem() < slideCount - 1) {
                                openSlide(slideViewer.getCurrentItem() + 1);
                            }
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

        // Same swipe limit rule as enableContinueButtonWithoutAnimation: two slides ahead, or
        // three when the slide two ahead is an ad or pro info slide.
        if (slidesManager.isBannerAdSlide(slidePosition + 2) || slidesManager.isProInfoSlide(slidePosition + 2)) {
            Log.d("WWDIIShaNewest", "121212 202");
            slidesManager.setMaxNumberOfSlidesAllowedForSwipe(slidePosition + 3);

        } else {
            Log.d("WWDIIShaNewest", "1213434 203");
            slidesManager.setMaxNumberOfSlidesAllowedForSwipe(slidePosition + 2);
        }
        if (slidePosition == slideCount - 1) {
            Log.d("ENSH", "onSlideSelectionUpdated, last one visible");
            onLastSlideVisible();
        } else {
            Log.d("ENSH", "not, last one visible");
        }
        Log.d("DEBUGNS", "mm, " + mLastUnansweredSlide + "; " + slidePosition + "; " + slideCount);
        // Reaching a new slide moves the frontier and uses the theme background; revisits use
        // grey.
        if (mLastUnansweredSlide <= slidePosition) {
            Log.d("DEBUGNS", "onSlideSelectionUpdated, mLastUnansweredSlide <= position");
            mLastUnansweredSlide = slidePosition;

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

        // Once the frontier reaches the last slide, the visible slide becomes the checked one, so
        // later result callbacks apply to what is on screen.
        if (mLastUnansweredSlide >= (slideCount - 1)) {
            Log.d("DEBUGNS", "onSlideSelectionUpdated, mLastUnansweredSlide >= mSlideCount - 1 " + slidePosition);
            mResultCheckingSlide = slidePosition;
        }
        // The last slide plays the completion sound; other slides play the transition sound only
        // while isResumed is set, which moveToSlide does on the final step of a jump.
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
        // The back slider shows on any slide after the first up to the frontier, except on trivia
        // games or when it is disabled.
        if (slidePosition > 0 && (slidePosition <= mLastUnansweredSlide)) {
            Log.d("SwipeFeature", "prepareToLoadNewSlide, back button visible");
            showBottomStrip();
            if (taskType == TASK_TYPE_TRIVIA_GAME || hideBackSlider) {
                rootView.findViewById(R.id.back_slider).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.back_slider).setVisibility(View.VISIBLE);
            }
        } else {
            Log.d("SwipeFeature", "prepareToLoadNewSlide, back button invisible");
            rootView.findViewById(R.id.back_slider).setVisibility(View.GONE);
        }
        if (taskType == TASK_TYPE_LESSON && slidePosition >= 2) {

            final int secondLastSlide = slideCount - 2;
        }

        if (hideBackSlider == true) {
            slidVisiTime = System.currentTimeMillis();
            instructionText.setVisibility(View.VISIBLE);
            // Slide 3 of 11 reads Page: 3/10.
            instructionText.setText("Page: " + slidePosition + "/" + (slideCount - 1));
        } else {
            instructionText.setVisibility(View.GONE);
        }

        if (taskType == TASK_TYPE_TRIVIA_GAME) {
            slideEvent(slidePosition + 1);
            Log.d("ImpAnalytixLesson", "Callled 2");
            loadImpressionAnalytics(impressionKey, impressionSource);
        }
        final int slidePos = slideViewer.getCurrentItem();
        CASlide slideOne = slidesManager.mSlides[slidePos];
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

            // The lesson background shows only on a title slide of a regular lesson with
            // organisation 0.
            if (slideOne instanceof TitleSlide && taskType == TASK_TYPE_LESSON && delayMillis == 0) {
                lessonBackgroundLayout.setVisibility(View.VISIBLE);
            } else {
                lessonBackgroundLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (redJellyPopup != null && redJellyPopup.isShowing()) {
            redJellyPopup.dismiss();
        }
    }

    @Override
    public void onSwipeOutAtEnd() {
        slidesManager.onSwipeOut();
    }

    @Override
    public void onSwipeOutAtStart() {
        slidesManager.onSwipeOut();
    }

    /**
     * Ends a slide without an answer: stops the timers, shows the top scorers, unlocks the next
     * slide, stores a false result and marks the slide visited.
     */
    public void onTimeOut() {
        stopTimers();
        removeTimer();
        showTopScorers();
        mResultCheckingSlide = slideViewer.getCurrentItem();
        mLastUnansweredSlide = mResultCheckingSlide + 1;
        clearSlideBundle();
        argumentsBundle.putBoolean("lastCheckResult", false);
        slidesManager.quizResultAvailable(true, mResultCheckingSlide);
        markSlideVisited();
    }

    /**
     * Re-places the banner at its last animated scale, on the first call sets the visible slide
     * and the back slider, and restarts a pending inactivity timer. onResume calls it.
     */
    public void onWindowFocusChanged() {
        updateLayoutHeight();
        // lastScale exists only while a banner is up, so a rotated or resumed screen gets the
        // banner back in place.
        if (argumentsBundle.containsKey("lastScale")) {
            positionBottomPanel(argumentsBundle.getFloat("lastScale"));
        }

        if (!hasHandledFocus) {
            hasHandledFocus = true;

            int currentSlideIndex = slideViewer.getCurrentItem();
            slidesManager.setVisibleSlide(currentSlideIndex);
            if (currentSlideIndex == 0 || hideBackSlider) {
                rootView.findViewById(R.id.back_slider).setVisibility(View.GONE);
            } else {
                showBottomStrip();
                if (taskType == TASK_TYPE_TRIVIA_GAME) {
                    rootView.findViewById(R.id.back_slider).setVisibility(View.GONE);
                } else {
                    rootView.findViewById(R.id.back_slider).setVisibility(View.VISIBLE);
                }
            }

            // A landscape screen opened on the last slide completes the level here.
            if (currentSlideIndex == slideCount - 1 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                levelCompleted();
            }
        }
        if (inactivity > -1) {
            startDelayTimer(inactivity);
        }

    }

    /**
     * Opens the slide at the given position.
     */
    public void openSlide(int slidePosition) {
        // A slide the adapter has not created yet is null, and then nothing happens.
        if (slidesManager.mSlides[slidePosition] != null) {
            Log.d("NativeInterACTIVE", "Slide not null ");
            slideViewer.setCurrentItem(slidePosition);
            slidesManager.setVisibleSlide(slidePosition);
        }
    }

    /**
     * The width is 0.8 dp per percentage point: 50 percent at density 3 gives 40 dp, 120 px, and
     * 100 percent gives 80 dp.
     */
    public final void updateProgressWidth(float progress) {
        progressLayout = (RelativeLayout) rootView.findViewById(R.id.progressRL);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressLayout.getLayoutParams();
        params.width = (int) ((float) (progress * 0.8) * density);
        progressLayout.setLayoutParams(params);
    }

    /**
     * Starts the media player only after playback was requested and while the fragment has not
     * been torn down, then shows the audio button in place of the avatar.
     */
    public void playAudioFile() {
        if (isAudioRequested && !isAnswered) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
            audioButton.setVisibility(View.VISIBLE);
            avatarPlaceholder.setVisibility(View.GONE);
        }
    }

    /**
     * Records the request so a later call can play it, and plays now unless suppressed.
     */
    public void playMedia() {
        isAudioRequested = true;
        if (!isAudioSuppressed) {
            playAudioFile();
        }
    }

    @Override
    public void playSound(String eventName) {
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
        // Slides without an id are not recorded, so they never count as visited.
        int currentSlideIndex = slideViewer.getCurrentItem();
        CASlide slide = slidesManager.mSlides[currentSlideIndex];
        if (slide != null && CAUtility.isValidString(slide.mslideId)) {
            slideVisitedMap.put(slide.mslideId, Boolean.TRUE);
        }
    }

    /**
     * Shows the coin win: a text fallback on devices that cannot animate, else sparkles and a 300
     * ms flip-in of the coin text. If the checked slide is still visible at the end, the text
     * flies off through animateCoinText; otherwise it is hidden.
     */
    public void runCoinAnimation() {
        if (!isAdded()) {
            return;
        }
        if (!DeviceUtility.canAnimate(getActivity())) {
            coinsAnimation.showMinimalFeedbackText();
            animateCoinText();
            return;
        }
        coinsAnimation.showSparkleAnimationForLesson();
        AnimatorSet rotationSet = new AnimatorSet();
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
                if (!isAdded()) {
                    return;
                }
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(new DisplayMetrics());
                getProgressText(CALessonFragment.this).clearAnimation();

                if (mResultCheckingSlide == getSlideViewer(CALessonFragment.this).getCurrentItem()) {
                    onCoinAnimationDone(CALessonFragment.this);
                } else {
                    getProgressText(CALessonFragment.this).setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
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

    /**
     * Logs a share with the lesson given as organisation-number, for example 0-12, and the medium.
     */
    public final void logLessonLinkShared(String medium) {
        if (analytics == null) {
            analytics = Events.getFirebaseAnalyticsInstance();
        }

        if (analytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("lessonNumber", delayMillis + "-" + lessonNumber);
            bundle.putString("nativeLanguage", "english");
            bundle.putString("medium", medium);
            analytics.logEvent("LessonLinkShared", bundle);
        }
    }

    /**
     * On the end slide, presses its next button with a tap sound.
     */
    public void setNextButton() {
        if (!isAdded()) {
            return;
        }
        if (!CAUtility.isActivityDestroyed(getActivity())) {
            int currentSlideIndex = slideViewer.getCurrentItem();
            CASlide slide = slidesManager.mSlides[currentSlideIndex];
            if (slide != null && slide instanceof EndSlide) {
                if (isSoundEnabled) {
                    playSound("tap_low");
                }
                ((EndSlide) slide).onNextButtonCLicked(true);
            }
        }
    }

    /**
     * Hiding the tip also stops the jelly tip sound.
     */
    public void setTipVisiblilty(boolean setVisible) {
        isCheckingAnswer = setVisible;

        if (!setVisible) {
            stopJellyTipSound();
        }
    }

    /**
     * Shows the video area and plays the clip. A new non-empty id replaces the stored id and
     * bounds; a different id drops the player fragment so a new one is created and put in place.
     * With a player already set it seeks to the clip start and plays; otherwise playback starts in
     * onInitializationSuccess. Hiding keeps the area visible while the current slide is a YouTube
     * slide.
     */
    public void setVisibilityVideo(boolean visible, String videoId, String endtime, String videoDescription) {
        Log.d("VideoLeson", "setvisi " + visible + " ; " + slideViewer.getCurrentItem() + " ; " + endtime + " ; " + videoDescription + " ; " + videoId);
        if (visible) {
            jellyContainer.setVisibility(View.VISIBLE);
            isCompleted = false;
            // An empty id keeps the stored video id, start time and end time from the previous
            // call.
            if (!TextUtils.isEmpty(videoId)) {
                Log.d("VideoLeson", "Imp iff ");
                if (TextUtils.isEmpty(this.videoId) || this.videoId.equals(videoId)) {
                    Log.d("VideoLeson", "Imp else 1 ");
                    this.videoId = videoId;
                } else {
                    Log.d("VideoLeson", "Imp iff  1");
                    this.videoId = videoId;
                    youTubePlayerFragment = null;
                }
                // The slides pass the clip start and end, in that order, as the last two
                // arguments.
                this.videoEndTime = videoDescription;
                this.videoStartTime = endtime;
            }

            if (youTubePlayerFragment == null) {
                Log.d("VideoLeson", " mYoutubePlayerFragmentnul ");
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
                // The start time is parsed as an integer number of milliseconds. A non-numeric
                // value throws here.
                youtubePlayer.seekToMillis(Integer.valueOf(videoStartTime));
                youtubePlayer.play();
            } else {
                Log.d("VideoLeson", "Player =null ");
            }
        } else {
            if (slidesManager.isVideoYoutubeSlide(slideViewer.getCurrentItem())) {
                Log.d("VideoLeson", "mSlideManager.isVideoYoutubeSlide ");
                jellyContainer.setVisibility(View.VISIBLE);
            } else {
                Log.d("VideoLeson", "mSlideManager.isVideoYoutubeSlide NOT  ");
                jellyContainer.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void showRedJellyPopup(CharSequence bodyText, CharSequence buttonText, String imageName, boolean isCorrectAnswer, CARedJellyPopup.CARedJellyPopupMessageListener mCARedJellyPopupMessageListener) {

        closeRedPopup();
        if (!isAdded()) {
            return;
        }
        redJellyPopup = new CARedJellyPopup(getActivity(), rootView.findViewById(R.id.lesson), mCARedJellyPopupMessageListener);
        redJellyPopup.show(bodyText, buttonText, imageName, isCorrectAnswer);
    }

    /**
     * correctAnswers becomes a new list holding the option texts.
     */
    public void shuffleOptionNTip() {
        correctAnswers = new ArrayList<>(optionTexts);
        new ArrayList<>(optionTips);
    }


    // Handles the event when a slide is visited.
    public void slideEvent(final int slideNumber) {
        try {
            Log.d("DFPAdsDiff", lessonNumber + " slideEvent " + slideNumber + " ; " + showDFPAds);
            Log.d("DFPAdsDiff", "trivia JSON " + endScreenData);

            if (!isAdded()) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    if (showDFPAds.toLowerCase().equals("yes") || Preferences.get(getActivity(), "IS_BRANDED_ADS_ENABLED", "no").equals("yes")) {
                        int imp = (slideNumber - 1) % 10;
                    }
                }
            });


            // Logs TriviaGame_SlideVisible with the lesson id and the 1-based slide number.
            HashMap<String, String> map = new HashMap<>();
            map.put("id", String.valueOf(lessonNumber));
            map.put("slideNumber", String.valueOf(slideNumber));
            if (!isAdded()) {
                return;
            }
            CAUtility.event(getActivity(), "TriviaGame_SlideVisible", map);
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs a trivia answer with the 1-based slide number and whether it was correct; failures are
     * ignored.
     */
    public void slideOptionClickedEvent(final int slideNumber, final boolean isCorrect) {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("id", String.valueOf(lessonNumber));
            map.put("slideNumber", String.valueOf(slideNumber));
            map.put("isCorrect", isCorrect ? "true" : "false");
            if (!isAdded()) {
                return;
            }
            CAUtility.event(getActivity(), "TriviaGame_SlideOptionClicked", map);
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Turns lesson audio on or off. On stores the lesson audio preference, turns the speech
     * preference off and keeps the screen on; off does the opposite, stops media and shows the
     * play icon. isAnswerChecked and autoPlayEnabled follow the choice and isCheckingAnswer takes
     * its opposite.
     */
    public void soundEnabled(boolean isSoundEnabled) {
        if (!isAdded()) {
            return;
        }
        Preferences.put(getActivity(), "IS_LESSON_AUDIO_ENABLED", isSoundEnabled);
        if (isSoundEnabled) {
            if (!isAdded()) {
                return;
            }
            Preferences.put(getActivity(), "IS_TTS_SOUND_ON", false);
            if (!isAdded()) {
                return;
            }
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            if (!isAdded()) {
                return;
            }
            Preferences.put(getActivity(), "IS_TTS_SOUND_ON", true);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        isAnswerChecked = isSoundEnabled;
        autoPlayEnabled = isSoundEnabled;
        if (!isSoundEnabled) {
            stopMedia();
            autoPlayEnabled = false;
            loadLessonImage(R.drawable.ic_play_arrow_white_24dp);
            audioButtonStatus = "pause";
        } else {
            loadLessonImage(R.drawable.ic_pause_black_24dp);
            audioButtonStatus = "play";
        }
        isCheckingAnswer = !isSoundEnabled;
    }

    @Override
    public void speakLearningLanguageWord(String text) {
        CATTSUtility.speakLearningLanguageWord(text);
    }

    @Override
    public void speakNativeLanguageWord(String text) {
        CATTSUtility.speakNativeLanguageWord(text);
    }

    @Override
    public void showTipPopup(String[] tipTexts, CATipPopup.CATipPopupMessageListener mCATipPopupMessageListener) {
        tipPopup = new CATipPopup(this, rootView.findViewById(R.id.lesson), tipTexts, mCATipPopupMessageListener);
        tipPopup.show();
        isTipShowing = true;
        Log.i("TipTesting", "show called");
    }

    @Override
    public void showTipFeedback(String feedbackType, Object answer, String question, String tipText) {
        try {
            evaluateAnswer(feedbackType, answer, question, tipText, true);
        } catch (Throwable e) {
            // failures while showing the tip feedback are ignored
        }
    }


    @Override
    public void showTopStrip() {
        Log.d("LayoutNAtiveAds", "inside ChangeLessonActivityLayout - showTopStrip");
        topStripLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showTopStripForBannerAd() {

        Log.d("TopStripBanner", "inside ChangeLessonActivityLayout - showTopStrip");
        int slideNumber = slideViewer.getCurrentItem();

        final CASlide slide = slidesManager.mSlides[slideNumber];
        if (slide != null) {
            if (slide.isHideTopStrip()) {
                topStripLayout.setVisibility(View.GONE);
            } else {
                topStripLayout.setVisibility(View.VISIBLE);
            }
            if (isInitialLesson) {
                if (slide instanceof EndSlide) {
                    arrowIcon.setVisibility(View.GONE);
                } else {
                    arrowIcon.setVisibility(View.VISIBLE);
                }
            }
        }


    }

    @Override
    public void showBottomStrip() {
        Log.d("HideBotttomSTr", "Case 2 ");
        bottomStripView.setVisibility(View.GONE);
        bannerLayout2.setVisibility(View.GONE);
        adLayout.setVisibility(View.GONE);
        fullAdLayout.setVisibility(View.VISIBLE);
        if (!isBottomStripHidden) {
            bottomStripLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showTopStripBg() {
        if (isSoundEnabled()) {
            topStripLayout.setBackgroundColor(Color.parseColor("#E649C9AF"));
        } else {
            topStripLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Slides the end popup in with an overshoot over 300 ms; both flags are set first so
     * onLastSlideVisible does not show it again. In task mode the texts say passed or not passed.
     * The start offset is the popup's y minus the lesson height in pixels, so with y 800 and a
     * 1920 px lesson it starts 1120 px above its place.
     */
    public void showEndPopup(int result) {
        isEndPopupShown = true;
        haveShownLastScreenAnimation = true;
        if (!isAdded()) {
            return;
        }
        if (isTaskMode) {
            if (isTaskPassed) {
                endPopupTitle.setText(getString(R.string.task_passed));
                endPopupSubtitle.setText(getString(R.string.good_job));
            } else {
                endPopupTitle.setText(getString(R.string.task_not_passed));
                endPopupSubtitle.setText(getString(R.string.well_tried));
            }
        }
        if (endPopupHeight > 0.0F) {
            endPopupLayout.getLayoutParams().height = (int) endPopupHeight;
            endPopupLayout.requestLayout();
        }
        // slide the end popup in from below
        TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, endPopupLayout.getY() - layoutDp * density, 0.0F);
        animation.setStartOffset(0L);
        animation.setDuration(300L);
        animation.setFillAfter(true);
        animation.setInterpolator(new OvershootInterpolator());
        endPopupLayout.startAnimation(animation);
        endPopupLayout.setVisibility(View.VISIBLE);
        animation.setAnimationListener(new HeightAnimationListener(this, result));
    }

    /**
     * Slides the share sheet up from its own height over 200 ms.
     */
    public void showShareLayout() {
        shareScrollView.setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnim(0.0F, 0.0F, shareScrollView.getHeight(), 0.0F);
        animation.setFillAfter(true);
        animation.setDuration(200L);
        shareScrollView.startAnimation(animation);
        shareLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a badge from the live badge data. The map needs badgeName, userName, userID and
     * status; a missing key throws JSONException, which is logged and nothing is shown. status
     * false hides the card. A badge name matching a drawable loads that drawable, since
     * getIdentifier returns 0 when none exists; otherwise the name itself is handed to Glide as
     * the image to load.
     */
    public void showBadge(final Map<String, Object> paramMap) {

        JSONObject jobj = CAUtility.getJSONObjectFromMap(paramMap);
        try {
            String badgeName = jobj.getString("badgeName");
            String userName = jobj.getString("userName");
            String userID = jobj.getString("userID");
            boolean status = jobj.getBoolean("status");

            Log.d("BadgeInfo","BadgeName is "+badgeName+": "+userName+": "+status);

            badgeUserNameText.setText("For "+userName);
            if(status){
                if (!isAdded()) {
                    return;
                }
                int imageId =  getResources().getIdentifier(badgeName, "drawable", getActivity().getPackageName());
                Log.d("BadgeInfo","imageIdis "+imageId);

                if( imageId > 0){
                    if (CAUtility.isActivityDestroyed(getActivity())) {
                        return;
                    }
                    Glide.with(getActivity())
                            .load(imageId)
                            .into(badgeImage);

                    showBadgeAnimation(badgeLayout2,userID,badgeName);
                }else{
                    Glide.with(getActivity())
                            .asBitmap()
                            .load(badgeName)
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    Log.d("BadgeInfo","onLoadFailed ");
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    Log.d("BadgeInfo","onResourceReady ");
                                    return false;
                                }
                            })
                            .into(badgeImage);
                    showBadgeAnimation(badgeLayout2,userID,badgeName);
                }
            }else{
                badgeLayout2.setVisibility(View.GONE);
            }
        }catch (JSONException e) {
            Log.d("BadgeInfo","Catch");
            CAUtility.printStackTrace(e);
        }
    }

    /**
     * Redraws the row of badges stored for a meeting, each shifted 24 dp further right, so the
     * third badge, i = 2, starts at 48 dp. A meeting without an array leaves the row empty.
     */
    public void showMyBadges(String meetingID){
        String badgeArr = Preferences.get(getActivity(),"PREFS_MEETING_BADGES", "{}");
        Log.d("BadgeInfo","showMyBadges : "+badgeArr);
        try {
            JSONObject jobj = new JSONObject(badgeArr);
            JSONArray newArray = new JSONArray();
            if(jobj.has(meetingID)){
                newArray = jobj.getJSONArray(meetingID );
            }
            Log.d("BadgeInfo","showMyBadges meetingArr : " + newArray);

            myBadgesLayout.removeAllViews();

            for(int i= 0;i<newArray.length();i++){
                String badgeName = newArray.getString(i);
                Log.d("BadgeInfo", i+": bg "+badgeName);

                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View badgeView = inflater.inflate(R.layout.mybadge, myBadgesLayout, false);
                ImageView bIV = (ImageView)badgeView.findViewById(R.id.bIV);
                int imageId =  getResources().getIdentifier(badgeName, "drawable", getActivity().getPackageName());
                Log.d("BadgeInfo","badgeName imageIdis "+imageId);

                if( imageId > 0){
                    if (CAUtility.isActivityDestroyed(getActivity())) {
                        return;
                    }
                    Glide.with(getActivity())
                            .load(imageId)
                            .into(bIV);

                }else{
                    Glide.with(getActivity())
                            .asBitmap()
                            .load(badgeName)
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    Log.d("BadgeInfo","bIV onLoadFailed ");
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    Log.d("BadgeInfo","bIV onResourceReady ");
                                    return false;
                                }
                            })
                            .into(bIV);
                }
                badgeView.setTag("bee"+i);
                myBadgesLayout.addView(badgeView);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) badgeView.getLayoutParams();
                lp.leftMargin = (int) (24 * i * density);
                badgeView.setLayoutParams(lp);

            }


        }catch (Exception e){
            Log.d("BadgeInfo","98eeukddj");
            CAUtility.printStackTrace(e);
        }
    }


    /**
     * Starts the answer timer of a quiz slide; visited slides and non-quiz slides get none. The
     * time is multiplied by autoTimerMultiple, 10000 ms × 2 = 20000 ms. The bar slides down the
     * full lesson height over that time, the countdown calls finishTimer on auto-timer lessons,
     * delayTimer counts elapsed time and answerTimer blinks the bar for the last
     * autoAdvanceDelayMillis.
     */
    public void startTimer(int mTimAns) {

        Log.d("NativeInterACTIVE", "startTimer " + mTimAns);
        // Any running timer is stopped first, so only one runs at a time.
        stopTimers();
        if (isCurrentSlideVisited()) {
            return;
        }
        int slidePos = slideViewer.getCurrentItem();
        Log.d("NativeInterACTIVE", "Insied  " + slidePos);
        if (!Lesson.isQuizSlide(slidesManager.mSlides[slidePos], true)) {
            return;
        }
        if (autoTimerMultiple > 0) {
            mTimAns = mTimAns * autoTimerMultiple;
        }
        Log.d("NativeInterACTIVE", "mTimAns " + mTimAns);
        correctCount = 0;
        feedbackLayout.setBackgroundResource(R.color.ca_yellow_20_lighter);
        // elapsedTime holds the total for awardCoins; startTime is stamped when the bar starts
        // moving.
        elapsedTime = mTimAns;
        Log.i("coinsTesting", "totalTime = " + elapsedTime);
        float translateY = layoutDp * density;
        slideAnimation = new TranslateAnim(0, 0, 0, translateY);
        slideAnimation.setStartOffset(0);
        slideAnimation.setDuration(mTimAns);
        slideAnimation.setFillAfter(true);
        feedbackLayout.setVisibility(View.VISIBLE);
        slideAnimation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                CALessonFragment.getFeedbackLayout(CALessonFragment.this).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animation animation) {
                super.onAnimationStart(animation);

                CALessonFragment.setStartTime(CALessonFragment.this, Calendar.getInstance().getTime().getTime());
            }
        });

        countDownTimer = new CountDownTimer(mTimAns, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                if (autoTimer) {
                    finishTimer();
                }
            }
        };

        countDownTimer.start();
        feedbackLayout.startAnimation(slideAnimation);
        Log.d("NativeInterACTIVE", "startTime " + mTimAns + "; " + correctCount);

        if (mTimAns >= correctCount) {
            answerTimeoutTimer = new Timer();
            answerTimeoutTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Timer tasks run on background threads; a detached fragment stops all timers,
                    // and attached ones touch the UI only through runOnUiThread.
                    if (!isAdded()) {
                        CALessonFragment.stopAllTimers(CALessonFragment.this);
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                }
            }, Math.max(0, mTimAns - correctCount));
        }
        delayTimer = new Timer();
        // advance the timer progress by 50 ms every 50 ms
        delayTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // correctCount is written from the timer thread and read on the main thread.
                CALessonFragment fragment = CALessonFragment.this;
                CALessonFragment.setTimerProgress(fragment, CALessonFragment.getTimerProgress(fragment) + 50);
            }
        }, 0L, 50L);

        answerTimer = new Timer();

        Log.d("NativeInterACTIVETI", "mWarningTime " + autoAdvanceDelayMillis + ": " + correctCount);

        // Warning time less elapsed time, floored at 0. A 20000 ms timer with a 5000 ms warning
        // starts blinking 15000 ms in and toggles every 100 ms.
        int mTimeToWarn = autoAdvanceDelayMillis-correctCount >= 0 ? autoAdvanceDelayMillis-correctCount : 0;

        int mTimeToAnswer = mTimAns - mTimeToWarn;
        Log.d("NativeInterACTIVETI", "mTimeToAnswer " + mTimAns+": "+mTimeToWarn+": "+mTimeToAnswer);

        Log.d("NativeInterACTIVE", "timeme " + mTimeToAnswer);
        // blink the timer bar once the warning time is reached
        answerTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!isAdded()) {
                    CALessonFragment.stopAllTimers(CALessonFragment.this);
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        CALessonFragment fragment = CALessonFragment.this;
                        if (fragment.blinkState == 0) {
                            CALessonFragment.getFeedbackLayout(fragment).setBackgroundResource(R.color.black_22);
                            CALessonFragment.this.blinkState = 1;
                        } else {
                            CALessonFragment.getFeedbackLayout(fragment).setBackgroundResource(R.color.ca_purple_lighter);
                            CALessonFragment.this.blinkState = 0;
                        }
                    }
                });

            }
        }, mTimeToAnswer, 100);

    }

    /**
     * Runs the share button's click listener, with callOnClick from API 15.
     */
    public void twitterCalled(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            twitterButton.callOnClick();
        } else {
            twitterButton.performClick();
        }
    }

    /**
     * Lifts the banner from the bottom edge by (layoutHeight - banner height / 2) × fraction and
     * shows it with the dim screen. layoutHeight 960 and a 400 px banner give 760 px at fraction
     * 1; the overshoot briefly passes 1.
     */
    public final void positionBottomPanel(float fPercent) {
        int nH = bannerLayout.getHeight();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerLayout.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        params.bottomMargin = (int) ((layoutHeight - nH / 2) * fPercent);
        bannerLayout.setLayoutParams(params);
        bannerLayout.setVisibility(View.VISIBLE);
        bannerOverlay.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the names of up to three top scorers stored for the result-checking slide.
     */
    public final void showTopScorers() {
        JSONObject analyticsObj = CAUtility.getJSONObjectFromMap(analyticsParams);
        Log.d("TOPSCOREIN", mResultCheckingSlide + ": " + analyticsObj);

        // Nothing changes when there is no entry for the slide; panels from an earlier slide stay
        // as they were.
        if (!analyticsObj.has(mResultCheckingSlide + "")) {
            return;
        }

        try {
            JSONObject slideAnalytics = analyticsObj.getJSONObject(mResultCheckingSlide + "");
            JSONArray topScorerArray = slideAnalytics.getJSONArray("topScorer");
            Log.d("TOPSCOREIN", "topScorerArray is " + topScorerArray);

            if (topScorerArray != null && topScorerArray.length() > 0) {
                doublerLayout.setVisibility(View.VISIBLE);
            }

            for (int i = 0; i < topScorerArray.length(); i++) {
                JSONObject arrObj = topScorerArray.getJSONObject(i);
                Log.d("TOPSCOREIN", i + " : userObj " + arrObj);
                String name = arrObj.getString("name");

                // Only the first three entries are shown, one per panel row.
                if (i == 0) {
                    coinsLayout.setVisibility(View.VISIBLE);
                    topper1Text.setText(name);
                } else if (i == 1) {
                    rightPanel.setVisibility(View.VISIBLE);
                    subtitleText.setText(name);
                } else if (i == 2) {
                    hintLayout.setVisibility(View.VISIBLE);
                    counterText1.setText(name);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when the lesson ends without new coins: marks the end animation done, shows the ad
     * layout and has the end slide update its learned words.
     */
    public void updateMemoryMapAnimation() {
        coinsAnimationFinished = true;
        adLayout.setVisibility(View.VISIBLE);
        int index = slideViewer.getCurrentItem();
        CASlide currentSlide = slidesManager.mSlides[index];
        if (currentSlide != null && currentSlide instanceof EndSlide) {
            if (isSoundEnabled) {
                playSound("tap_low");
            }
            ((EndSlide) currentSlide).updateLearnWords();
        }

    }

    /**
     * Runs the overshoot reveal animation of the bottom panel. Where animations are not
     * possible, the panel is placed at once and the coin animation may start instead.
     */
    public final void animateSlideReveal(boolean isEntering, boolean fillContainer, boolean showRightPanel) {
        if (!isAdded()) {
            return;
        }

        if (!DeviceUtility.canAnimate(getActivity())) {
            positionBottomPanel(1.f);
            if (fillContainer && !claimed && !showRightPanel) {
                runCoinAnimation();
            }
            return;
        }
        // The value runs from 0 to 1 with overshoot, over 300 ms in landscape and 500 ms in
        // portrait.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1.f);
        Configuration config = getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            animator.setDuration(300);
        } else {
            animator.setDuration(500);
        }
        animator.setInterpolator(new OvershootInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // If the user has moved off the checked slide, the banner is parked instead of
                // shown.
                if (mResultCheckingSlide != CALessonFragment.getSlideViewer(CALessonFragment.this).getCurrentItem()) {
                    CALessonFragment.resetResultPanel(CALessonFragment.this);
                }

                if (isEntering) {
                    if (CALessonFragment.getContentLayout(CALessonFragment.this).getVisibility() == View.VISIBLE) {
                        CALessonFragment.getContentView(CALessonFragment.this).setVisibility(View.VISIBLE);
                    }
                } else {
                    CALessonFragment.getContentLayout(CALessonFragment.this).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CALessonFragment.completeRevealExit(CALessonFragment.this);
                        }
                    }, 500);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (mResultCheckingSlide != CALessonFragment.getSlideViewer(CALessonFragment.this).getCurrentItem()) {
                    CALessonFragment.resetResultPanel(CALessonFragment.this);
                } else {
                    CALessonFragment.updateBottomPanel(CALessonFragment.this, 0);
                }
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Each frame stores its scale so onWindowFocusChanged can restore the position.
                CALessonFragment.getArgumentsBundle(CALessonFragment.this).putFloat("lastScale", value);
                if (mResultCheckingSlide != CALessonFragment.getSlideViewer(CALessonFragment.this).getCurrentItem()) {
                    CALessonFragment.resetResultPanel(CALessonFragment.this);
                } else {
                    CALessonFragment.updateBottomPanel(CALessonFragment.this, value);
                }
            }
        });
        animator.start();
    }

    /**
     * Runs the share button's click listener, with callOnClick from API 15.
     */
    public void whatsAppCalled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            choiceLayout1.callOnClick();
        } else {
            choiceLayout1.performClick();
        }
    }

    /**
     * Half the lesson height in pixels: 640 dp at density 3 gives 960.
     */
    public final void updateLayoutHeight() {
        layoutHeight = (int) (layoutDp * density) / 2;
    }

    /**
     * Cancels a pending delayed continue and clears the handler.
     */
    public final void cancelDelayCallbacks() {
        if (uiHandler != null) {
            uiHandler.removeCallbacks(clickContinueTask);
            uiHandler = null;
        }
    }

    @Override
    public void speakLearningLanguageWord(String message, boolean isPhrase) {
        CATTSUtility.speakLearningLanguageWord(message);
    }

    @Override
    public void speakNativeLanguageWord(String message, UtteranceProgressListener listener) {
        CATTSUtility.setOnUtteranceProgressListener(listener);
        speakNativeLanguageWord(message);
    }

    @Override
    public void speakLearningLanguageWord(String message, UtteranceProgressListener listener) {
        speakLearningLanguageWord(message, listener, false);
    }

    @Override
    public void speakLearningLanguageWord(String message, UtteranceProgressListener listener, boolean isPhrase) {
        if (hasPendingTimer && isAnswerChecked) {
            // Listen templates play their recorded question instead of text-to-speech
            CASlide slide = currentSlide;
            if (slide != null && slide instanceof NativeTextOptionsListenTemplate) {
                this.pendingMessage = videoId2 + "/" + ((NativeTextOptionsListenTemplate) currentSlide).mslideId + "_choose4_question.mp3";
                playAudioWithFallback(this.pendingMessage, 0);
            }
        } else {
            CATTSUtility.setOnUtteranceProgressListener(listener);
            speakLearningLanguageWord(message, isPhrase);
        }
    }

    @Override
    public void enableCheckButton(Bundle bundle, boolean enable) {
        Log.d("NewSlidePronunciation", "101");
        enableCheckButton(bundle, enable, true);
    }

    public final void clearLessonViews() {
    }

    public final void stopDelayTimer() {
    }

    public final void removeTimer() {
    }

    @Override
    public void addGoldScreen() {
    }

    @Override
    public void addProScreen() {
    }

    @Override
    public void addTestimonialScreen() {
    }

    @Override
    public void allowContinue() {
    }

    public void backButtonPressed() {
    }

    @Override
    public void callOnClick(String videoId) {
    }

    public void downloadAudioFiles() {
    }

    public void exitFromLesson() {
    }

    @Override
    public int getLastHighestEarnedCoins() {
        return 0;
    }

    @Override
    public void levelCompleted() {
    }

    @Override
    public void levelCompleted(int level) {
    }

    public final void startDelayTimer(long delay) {
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    public void pauseMedia() {
    }

    public void playAudio(String fileName) {
    }

    public void playButtonVoice(int voiceIndex) {

    }

    public void playJellyFile(int jellyIndex) {
    }

    public void playJellyFiles() {
    }

    public void playJellyTip(final int jellyTipIndex) {
    }

    public boolean playLessonAudio() {
        return false;
    }

    public boolean playPreAudio(String fileName, String text, int index) {
        return false;
    }

    public boolean playTitleAudio(String fileName, String text, int index) {
        return false;
    }

    public final void clearData() {
    }

    public void resumeMedia() {
    }

    public void setIndexArray(ArrayList<Integer> indexes) {
    }

    public void showQuitMenu() {
    }

    public void stopJellyTipSound() {
    }

    public void stopMedia() {
    }

    @Override
    public void unlockTask(Integer unlockedLessonId) {
    }

    public final boolean playAudioWithFallback(String fileName, int delay) {
        return false;
    }

    public final void resetState() {
    }

    public final void stopCountdownTimer() {
    }

    /**
     * Stops the stored "lastScale" from placing the banner again while it slides out.
     */
    public final void prepareBannerHide() {
        argumentsBundle.remove("lastScale");
    }

    /**
     * Once the banner is out of sight, the screen behind it is no longer dimmed.
     */
    public final void onBannerHidden() {
        bannerOverlay.setVisibility(View.GONE);
    }

    /**
     * The options belong to the slide, which stops taking answers itself once quizResultAvailable
     * reaches it, so the fragment has nothing of its own to disable.
     */
    public final void disableOptions() {
    }

    public View getRootLayout() {
        return rootView;
    }

    public CoinsAnimationLesson getCoinsAnimation() {
        return coinsAnimation;
    }

    public float getTouchStartX() {
        return startX;
    }

    public float getTouchStartY() {
        return startY;
    }

    /**
     * Bounces the continue button in where the device can animate.
     */
    public static void animateContinueButton(CALessonFragment fragment) {
        if (!fragment.isAdded()) return;
        if (DeviceUtility.canAnimate(fragment.getActivity())) {
            fragment.continueButton.startAnimation(AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.bounce_in_right));
        }
    }

    /**
     * Runs nextSlideTask after delay ms on a new nextSlideHandler.
     */
    public static void animateNextSlide(CALessonFragment fragment, long delay) {
        // A new handler replaces the old one; a task posted on the old handler is not removed by
        // this.
        fragment.nextSlideHandler = new Handler();
        fragment.nextSlideHandler.postDelayed(fragment.nextSlideTask, delay);
    }

    /**
     * getKeyboardLayout supplies badgeLayout2, the badge card.
     */
    public static void callHideBadgeAnimation(CALessonFragment fragment, RelativeLayout layout) {
        fragment.hideBadgeAnimation(layout);
    }

    /**
     * Both this and onQuizResponseSaved refresh the top scorer panel after a successful quiz
     * response save.
     */
    public static void callShowTopScorers(CALessonFragment fragment) {
        fragment.showTopScorers();
    }

    public static void onQuizResponseSaved(CALessonFragment fragment) {
        fragment.showTopScorers();
    }

    /**
     * Both this and resetResultPanel park the banner through resetBannerViews.
     */
    public static void completeRevealExit(CALessonFragment fragment) {
        fragment.resetBannerViews();
    }

    public static void resetResultPanel(CALessonFragment fragment) {
        fragment.resetBannerViews();
    }

    /**
     * Called on each frame of the reveal animation.
     */
    public static void updateBottomPanel(CALessonFragment fragment, float scale) {
        fragment.positionBottomPanel(scale);
    }

    public static void endLesson(CALessonFragment fragment) {
        fragment.exitFromLesson();
    }

    /**
     * After the flip-in, the coin text flies off.
     */
    public static void onCoinAnimationDone(CALessonFragment fragment) {
        fragment.animateCoinText();
    }

    /**
     * A touch on the shade around the replay button closes the replay offer without replaying.
     */
    public static void onPaneShadeTouched(CALessonFragment fragment) {
        fragment.replayLayout.setVisibility(View.GONE);
        fragment.paneBackgroundShade.setVisibility(View.GONE);
    }

    /**
     * Both this and stopAllTimers stop the question timer.
     */
    public static void resetQuestionTick(CALessonFragment fragment) {
        fragment.stopTimers();
    }

    public static void stopAllTimers(CALessonFragment fragment) {
        fragment.stopTimers();
    }

    public static void setLessonTheme(CALessonFragment fragment, int selectedTheme) {
        fragment.setLessonTheme(selectedTheme);
    }

    public static void logShareClicked(CALessonFragment fragment, String medium) {
        fragment.logLessonLinkShared(medium);
    }

    public static void onShareFinished(CALessonFragment fragment) {
        fragment.hideShareLayout();
    }

    public static void shareViaWhatsApp(CALessonFragment fragment) {
        fragment.shareWithWhatsApp();
    }

    public static void shareViaMessenger(CALessonFragment fragment) {
        fragment.shareWithMessenger();
    }

    public static void shareViaSms(CALessonFragment fragment) {
        fragment.shareWithSms();
    }

    public static void shareViaEmail(CALessonFragment fragment) {
        fragment.onShareWithGmail();
    }

    public static void shareViaTwitter(CALessonFragment fragment) {
        fragment.shareWithTwitter();
    }

    /**
     * Same steps as shareWithWhatsApp, pinned to the Facebook app.
     */
    public static void shareViaFacebook(CALessonFragment fragment) {
        fragment.choiceLayout6.setEnabled(false);
        fragment.choiceLayout6.setAlpha(0.5f);
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("text/plain");
        shareIntent.setPackage("com.facebook.katana");
        shareIntent.putExtra("android.intent.extra.TEXT", fragment.shareUrlBase);
        try {
            fragment.startActivity(shareIntent);
            if (!fragment.isAdded()) {
                return;
            }
            fragment.getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } catch (ActivityNotFoundException e) {
            fragment.choiceLayout6.setEnabled(true);
            fragment.choiceLayout6.setAlpha(1.0f);
            CAUtility.showToast(fragment.getString(R.string.no_messenger_client));
        }
    }

    public static void setExtraParams(CALessonFragment fragment, Map<String, Object> topScorerData) {
        // The top scorer listener reports null for a missing or empty document.
        if (topScorerData != null) {
            fragment.analyticsParams = topScorerData;
        }
    }

    /**
     * Accessors used by the anonymous listeners; several return fields under other names.
     */
    public static Bundle getArgumentsBundle(CALessonFragment fragment) {
        return fragment.argumentsBundle;
    }

    public static LinearLayout getBoostCoinsLayout(CALessonFragment fragment) {
        return fragment.boostCoinsLayout;
    }

    public static CoinsAnimationLesson getCoinsAnimation(CALessonFragment fragment) {
        return fragment.coinsAnimation;
    }

    /**
     * Returns bannerLayout, the feedback banner.
     */
    public static LinearLayout getContentLayout(CALessonFragment fragment) {
        return fragment.bannerLayout;
    }

    /**
     * Returns the banner's tip text view.
     */
    public static TextView getContentView(CALessonFragment fragment) {
        return fragment.bannerSubtitleText;
    }

    public static RelativeLayout getDoublerLayout(CALessonFragment fragment) {
        return fragment.doublerLayout;
    }

    public static LinearLayout getFeedbackLayout(CALessonFragment fragment) {
        return fragment.feedbackLayout;
    }

    /**
     * Returns badgeLayout2, the badge card.
     */
    public static RelativeLayout getKeyboardLayout(CALessonFragment fragment) {
        return fragment.badgeLayout2;
    }

    public static RelativeLayout getLessonEndWarningDialog(CALessonFragment fragment) {
        return fragment.lessonEndWarningDialog;
    }

    /**
     * Returns taskType, compared with the trivia value by callers.
     */
    public static int getLessonMode(CALessonFragment fragment) {
        return fragment.taskType;
    }

    public static View getLessonView(CALessonFragment fragment) {
        return fragment.rootView;
    }

    public static LinearLayout getNoThanksLayout(CALessonFragment fragment) {
        return fragment.noThanksLayout;
    }

    public static RelativeLayout getPaneBackgroundShade(CALessonFragment fragment) {
        return fragment.paneBackgroundShade;
    }

    /**
     * Pending slide number read by the pager's first layout; the same field moveToSlide writes.
     */
    public static long getPendingSlideNumber(CALessonFragment fragment) {
        return fragment.currentSlideIndex;
    }

    public static void setPendingSlideNumber(CALessonFragment fragment, long slideNumber) {
        fragment.currentSlideIndex = slideNumber;
    }

    /**
     * Returns the coin text view.
     */
    public static TextView getProgressText(CALessonFragment fragment) {
        return fragment.coinImageText;
    }

    /**
     * Returns the impression image.
     */
    public static ImageView getReplayIcon(CALessonFragment fragment) {
        return fragment.impressionImage;
    }

    public static RelativeLayout getReplayLayout(CALessonFragment fragment) {
        return fragment.replayLayout;
    }

    /**
     * Clip start in milliseconds as text, parsed by callers.
     */
    public static String getReplayStartMillis(CALessonFragment fragment) {
        return fragment.videoStartTime;
    }

    public static FrameLayout getSlideContainer(CALessonFragment fragment) {
        return fragment.slideContainer;
    }

    public static CASlideViewer getSlideViewer(CALessonFragment fragment) {
        return fragment.slideViewer;
    }

    public static CASlidesManager getSlidesManager(CALessonFragment fragment) {
        return fragment.slidesManager;
    }

    /**
     * Returns the tip button.
     */
    public static TextView getStatusText(CALessonFragment fragment) {
        return fragment.tipButton;
    }

    public static int getTaskNumber(CALessonFragment fragment) {
        return fragment.lessonNumber;
    }

    public static RelativeLayout getThemeDialog(CALessonFragment fragment) {
        return fragment.themeDialog;
    }

    /**
     * The timer's elapsed milliseconds, kept in correctCount.
     */
    public static int getTimerProgress(CALessonFragment fragment) {
        return fragment.correctCount;
    }

    public static void setTimerProgress(CALessonFragment fragment, int progress) {
        fragment.correctCount = progress;
    }

    public static Handler getVideoHandler(CALessonFragment fragment) {
        return fragment.videoHandler;
    }

    public static void setVideoHandler(CALessonFragment fragment, Handler handler) {
        fragment.videoHandler = handler;
    }

    public static YouTubePlayer getYouTubePlayer(CALessonFragment fragment) {
        return fragment.youtubePlayer;
    }

    public static boolean isBackEnabled(CALessonFragment fragment) {
        return !fragment.hideBackSlider;
    }

    public static boolean isBackSliderDisabled(CALessonFragment fragment) {
        return fragment.hideBackSlider;
    }

    /**
     * Claim, doubler and per-slide coins all share claimed.
     */
    public static boolean isClaimDisabled(CALessonFragment fragment) {
        return fragment.claimed;
    }

    public static void setClaimDisabled(CALessonFragment fragment, boolean claimed) {
        fragment.claimed = claimed;
    }

    public static void setDoublerClaimed(CALessonFragment fragment, boolean claimed) {
        fragment.claimed = claimed;
    }

    public static void setKeyboardOpen(CALessonFragment fragment, boolean open) {
        fragment.isKeyboardOpen = open;
    }

    public static void setStartTime(CALessonFragment fragment, long startTime) {
        fragment.startTime = startTime;
    }
}
