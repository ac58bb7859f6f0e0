package com.sylenex.helloenglish.live.lessons.lesson;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.sylenex.helloenglish.live.Utils.TranslateAnim;
import com.sylenex.helloenglish.live.app.CAFragment;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.DeviceUtility;
import com.sylenex.helloenglish.live.common.tts.CATTSUtility;
import com.sylenex.helloenglish.live.lessons.slides.base.BannerLessonAdSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.EndSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.JellySlide;
import com.sylenex.helloenglish.live.lessons.slides.base.NativeLessonAdSlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideMessageListener;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideViewer;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlidesManager;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlidesManagerListener;
import com.sylenex.helloenglish.live.lessons.slides.templates.NativeTextOptionsListenTemplate;
import com.google.android.youtube.player.YouTubePlayer;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CALessonFragment extends CAFragment implements CASlideMessageListener,
        JellySlide.CAJellySlideMessageListener, EndSlide.ChangeLessonActivityLayout,
        NativeLessonAdSlide.ChangeLessonActivityLayoutFromNativeAd, CASlidesManagerListener,
        CASlideViewer.OnSwipeOutListener, BannerLessonAdSlide.InteractWithLesson, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, YouTubePlayer.OnInitializedListener,
        EndSlide.AdProScreenListener {

    public String batchNumber;
    public boolean hasPendingTimer, isAnswerChecked;
    public ArrayList<String> correctAnswers;
    public String videoId2;
    public CASlidesManager slidesManager;
    public CASlideViewer slideViewer;
    public TranslateAnim slideAnimation;
    public RelativeLayout adLayout;
    public View rootView;
    public LinearLayout choiceLayout1, rightPanel, coinsLayout, hintLayout;
    public RelativeLayout doublerLayout;
    public ImageView audioIconImage;
    public TextView instructionText, badgeTitleText, counterText, hintText, subtitleText, coinsTextView;
    public int lessonIndex;
    public boolean claimed, coinsAnimationFinished;
    public Timer delayTimer;
    public int delayMillis;
    public CASlide currentSlide;
    public Timer countdownTimer;
    public float layoutDp = 0;
    public float density = 0;
    public float endPopupHeight = 0;
    public int layoutHeight;
    public int mResultCheckingSlide;
    public int lastEarnedCoins = -2;
    public boolean isSoundEnabled = true, hideBackSlider;
    public String pendingMessage;
    public int baseImageSize;
    public int slideCount;
    public Handler uiHandler, callbackHandler;
    public Map<String, Object> analyticsParams;

    public YouTubePlayer youtubePlayer;
    public int autoAdvanceDelayMillis;
    public Runnable clickContinueTask;

    /**
     * Shows the names of up to three top scorers stored for the result-checking slide.
     */
    public final void showTopScorers() {
        JSONObject analyticsObj = CAUtility.getJSONObjectFromMap(analyticsParams);
        Log.d("TOPSCOREIN", mResultCheckingSlide + ": " + analyticsObj);

        // Analytics entries are keyed by the slide index as a string, for example "7". If the
        // result-checking slide has no entry, nothing is shown.
        if (!analyticsObj.has(mResultCheckingSlide + "")) {
            return;
        }

        try {
            JSONObject myobject = analyticsObj.getJSONObject(mResultCheckingSlide + "");
            JSONArray topScorerArray = myobject.getJSONArray("topScorer");
            Log.d("TOPSCOREIN", "topScorerArray is " + topScorerArray);

            // The scorer panel is shown only when at least one scorer exists.
            if (topScorerArray != null && topScorerArray.length() > 0) {
                doublerLayout.setVisibility(View.VISIBLE);
            }

            for (int i = 0; i < topScorerArray.length(); i++) {
                JSONObject arrObj = topScorerArray.getJSONObject(i);
                Log.d("TOPSCOREIN", i + " : userObj " + arrObj);
                String name = arrObj.getString("name");

                // Only the first three scorers are shown, each in its own fixed view. Further
                // entries are read but ignored.
                if (i == 0) {
                    coinsLayout.setVisibility(View.VISIBLE);
                    hintText.setText(name);
                } else if (i == 1) {
                    rightPanel.setVisibility(View.VISIBLE);
                    subtitleText.setText(name);
                } else if (i == 2) {
                    hintLayout.setVisibility(View.VISIBLE);
                    counterText.setText(name);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void updateMemoryMapAnimation() {
        // The coin animation is marked finished before the ad layout and end-slide updates run.
        coinsAnimationFinished = true;
        adLayout.setVisibility(View.VISIBLE);
        int index = slideViewer.getCurrentItem();
        CASlide currentSlide = slidesManager.mSlides[index];
        // Only an EndSlide refreshes its learned words, and the tap sound plays only when sound is
        // enabled.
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
        // getActivity and getResources below need an attached fragment, so a detached fragment
        // does nothing.
        if (!isAdded()) {
            return;
        }

        // Without animation the panel jumps straight to its final scale of 1. The coin animation
        // then runs only when the container is filled, nothing is claimed yet and the right panel
        // is not shown.
        if (!DeviceUtility.canAnimate(getActivity())) {
            positionBottomPanel(1.f);
            if (fillContainer && !claimed && !showRightPanel) {
                runCoinAnimation();
            }
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1.f);
        Configuration config = getResources().getConfiguration();
        // Landscape uses a shorter reveal (300 ms) than portrait (500 ms).
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            animator.setDuration(300);
        } else {
            animator.setDuration(500);
        }
        animator.setInterpolator(new OvershootInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Every frame and both ends of the animation check that the viewer is still on the
                // result-checking slide. If the user has swiped away, the panel is reset instead
                // of being moved.
                if (mResultCheckingSlide != CALessonFragment.getSlideViewer(CALessonFragment.this).getCurrentItem()) {
                    CALessonFragment.resetResultPanel(CALessonFragment.this);
                }

                if (isEntering) {
                    if (CALessonFragment.getContentLayout(CALessonFragment.this).getVisibility() == View.VISIBLE) {
                        CALessonFragment.getContentView(CALessonFragment.this).setVisibility(View.VISIBLE);
                    }
                } else {
                    // When leaving, the exit only completes 500 ms after the animation ends, so
                    // the settled panel stays visible for a moment.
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
                // Starting at scale 0 makes the panel grow from collapsed, not from wherever a
                // previous run left it.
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
                // OvershootInterpolator makes the value pass 1 and then settle back to 1. The
                // panel briefly grows past its final size.
                float value = (float) animation.getAnimatedValue();
                // The latest scale is written into the arguments bundle on every frame, so it
                // holds the last value reached.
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

    public void whatsAppCalled() {
        // callOnClick, available from API 15, invokes the click listener directly. Older versions
        // fall back to performClick.
        if (Build.VERSION.SDK_INT >= 15) {
            choiceLayout1.callOnClick();
        } else {
            choiceLayout1.performClick();
        }
    }

    public final void updateLayoutHeight() {
        // The product is truncated to int before the integer halving. For example, layoutDp 150
        // and density 1.5 give 225, then 112.
        layoutHeight = (int) (layoutDp * density) / 2;
    }

    public final void cancelDelayCallbacks() {
        if (uiHandler != null) {
            uiHandler.removeCallbacks(clickContinueTask);
            // The handler is dropped after the callback is removed, so a second call does nothing.
            uiHandler = null;
        }
    }

    @Override
    public void speakLearningLanguageWord(String message, boolean isPhrase) {
        CATTSUtility.speakLearningLanguageWord(message);
    }

    @Override
    public void speakNativeLanguageWord(String message, UtteranceProgressListener listener) {
        // The listener is registered before speaking so it receives the progress of this
        // utterance.
        CATTSUtility.setOnUtteranceProgressListener(listener);
        speakNativeLanguageWord(message);
    }

    @Override
    public void speakLearningLanguageWord(String message, UtteranceProgressListener listener) {
        // Without an explicit flag the text is treated as a word, not a phrase.
        speakLearningLanguageWord(message, listener, false);
    }

    @Override
    public void speakLearningLanguageWord(String message, UtteranceProgressListener listener, boolean isPhrase) {
        // While a timer is pending and the answer has been checked, the message and listener are
        // not used. Only the listen template starts audio, and other slides start no speech.
        if (hasPendingTimer && isAnswerChecked) {
            // Listen templates play their recorded question instead of text-to-speech
            CASlide slide = currentSlide;
            if (slide != null && slide instanceof NativeTextOptionsListenTemplate) {
                // The recorded question path is videoId2, a slash, and the slide id followed by
                // "_choose4_question.mp3".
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
        // The two-argument form always passes true as the third argument.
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
}
