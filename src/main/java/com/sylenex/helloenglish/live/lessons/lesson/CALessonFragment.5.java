package com.sylenex.helloenglish.live.lessons.lesson;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.sylenex.helloenglish.live.CAFirestore.FireStoreUtility;
import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.app.CAFragment;
import com.sylenex.helloenglish.live.common.CAAnimationListener;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.CoinsAnimationLesson;
import com.sylenex.helloenglish.live.common.DeviceUtility;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.common.tts.CATTSUtility;
import com.sylenex.helloenglish.live.customZoom.customizedmeetingui.MyMeetingActivity;
import com.sylenex.helloenglish.live.database.Lesson;
import com.sylenex.helloenglish.live.lessons.common.CARedJellyPopup;
import com.sylenex.helloenglish.live.lessons.slides.base.BannerLessonAdSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.EndSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.JellySlide;
import com.sylenex.helloenglish.live.lessons.slides.base.JumbleSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.MultipleCorrectOptionsSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.NativeLessonAdSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.TypingSlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideMessageListener;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideViewer;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlidesManager;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlidesManagerListener;
import com.google.android.youtube.player.YouTubePlayer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CALessonFragment extends CAFragment implements CASlideMessageListener,
        JellySlide.CAJellySlideMessageListener,
        EndSlide.ChangeLessonActivityLayout,
        NativeLessonAdSlide.ChangeLessonActivityLayoutFromNativeAd,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener,
        CASlidesManagerListener, CASlideViewer.OnSwipeOutListener,
        YouTubePlayer.OnInitializedListener, BannerLessonAdSlide.InteractWithLesson,
        EndSlide.AdProScreenListener {

    /**
     * Keys for per-slide answer state held in argumentsBundle. Slides must use the string values,
     * and clearSlideBundle removes all seven keys.
     */
    static final String KEY_MASTERY_CORRECT_ANSWER = "shouldGenerateTipIncorrect";
    static final String KEY_TIP_ON_WRONG_ANSWER = "tipIncorrect";
    static final String KEY_TIP_ON_RIGHT_ANSWER = "tipCorrect";
    static final String DISABLE_INNACTIVITY_TIMER = "enableInactivityTimer";
    private static final String KEY_CORRECT_OPTION = "correctOption";
    private static final String KEY_SELECTED_OPTION = "selectedOption";
    private static final String KEY_ID = "slide_id";
    private static final String PREFS_MEETING_BADGES = "PREFS_MEETING_BADGES";

    public LinearLayout bannerLayout;
    public CountDownTimer countDownTimer;
    public TextView bannerTitleText;
    public long currentSlideIndex;
    public TextView bannerSubtitleText;
    public TextView answerText;
    public TextView coinImageText;
    public RelativeLayout endPopUpLayout;
    public LinearLayout footerLayout;
    public LinearLayout choiceLayout6;
    public LinearLayout reviewLayout;
    public int newWordCount;
    public int slideCount;
    public RelativeLayout bottomStripLayout;
    public RelativeLayout adLayout;
    public RelativeLayout fullAdLayout;
    public int earnedCoins;
    public Bundle previousState;
    public Bundle argumentsBundle;
    public Timer lessonTimer;
    public CARedJellyPopup redJellyPopup;
    public TextView boostCoinsSubtitleText;
    public CoinsAnimationLesson coinsAnimation;
    public LinearLayout answerLayout;
    public int lessonNumber;
    public ImageView audioIconImage;
    public boolean coinsAnimationFinished;
    public ImageView continueArrow;
    public boolean claimed;
    public View bottomStripView;
    public RelativeLayout lessonBackgroundLayout;
    public Lesson lesson;
    public RelativeLayout bannerLayout2;
    public int lessonHeight;
    public View rootView;
    public Timer answerTimeoutTimer;
    public int mLastUnansweredSlide;
    public int mResultCheckingSlide;
    public LinearLayout coinsContainer;
    public JSONArray answersJsonArray;
    public String lessonExtraData;
    public CASlideViewer slideViewer;
    public JSONObject lessonJson;
    public int revisedWordCount;
    public CASlidesManager slidesManager;
    public ArrayList<Bitmap> bitmaps;
    public boolean continueEnabled;
    public JSONObject endScreenData;
    public Button continueButton;
    public int organisationId;
    public TextView tipButton;
    public MediaPlayer mediaPlayer;
    public String batchNumber;
    public long answerStartTime;
    public long inactivity = -1L;
    public int taskType = 0;
    public boolean isSoundEnabled = true;
    public int bonusCoins = 0;
    public ArrayList<String> correctAnswers;
    public boolean hasSavedAnswer;
    public boolean isAnswerChecked;
    public boolean hasPendingTimer;
    public boolean isBottomStripHidden;
    public String savedAnswer;
    public boolean isCalled;
    public int correctAnswerCount;
    public int lastCorrectIndex;
    public boolean hideBackSlider;
    public boolean autoTimer;
    public String lastAudioText;

    /**
     * Moves on from the slide whose answer was just checked. An unloaded banner ad slide next in
     * line is jumped over. mResultCheckingSlide + 1 must be a valid index into mSlides, and + 2 as
     * well when the ad is skipped.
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
                // Example: with mResultCheckingSlide 4 and an unloaded ad at 5, the viewer goes to
                // 6. The swipe limit was raised by one first so the viewer can reach it. The
                // viewer and the manager get the same index so the manager's visible slide matches
                // the page shown.
                slideViewer.setCurrentItem(mResultCheckingSlide + 2, true);
                slidesManager.setVisibleSlide(mResultCheckingSlide + 2);
            } else {
                Log.d("DEBUGNS", "Call 19 ");
                slideViewer.setCurrentItem(mResultCheckingSlide + 1, true);
                slidesManager.setVisibleSlide(mResultCheckingSlide + 1);
            }
        } else {
            Log.d("DEBUGNS", "3004jhj " + mResultCheckingSlide);
            // The viewer call is wrapped so setVisibleSlide below still runs even if changing the
            // page throws. This path switches without smooth scrolling.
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
     * The background is changed before the isAdded check because it needs no activity; colours and
     * strings below do. The button animation starts 300 ms later.
     */
    public void coinsAnimationEnd() {
        Log.d("coinsAnimationEnd", "Case 4");
        coinsAnimationFinished = true;
        endPopUpLayout.setVisibility(View.GONE);
        bottomStripView.setVisibility(View.GONE);
        bannerLayout2.setVisibility(View.GONE);

        setButtonBackground(R.drawable.continue_button);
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
     * hideBanner runs first so the previous banner's state is reset. A null tipMessage hides the
     * subtitle and answer text and drops their minimum height to 0. Every getActivity call is
     * preceded by an isAdded check.
     */
    public final void showFeedbackBanner(int backgroundRes, int textColorRes, String title,
                                         CharSequence tipMessage) {
        hideBanner();
        bannerLayout.setBackgroundResource(backgroundRes);
        if (!isAdded()) return;

        bannerTitleText.setTextColor(ContextCompat.getColor(getActivity(), textColorRes));

        if (!isAdded()) return;
        bannerSubtitleText.setTextColor(ContextCompat.getColor(getActivity(), textColorRes));

        if (!isAdded()) return;

        if (!isAdded()) return;
        answerText.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
        // Resets scrolling so a long earlier tip does not leave the new one scrolled partway.
        bannerSubtitleText.setScrollY(0);
        bannerTitleText.setText(title);

        if (tipMessage != null) {
            if (!isAdded()) return;

            bannerSubtitleText.setMinimumHeight(CAUtility.dpToPx(90, getActivity()));

            // Typing slides get 25dp tip text and all others 18dp. Tablets then rescale it through
            // setFontSizeToAllTextView.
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
     * Removes the per-slide keys merged in by enableCheckButton, so answer state from one slide is
     * not seen by the next.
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
     * Acts only when the answer was checked, a timer is pending and the current slide was not yet
     * visited. It stops playback, then calls onCompletion directly to run the same path as when
     * audio ends. Exceptions are swallowed and printed only in debug mode.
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
        cancelCountDownTimer();
        // callOnClick, available from API 15, runs the listener without the click sound and
        // accessibility event that performClick sends.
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
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // one without a leading '#' or a known colour name.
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
        resetCheckState();
        final Typeface CONDENSED_BOLD = Typeface.create("sans-serif-condensed", Typeface.BOLD);

        setButtonBackground(R.drawable.check_button);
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
        resetCheckState();
        final Typeface CONDENSED_BOLD = Typeface.create("sans-serif-condensed", Typeface.BOLD);

        setButtonBackground(R.drawable.continue_button);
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
        // The continue button reappears only if it is enabled and hideBackSlider is false.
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
        resetCheckState();

        if (autoTimer) {
            int index = slideViewer.getCurrentItem();
            CASlide currentSlide = slidesManager.mSlides[index];
            if (currentSlide instanceof MultipleCorrectOptionsSlide) {
                checkSavedAnswer();
            } else if (currentSlide instanceof JumbleSlide || currentSlide instanceof TypingSlide) {
                restoreSavedAnswer();
            } else {
                // answerStartTime is wall-clock milliseconds since the epoch. For slide types
                // other than those above, the answer is submitted right away.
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
        // continueEnabled is set before posting so repeated calls within the 1100 ms delay do not
        // queue a second button animation.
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
        // The swipe limit lets the user go one slide past the current one. Example: index 3 gives
        // 5. When the slide two ahead is a banner ad or pro-info slide, the limit reaches one
        // further (index 3 gives 6).
        if (slidesManager.isBannerAdSlide(index + 2) || slidesManager.isProInfoSlide(index + 2)) {
            Log.d("WWDIIShaNewest", "202");
            slidesManager.setMaxNumberOfSlidesAllowedForSwipe(index + 3);
        } else {
            Log.d("WWDIIShaNewest", "203");
            slidesManager.setMaxNumberOfSlidesAllowedForSwipe(index + 2);
        }
    }

    public void enableLessonBackground() {
        // For task type 1 the lesson background stays hidden.
        if (taskType == 1)
            return;
        lessonBackgroundLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Resets per-slide UI before the next slide. Fullscreen is added and forced-non-fullscreen
     * cleared so the window ends up fullscreen.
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
        resetCheckState();
        continueButton.setEnabled(false);
        continueButton.setVisibility(View.GONE);
        coinsAnimation.resetCoinWonFeedBackTextForLEsson();
        if (!isAdded()) return;

        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (!isAdded()) return;

        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    public void facebookCalled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            choiceLayout6.callOnClick();
        } else {
            choiceLayout6.performClick();
        }
    }

    /**
     * The lesson id comes from whichever host activity this is; under any other activity nothing
     * is saved.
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
     * Multiple-correct-options slides are submitted with the timeout flag set; every other slide
     * type goes through onTimeOut.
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
     * Returns 0 when the fragment is detached, when the stored value is missing or not valid JSON,
     * or when the key is absent.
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

    /**
     * index must point to a JSON object in answersJsonArray. The list is always answer, extra
     * data, then full lesson JSON, in that order.
     */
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
     * Returns null when there is no end-screen data or it lacks the banner entry.
     */
    public JSONObject getEndScreenBannerData() {
        if (endScreenData != null && endScreenData.length() > 0) {
            return endScreenData.optJSONObject("EndScreenBannerAd");
        }
        return null;
    }

    @Override
    public int getFailedToEarnedCoins() {
        // Example: 10 questions at 5 coins is 50, so earning 35 gives 15. Earning more than 50
        // gives 0, never a negative value.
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
        return organisationId;
    }

    /**
     * Returns an empty object unless the current slide is an EndSlide, in which case it also plays
     * a tap sound when sound is on.
     */
    public JSONObject getRankInfo() {
        JSONObject rankInfo = new JSONObject();
        int index = slideViewer.getCurrentItem();
        CASlide currentSlide = slidesManager.mSlides[index];
        if (currentSlide != null && currentSlide instanceof EndSlide) {
            if (isSoundEnabled) {
                playSound("tap_low");
            }
            rankInfo = ((EndSlide) currentSlide).resopj;
        }
        return rankInfo;
    }

    public int getRevisedWordCount() {
        return revisedWordCount;
    }

    /**
     * One-based: index 0 gives slide number 1.
     */
    public long getSlideNumber() {
        return currentSlideIndex + 1L;
    }

    public int getTaskType() {
        return taskType;
    }

    /**
     * Records a badge only when the email matches the current user. Badges are stored per webinar
     * id, falling back to the meeting id when no webinar id is stored.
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
                // Appended even if already present, so the same badge can be listed twice.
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
     * inactivity -1 marks that no slide timer is running. A cancelled Timer cannot schedule again,
     * so the reference is dropped.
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

            resetCheckState();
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
}
