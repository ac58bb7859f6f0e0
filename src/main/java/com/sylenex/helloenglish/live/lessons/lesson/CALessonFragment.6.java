package com.sylenex.helloenglish.live.lessons.lesson;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sylenex.helloenglish.live.CAFirestore.FirebaseFunctionInstance;
import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.app.CAApplication;
import com.sylenex.helloenglish.live.app.CAFragment;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.DeviceUtility;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.lessons.slides.base.BannerLessonAdSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.EndSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.JellySlide;
import com.sylenex.helloenglish.live.lessons.slides.base.MultipleCorrectOptionsSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.NativeLessonAdSlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideMessageListener;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideScroller;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideViewer;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlidesManager;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlidesManagerListener;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.functions.HttpsCallableResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

/**
 * Hosts a lesson's slides and receives callbacks from the slides, ad slides, media players and the
 * YouTube player.
 */
public class CALessonFragment extends CAFragment implements
    CASlideMessageListener,
    JellySlide.CAJellySlideMessageListener, EndSlide.ChangeLessonActivityLayout,
    NativeLessonAdSlide.ChangeLessonActivityLayoutFromNativeAd, CASlidesManagerListener, CASlideViewer.OnSwipeOutListener
  , BannerLessonAdSlide.InteractWithLesson, MediaPlayer.OnCompletionListener,
    MediaPlayer.OnPreparedListener,
    MediaPlayer.OnErrorListener,
    MediaPlayer.OnSeekCompleteListener,
    MediaPlayer.OnInfoListener,
    MediaPlayer.OnBufferingUpdateListener, YouTubePlayer.OnInitializedListener, EndSlide.AdProScreenListener {

  public CountDownTimer countDownTimer;
  /**
   * Slide index most recently requested through moveToSlide, stored as passed in.
   */
  public long currentSlideIndex;
  public RelativeLayout keyNImage;
  public LinearLayout hintLayout;
  public LinearLayout coinsLayout;
  public LinearLayout rightPanel;
  public int slideCount;
  public FrameLayout slideContainer;
  public ImageView audioButton;
  public boolean adRequested;
  public Bundle argumentsBundle;
  public ImageView impressionImage;
  public ArrayList<String> downloadedItems;
  public TextView badgeTitleText;
  public int lessonNumber;
  public ImageView timerImage;
  public ImageView bannerImageView;
  public TextView boostCoinsSubtitleText;
  public FirebaseAnalytics analytics;
  public RelativeLayout progressLayout;
  public boolean bannerShown;
  public View rootView;
  public RelativeLayout topStripLayout;
  public Timer answerTimer;
  /**
   * Index of the first slide not yet answered correctly. Slides before it count as visited and are
   * stepped through without re-checking.
   */
  public int mLastUnansweredSlide;
  /**
   * Slide whose answer was checked last; onContinueButtonClicked sets it before deciding whether
   * to advance.
   */
  public int mResultCheckingSlide;
  public LinearLayout feedbackLayout;
  public Timer answerTimeoutTimer;
  public CASlideViewer slideViewer;
  public ImageView keyImage;
  public CASlidesManager slidesManager;
  public Button continueButton;
  public int delayMillis;
  public long elapsedTime;
  public String batchNumber;
  public long startTime;
  public float density = 0.0F;
  public int taskType = 0;
  public boolean homeWork = false;
  public ArrayList<String> answerList;
  public boolean autoPlayEnabled;
  public boolean isAnswerChecked;
  public boolean isGraded;
  public boolean hasPendingTimer;
  public int baseImageSize;
  public int correctAnswerCount;
  public boolean isCheckingAnswer;
  public boolean hasReachedTime;
  public int incorrectAttempt;
  public boolean hideBackSlider;
  public boolean unitKeyFlowTagged;
  public float lessonDetailsVersion;
  public float lessonPackageVersion;
  public boolean autoTimer;
  public boolean isResumed;

  @Override
  public void hideTopStrip() {
    Log.d("LayoutNAtiveAds", "inside ChangeLessonActivityLayout - hideTopStrip");
    topStripLayout.setVisibility(View.GONE);
  }

  @Override
  public void hideTopStripBg() {
    // While isAnswerChecked is false the strip is shown and its background is left as it is.
    if (!isSoundEnabled()) {
      topStripLayout.setVisibility(View.VISIBLE);
      return;
    }
    // Visited slides get a grey strip. Unvisited slides get the theme colour: blue for theme 1,
    // white for theme 2, yellow otherwise.
    if (isCurrentSlideVisited()) {
      if (CAUtility.getTheme() == 1) {
        topStripLayout.setBackgroundColor(Color.parseColor("#666666"));
      } else {
        // ContextCompat needs the activity, so only the resource-based branches check isAdded
        // first.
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
    String webinarId = Preferences.get(companion.get(), "KEY_ZOOM_WEBINAR_ID", "").trim();
    if (webinarId.equalsIgnoreCase("")) {
      webinarId = Preferences.get(companion.get(), "KEY_ZOOM_MEETING_ID", "").trim();
    }
    Log.d("TOPSCOREIN", "info " + lessonId + ": " + slideId + ": " + answerTime + ": " + answerResponse + "; " + userId);
    String createdAtText;
    try {
      // The date is formatted in the device's default time zone. Locale.US keeps the digits ASCII,
      // e.g. 05/03/2024 14:07:09.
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
    return FirebaseFunctionInstance.getFunctionInstance(getActivity()).getHttpsCallable("saveLiveAppQuizResponse2")
        .call(map).continueWith(new Continuation<HttpsCallableResult, Map<String, Object>>() {
          @Override
          public Map<String, Object> then(@NonNull Task<HttpsCallableResult> task) throws Exception {
            Log.d("CloudFuncREsponse", "thenxz");
            // Logging is wrapped on its own so a failed log line cannot stop the result from being
            // returned.
            try {
              Log.d("CloudFuncREsponse", " task.getResult().getData() " + task.getResult().getData());
            } catch (Exception e) {
              Log.d("CloudFuncREsponse", "Catch ");
              CAUtility.printStackTrace(e);
            }
            // If the cloud call failed, getResult throws here and the returned task fails with
            // that exception.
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

  @Override
  public boolean isCurrentSlideVisited() {
    // True when the current item lies before the first unanswered slide. Otherwise the answer
    // state of the slide decides.
    boolean firstVisit = slideViewer.getCurrentItem() < mLastUnansweredSlide;
    if (!firstVisit) {
      return isSlideAnswered();
    }
    return firstVisit;
  }

  public boolean isDownloadCompleted(String item) {
    try {
      // Task type 1 treats every item as already downloaded. A null list or any exception gives
      // false.
      if (taskType == 1) {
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

  public boolean isSoundEnabled() {
    return isAnswerChecked;
  }

  public boolean isSoundOptionEnabled() {
    return hasPendingTimer;
  }

  public final void logLessonFinished() {
    if (!isAdded()) return;
    String tag = "number=" + lessonNumber + "&mail=" + Preferences.get(getActivity(), "USER_EMAIL", "") + "&name=" + Preferences.get(getActivity(), "USER_FIRSTNAME", "") + "&lessonDetailsVersion=" + lessonDetailsVersion + "&lessonPackageVersion=" + lessonPackageVersion;
    try {
      // With no analytics instance the events are skipped, but the trivia event for task type 1 is
      // still sent.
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
    if (taskType == 1) {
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
      // Lessons 1 and 5 also log a milestone event named after the lesson, e.g. "Lesson5Started".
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

  public final void loadLessonImage(int resourceId) {
    if (!isAdded()) return;
    if (!CAUtility.isActivityDestroyed(getActivity())) {
      // Disk caching is off, so the image resource is decoded again on every call.
      Glide.with(getActivity()).load(resourceId)
          .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(audioButton);
    }
  }

  @Override
  public boolean lastCheckResult() {
    // Bundle.getBoolean returns false when the key is absent.
    return argumentsBundle.getBoolean("lastCheckResult");
  }

  public void loadImpressionAnalytics(String imageTag, String imageUrl) {
    if (TextUtils.isEmpty(imageUrl)) return;
    Log.d("ImpAnalytixLesson","lesson inside  loadImpressionAnalytics "+imageUrl+" ; "+imageTag+" ; "+baseImageSize);
    // The impression image is square, sized in pixels from dp. For example, baseImageSize 40 at
    // density 2.0 gives 80 px on each side.
    int width= (int) (baseImageSize *density);
    Log.d("ImpAnalytixLesson","ht "+width+" ; "+density);

    impressionImage.getLayoutParams().height = width;
    impressionImage.getLayoutParams().width = width;

    if (!isAdded()) return;
    if (CAUtility.isConnectedToInternet(getActivity())) {
      if (!isAdded()) return;
      // Both caches are skipped, so every call fetches the URL again. Nothing loads while offline.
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
   * setBackgroundResource can replace the view's padding with the drawable's padding, so the
   * padding is saved and restored around it.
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
   * Steps one slide at a time through the normal continue or back logic, so the per-slide side
   * effects run for every slide passed.
   */
  public void moveToSlide(int slideNum) {
    try {
      currentSlideIndex=slideNum;
      int currentSlide = slideViewer.getCurrentItem();
     Log.d("DEBUGNS","slideNum "+slideNum+": "+currentSlide);

      // The target is clamped to 0..slideCount-1. For example, 7 with 5 slides becomes 4.
      if (slideNum < 0) {
        slideNum = 0;
      } else if (slideNum >= slideCount) {
        slideNum = slideCount - 1;
      }

      // Coins are saved whenever the target is the last slide, even when the viewer is already on
      // it.
      if (slideNum == slideCount -1) {
        saveLessonCoins();
      }
      if (slideNum == currentSlide) return;
      // The per-slide timing is reset because timing does not carry across a jump.
      elapsedTime = 0;
      startTime = 0;
      Log.i("coinsTesting", "movetoslide totalTime = " + elapsedTime + ", timerStartTime = " + startTime);

      if (slideNum > currentSlide) {
        do {
          continueButton.setText(getResources().getString(R.string.continue_button_text));
          // isResumed is true only for the final one-slide step, so only the arriving slide sees
          // it.
          if (slideNum - currentSlide == 1) {
            isResumed = true;
          } else {
            isResumed = false;
          }
          // A programmatic continue marks each slide visited and moves on without grading an
          // answer.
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
      // Failures are swallowed, and the stack trace is printed only in debug mode.
      if (CAUtility.isDebugModeOn) {
        e.printStackTrace();
      }
    }
  }

  public final void adjustTabletLayout() {
    if (!isAdded()) return;
    if (CAUtility.isTablet(getActivity())) {
      float density = getResources().getDisplayMetrics().density;
      if (!isAdded()) return;
      // Tablet heights are given in dp, e.g. 60 dp at density 2.0 is 120 px. isAdded is rechecked
      // before each activity lookup.
      CAUtility.setViewHeight(getActivity(), continueButton, 60.0F * density, 1.0F);
      if (!isAdded()) return;
      CAUtility.setViewHeight(getActivity(), rootView.findViewById(R.id.slide1_toolbar), density * 105.0F, 1.0F);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // -1 is Activity.RESULT_OK.
    if (requestCode == 100 && resultCode == -1) {
      int currentSlideIndex = slideViewer.getCurrentItem();
      slidesManager.mSlides[currentSlideIndex].onSuccess();
    }
    if (requestCode==7788){
      if (resultCode == -1) {
        Log.d("KeysLevelLogc","Onactivity ");
        if (data != null && data.hasExtra("actionTaken")) {
          String actionTaken=data.getStringExtra("actionTaken");
          Log.d("KeysLevelLogc","Onactivity actionTaken "+actionTaken);
          // "finish" leaves the attempt count and flags unchanged.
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

  public void onContinueButtonClicked(boolean animate, boolean checkAnswerProgrammatically,
                                      boolean multipleCorrect) {
    // The slide is frozen first: the selection is cleared, input is disabled and the slide timer
    // is cancelled, before any navigation or checking.
    clearOptionsSelection();
    disableSlideTexts();
    disableOptions();
    cancelSlideTimer();

    // A manual tap on a multiple-correct slide is always graded as multiple-correct, whatever the
    // caller passed.
    if (!autoTimer && !checkAnswerProgrammatically) {
      int slideNumber = slideViewer.getCurrentItem();
      CASlide currentSlide = slidesManager.mSlides[slideNumber];
      if (currentSlide != null && currentSlide instanceof MultipleCorrectOptionsSlide) {
        multipleCorrect = true;
      }
    }

    if (checkAnswerProgrammatically) {
      markSlideVisited();
      keyNImage.setVisibility(View.GONE);
      rightPanel.setVisibility(View.INVISIBLE);
      coinsLayout.setVisibility(View.INVISIBLE);
      hintLayout.setVisibility(View.INVISIBLE);
      // Once every slide is answered, the view advances only if the last checked slide is not the
      // final one.
      if (mLastUnansweredSlide >= slideCount - 1) {
        if (mResultCheckingSlide < slideCount - 1) {
          goToNextSlide();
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

        // There is no back slider on the first slide, when hideBackSlider is set, or for task type
        // 1.
        if (slideNum != 0 && !hideBackSlider) {
          showBottomStrip();
          if (taskType == 1) {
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
        // Returning here keeps the answer check below from running for slides already answered.
        return;
      }
    }

    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    String currentDateandTime = format.format(Calendar.getInstance().getTime());
    mResultCheckingSlide = slideViewer.getCurrentItem();

    String buttonText = continueButton.getText().toString();
    // Continue, START, next or SKIP labels (or animate) mean there is nothing to grade. The view
    // advances only on a programmatic call that is not on the last slide.
    if (buttonText.equalsIgnoreCase(getResources().getString(R.string.continue_button_text)) || buttonText.equalsIgnoreCase("START") || buttonText.equalsIgnoreCase(getResources().getString(R.string.next_button_text)) || buttonText.equalsIgnoreCase("SKIP") || animate) {
      if (mResultCheckingSlide < slideCount - 1) {
        if (checkAnswerProgrammatically)
          goToNextSlide();
      }
    } else {
      // A copy, so reading the answer fields cannot change argumentsBundle.
      Bundle answer = new Bundle(argumentsBundle);

      if (slidesManager.mSlides[mResultCheckingSlide] instanceof MultipleCorrectOptionsSlide) {
        if (checkAnswer(multipleCorrect)) {
          // A correct answer moves the unanswered boundary past this slide.
          mLastUnansweredSlide = mResultCheckingSlide + 1;
        }
      } else {
        if (checkSingleOptionAnswer()) {
          mLastUnansweredSlide = mResultCheckingSlide + 1;
        }
      }

      // Without a correct option and a slide ID, a user tap is treated as a timeout.
      if ((answer.get("correctOption") != null && answer.containsKey("slide_id")) || checkAnswerProgrammatically) {
        markSlideVisited();
      } else {
        onTimeOut();
      }

    }
  }
}
