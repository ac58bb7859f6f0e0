package com.sylenex.helloenglish.live.lessons.lesson;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.Utils.TranslateAnim;
import com.sylenex.helloenglish.live.app.CAFragment;
import com.sylenex.helloenglish.live.common.CAAnimationListener;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.common.tts.CATTSUtility;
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
import com.google.android.youtube.player.YouTubePlayer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CALessonFragment extends CAFragment implements CASlideMessageListener, JellySlide.CAJellySlideMessageListener, EndSlide.ChangeLessonActivityLayout, NativeLessonAdSlide.ChangeLessonActivityLayoutFromNativeAd, CASlidesManagerListener, CASlideViewer.OnSwipeOutListener, BannerLessonAdSlide.InteractWithLesson, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, YouTubePlayer.OnInitializedListener, EndSlide.AdProScreenListener {

    public LinearLayout bannerLayout;
    public CountDownTimer countDownTimer;
    public ScrollView shareScrollView;
    public boolean isShareVisible;
    public LinearLayout endPopupLayout;
    public CATipPopup tipPopup;
    public ImageView badgeImage;
    public LinearLayout twitterButton;
    public RelativeLayout badgeLayout2;
    public RelativeLayout myBadgesLayout;
    public TextView badgeUserNameText;
    public RelativeLayout bottomStripLayout;
    public RelativeLayout adLayout;
    public RelativeLayout fullAdLayout;
    public int lessonLevel;
    public boolean isEndPopupShown;
    public int layoutHeight;
    public CARedJellyPopup redJellyPopup;
    public int lessonNumber;
    public ImageView shareImage;
    public View bottomAdOverlay;
    public TextView endPopupTitle;
    public boolean isInitialLesson;
    public TextView endPopupSubtitle;
    public RelativeLayout bannerLayout2;
    public boolean isLessonRunning;
    public View rootView;
    public RelativeLayout topStripLayout;
    public Timer answerTimeoutTimer;
    public LinearLayout coinsContainer;
    public TranslateAnim slideAnimation;
    public LinearLayout answerTimerBar;
    public JSONArray answersJsonArray;
    public String lessonTitle;
    public Timer answerTimer;
    public CASlideViewer slideViewer;
    public JSONObject lessonJson;
    public Timer delayTimer;
    public CASlidesManager slidesManager;
    public RelativeLayout shareLayout;
    public JSONObject endScreenData;
    public long elapsedTime;
    public ImageView arrowIcon;
    public View bannerOverlay;
    public Timer timer;
    public float layoutDp = 0.0F;
    public float density = 0.0F;
    public float endPopupHeight = 0.0F;
    public JSONArray slidesForAds = new JSONArray();
    public ArrayList<String> correctAnswers;
    public ArrayList<String> optionTips;
    public ArrayList<String> optionTexts;
    public int pendingOptionIndex;
    public boolean isCheckingAnswer;
    public boolean autoPlayEnabled;
    public boolean isAnswerChecked;
    public boolean isTipShowing;
    public boolean isBottomStripHidden;
    public boolean isTaskMode;
    public boolean isTaskPassed;
    public int correctCount;
    public int blinkState;
    public int autoAdvanceDelayMillis;
    public String showDFPAds;
    public String audioButtonStatus;
    public boolean autoTimer;
    public int autoTimerMultiple;
    public boolean haveShownLastScreenAnimation;


    @Override
    public void showRedJellyPopup(CharSequence bodyText, CharSequence buttonText, String imageName, boolean isCorrectAnswer, CARedJellyPopup.CARedJellyPopupMessageListener mCARedJellyPopupMessageListener) {

        // Any open popup is closed first, even when the fragment is detached, so at most one red
        // popup exists.
        closeRedPopup();
        if (!isAdded()) {
            return;
        }
        redJellyPopup = new CARedJellyPopup(getActivity(), rootView.findViewById(R.id.lesson), mCARedJellyPopupMessageListener);
        redJellyPopup.show(bodyText, buttonText, imageName, isCorrectAnswer);
    }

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
            // The runnable runs later on the UI thread, so isAdded is checked again inside it.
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


    public void soundEnabled(boolean isSoundEnabled) {
        if (!isAdded()) {
            return;
        }
        // Lesson audio and TTS are stored as opposites: enabling lesson audio turns TTS off, and
        // disabling it turns TTS back on.
        Preferences.put(getActivity(), "IS_LESSON_AUDIO_ENABLED", isSoundEnabled);
        if (isSoundEnabled) {
            if (!isAdded()) {
                return;
            }
            Preferences.put(getActivity(), "IS_TTS_SOUND_ON", false);
            if (!isAdded()) {
                return;
            }
            // The screen is kept awake only while lesson audio is on.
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
        // With sound off, media stops and the button shows the play icon with status "pause"; with
        // sound on, the pause icon and status "play".
        if (!isSoundEnabled) {
            stopMedia();
            autoPlayEnabled = false;
            loadLessonImage(R.drawable.ic_play_arrow_white_24dp);
            audioButtonStatus = "pause";
        } else {
            loadLessonImage(R.drawable.ic_pause_black_24dp);
            audioButtonStatus = "play";
        }
        // isCheckingAnswer is always the inverse of the sound setting.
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
        // Throwable is caught, so Errors raised while showing feedback are swallowed as well.
        try {
            showFeedbackTip(feedbackType, answer, question, tipText, true);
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

        // The slide entry may be null, in which case neither the strip nor the arrow changes.
        final CASlide slide = slidesManager.mSlides[slideNumber];
        if (slide != null) {
            if (slide.isHideTopStrip()) {
                topStripLayout.setVisibility(View.GONE);
            } else {
                topStripLayout.setVisibility(View.VISIBLE);
            }
            // The arrow is managed only for the initial lesson and is hidden on the end slide.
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
        bottomAdOverlay.setVisibility(View.GONE);
        bannerLayout2.setVisibility(View.GONE);
        adLayout.setVisibility(View.GONE);
        fullAdLayout.setVisibility(View.VISIBLE);
        // The bottom strip comes back only if it was not hidden on purpose.
        if (!isBottomStripHidden) {
            bottomStripLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showTopStripBg() {
        if (isSoundEnabled()) {
            // The first byte of the colour is alpha, E6 = 230 of 255, so the strip is about 90%
            // opaque.
            topStripLayout.setBackgroundColor(Color.parseColor("#E649C9AF"));
        } else {
            topStripLayout.setVisibility(View.GONE);
        }
    }

    public void showEndPopup(int result) {
        // Both flags are set before the isAdded check, so they record the popup even if the
        // fragment is detached.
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
        // A height of zero or less keeps the layout's own height.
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
        animation.setAnimationListener(new EndPopupAnimationListener(this, result));
    }

    public void showShareLayout() {
        shareScrollView.setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnim(0.0F, 0.0F, shareScrollView.getHeight(), 0.0F);
        animation.setFillAfter(true);
        animation.setDuration(200L);
        shareScrollView.startAnimation(animation);
        shareLayout.setVisibility(View.VISIBLE);
    }

    public void showBadge(final Map<String, Object> paramMap) {

        JSONObject jobj = CAUtility.getJSONObjectFromMap(paramMap);
        try {
            // A missing key throws JSONException, which is caught, so nothing is shown or hidden.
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

                // getIdentifier returns 0 when no drawable has that name; the name is then handed
                // to Glide as a load model instead.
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

    public void showMyBadges(String meetingID){
        // Badges are stored as one JSON object keyed by meeting ID; an unknown ID yields an empty
        // array and the layout is just cleared.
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
                View mBview = inflater.inflate(R.layout.mybadge, myBadgesLayout, false);
                ImageView bIV = (ImageView)mBview.findViewById(R.id.bIV);
                int imageId =  getResources().getIdentifier(badgeName, "drawable", getActivity().getPackageName());
                Log.d("BadgeInfo","badgeName imageIdis "+imageId);

                if( imageId > 0){
                    // Returning here leaves the badges already added in place.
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
                // Each badge view is tagged with its position, e.g. "bee0", "bee1".
                mBview.setTag("bee"+i);
                myBadgesLayout.addView(mBview);

                // Inflating with the parent and attachToRoot false gives RelativeLayout params,
                // which the cast relies on.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBview.getLayoutParams();
                // Badges overlap in a row, each shifted 24 dp further, e.g. the third badge at
                // density 2 sits 96 px from the left.
                lp.leftMargin = (int) (24 * i * density);
                mBview.setLayoutParams(lp);

            }


        }catch (Exception e){
            Log.d("BadgeInfo","98eeukddj");
            CAUtility.printStackTrace(e);
        }
    }


    public void startTimer(int mTimAns) {

        Log.d("NativeInterACTIVE", "startTimer " + mTimAns);
        if (isCurrentSlideVisited()) {
            return;
        }
        int slidePos = slideViewer.getCurrentItem();
        Log.d("NativeInterACTIVE", "Insied  " + slidePos);
        // Only quiz slides not visited yet get a timer; otherwise all timers, the bar animation
        // and the blink are skipped.
        if (!Lesson.isQuizSlide(slidesManager.mSlides[slidePos], true)) {
            return;
        }
        // A positive multiple scales the answer time, e.g. 5000 ms with a multiple of 3 gives
        // 15000 ms; zero or less leaves it unchanged.
        if (autoTimerMultiple > 0) {
            mTimAns = mTimAns * autoTimerMultiple;
        }
        Log.d("NativeInterACTIVE", "mTimAns " + mTimAns);
        // correctCount is reset here, so the timeout and warning delays below are computed from
        // the full answer time.
        correctCount = 0;
        answerTimerBar.setBackgroundResource(R.color.ca_yellow_20_lighter);
        elapsedTime = mTimAns;
        Log.i("coinsTesting", "totalTime = " + elapsedTime);
        // The bar slides down by layoutDp converted to pixels over the whole answer time, e.g. 60
        // dp at density 2 moves it 120 px; fill-after keeps it at the end position.
        float translateY = layoutDp * density;
        slideAnimation = new TranslateAnim(0, 0, 0, translateY);
        slideAnimation.setStartOffset(0);
        slideAnimation.setDuration(mTimAns);
        slideAnimation.setFillAfter(true);
        answerTimerBar.setVisibility(View.VISIBLE);
        slideAnimation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                CALessonFragment.getFeedbackLayout(CALessonFragment.this).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animation animation) {
                super.onAnimationStart(animation);

                // The start time is taken when the animation actually begins, not when startTimer
                // is called.
                CALessonFragment.setStartTime(CALessonFragment.this, Calendar.getInstance().getTime().getTime());
            }
        });

        // Only onFinish matters; the one-second tick does nothing, and the timer ends the slide
        // only when autoTimer is set.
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
        answerTimerBar.startAnimation(slideAnimation);
        Log.d("NativeInterACTIVE", "startTime " + mTimAns + "; " + correctCount);

        if (mTimAns >= correctCount) {
            answerTimeoutTimer = new Timer();
            answerTimeoutTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Timer tasks run on a background thread and can fire after the fragment is
                    // detached; stopping every timer then avoids calling getActivity on a detached
                    // fragment.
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
        // This ticks on the timer thread, not the UI thread, and keeps running until the timers
        // are cancelled.
        delayTimer = new Timer();
        // advance the timer progress by 50 ms every 50 ms
        delayTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                CALessonFragment fragment = CALessonFragment.this;
                CALessonFragment.setTimerProgress(fragment, CALessonFragment.getTimerProgress(fragment) + 50);
            }
        }, 0L, 50L);

        answerTimer = new Timer();

        Log.d("NativeInterACTIVETI", "mWarningTime " + autoAdvanceDelayMillis + ": " + correctCount);

        // The warning lead time never goes below zero; with correctCount at 0 it equals
        // autoAdvanceDelayMillis.
        int mTimeToWarn = autoAdvanceDelayMillis-correctCount >= 0 ? autoAdvanceDelayMillis-correctCount : 0;

        // The blink starts this long after the timer starts, e.g. 15000 - 3000 = 12000 ms.
        // autoAdvanceDelayMillis must not exceed the answer time, or this delay is negative and
        // schedule throws.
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
                        // blinkState alternates 0 and 1 every 100 ms, so the feedback layout
                        // switches colour each tick and a full blink takes 200 ms.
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

    public void twitterCalled(){
        // callOnClick exists only from API 15 on; older devices fall back to performClick.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            twitterButton.callOnClick();
        } else {
            twitterButton.performClick();
        }
    }

    public final void positionBottomPanel(float fPercent) {
        // getHeight is 0 until the banner has been laid out, which makes the margin below use the
        // full layoutHeight.
        int nH = bannerLayout.getHeight();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerLayout.getLayoutParams();
        // Passing 0 removes the top rule so the bottom alignment takes effect.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // The margin scales with fPercent, e.g. layoutHeight 800 and banner height 100 at 0.5 give
        // (800 - 50) * 0.5 = 375 px; nH / 2 is integer division.
        params.bottomMargin = (int) ((layoutHeight - nH / 2) * fPercent);
        bannerLayout.setLayoutParams(params);
        bannerLayout.setVisibility(View.VISIBLE);
        bannerOverlay.setVisibility(View.VISIBLE);
    }

}
