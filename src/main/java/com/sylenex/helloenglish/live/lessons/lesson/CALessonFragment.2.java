package com.sylenex.helloenglish.live.lessons.lesson;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.Utils.TranslateAnim;
import com.sylenex.helloenglish.live.app.CAApplication;
import com.sylenex.helloenglish.live.app.CAFragment;
import com.sylenex.helloenglish.live.common.CAAnimationListener;
import com.sylenex.helloenglish.live.common.CASoundPlayer;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.DeviceUtility;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.database.Lesson;
import com.sylenex.helloenglish.live.database.SlidePerformanceLog;
import com.sylenex.helloenglish.live.lessons.slides.base.AeroplaneBaseSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.BannerLessonAdSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.EndSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.JellySlide;
import com.sylenex.helloenglish.live.lessons.slides.base.NativeLessonAdSlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideMessageListener;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideViewer;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlidesManager;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlidesManagerListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

public class CALessonFragment extends CAFragment implements CASlideMessageListener, JellySlide.CAJellySlideMessageListener, EndSlide.ChangeLessonActivityLayout, NativeLessonAdSlide.ChangeLessonActivityLayoutFromNativeAd, CASlidesManagerListener, CASlideViewer.OnSwipeOutListener, BannerLessonAdSlide.InteractWithLesson, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, YouTubePlayer.OnInitializedListener, EndSlide.AdProScreenListener {

    public CountDownTimer countDownTimer;
    public long lastTimeMillis;
    public FrameLayout lessonContainer;
    public RelativeLayout badgeLayout;
    public TextView coinImageText;
    public RelativeLayout containerLayout;
    public int lessonIndex;
    public int totalSlides;
    public int failedToEarnCoins;
    public Bundle argumentsBundle;
    public Handler continueHandler;
    public CASoundPlayer soundPlayer;
    public Bundle soundIds;
    public int lessonNumber;
    public ImageView coinsImage;
    public boolean claimed;
    public View bottomStripView;
    public RelativeLayout lessonBackgroundLayout;
    public FirebaseAnalytics analytics;
    public Lesson lesson;
    public ImageView timerImage;
    public View rootView;
    public Timer answerTimeoutTimer;
    public int mLastUnansweredSlide;
    public int mResultCheckingSlide;
    public TranslateAnim slideAnimation;
    public LinearLayout feedbackLayout;
    public Timer answerTimer;
    public CASlideViewer slideViewer;
    public Timer delayTimer;
    public CASlidesManager slidesManager;
    public long slidVisiTime;
    public RelativeLayout badgeOverlay;
    public int delayMillis;
    public TextView feedbackText;
    public Timer countdownTimer;
    public long answerStartTime;
    public float density = 0.0F;
    public float screenWidthDp = 0.0F;
    public int taskType = 0;
    public boolean isSoundEnabled = true;
    public String lastAnswer = "";
    public ArrayList<String> optionTexts;
    public ArrayList<String> optionTips;
    public int selectedIndex;
    public boolean isGraded;
    public boolean isAnswered;
    public boolean isBannerHidden;
    public boolean hasPendingQuiz;
    public boolean hideBackSlider;
    public Runnable hideRunnable;
    public Runnable jellyCheckTask;

