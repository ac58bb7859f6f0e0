package com.sylenex.helloenglish.live.lessons.lesson;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.Utils.TranslateAnim;
import com.sylenex.helloenglish.live.app.CAFragment;
import com.sylenex.helloenglish.live.common.CAAnimationListener;
import com.sylenex.helloenglish.live.common.CASoundPlayer;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.CoinsAnimationLesson;
import com.sylenex.helloenglish.live.common.DeviceUtility;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.database.DatabaseInterface;
import com.sylenex.helloenglish.live.database.Lesson;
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
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import org.json.JSONObject;

/**
 * Hosts one lesson's slides and the views around them: the result banner, the coin counters, the
 * share sheet and the end popup. Most UI steps re-check isAdded() because they can run after the
 * fragment has been detached.
 */
public class CALessonFragment extends CAFragment implements CASlideMessageListener,
        JellySlide.CAJellySlideMessageListener, EndSlide.ChangeLessonActivityLayout,
        NativeLessonAdSlide.ChangeLessonActivityLayoutFromNativeAd, CASlidesManagerListener,
        CASlideViewer.OnSwipeOutListener, BannerLessonAdSlide.InteractWithLesson, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, YouTubePlayer.OnInitializedListener,
        EndSlide.AdProScreenListener {
    private static final String KEY_SOUND_AUTO_PLAY = "IS_LESSON_AUTOPLAY_ENABLED";
    public LinearLayout bannerLayout;
    public long lastEventTime;
    public TextView awardedCoinsText;
    public ScrollView shareScrollView;
    public RelativeLayout topLayout;
    public RelativeLayout bottomLayout;
    public LinearLayout choiceLayout1;
    public LinearLayout headerLayout;
    public LinearLayout messengerButton;
    public RelativeLayout contentLayout;
    public LinearLayout smsButton;
    public LinearLayout actionLayout;
    public LinearLayout twitterButton;
    public LinearLayout messageLayout;
    public int attemptCount;
    public int totalCoins;
    public FrameLayout frameContainer;
    public YouTubePlayerSupportFragment youTubePlayerFragment;
    public int screenHeight;
    public RelativeLayout mediaLayout;
    public ImageView mediaImage;
    public Timer tipTimer;
    public TextView headingView;
    public TextView subheadingView;
    public CoinsAnimationLesson coinsAnimation;
    public LinearLayout coinsLayout;
    public int courseId;
    public int lessonNumber;
    public ImageView coinImage;
    public TextView totalCoinsTextView;
    public TextView coinsMessageText;
    public ImageView closeImage;
    public int mLastUnansweredSlide;
    public int mResultCheckingSlide;
    public CASlideViewer slideViewer;
    public Timer lessonTimer;
    public CASlidesManager slidesManager;
    public RelativeLayout shareLayout;
    public HashMap<String, Boolean> slideVisitedMap;
    public View touchScreen;
    public TextView resultText;
    public TextView coinsCountText;
    public long totalTime;
    public long timerStartTime;
    public long userResponseTime;
    public float startX = 0.0F;
    public float startY = 0.0F;
    public boolean isAutoPlayEnabled;
    public boolean haveShownLastScreenAnimation;
    public String headingText;
    public String subheadingText;
    public boolean isShareVisible;
    public int savedSlideIndex;
    public int extraCoinsMultiplier;
    public int maxCoins;
    public boolean isLessonFinished;
    public boolean bannerShown;
    public boolean revisionMode;
    public int slidesCount;
    public long perQuestionCoins;
    public String shareUrlBase;
    public String lessonDescription;
    public boolean isGraded;

    /**
     * prepareBannerHide runs even if the fragment is detached. The slide callbacks below then run
     * only while attached.
     */
    public final void hideBanner() {
        prepareBannerHide();
        if (!isAdded()) {
            return;
        }
        // Without animation, the same end-of-hide steps run immediately, matching onAnimationEnd
        // below.
        if (!DeviceUtility.canAnimate(getActivity())) {
            onBannerHidden();
            resetBannerViews();
            // The result is passed on only if the user is still on the slide that was checked. A
            // swipe away in the meantime skips it.
            if (mResultCheckingSlide == slideViewer.getCurrentItem()) {
                Log.d("DEbugJSON", "Called 2 ");
                slidesManager.onBannerHideAnimationEnded(mResultCheckingSlide);
                if (!lastCheckResult()) {
                    resultText.postDelayed(new Runnable() {
                        // Captured when posted, so the retry tip is enabled only if the same slide
                        // is still current 600 ms later.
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
        // By operator precedence this is screenHeight + height / 2. For example, 1920 + 400 / 2 =
        // 2120, which pushes the banner fully below the screen.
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
                        CALessonFragment.this.resultText.postDelayed(new Runnable() {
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

    public final void hideShareLayout() {
        if (shareLayout.getVisibility() == View.VISIBLE) {
            TranslateAnimation animation = new TranslateAnim(0.0F, 0.0F, 0.0F, shareScrollView.getHeight());
            // fillAfter keeps the sheet off screen until it is set to GONE. Clearing the animation
            // first means it is not still offset the next time it is shown.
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
     * Returns false on a null or empty map, an unknown slide id, or any exception. A stored null
     * value throws on booleanValue and also ends up as false.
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
     * Builds the sound pool on a background thread and assigns soundPoolPlayer and soundPoolMap
     * from that thread. The keys stored here are the names other code looks sounds up by.
     */
    public final void loadSounds() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Checked once at the start; the fragment may still detach while loading
                // continues.
                if (CALessonFragment.this.isAdded()) {
                    CALessonFragment.this.soundPoolPlayer = new CASoundPlayer(CALessonFragment.this.getActivity(), 10);
                    CALessonFragment.this.soundPoolMap = new Bundle();
                    CALessonFragment.this.soundPoolMap.putInt("quiz_right", CALessonFragment.this.soundPoolPlayer.load(R.raw.coin_sound, 1));
                    CALessonFragment.this.soundPoolMap.putInt("quiz_wrong", CALessonFragment.this.soundPoolPlayer.load(R.raw.quiz_wrong, 1));
                    CALessonFragment.this.soundPoolMap.putInt("popup_sound", CALessonFragment.this.soundPoolPlayer.load(R.raw.popup_sound, 1));
                    CALessonFragment.this.soundPoolMap.putInt("slide_transition", CALessonFragment.this.soundPoolPlayer.load(R.raw.slide_transition, 1));
                    CALessonFragment.this.soundPoolMap.putInt("lesson_completion", CALessonFragment.this.soundPoolPlayer.load(R.raw.lesson_completion, 1));
                    CALessonFragment.this.soundPoolMap.putInt("positive_tap", CALessonFragment.this.soundPoolPlayer.load(R.raw.positive_tap, 1));
                    CALessonFragment.this.soundPoolMap.putInt("tap_low", CALessonFragment.this.soundPoolPlayer.load(R.raw.tap_low1, 1));
                    CALessonFragment.this.soundPoolMap.putInt("pounce_end_30", CALessonFragment.this.soundPoolPlayer.load(R.raw.pounce_end_30, 1));
                }
            }
        }).start();
    }

    /**
     * Runs when the final slide shows. It scores the attempt, may unlock the test-out status, and
     * picks either the end popup or the memory-map animation depending on whether this run beat
     * the best earlier total.
     */
    public final void onLastSlideVisible() {
        Log.i("BackTraversal", "onLastSlideVisible: " + this.slideViewer.getCurrentItem() + "; " + this.mLastUnansweredSlide);
        if (!this.haveShownLastScreenAnimation && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onLandscapeLessonEnd();
        }
        Log.d("RewardADs", "calleing before");
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormater = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        dateFormater.format(calendar.getTime());


        if (!this.isGraded) {
            logLessonFinished();
        }
        System.currentTimeMillis();
        // Stays 200 when maxCoins is 0, so a lesson with no scorable questions still counts as
        // passing the 90 threshold below.
        int percScore = 200;

        Lesson currentLesson = Lesson.get(this.lessonNumber, this.courseId, 0);

        if (currentLesson != null) {
            int maxCoins = currentLesson.getQuestionCount() * currentLesson.getPerQuestionCoins();
            if (maxCoins > 0) {
                // Example: 45 coins out of 10 questions * 5 coins is 90, just enough to pass.
                percScore = (this.totalCoins * 100) / maxCoins;
            }
            Log.d("AggreagateTable"," percScore : "+percScore);
            if (percScore >= 90) {
                if (!isAdded()) {
                    return;
                }
                // Only the 0 state is promoted to 1. The -1 default, used when nothing is stored,
                // and any other value are left alone.
                if (Preferences.get(getActivity(), "NORMAL_USER_INITIAL_TESTOUT_STATUS", -1) == 0) {
                    if (!isAdded()) {
                        return;
                    }
                    Preferences.put(getActivity(), "NORMAL_USER_INITIAL_TESTOUT_STATUS", 1);

                }
            }
            // Only set when the lesson record exists, so a null lesson keeps the previous
            // attemptCount.
            this.attemptCount = percScore;
        }


        Log.d("LessonKeyFLow", "fter fetchedd " + this.bannerShown + ": " + this.attemptCount);
        if (!isAdded()) {
            return;
        }
        new DatabaseInterface(getActivity());
        int lastEarnedCoins = 0;

        int lastHighestEarnedCoins = getLastHighestEarnedCoins();
        // The -1 from getLastHighestEarnedCoins is treated as a previous best of 0.
        if (lastHighestEarnedCoins != -1) {
            lastEarnedCoins = lastHighestEarnedCoins;
        }


        this.touchScreen.setVisibility(View.GONE);

        int earnedCoins = this.totalCoins;
        if (earnedCoins - lastEarnedCoins > 0) {
            if (!this.isGraded && !this.haveShownLastScreenAnimation && !this.revisionMode) {
                // The popup shows only the improvement over the best earlier run. For example, 40
                // now against 25 before gives 15.
                this.extraCoinsMultiplier = earnedCoins - lastEarnedCoins;
                showEndPopup(this.extraCoinsMultiplier);
            }
        } else if (this.isLessonFinished && !this.bannerShown && !this.revisionMode) {
            // With no improvement, this reuses whatever extraCoinsMultiplier was last set rather
            // than recomputing it.
            showEndPopup(this.extraCoinsMultiplier);
        }


        // The memory-map animation plays only when this run did not beat the previous best, which
        // is the same condition as the else branch above.
        if (this.totalCoins - lastEarnedCoins <= 0) {
            updateMemoryMapAnimation();
        }


    }

    public final void onShareWithGmail() {
        // Each share button is disabled and dimmed before launching, so repeated taps do nothing.
        // It is re-enabled only when no app can handle the intent.
        this.actionLayout.setEnabled(false);
        this.actionLayout.setAlpha(0.3f);
        String messageText = this.shareUrlBase;
        String emailChooserTitle = getString(R.string.invite_mail_email_chooser);
        Intent intent = new Intent("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.SUBJECT", this.lessonDescription);
        intent.putExtra("android.intent.extra.TEXT", Html.fromHtml(messageText));
        // The message/rfc822 type limits the chooser to mail clients.
        intent.setType("message/rfc822");

        try {
            startActivity(Intent.createChooser(intent, emailChooserTitle));
            // After startActivity the fragment may already be detached, and getActivity() would
            // then be null.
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

    public final void shareWithMessenger() {
        this.messengerButton.setEnabled(false);
        this.messengerButton.setAlpha(0.5f);
        String messageText = this.shareUrlBase;
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("text/plain");
        // Pinning the package makes a missing Messenger app raise ActivityNotFoundException
        // instead of opening a general chooser.
        shareIntent.setPackage("com.facebook.orca");
        shareIntent.putExtra("android.intent.extra.TEXT", messageText);
        try {
            startActivity(shareIntent);
            if (!isAdded()) {
                return;
            }
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } catch (ActivityNotFoundException e) {
            this.messengerButton.setEnabled(true);
            this.messengerButton.setAlpha(1.0f);
            CAUtility.showToast(getString(R.string.no_messenger_client));
        }
    }

    public final void shareWithSms() {
        this.smsButton.setEnabled(false);
        this.smsButton.setAlpha(0.5f);
        String messageText = this.shareUrlBase;
        if (Build.VERSION.SDK_INT >= 19) {
            if (!isAdded()) {
                return;
            }
            // This can be null when there is no default SMS app. The intent is then left open to
            // any text/plain handler.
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
        // Finds the installed Twitter activities for this intent. An empty list means the app is
        // missing, and startActivity below fails into the catch.
        List<ResolveInfo> resolveInfos = getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);
        for (ResolveInfo res : resolveInfos) {
            // The first known composer found is pinned by class name. If none matches, the
            // package-only intent is started as is. ComposerActivity is matched without regard to
            // case.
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
     * The field is updated even when detached, but the preference is written only while attached.
     */
    public void autoPlayEnabled(boolean enabled) {
        this.isAutoPlayEnabled = enabled;
        if (isAdded()) {
            Preferences.put(getActivity(), KEY_SOUND_AUTO_PLAY, enabled);
        }
    }

    /**
     * Adds a time-scaled reward to totalCoins and updates the counters, the progress bar and the
     * stored per-meeting total. Every call awards at least 1 coin.
     */
    public void awardCoins(float multiplier) {
        float coinsPerQuestion = perQuestionCoins;
        int coins = Math.round(coinsPerQuestion * multiplier);
        long totalTime = this.totalTime;
        if (totalTime > 0L) {
            // Fewer coins the longer the user took to answer
            long elapsed = userResponseTime - timerStartTime;
            // With a timer the reward falls linearly with elapsed time. For example,
            // perQuestionCoins 10, totalTime 20000 and elapsed 5000 give round(10 * 0.75) = 8
            // before the multiplier. At or past totalTime the base is 1.
            coins = Math.round((elapsed < totalTime
                    ? Math.round(coinsPerQuestion * ((totalTime - elapsed) * 1.0F / totalTime * 1.0F) * 1.0F)
                    : 1L) * multiplier);
        }
        // This floor also catches a zero perQuestionCoins or a non-positive multiplier, so a call
        // never leaves the total unchanged.
        if (coins <= 0) {
            coins = 1;
        }
        awardedCoinsText.setText("" + coins);
        totalCoins += coins;
        if (CAUtility.isDebugModeOn) {
            Toast.makeText(getActivity(),
                    "perQuestionCoins = " + perQuestionCoins + "\nawardCoins = " + coins + "\ntotalTime = "
                    + this.totalTime / 1000L + "\ntimerStartTime = " + CAUtility.getFormattedTime(timerStartTime) + "\nuserResponseTime = "
                    + CAUtility.getFormattedTime(userResponseTime), Toast.LENGTH_LONG).show();
        }
        float progressPercent = 0.0F;
        int maxCoins = this.maxCoins;
        if (maxCoins > 0) {
            // The division is done in int before widening, so the percent is truncated. For
            // example, 47 * 100 / 60 gives 78, not 78.33.
            progressPercent = totalCoins * 100 / maxCoins;
        }
        if (!isAdded()) {
            return;
        }
        // The webinar id wins, and the meeting id is read only when no webinar id is stored.
        String meetingId = Preferences.get(getActivity(), "KEY_ZOOM_WEBINAR_ID", "").trim();
        if (meetingId.equalsIgnoreCase("")) {
            if (!isAdded()) {
                return;
            }
            meetingId = Preferences.get(getActivity(), "KEY_ZOOM_MEETING_ID", "").trim();
        }
        try {
            // The stored object holds only this one id. Each call replaces whatever totals were
            // saved under other ids.
            JSONObject coinsObject = new JSONObject();
            coinsObject.put(meetingId, totalCoins);
            Log.d("CoinsTop", meetingId + " cObj is " + coinsObject);
            Preferences.put(getActivity(), "PREFS_MEETING_COINS", coinsObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        coinsCountText.setText("" + totalCoins);
        totalCoinsTextView.setText("" + totalCoins);
        coinsMessageText.setVisibility(View.GONE);
        updateProgress(progressPercent);
        if (!isAdded()) {
            return;
        }
        if (DeviceUtility.canAnimate(getActivity())) {
            runCoinAnimation();
        }
        // The counter is updated even when the device cannot animate, so the displayed coins never
        // depend on runCoinAnimation.
        coinsAnimation.updateCoinCountForLessons(0);
    }

}