    /**
     * Hides containerLayout even when the theme is unchanged. Both preference keys are written
     * only when the theme actually changes; the stored value defaults to 2 when unset.
     */
    public final void setLessonTheme(int selectedTheme) {
        int thmee = Preferences.get(CAApplication.Companion.get(), "LESSON_THEME", 2);
        containerLayout.setVisibility(View.GONE);

        if (thmee == selectedTheme) {
            return;
        }
        Preferences.put(CAApplication.Companion.get(), "LESSON_THEME", selectedTheme);
        Preferences.put(CAApplication.Companion.get(), "USER_SELECTED_LESSON_THEME", selectedTheme);

        if (CAUtility.getTheme() == 1)
        {
            Log.d("BGCl", "4");
            // getActivity() is null once the fragment is detached, and ContextCompat.getColor
            // needs a context, so each lookup is guarded.
            if (!isAdded()) return;
            rootView.findViewById(R.id.lesson).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
            if (!isAdded()) return;
            badgeOverlay.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
        }

        if (CAUtility.getTheme() == 2)
        { rootView.findViewById(R.id.lesson).setBackgroundColor(Color.parseColor("#FFFFFF"));
            badgeOverlay.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        else {
            if (!isAdded()) return;
            rootView.findViewById(R.id.lesson).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.ca_yellow));
            if (!isAdded()) return;
            badgeOverlay.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.ca_yellow));

        }
        lessonBackgroundLayout.setVisibility(View.INVISIBLE);

        if (!isAdded()) return;
        Toast.makeText(getActivity(), "Theme changed", Toast.LENGTH_SHORT).show();
    }

    /**
     * Cancels every running timer and animation. A java.util.Timer cannot be scheduled again after
     * cancel, so new instances are needed to restart one. Any exception is logged rather than
     * thrown.
     */
    public final void stopTimers()
    {
        try {
            Log.d("DEBUGNSN", "goonnene ");
            if (countDownTimer != null)
                countDownTimer.cancel();
            // Nulling the animation lets later checks see that nothing is running.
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
     * Grades the answer held in argumentsBundle and returns true only for a match. Without a
     * bundle, or without both selectedOption and correctOption, it returns false and nothing is
     * graded, logged or played.
     */
    public final boolean checkAnswer() {
        if (argumentsBundle == null) return false;//To avoid null pointer exception
        Log.i("DEBUGNSN", "checkAnswer mHasAnsweredAtleastOnceForCurrentSlide: " + claimed + ": " + mLastUnansweredSlide + ": isCurrentSlideVisited() " + isCurrentSlideVisited());
        feedbackText.removeCallbacks(hideRunnable);
        boolean status = false;
        String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());

        String selectedOption = argumentsBundle.getString("selectedOption");
        Object correctOption = argumentsBundle.get("correctOption");
       String slide_id = argumentsBundle.getString("slide_id");



        selectedIndex = argumentsBundle.getInt("selectedIndex", -1);
        Log.i("DEbugJSON", "selectedIndex = " + selectedIndex+ " ; "+ slide_id);
        String tipCorrect = argumentsBundle.getString("tipCorrect");
        // An empty tip is treated as no tip, so the "tip present" branches below and in
        // evaluateAnswer do not fire for it.
        if (tipCorrect != null && tipCorrect.isEmpty())
            tipCorrect = null;
        boolean startNextSlideTimer = true;
        // When the key is absent, the inactivity timer stays enabled.
        if (argumentsBundle.containsKey("enableInactivityTimer"))
            startNextSlideTimer = argumentsBundle.getBoolean("enableInactivityTimer");
        CharSequence tipIncorrect = null;
        if (selectedOption != null && correctOption != null) {
            tipIncorrect = (CharSequence) argumentsBundle.get("tipIncorrect");
            // Only the presence of the key matters, not its value. A generated tip never replaces
            // an explicit tipIncorrect.
            if (argumentsBundle.containsKey("shouldGenerateTipIncorrect") && tipIncorrect == null) {
                if (correctOption instanceof String[]) {
                    tipIncorrect = highlightBestAnswer((String[]) correctOption, selectedOption);
                } else if (correctOption instanceof String) {
                    tipIncorrect = highlightBestAnswer(new String[]{(String) correctOption}, selectedOption);
                }

            }
            status = evaluateAnswer(selectedOption, correctOption, tipCorrect, tipIncorrect, false);
            // claimed is set right after this block, so only the first check on a slide can award
            // coins or count a failure. Later rechecks still grade and log.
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
            clearSlideBundle();
            argumentsBundle.putBoolean("lastCheckResult", status);
            slidesManager.quizResultAvailable(status, mResultCheckingSlide);
            int currentSlidePosition = slideViewer.getCurrentItem();
            CASlide currentSlide = slidesManager.mSlides[currentSlidePosition];
            if (currentSlide instanceof AeroplaneBaseSlide) {
                (((AeroplaneBaseSlide) currentSlide)).showAeroPlaneFlag();
            }
            // animationDelay is 10000 ms for a correct answer with a tip, 5000 ms for a correct
            // answer without one, and -1 (no delay) otherwise. The two positive values apply only
            // while the checked slide is still the one on screen.
            long animationDelay = -1;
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
                        // The slide may have been swiped away during the 600 ms wait, so the
                        // position is compared again when the runnable fires rather than when it
                        // is posted.
                        feedbackText.postDelayed(new Runnable() {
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

            // Reports a 1-based slide number: position 4 is sent as 5.
            if (taskType == 1) {
                slideOptionClickedEvent(mResultCheckingSlide + 1, status);
            }

            Log.d("TriviaAnalytics", "checkAnswer "+slide_id+" ; "+selectedOption+" ; "+lessonNumber+" ; "+lastAnswer);
            // selectedOption is non-null inside this block. It is cut to at most 31 characters, so
            // a 40-character answer sends only its first 31 and shorter answers go unchanged.
            String userSelected = selectedOption.substring(0, Math.min(selectedOption.length(), 31));

            if (status) {
                if (slide_id != null && timestamp != null && selectedOption != null) {
                    SlidePerformanceLog.add(null, slide_id, timestamp, selectedOption, 1);

                    boolean isYesResponse = lastAnswer.toLowerCase().equals("yes");

                    // Calculate timestamp and duration
                    long currentTime = System.currentTimeMillis();
                    // Milliseconds since slidVisiTime was recorded.
                    long timeSpent = (currentTime - slidVisiTime);

                    String name = CAUtility.getName();
                    String email = CAUtility.getEmail();
                    String empId = CAUtility.getEmpId();
                    String organizationCode = CAUtility.getOrg();

                    // "T" marks this record as correct, and the branch below sends "F" for an
                    // incorrect one.
                    String response = "T"; // Marks a correct answer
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
                            // Only a successful save triggers callU1, and a failed task leads to
                            // no further call.
                            if (task.isSuccessful()) {
                                Map<String, Object> result = task.getResult();
                                Log.i("TOPSCOREIN", mResultCheckingSlide + " saveUserResponseToFS  dsdsds success result = " + result);

                                callU1(CALessonFragment.this);

                            }

                        }
                    });


                    // Parameter names are sent as written, so renaming one changes the key that
                    // reaches analytics. isCorrect is the string "1" or "0", not a number.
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
                            if (task.isSuccessful()) {
                                Map<String, Object> result = task.getResult();
                                Log.i("TOPSCOREIN", mResultCheckingSlide + " saveUserResponseToFS  dsdsds success result = " + result);
                                callU1(CALessonFragment.this);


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
     * Setting the handler to null makes later calls do nothing until a new handler is assigned.
     */
    public final void removeContinueCallbacks() {
        if (continueHandler != null) {
            continueHandler.removeCallbacks(jellyCheckTask);
            continueHandler = null;
        }
    }

    /**
     * Returns true when the answer equals any accepted answer; a zero-length array gives false. A
     * correctOption that is neither a String[] nor a String throws ClassCastException. When the
     * fragment is detached it returns false even for a matching answer, after the sound and banner
     * have already run.
     */
    public final boolean evaluateAnswer(String answer, Object correctOption, String tipCorrect, CharSequence tipIncorrect, boolean isDropdownCheck) {

        boolean status = false;
        Log.d("ABCOINS", "In checkAnswer valuess are : " + answer + " ; " + tipCorrect + " ; " + tipIncorrect);

        if (!CAUtility.isValidString(tipCorrect) && tipIncorrect != null)
            CAUtility.isValidString(tipIncorrect.toString());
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

        // Defaults are a green banner with white text. Themes 1 and 2 swap in their own banner and
        // blue text, and wrong answers always use white text.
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
            // Bundle.getInt returns 0 for a missing key, so an unloaded sound id is passed on as
            // 0.
            soundPlayer.play(soundIds.getInt(sound));
        }

        // Tip shown for the given answer
        CharSequence nullableTip = status ? tipCorrect : tipIncorrect;

        showFeedbackBanner(bannerAssetId, textColor, text, nullableTip);

        Log.d("ABCOINS", "10: "+status+" ; "+ tipCorrect+" ; "+ tipIncorrect+" ; "+ isDropdownCheck);
        // Award coins if applicable
        if (!isAdded()) {
            return false;
        }
        // The coin animation runs whenever a tip is shown. Otherwise it runs only on devices that
        // cannot animate, and only for the first correct answer on a slide; dropdown checks there
        // also need tipCorrect.
        if ((status && tipCorrect != null) || (!status && tipIncorrect != null)) {
            animateCoinReward(true, status, isDropdownCheck);
        } else if (!DeviceUtility.canAnimate(getActivity()) && status && !claimed) {
            if (isDropdownCheck) {
                if (tipCorrect != null) {
                    animateCoinReward(true, status, isDropdownCheck);
                }
            } else
                runCoinAnimation();
        }
        return status;
    }

    public final void animateCoinText() {
        coinImageText.setVisibility(View.VISIBLE);

        // The int cast comes before halving, so a 360 dp screen at density 3.0 gives 1080 / 2 =
        // 540. The text then moves up 2 * 540 = 1080 px, a full screen width. If density or
        // screenWidthDp is still 0, there is no movement.
        int translateCoin = ((int) (screenWidthDp * density) / 2);
        Log.d("COinsNUAma", "translateCoin " + translateCoin);

        TranslateAnimation setValue = new TranslateAnimation(0, 0, 0, 0 - (translateCoin * 2));
        // The move waits 600 ms, runs for 300 ms, and fillAfter keeps the text at its end position
        // until onAnimationEnd clears it.
        setValue.setStartOffset(600);
        setValue.setDuration(300);
        setValue.setFillAfter(true);
        setValue.setInterpolator(new LinearInterpolator());
        setValue.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                getProgressText(CALessonFragment.this).clearAnimation();
                getProgressText(CALessonFragment.this).setVisibility(View.GONE);

                if (!isAdded()) return;
                if (!DeviceUtility.canAnimate(getActivity())) {
                    getCoinsAnimation(CALessonFragment.this).showMinimalAnimationForLessons2();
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
        // The stripping pattern depends on lessonNumber and the 0-based slide position in
        // slideViewer. Each branch removes a slightly different set of characters, so on those
        // slides the characters left out of the set must match exactly. The first 292 branch and
        // the later one cover complementary slides, and the first matching branch wins.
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

        // Both sides are trimmed, lowercased and stripped with the same pattern, so case, outer
        // spaces and the stripped characters never affect the result. Locale.US keeps lowercasing
        // the same whatever the device language is, for example the Turkish dotted and dotless i.
        // A null on either side throws a NullPointerException.
        String actualAns = newValue.trim().toLowerCase(Locale.US).replaceAll(allPunPattern, "");
        String expectedAns = questionText.trim().toLowerCase(Locale.US).replaceAll(allPunPattern, "");

        return actualAns.equals(expectedAns);

    }

    /**
     * Adds lessonIndex, not 1, per failed first attempt: with lessonIndex 3, two failures add 6.
     */
    public final void updateFailedToEarnCoins(int slideId) {
        failedToEarnCoins += lessonIndex;
    }

}
