/*
 * Runs the coin-reward visuals of a lesson screen. The constructor looks up every view once from
 * rootView. Each animation step then starts the next from its end listener or from a Handler
 * delay, with short sound effects along the way. During the lesson, ShowAwardPoint flips a "+N"
 * coin in, sends it off the top of the screen and raises the shared coin counters. At the end a
 * stack of up to 11 coins is built, or two stacks of 11 when doubled, and the stacks are flown to
 * a top coin; on the non-reward path this leads to the end pop-up closing, an optional rank
 * pop-up, and finally lessonFragment.updateMemoryMapAnimation. The counters, the doubling flag and
 * the rank data live in public fields, which the static accessors at the bottom expose to the
 * Coin* runnables posted through Handler.
 */
package com.sylenex.helloenglish.live.common;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.database.DatabaseInterface;
import com.sylenex.helloenglish.live.lessons.lesson.CALessonFragment;
import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.modifiers.ScaleModifier;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

/**
 * Every method touches views, and several create a Handler with no arguments, which binds to the
 * calling thread's looper. So calls are expected on the UI thread. Most state is held in public
 * fields that other classes may also read and write.
 */
public class CoinsAnimationLesson {

    public Activity activity;
    public View rootView;

    /**
     * Screen size in dp, derived from the default display's pixel metrics. Code that needs pixels
     * multiplies back by density, for example screenHeightDp * density gives the full height in
     * pixels for the coin's flight off screen.
     */
    public float screenWidthDp;
    public float screenHeightDp;
    public float density;
    /**
     * Guard for hidePopup: the first call sets it to true and every later call returns at once.
     * Nothing in this class sets it back to false, so one instance fades the rank pop-up at most
     * once.
     */
    public boolean isHidden = false;

    /**
     * Shows the "+N" label of a single awarded coin; updateEquivalentCoins writes its text and
     * ShowAwardPoint animates it.
     */
    public TextView coinImage;

    public TextView coinWonFeedbackText;


    /**
     * Number of coins in the visible stack. Every assignment here keeps it at most 11, which keeps
     * coinStackDelays[coinsWonCount - 1] in range whenever the > 0 guards let that index be read.
     */
    public int coinsWonCount = 0;
    /**
     * Running number of coins earned, without the 11 cap. ShowAwardPoint adds equivalentCoins to
     * it and updateCoinCountForLessons overwrites it. The sparkle loop and the end-button shakes
     * branch on it.
     */
    public int coinsWonCountForText = 0;
    /**
     * Coins added per award. It starts at 1 and only updateEquivalentCoins raises it, so it never
     * drops below 1.
     */
    public int equivalentCoins = 1;

    /**
     * When true, the showSparkleInStack* chain returns at its next step. The loop has no other
     * exit; setSparkleDisabled is the static way to set this flag.
     */
    public boolean sparkleDisabled = false;

    public FrameLayout sparkleLayout;
    public ImageView sparkle1;
    public ImageView sparkle2;
    public ImageView sparkle3;

    public ImageView sadMonster;

    public TextView nameText;
    public TextView rankText;
    public TextView locationText;
    public LinearLayout shareButton;
    public TextView notNowText;
    public ImageView cancelPopup;

    public ImageView bardgeSparkle;
    public ImageView starSparkle;
    public ImageView trophySparkle;

    public RelativeLayout endPopUpLayout;

    public RelativeLayout rankRootLayout;
    public RelativeLayout coinStackNewScreen;
    public FrameLayout coinStackLayout;
    public ImageView coinStack1;
    public ImageView coinStack2;
    public ImageView coinStack3;
    public ImageView coinStack4;
    public ImageView coinStack5;
    public ImageView coinStack6;
    public ImageView coinStack7;
    public ImageView coinStack8;
    public ImageView coinStack9;
    public ImageView coinStack10;
    public ImageView coinStack11;

    public TextView totalCoinsWinText;
    public ImageView sparkleInStack1;
    public ImageView sparkleInStack2;
    public ImageView sparkleInStack3;

    /**
     * Coins shown in the total text, copied from coinsWonCountForText by showTotalCoinsWinText.
     * Twice this value is the ceiling the doubled tally in animateCoinStack stops at.
     */
    public int totalCoinsWon = 0;

    public RelativeLayout topCoinImage;
    public int screenWidthPx;
    public TextView coinsWonTopText;
    public TextView doubleMessageText;
    public FrameLayout coinStackLayoutN;
    public ImageView coinStackNew1;
    public ImageView coinStackNew2;
    public ImageView coinStackNew3;
    public ImageView coinStackNew4;
    public ImageView coinStackNew5;
    public ImageView coinStackNew6;
    public ImageView coinStackNew7;
    public ImageView coinStackNew8;
    public ImageView coinStackNew9;
    public ImageView coinStackNew10;
    public ImageView coinStackNew11;
    public LinearLayout claimCoinsLayout;
    public LinearLayout noThanksLayout;
    public LinearLayout boostCoinsLayout;


    /**
     * Eleven per-position delays in units of 30 ms. The end pop-up methods read entry
     * coinsWonCount - 1, the last coin of the stack, and multiply it by 30. For example, 4 coins
     * gives 34 * 30 = 1020 ms. animateCoinStack uses the same 30 ms step for its delayFactor.
     */
    public int[] coinStackDelays = {1, 20, 27, 34, 37, 40, 43, 47, 50, 52, 65};
    /**
     * Set to 1 by updateCoinCountForLessons and never cleared here. While it is 1, the
     * showCoinStack variants use coinsWonCount as the stack size, and showTotalCoinsWinText writes
     * its text whatever the screen height.
     */
    public int isLessonCoinCountSet = 0;
    public CASoundPlayer soundPlayer;
    /**
     * Maps the sound keys used by the play* helpers to the ids returned by soundPlayer.load in
     * initSoundPlayer.
     */
    public Bundle soundIds;
    /**
     * Read once in the constructor from the IS_BG_SOUND_ON preference, defaulting to true. Every
     * play* helper checks it before playing.
     */
    public boolean isSoundOn = true;
    public boolean isBroadcastActivity = false;
    public int improvedScoreWithBonus = 0;
    public CALessonFragment lessonFragment;

    /**
     * Duration in ms of the awarded coin's slide off the top of the screen, after its 700 ms
     * pause.
     */
    public int awardCoinDuration = 300;


    /**
     * Delay stored by setCoinStackNewScreenDelay.
     */
    public long lastScreenDelay = 0;

    /**
     * Number shown in coinsWonTopText. showExtraCoinStack fills it from computeCoinsSinceNow, and
     * setCoinsSinceNow can replace it afterwards.
     */
    public int coinsSinceNow = 0;
    public int lessonId;
    public int extraCoinsWon;

    public int bonusLevel = 0;

    /**
     * Doubling mode taken from showExtraCoinStack. When true, showOtherMap also flies the eleven
     * coinStackNew coins, and onCoinsReachedTop broadcasts the doubled score before hiding the end
     * pop-up.
     */
    public boolean isDoubled = false;

    /**
     * Tally shown while the doubled stack lands. startExtraCoinStackAnimation seeds it with
     * totalCoinsWon, and each landing in animateCoinStack raises it by the increment until it
     * reaches totalCoinsWon * 2.
     */
    public int previousTotalCoins = 0;
    /**
     * Rank data from lessonFragment.getRankInfo. setRank reads rankVal and rankType from it; when
     * it is null or has no keys, no rank pop-up is shown.
     */
    public JSONObject rankInfo = new JSONObject();


    /**
     * Binds every view from rootView by id, so the layout must contain each of them. A missing id
     * leaves a null field, and the first listener or animation call on that field fails with a
     * NullPointerException.
     */
    public CoinsAnimationLesson(View rootView, Activity activity, CALessonFragment lessonFragment) {

        this.rootView = rootView;
        this.activity = activity;
        this.lessonFragment = lessonFragment;


        // Example: a 1080 x 2160 pixel display at density 3 gives screenWidthDp 360 and
        // screenHeightDp 720.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        density = activity.getResources().getDisplayMetrics().density;
        screenHeightDp = metrics.heightPixels / density;
        screenWidthDp = metrics.widthPixels / density;
        // Converts the width back to pixels (1080 in the example above). animateRankStar uses it
        // as the distance the star slides in from the right.
        screenWidthPx = (int) (screenWidthDp * density);

        coinImage = (TextView) rootView.findViewById(R.id.coinImage);

        coinWonFeedbackText = (TextView) rootView.findViewById(R.id.coinWonFeedBackText);
        // When DeviceUtility.canAnimate reports false, the feedback text is shown at a fixed 45
        // dp. That is the path where showMinimalFeedbackText and fadeOutMinimalFeedbackText show
        // it without the 1.7x scale.
        if (!DeviceUtility.canAnimate(activity)) {
            coinWonFeedbackText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
        }


        sparkleLayout = (FrameLayout) rootView.findViewById(R.id.sparkleLayout);
        sparkle1 = (ImageView) rootView.findViewById(R.id.sparkle1);
        sparkle2 = (ImageView) rootView.findViewById(R.id.sparkle2);
        sparkle3 = (ImageView) rootView.findViewById(R.id.sparkle3);

        sadMonster = (ImageView) rootView.findViewById(R.id.sadMonster);


        nameText = rootView.findViewById(R.id.nameTV);
        rankText = rootView.findViewById(R.id.rankTV);
        locationText = rootView.findViewById(R.id.locationTV);
        shareButton = rootView.findViewById(R.id.shareTV);
        notNowText = rootView.findViewById(R.id.notNowTV);
        RelativeLayout keysRootView = (RelativeLayout) rootView.findViewById(R.id.keysRootView);


        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The "Not now" text and the close icon both lead to hidePopup. Its isHidden guard makes a
        // second tap, or the 10 s auto-hide started in animateRankStar, return without starting
        // another fade.
        notNowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("KeysFLOWAck", "Inside noNotNow ");

                hidePopup();

            }
        });

        cancelPopup = (ImageView) rootView.findViewById(R.id.cancelPopup);
        cancelPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hidePopup();
            }
        });

        bardgeSparkle = (ImageView) rootView.findViewById(R.id.bardgeSparkle);
        starSparkle = (ImageView) rootView.findViewById(R.id.starSparkle);
        trophySparkle = (ImageView) rootView.findViewById(R.id.trophySparkle);
        rankTrophyLayout = rootView.findViewById(R.id.rankTrophyParentLayout);
        rankBardgeLayout = rootView.findViewById(R.id.rankBardgeRL);
        rankStarLayout = rootView.findViewById(R.id.rankStartRL);
        endPopUpLayout = (RelativeLayout) rootView.findViewById(R.id.endPopUpLayout);

        rankRootLayout = rootView.findViewById(R.id.rankRootLayout);

        // Giving the rank overlay a click listener makes it clickable, so taps on it are consumed
        // by the overlay and do not reach views behind it.
        rankRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
        RelativeLayout rankRootRL = rootView.findViewById(R.id.rankRL);
        coinStackNewScreen = (RelativeLayout) rootView.findViewById(R.id.coinStackNewScreen);
        coinStackLayout = (FrameLayout) rootView.findViewById(R.id.coinStackLayout);
        coinStack1 = (ImageView) rootView.findViewById(R.id.coinStack1);
        coinStack2 = (ImageView) rootView.findViewById(R.id.coinStack2);
        coinStack3 = (ImageView) rootView.findViewById(R.id.coinStack3);
        coinStack4 = (ImageView) rootView.findViewById(R.id.coinStack4);
        coinStack5 = (ImageView) rootView.findViewById(R.id.coinStack5);
        coinStack6 = (ImageView) rootView.findViewById(R.id.coinStack6);
        coinStack7 = (ImageView) rootView.findViewById(R.id.coinStack7);
        coinStack8 = (ImageView) rootView.findViewById(R.id.coinStack8);
        coinStack9 = (ImageView) rootView.findViewById(R.id.coinStack9);
        coinStack10 = (ImageView) rootView.findViewById(R.id.coinStack10);
        coinStack11 = (ImageView) rootView.findViewById(R.id.coinStack11);
        totalCoinsWinText = (TextView) rootView.findViewById(R.id.totalCoinsWinText);
        sparkleInStack1 = (ImageView) rootView.findViewById(R.id.sparkleInStack1);
        sparkleInStack2 = (ImageView) rootView.findViewById(R.id.sparkleInStack2);
        sparkleInStack3 = (ImageView) rootView.findViewById(R.id.sparkleInStack3);
        topCoinImage = (RelativeLayout) rootView.findViewById(R.id.topCoinIV);
        coinsWonTopText = (TextView) rootView.findViewById(R.id.coinsWonTopTV);
        doubleMessageText = (TextView) rootView.findViewById(R.id.doubleMessageTV);
        coinStackLayoutN = (FrameLayout) rootView.findViewById(R.id.coinStackLayout_n);

        coinStackNew1 = (ImageView) rootView.findViewById(R.id.coinStack1_n);
        coinStackNew2 = (ImageView) rootView.findViewById(R.id.coinStack2_n);
        coinStackNew3 = (ImageView) rootView.findViewById(R.id.coinStack3_n);
        coinStackNew4 = (ImageView) rootView.findViewById(R.id.coinStack4_n);
        coinStackNew5 = (ImageView) rootView.findViewById(R.id.coinStack5_n);
        coinStackNew6 = (ImageView) rootView.findViewById(R.id.coinStack6_n);
        coinStackNew7 = (ImageView) rootView.findViewById(R.id.coinStack7_n);
        coinStackNew8 = (ImageView) rootView.findViewById(R.id.coinStack8_n);
        coinStackNew9 = (ImageView) rootView.findViewById(R.id.coinStack9_n);
        coinStackNew10 = (ImageView) rootView.findViewById(R.id.coinStack10_n);
        coinStackNew11 = (ImageView) rootView.findViewById(R.id.coinStack11_n);

        claimCoinsLayout = (LinearLayout) rootView.findViewById(R.id.claimCoinsLayout);
        noThanksLayout = (LinearLayout) rootView.findViewById(R.id.noThanksLayout);
        boostCoinsLayout = (LinearLayout) rootView.findViewById(R.id.boostCoinsLayout);

        TextView maxScore = (TextView) rootView.findViewById(R.id.max_score);
        TextView lastBestScore = (TextView) rootView.findViewById(R.id.last_best_score);
        TextView currentScore = (TextView) rootView.findViewById(R.id.current_score);
        TextView improvedScore = (TextView) rootView.findViewById(R.id.improved_score);
        TextView improvedScoreWithBonus = (TextView) rootView.findViewById(R.id.improved_score_with_bonus);
        TextView text2 = (TextView) rootView.findViewById(R.id.text_2);


        Typeface.create("sans-serif-condensed", Typeface.BOLD_ITALIC);

        // Sounds are loaded before the preference is read, so the clips are ready even when sound
        // is off and can play as soon as isSoundOn changes.
        initSoundPlayer();

        isSoundOn = Preferences.get(activity, "IS_BG_SOUND_ON", true);
    }


    /**
     * Only counts above 1 replace equivalentCoins; 0, 1 and negative values keep the previous
     * value. For example, 3 shows "+3", and a later 1 still shows "+3".
     */
    public void updateEquivalentCoins(int coins) {
        if (coins > 1) {
            equivalentCoins = coins;
        }
        coinImage.setText("+" + equivalentCoins);
    }

    /**
     * Each play* helper plays the id stored under its key in initSoundPlayer, and only while
     * isSoundOn is true. Bundle.getInt returns 0 for a key that is not present.
     */
    public void playSingleCoinEndSound() {
        if (isSoundOn) {
            soundPlayer.play(soundIds.getInt("end_coins_single"));
        }
    }

    public void playManyCoinEndSound() {
        if (isSoundOn) {
            soundPlayer.play(soundIds.getInt("end_coins_many"));
        }
    }

    public void playCoinSound() {
        if (isSoundOn) {
            soundPlayer.play(soundIds.getInt("coin_sound"));
        }
    }


    public void playTapSound() {
        if (isSoundOn) {
            soundPlayer.play(soundIds.getInt("tap_low"));
        }
    }

    public void playPopSound() {
        if (isSoundOn) {
            soundPlayer.play(soundIds.getInt("pop_sound"));
        }
    }


    public void playTransitionSound() {
        if (isSoundOn) {
            soundPlayer.play(soundIds.getInt("slide_transition"));
        }
    }

    /**
     * Adds one award to the uncapped count and sets the stack size to that count capped at 11. For
     * example, with equivalentCoins 2, the sixth call raises coinsWonCountForText to 12 and fixes
     * coinsWonCount at 11. Then it flips the "+N" coin into view, starts the sparkle and feedback
     * text chain, and sends the coin off the top of the screen.
     */
    public void ShowAwardPoint() {
        this.coinsWonCountForText = this.coinsWonCountForText + equivalentCoins;
        Log.d("SangriaREwarded", "coinsWonCountForText in ShowAwardPoint " + coinsWonCountForText);
        if (coinsWonCount > 11) {
            coinsWonCount = 11;
        }

        // The later branch decides the final value: coinsWonCount always ends as
        // min(coinsWonCountForText, 11).
        if (coinsWonCountForText > 11) {
            coinsWonCount = 11;
        } else {
            coinsWonCount = coinsWonCountForText;

        }
        // Made visible before the flip so the 300 ms rotate and fade-in are seen.
        // showSparkleAnimation runs in parallel, with its first sparkle at 300 ms, when the flip
        // ends.
        coinImage.setVisibility(View.VISIBLE);
        showSparkleAnimation();

        AnimatorSet animatorSet1 = new AnimatorSet();
        // Turns the coin about its horizontal axis from edge-on (-90 degrees) to face-on. The fade
        // from 0 to 1 below has the same 300 ms length, so playTogether finishes both at once.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(coinImage, "rotationX", -90, 0);
        rotation.setDuration(300);
        animatorSet1.play(rotation);

        AnimatorSet animatorSet2 = new AnimatorSet();
        ValueAnimator alphaAnim = ObjectAnimator.ofFloat(coinImage, "alpha", 0, 1);
        alphaAnim.setDuration(300);
        animatorSet2.play(alphaAnim);

        AnimatorSet flipAnimatorSet = new AnimatorSet();
        flipAnimatorSet.playTogether(animatorSet1, animatorSet2);
        flipAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                playCoinSound();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                coinImage.clearAnimation();
                coinImage.setVisibility(View.VISIBLE);
                // Waits 700 ms so the face-on coin stays readable, then moves it up by the full
                // screen height in pixels, linearly, over awardCoinDuration. fillAfter keeps it
                // off screen until the end listener hides it.
                TranslateAnimation translate = new TranslateAnimation(0, 0, 0, 0 - screenHeightDp * density);
                translate.setStartOffset(700);
                translate.setDuration(awardCoinDuration);
                translate.setFillAfter(true);
                translate.setInterpolator(new LinearInterpolator());
                coinImage.startAnimation(translate);
                // The listener is attached after startAnimation but still takes effect, because
                // nothing is delivered before the 700 ms start offset has run.
                translate.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        coinImage.clearAnimation();
                        // Set to GONE after the flight, so clearing the filled-after translation
                        // does not flash the coin back at its resting place.
                        coinImage.setVisibility(View.GONE);


                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        flipAnimatorSet.start();
    }

    /**
     * Drops coinView into the stack from above and wobbles it on landing. The start offset is
     * delayFactor * 30 ms, so a delayFactor of 20 lands it after 600 ms plus the flight. A
     * coinIncrement of -1 marks the single stack with no tally; any other value measures the fall
     * from the doubled stack and advances the running total by that increment.
     */
    public void animateCoinStack(final View coinView, long delayFactor, long duration, final int coinIncrement) {
        AnimationSet overallCoinAnim = new AnimationSet(true);
        overallCoinAnim.setStartOffset(delayFactor * 30);
        overallCoinAnim.setDuration(duration);
        overallCoinAnim.setFillAfter(true);
        overallCoinAnim.setInterpolator(new LinearInterpolator());
        // The start offset upward is the Y of the first stack coin plus this coin's height. The
        // doubled stack measures from coinStackNew1 instead, since it sits in its own container.
        TranslateAnimation translateAnim = new TranslateAnimation(0, 0, -coinStack1.getY() - coinView.getHeight(), 0);
        if (coinIncrement != -1) {
            translateAnim = new TranslateAnimation(0, 0, -coinStackNew1.getY() - coinView.getHeight(), 0);
        }
        translateAnim.setStartOffset(0);
        overallCoinAnim.addAnimation(translateAnim);
        translateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each landing plays the coin sound, so a stack of n coins plays it n times,
                // spaced by the 30 ms delay steps.
                playCoinSound();
                if (coinIncrement != -1) {
                    // Advances the tally and clamps it at double the total. With totalCoinsWon 5
                    // and increment 1, the text goes 6, 7, 8, 9, 10, and any later landing keeps
                    // writing 10 because 10 <= 9 fails.
                    if (previousTotalCoins <= totalCoinsWon * 2 - coinIncrement) {
                        int count = previousTotalCoins + coinIncrement;
                        String tempTxt = activity.getResources().getString(R.string.conversation_count_coins_won);
                        String txt = String.format(Locale.US, tempTxt, "" + count);
                        totalCoinsWinText.setText(txt);
                        previousTotalCoins = count;
                    } else {
                        int count = totalCoinsWon * 2;
                        String tempTxt = activity.getResources().getString(R.string.conversation_count_coins_won);
                        String txt = String.format(Locale.US, tempTxt, "" + count);
                        totalCoinsWinText.setText(txt);
                    }
                }
                // wobble the coin after it lands on the stack
                coinView.clearAnimation();
                // The wobble is six 30 ms rotations about the coin's centre: 40 to 0, 0 to -15,
                // -15 to 10, 10 to -5, -5 to 5, and 5 to 0. That is about 180 ms, each step
                // started from the previous one's end listener, and it settles upright.
                RotateAnimation rotate1 = new RotateAnimation(40, 0, coinView.getWidth() / 2, coinView.getHeight() / 2);
                rotate1.setDuration(30);
                rotate1.setStartOffset(0);
                coinView.startAnimation(rotate1);
                rotate1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        coinView.clearAnimation();
                        RotateAnimation rotate2 = new RotateAnimation(0, -15, coinView.getWidth() / 2, coinView.getHeight() / 2);
                        rotate2.setDuration(30);
                        rotate2.setStartOffset(0);
                        coinView.startAnimation(rotate2);
                        rotate2.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                coinView.clearAnimation();
                                RotateAnimation rotate3 = new RotateAnimation(-15, 10, coinView.getWidth() / 2, coinView.getHeight() / 2);
                                rotate3.setDuration(30);
                                rotate3.setStartOffset(0);
                                coinView.startAnimation(rotate3);
                                rotate3.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        coinView.clearAnimation();
                                        RotateAnimation rotate4 = new RotateAnimation(10, -5, coinView.getWidth() / 2, coinView.getHeight() / 2);
                                        rotate4.setDuration(30);
                                        rotate4.setStartOffset(0);
                                        coinView.startAnimation(rotate4);
                                        rotate4.setAnimationListener(new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                coinView.clearAnimation();
                                                RotateAnimation rotate5 = new RotateAnimation(-5, 5, coinView.getWidth() / 2, coinView.getHeight() / 2);
                                                rotate5.setDuration(30);
                                                rotate5.setStartOffset(0);
                                                coinView.startAnimation(rotate5);
                                                rotate5.setAnimationListener(new Animation.AnimationListener() {
                                                    @Override
                                                    public void onAnimationStart(Animation animation) {

                                                    }

                                                    @Override
                                                    public void onAnimationEnd(Animation animation) {
                                                        coinView.clearAnimation();
                                                        RotateAnimation rotate6 = new RotateAnimation(5, 0, coinView.getWidth() / 2, coinView.getHeight() / 2);
                                                        rotate6.setDuration(30);
                                                        rotate6.setStartOffset(0);
                                                        coinView.startAnimation(rotate6);
                                                        rotate6.setAnimationListener(new Animation.AnimationListener() {
                                                            @Override
                                                            public void onAnimationStart(Animation animation) {

                                                            }

                                                            @Override
                                                            public void onAnimationEnd(Animation animation) {
                                                                coinView.clearAnimation();
                                                            }

                                                            @Override
                                                            public void onAnimationRepeat(Animation animation) {

                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onAnimationRepeat(Animation animation) {

                                                    }
                                                });
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {

                                            }
                                        });
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The whole drop is one AnimationSet, so its start offset delays both the translation and
        // the landing listener.
        coinView.startAnimation(overallCoinAnim);
        coinView.setVisibility(View.VISIBLE);
    }

    /**
     * Sequence run after an award. sparkle1 appears after 300 ms. Its end picks a random feedback
     * line, which rises and grows, and bursts sparkle1. The sparkle1 burst then hands off to
     * showSparkle2ForLesson and showSparkle3ForLesson, so the 200 ms showSparkle2 and showSparkle3
     * are not part of this chain.
     */
    public void showSparkleAnimation() {
        sparkleLayout.setVisibility(View.VISIBLE);
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setStartOffset(300);
        // The 10 ms fade-in mainly acts as a 300 ms timer, because its end listener starts the
        // rest of the sequence.
        fadeIn.setDuration(10);
        fadeIn.setFillAfter(true);
        sparkle1.startAnimation(fadeIn);
        sparkle1.setVisibility(View.VISIBLE);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                sparkle1.clearAnimation();

                // Picks floor(random * length), an index from 0 to length - 1, so the
                // coins_feedback array must have at least one entry; with none, index 0 is out of
                // range.
                String feedBackMessage[] = activity.getResources().getStringArray(R.array.coins_feedback);
                int index = (int) (Math.random() * feedBackMessage.length);
                String msg = feedBackMessage[index];

                coinWonFeedbackText.setText(msg);
                coinWonFeedbackText.clearAnimation();


                AnimationSet feedbackfadeIn = new AnimationSet(true);
                feedbackfadeIn.setStartOffset(0);
                feedbackfadeIn.setDuration(500);
                feedbackfadeIn.setFillAfter(true);
                // The text rises by 75 dp and grows 1.7x about its centre over 500 ms. fillAfter
                // holds it there until the 100 ms fade-out below takes over.
                TranslateAnimation translate = new TranslateAnimation(0, 0, 0, 0 - (75 * density));
                feedbackfadeIn.addAnimation(translate);
                ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 1.7f, 1.0f, 1.7f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                feedbackfadeIn.addAnimation(scaleAnim);
                coinWonFeedbackText.startAnimation(feedbackfadeIn);
                coinWonFeedbackText.setVisibility(View.VISIBLE);
                feedbackfadeIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {


                        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                        fadeOut.setStartOffset(0);
                        fadeOut.setDuration(100);
                        fadeOut.setFillAfter(true);
                        coinWonFeedbackText.startAnimation(fadeOut);

                        fadeOut.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                coinWonFeedbackText.clearAnimation();
                                coinWonFeedbackText.setVisibility(View.INVISIBLE);
                                // The fade works on the animation's alpha, not the view's alpha
                                // property. Setting the property to 1 here makes the next showing
                                // start opaque; resetAnimation leaves it at 0.
                                coinWonFeedbackText.setAlpha(1);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });


                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                AnimationSet sparkle1Set = new AnimationSet(true);
                sparkle1Set.setStartOffset(0);
                sparkle1Set.setDuration(90);
                sparkle1Set.setFillAfter(true);
                // sparkle1 bursts over 90 ms: it grows 1.5x, turns 30 degrees about its centre and
                // fades out. On the end it hides and hands off to the second sparkle.
                sparkle1Set.addAnimation(new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f));
                sparkle1Set.addAnimation(new RotateAnimation(0, 30, sparkle1.getWidth() / 2, sparkle1.getHeight() / 2));
                sparkle1Set.addAnimation(new AlphaAnimation(1.0f, 0.0f));
                sparkle1.startAnimation(sparkle1Set);
                sparkle1Set.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        sparkle1.setVisibility(View.GONE);
                        sparkle1.clearAnimation();

                        showSparkle2ForLesson(0);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    /**
     * Same chain as showSparkleAnimation, except that sparkle1 appears after 250 ms instead of 300
     * ms. It also continues through the 90 ms ForLesson sparkle steps.
     */
    public void showSparkleAnimationForLesson() {
        sparkleLayout.setVisibility(View.VISIBLE);
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setStartOffset(250);
        fadeIn.setDuration(10);
        fadeIn.setFillAfter(true);
        sparkle1.startAnimation(fadeIn);
        sparkle1.setVisibility(View.VISIBLE);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                sparkle1.clearAnimation();

                String feedBackMessage[] = activity.getResources().getStringArray(R.array.coins_feedback);
                int index = (int) (Math.random() * feedBackMessage.length);
                String msg = feedBackMessage[index];

                coinWonFeedbackText.setText(msg);
                coinWonFeedbackText.clearAnimation();


                AnimationSet feedbackfadeIn = new AnimationSet(true);
                feedbackfadeIn.setStartOffset(0);
                feedbackfadeIn.setDuration(500);
                feedbackfadeIn.setFillAfter(true);
                TranslateAnimation translate = new TranslateAnimation(0, 0, 0, 0 - (75 * density));
                feedbackfadeIn.addAnimation(translate);
                ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 1.7f, 1.0f, 1.7f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                feedbackfadeIn.addAnimation(scaleAnim);
                coinWonFeedbackText.startAnimation(feedbackfadeIn);
                coinWonFeedbackText.setVisibility(View.VISIBLE);
                feedbackfadeIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {


                        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                        fadeOut.setStartOffset(0);
                        fadeOut.setDuration(100);
                        fadeOut.setFillAfter(true);
                        coinWonFeedbackText.startAnimation(fadeOut);

                        fadeOut.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                coinWonFeedbackText.clearAnimation();
                                coinWonFeedbackText.setVisibility(View.INVISIBLE);
                                coinWonFeedbackText.setAlpha(1);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });


                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                AnimationSet sparkle1Set = new AnimationSet(true);
                sparkle1Set.setStartOffset(0);
                sparkle1Set.setDuration(90);
                sparkle1Set.setFillAfter(true);
                sparkle1Set.addAnimation(new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f));
                sparkle1Set.addAnimation(new RotateAnimation(0, 30, sparkle1.getWidth() / 2, sparkle1.getHeight() / 2));
                sparkle1Set.addAnimation(new AlphaAnimation(1.0f, 0.0f));
                sparkle1.startAnimation(sparkle1Set);
                sparkle1Set.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        sparkle1.setVisibility(View.GONE);
                        sparkle1.clearAnimation();

                        showSparkle2ForLesson(0);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }


    /**
     * Second sparkle with a 200 ms burst: it grows 1.5x, turns from 15 to 45 degrees and fades. It
     * then calls showSparkle3, so the longer pair run together, distinct from the 90 ms ForLesson
     * pair.
     */
    public void showSparkle2(long startDelay) {
        AlphaAnimation animFade = new AlphaAnimation(0.0f, 1.0f);
        animFade.setStartOffset(startDelay);
        animFade.setDuration(10);
        animFade.setFillAfter(true);
        sparkle2.startAnimation(animFade);
        sparkle2.setVisibility(View.VISIBLE);
        animFade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AnimationSet sparkle2Set = new AnimationSet(true);
                sparkle2Set.setStartOffset(0);
                sparkle2Set.setDuration(200);
                sparkle2Set.setFillAfter(true);
                sparkle2Set.addAnimation(new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f));
                sparkle2Set.addAnimation(new RotateAnimation(15, 45, sparkle2.getWidth() / 2, sparkle2.getHeight() / 2));
                sparkle2Set.addAnimation(new AlphaAnimation(1.0f, 0.0f));
                sparkle2.startAnimation(sparkle2Set);
                sparkle2Set.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        sparkle2.clearAnimation();
                        sparkle2.setVisibility(View.GONE);
                        showSparkle3(0);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Same as showSparkle2 but with a 90 ms burst. It hands off to showSparkle3ForLesson, keeping
     * the lesson chain at the shorter timing throughout.
     */
    public void showSparkle2ForLesson(long startDelay) {
        AlphaAnimation animFade = new AlphaAnimation(0.0f, 1.0f);
        animFade.setStartOffset(startDelay);
        animFade.setDuration(10);
        animFade.setFillAfter(true);
        sparkle2.startAnimation(animFade);
        sparkle2.setVisibility(View.VISIBLE);
        animFade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AnimationSet sparkle2Set = new AnimationSet(true);
                sparkle2Set.setStartOffset(0);
                sparkle2Set.setDuration(90);
                sparkle2Set.setFillAfter(true);
                sparkle2Set.addAnimation(new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f));
                sparkle2Set.addAnimation(new RotateAnimation(15, 45, sparkle2.getWidth() / 2, sparkle2.getHeight() / 2));
                sparkle2Set.addAnimation(new AlphaAnimation(1.0f, 0.0f));
                sparkle2.startAnimation(sparkle2Set);
                sparkle2Set.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        sparkle2.clearAnimation();
                        sparkle2.setVisibility(View.GONE);
                        showSparkle3ForLesson(0);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Last sparkle of the 200 ms chain: it grows, turns from -15 to 15 degrees, fades, and hides
     * itself with nothing started after it.
     */
    public void showSparkle3(long startDelay) {
        AlphaAnimation animFade = new AlphaAnimation(0.0f, 1.0f);
        animFade.setStartOffset(startDelay);
        animFade.setDuration(10);
        animFade.setFillAfter(true);
        sparkle3.startAnimation(animFade);
        sparkle3.setVisibility(View.VISIBLE);
        animFade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AnimationSet sparkle3Set = new AnimationSet(true);
                sparkle3Set.setStartOffset(0);
                sparkle3Set.setDuration(200);
                sparkle3Set.setFillAfter(true);
                sparkle3Set.addAnimation(new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f));
                sparkle3Set.addAnimation(new RotateAnimation(-15, 15, sparkle3.getWidth() / 2, sparkle3.getHeight() / 2));
                sparkle3Set.addAnimation(new AlphaAnimation(1.0f, 0.0f));
                sparkle3.startAnimation(sparkle3Set);
                sparkle3Set.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        sparkle3.clearAnimation();
                        sparkle3.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 90 ms version of the last sparkle and the end of the chain started by showSparkleAnimation
     * and showSparkleAnimationForLesson.
     */
    public void showSparkle3ForLesson(long startDelay) {
        AlphaAnimation animFade = new AlphaAnimation(0.0f, 1.0f);
        animFade.setStartOffset(startDelay);
        animFade.setDuration(10);
        animFade.setFillAfter(true);
        sparkle3.startAnimation(animFade);
        sparkle3.setVisibility(View.VISIBLE);
        animFade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AnimationSet sparkle3Set = new AnimationSet(true);
                sparkle3Set.setStartOffset(0);
                sparkle3Set.setDuration(90);
                sparkle3Set.setFillAfter(true);
                sparkle3Set.addAnimation(new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f));
                sparkle3Set.addAnimation(new RotateAnimation(-15, 15, sparkle3.getWidth() / 2, sparkle3.getHeight() / 2));
                sparkle3Set.addAnimation(new AlphaAnimation(1.0f, 0.0f));
                sparkle3.startAnimation(sparkle3Set);
                sparkle3Set.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        sparkle3.clearAnimation();
                        sparkle3.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Returns the first stack and the award sparkles to hidden. Only coinStack1 to coinStack11 are
     * hidden; the coinStackNew coins keep their visibility. coinsWonCount is cleared but
     * coinsWonCountForText is left as is, so the earned total survives a reset.
     */
    public void resetAnimation() {
        coinsWonCount = 0;
        coinStack1.setVisibility(View.INVISIBLE);
        coinStack2.setVisibility(View.INVISIBLE);
        coinStack3.setVisibility(View.INVISIBLE);
        coinStack4.setVisibility(View.INVISIBLE);
        coinStack5.setVisibility(View.INVISIBLE);
        coinStack6.setVisibility(View.INVISIBLE);
        coinStack7.setVisibility(View.INVISIBLE);
        coinStack8.setVisibility(View.INVISIBLE);
        coinStack9.setVisibility(View.INVISIBLE);
        coinStack10.setVisibility(View.INVISIBLE);
        coinStack11.setVisibility(View.INVISIBLE);
        sparkle1.clearAnimation();
        sparkle2.clearAnimation();
        sparkle3.clearAnimation();
        sparkle1.setVisibility(View.INVISIBLE);
        sparkle2.setVisibility(View.INVISIBLE);
        sparkle3.setVisibility(View.INVISIBLE);

        // The feedback text is left at alpha 0. fadeOutMinimalFeedbackText and
        // resetCoinWonFeedBackTextForLEsson set it back to 1 before it is seen again.
        coinWonFeedbackText.setAlpha(0.0f);
        coinWonFeedbackText.setVisibility(View.INVISIBLE);
        sadMonster.setVisibility(View.GONE);
    }

    /**
     * Clears both counters. isLessonCoinCountSet is left as is, so once it has been set, the
     * showCoinStack variants keep using coinsWonCount, which is now 0.
     */
    public void resetCoinCount() {
        this.coinsWonCount = 0;
        this.coinsWonCountForText = 0;
    }

    /**
     * Clears the same two counters as resetCoinCount and leaves isLessonCoinCountSet unchanged in
     * the same way.
     */
    public void resetCoinCountForLessons() {
        this.coinsWonCount = 0;
        this.coinsWonCountForText = 0;

    }


    /**
     * Sets the counts from a lesson total and marks them as set. For example, 15 gives
     * coinsWonCount 11 for the stack and coinsWonCountForText 15 for the text. The log prints the
     * argument, not the capped field.
     */
    public void updateCoinCountForLessons(int coinsWonCount) {


        if (coinsWonCount > 11) {
            this.coinsWonCount = 11;
        } else {
            this.coinsWonCount = coinsWonCount;

        }
        Log.d("SangriaREwarded", "updateCoinCountForLessons " + coinsWonCount);
        this.coinsWonCountForText = coinsWonCount;

        isLessonCoinCountSet = 1;
    }

    /**
     * First half of the no-animation feedback: the text is picked and shown at once.
     * fadeOutMinimalFeedbackText fades it away.
     */
    public void showMinimalFeedbackText() {
        String feedBackMessage[] = activity.getResources().getStringArray(R.array.coins_feedback);
        int index = (int) (Math.random() * feedBackMessage.length);
        String msg = feedBackMessage[index];

        coinWonFeedbackText.setText(msg);
        coinWonFeedbackText.setVisibility(View.VISIBLE);
        // Clears any filled-after state left on the text by the animated feedback path, such as
        // its raised, scaled or faded end state.
        coinWonFeedbackText.clearAnimation();

    }

    /**
     * Fades the minimal feedback over one second. onAnimationStart forces the text visible at
     * alpha 1, undoing the 0 alpha resetAnimation left. With no fillAfter, the text then ends
     * invisible with no leftover transform.
     */
    public void fadeOutMinimalFeedbackText() {

        AnimationSet feedbackFadeOut = new AnimationSet(true);
        feedbackFadeOut.setStartOffset(0);
        feedbackFadeOut.setDuration(1000);
        feedbackFadeOut.addAnimation(new AlphaAnimation(1.0f, 0.0f));
        feedbackFadeOut.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                coinWonFeedbackText.setVisibility(View.VISIBLE);
                coinWonFeedbackText.setAlpha(1);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                coinWonFeedbackText.setVisibility(View.INVISIBLE);
                coinWonFeedbackText.clearAnimation();
            }
        });
        coinWonFeedbackText.startAnimation(feedbackFadeOut);

    }


    /**
     * Stores the bonus, lesson and doubling data, then takes one of three branches. Without double
     * mode, the coins fly to the top with extraCoinsWon as given. In double mode with the
     * congratulations screen showing, the doubled stack is built through showNewCoinStack. In
     * double mode otherwise, the coins fly to the top with twice the count; for example, 4 extra
     * coins passes 8 to showOtherMap.
     */
    public void showExtraCoinStack(boolean isCongratulationsScreenShowing, int lessonId, int extraCoinsWon, boolean isBadgeAwarded, int bonusLevel, boolean isDoubleMode) {

        Log.d("mcica", "Iside showExtraCoinStack " + isCongratulationsScreenShowing + " ; " + isDoubleMode);
        this.bonusLevel = bonusLevel;
        this.lessonId = lessonId;
        this.extraCoinsWon = extraCoinsWon;
        this.coinsSinceNow = computeCoinsSinceNow();
        this.isDoubled = isDoubleMode;

        Log.d("TOPPP", "Iside showExtraCoinStack coinsSinceNow " + coinsSinceNow + " ; " + isBadgeAwarded + " ; " + extraCoinsWon);
        // The top counter shows coinsSinceNow as just computed, before any coin reaches it.
        coinsWonTopText.setText("" + coinsSinceNow);


        if (!isDoubleMode) {
            showOtherMap(isCongratulationsScreenShowing, lessonId, extraCoinsWon, isBadgeAwarded);
        } else if (isCongratulationsScreenShowing) {
            updateCoinCountForLessons(extraCoinsWon);
            showNewCoinStack(0);
        } else {
            new DatabaseInterface(activity);
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());
            showOtherMap(isCongratulationsScreenShowing, lessonId, extraCoinsWon * 2, isBadgeAwarded);
        }
    }


    /**
     * Returns 1 only when the device reports both a permanent menu key and a hardware back key,
     * and 0 otherwise. showTotalCoinsWinText subtracts the navigation bar height only in the 0
     * case.
     */
    public int checkNavigationBar() {
        boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        if (hasMenuKey && hasBackKey) {
            return 1;
        }
        return 0;
    }


    /**
     * Reads the system navigation_bar_height dimension and converts it to dp with
     * CAUtility.pxToDp. When the system has no such resource, the lookup id is 0,
     * getDimensionPixelSize throws NotFoundException, and the method returns 0.
     */
    public int getNavigationbarHeight() {
        try {
            Resources resources = activity.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            return CAUtility.pxToDp(resources.getDimensionPixelSize(resourceId), activity);
        } catch (Resources.NotFoundException e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
            return 0;
        }
    }


    /**
     * Releases the sound player. Call it when the hosting screen is destroyed; the play* helpers
     * use soundPlayer without a null check.
     */
    public void onDestroy() {

        if (soundPlayer != null) {
            soundPlayer.release();
        }
    }


    /**
     * Loads the six clips at priority 1 and records each returned id under the key its play*
     * helper reads. Note that pop_sound maps to popup_sound and tap_low maps to tap_low1. The
     * constructor calls this before any sound can be requested.
     */
    public final void initSoundPlayer() {

        soundPlayer = new CASoundPlayer(activity, 2);
        soundIds = new Bundle();
        soundIds.putInt("coin_sound", soundPlayer.load(R.raw.coin_sound, 1));
        soundIds.putInt("slide_transition", soundPlayer.load(R.raw.slide_transition, 1));
        soundIds.putInt("end_coins_many", soundPlayer.load(R.raw.end_coins_many, 1));
        soundIds.putInt("end_coins_single", soundPlayer.load(R.raw.end_coins_single, 1));
        soundIds.putInt("pop_sound", soundPlayer.load(R.raw.popup_sound, 1));
        soundIds.putInt("tap_low", soundPlayer.load(R.raw.tap_low1, 1));
    }


    /**
     * Puts the feedback text back to hidden and fully opaque, without a leftover animation, ready
     * for the next award.
     */
    public void resetCoinWonFeedBackTextForLEsson() {
        coinWonFeedbackText.clearAnimation();
        coinWonFeedbackText.setVisibility(View.INVISIBLE);
        coinWonFeedbackText.setAlpha(1);
    }


    /**
     * Pops the banner in after the stack has settled plus 2 s. For example, 4 coins gives 34 * 30
     * + 1200 + 2000 = 4220 ms, and no coins gives just 1200 ms. It overshoots slightly over 300 ms
     * and plays the transition sound on the end.
     */
    public void showCallToActionBanner(RelativeLayout layout) {
        int offset = coinsWonCount > 0 ? coinStackDelays[coinsWonCount - 1] * 30 + 1200 + 2000 : 1200;
        ScaleAnimation bannerAnim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        bannerAnim.setStartOffset(offset);
        bannerAnim.setDuration(300);
        bannerAnim.setFillAfter(true);
        bannerAnim.setInterpolator(new OvershootInterpolator());
        layout.startAnimation(bannerAnim);
        bannerAnim.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                playTransitionSound();
            }
        });
    }

    /**
     * Starts 700 ms after the stack-based offset. With 4 coins that is 1200 + 1020 + 700 = 2920
     * ms. The button becomes visible when the scale starts and is enabled only when it ends, so it
     * cannot be tapped while still growing from 0.
     */
    public void showEndPopUpPlayAgainButton(final Button button) {
        int offset = 1200;
        if (coinsWonCount > 0) {
            offset = offset + (coinStackDelays[coinsWonCount - 1] * 30);
        }
        ScaleAnimation textAnim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        textAnim.setStartOffset(offset + 700);
        textAnim.setDuration(200);
        textAnim.setFillAfter(true);
        textAnim.setInterpolator(new OvershootInterpolator());
        button.startAnimation(textAnim);
        textAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                button.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                button.setEnabled(true);
                playTransitionSound();

                button.clearAnimation();
                // Play Again shakes repeatedly only when nothing was earned. The two
                // continue-style buttons below shake only when something was.
                if (coinsWonCountForText == 0) {
                    animateNotNowButton(button);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Same timing as the Play Again button but 200 ms earlier (offset + 500). It shakes in a loop
     * when coins were earned.
     */
    public void showEndPopUpBackToHomeWorkButton(final Button button) {
        int offset = 1200;
        if (coinsWonCount > 0) {
            offset = offset + (coinStackDelays[coinsWonCount - 1] * 30);
        }
        ScaleAnimation textAnim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        textAnim.setStartOffset(offset + 500);
        textAnim.setDuration(200);
        textAnim.setFillAfter(true);
        textAnim.setInterpolator(new OvershootInterpolator());
        button.startAnimation(textAnim);
        textAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d("BackToHomeWork", "Viisble");
                button.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                button.setEnabled(true);
                playTransitionSound();

                button.clearAnimation();
                if (coinsWonCountForText > 0) {
                    animateContinueButton(button);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Uses the same 500 ms lead and earned-coins shake as showEndPopUpBackToHomeWorkButton.
     */
    public void showEndPopUpNextChallengeButton(final Button button) {
        int offset = 1200;
        if (coinsWonCount > 0) {
            offset = offset + (coinStackDelays[coinsWonCount - 1] * 30);
        }
        ScaleAnimation textAnim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        textAnim.setStartOffset(offset + 500);
        textAnim.setDuration(200);
        textAnim.setFillAfter(true);
        textAnim.setInterpolator(new OvershootInterpolator());
        button.startAnimation(textAnim);
        textAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                button.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                button.setEnabled(true);
                playTransitionSound();

                button.clearAnimation();
                if (coinsWonCountForText > 0) {
                    animateContinueButton(button);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * Loops the shake: each end listener restarts the same XML animation after a 50 ms start
     * offset. It keeps going as long as the animation on the button is not replaced.
     */
    public final void animateContinueButton(final Button button) {
        Animation shakeAnimation = AnimationUtils.loadAnimation(activity, R.anim.continue_button);
        shakeAnimation.setStartOffset(50);
        shakeAnimation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                animateContinueButton(button);
            }
        });
        button.startAnimation(shakeAnimation);
    }

    /**
     * Same endless 50 ms-spaced shake loop as animateContinueButton, used for Play Again when no
     * coins were earned.
     */
    public final void animateNotNowButton(final Button button) {
        Animation shakeAnimation = AnimationUtils.loadAnimation(activity, R.anim.continue_button);
        shakeAnimation.setStartOffset(50);
        shakeAnimation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                animateNotNowButton(button);
            }
        });
        button.startAnimation(shakeAnimation);
    }

    /**
     * Pops the end pop-up text in at the base offset, 1200 ms plus the last stack coin's delay,
     * with no extra lead. So it appears before the buttons, which add 500 or 700 ms.
     */
    public void showEndPopUpText(final TextView textView) {
        int offset = 1200;
        if (coinsWonCount > 0) {
            offset = offset + (coinStackDelays[coinsWonCount - 1] * 30);
        }
        final ScaleAnimation textAnim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        textAnim.setStartOffset(offset);
        textAnim.setDuration(300);
        textAnim.setFillAfter(true);
        textAnim.setInterpolator(new OvershootInterpolator());
        textView.startAnimation(textAnim);
        textView.setVisibility(View.VISIBLE);
        textAnim.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                playTransitionSound();
            }
        });
    }

    /**
     * Writes the coins-won total and pops the text in, scaling from 0 while rising 130 dp over 300
     * ms after startDelay. totalCoinsWon becomes coinsWonCountForText in both branches of the
     * getLastHighestEarnedCoins check.
     */
    public void showTotalCoinsWinText(long startDelay, final boolean isByGivingDelay) {
        Log.d("MSPNKKSH", "Inseide  ");
        String tempTxt = activity.getResources().getString(R.string.conversation_count_coins_won);
        if (lessonFragment.getLastHighestEarnedCoins() == -1) {
            Log.d("IOKTCN", "Ifff1 ");
            totalCoinsWon = coinsWonCountForText;
        } else {
            Log.d("IOKTCN", "Ifff2 " + lessonFragment.getLastHighestEarnedCoins() + " ;  " + coinsWonCountForText);
            totalCoinsWon = coinsWonCountForText;
        }

        Log.d("IOKTCN", "Before text " + totalCoinsWon);


        String txt = String.format(Locale.US, tempTxt, "" + totalCoinsWon);


        Log.d("MSPNKKSH", "VISISI 1 ");
        totalCoinsWinText.setVisibility(View.VISIBLE);
        // The text is set only on tall screens or once lesson counts are set; otherwise the view
        // becomes visible with whatever text it already had. Example: a 2400-pixel-high screen at
        // density 3 with a 48 dp bar gives 2400 - 144 = 2256 > 820, so the text is set.
        if (checkNavigationBar() == 0) {
            if (screenHeightDp * density - getNavigationbarHeight() * density > 820 || isLessonCoinCountSet == 1) {
                totalCoinsWinText.setText(txt);
            }
        } else if (screenHeightDp * density > 820 || isLessonCoinCountSet == 1) {
            totalCoinsWinText.setText(txt);
        }

        Log.d("MSPNKKSHSouns", "OThhher " + isByGivingDelay + " ; " + startDelay);
        // The pop sound goes through a Handler so it is heard when the delayed scale actually
        // starts, not when the animation is scheduled.
        if (isByGivingDelay) {
            final Handler handler = new Handler();
            final long finalStartDelay1 = startDelay;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playPopSound();

                }
            }, finalStartDelay1);

        }


        AnimationSet textAnim = new AnimationSet(true);

        textAnim.setStartOffset(startDelay);
        textAnim.setDuration(300);
        textAnim.setFillAfter(true);
        textAnim.addAnimation(new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f));
        textAnim.addAnimation(new TranslateAnimation(0, 0, 0, 0 - (130 * density)));
        totalCoinsWinText.startAnimation(textAnim);
    }

    /**
     * Loops sparkles over the stack: sparkle 1 after 1000 ms, then 2, then 3, then back to 1. The
     * second and third are skipped when fewer than 2 or 3 coins were earned. With 1 coin, only
     * sparkle 1 repeats, about once every 1.2 s. Each step checks sparkleDisabled first, which is
     * the only way the loop stops.
     */
    public void showSparkleInStackAnimation() {


        if (sparkleDisabled) {

            return;
        }

        AlphaAnimation animFade = new AlphaAnimation(0.0f, 1.0f);
        animFade.setStartOffset(1000);
        animFade.setDuration(10);
        animFade.setFillAfter(true);
        sparkleInStack1.startAnimation(animFade);
        sparkleInStack1.setVisibility(View.VISIBLE);
        animFade.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                AnimationSet sparkle2Set = new AnimationSet(true);
                sparkle2Set.setStartOffset(0);
                sparkle2Set.setDuration(200);
                sparkle2Set.setFillAfter(true);
                sparkle2Set.addAnimation(new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f));
                sparkle2Set.addAnimation(new RotateAnimation(0, 30, sparkleInStack1.getWidth() / 2, sparkleInStack1.getHeight() / 2));
                sparkle2Set.addAnimation(new AlphaAnimation(1.0f, 0.0f));
                sparkleInStack1.startAnimation(sparkle2Set);
                sparkle2Set.setAnimationListener(new CAAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        sparkleInStack1.clearAnimation();
                        // The burst used a scale animation, but the scale properties are also
                        // reset to 1 so the next cycle starts from normal size.
                        sparkleInStack1.setScaleX(1);
                        sparkleInStack1.setScaleY(1);
                        sparkleInStack1.setVisibility(View.GONE);

                        showSparkleInStack2(0);
                    }
                });
            }
        });

    }

    public void showSparkleInStack2(long startDelay) {
        if (sparkleDisabled) {
            return;
        }
        AlphaAnimation animFade = new AlphaAnimation(0.0f, 1.0f);
        animFade.setStartOffset(startDelay);
        animFade.setDuration(10);
        animFade.setFillAfter(true);
        animFade.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                AnimationSet sparkle2Set = new AnimationSet(true);
                sparkle2Set.setStartOffset(0);
                sparkle2Set.setDuration(200);
                sparkle2Set.setFillAfter(true);
                sparkle2Set.addAnimation(new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f));
                sparkle2Set.addAnimation(new RotateAnimation(15, 45, sparkleInStack2.getWidth() / 2, sparkleInStack2.getHeight() / 2));
                sparkle2Set.addAnimation(new AlphaAnimation(1.0f, 0.0f));
                sparkleInStack2.startAnimation(sparkle2Set);

                sparkle2Set.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        sparkleInStack2.clearAnimation();
                        sparkleInStack2.setScaleX(1);
                        sparkleInStack2.setScaleY(1);
                        sparkleInStack2.setVisibility(View.GONE);
                        showSparkleInStack3(0);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Coin 2's sparkle runs only when at least 2 coins were earned. Otherwise the chain moves
        // straight on to the third step, which applies its own check.
        if (coinsWonCountForText >= 2) {
            sparkleInStack2.setVisibility(View.VISIBLE);
            sparkleInStack2.startAnimation(animFade);
        } else {
            sparkleInStack2.setVisibility(View.INVISIBLE);
            showSparkleInStack3(0);
        }
    }

    public void showSparkleInStack3(long startDelay) {
        if (sparkleDisabled) {
            return;
        }
        AlphaAnimation animFade = new AlphaAnimation(0.0f, 1.0f);
        animFade.setStartOffset(startDelay);
        animFade.setDuration(10);
        animFade.setFillAfter(true);
        animFade.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                sparkleInStack3.clearAnimation();
                AnimationSet sparkle3Set = new AnimationSet(true);
                sparkle3Set.setStartOffset(0);
                sparkle3Set.setDuration(200);
                sparkle3Set.setFillAfter(true);
                sparkle3Set.addAnimation(new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f));
                sparkle3Set.addAnimation(new RotateAnimation(-15, 15, sparkleInStack3.getWidth() / 2, sparkleInStack3.getHeight() / 2));
                sparkle3Set.addAnimation(new AlphaAnimation(1.0f, 0.0f));
                sparkleInStack3.startAnimation(sparkle3Set);
                sparkle3Set.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        sparkleInStack3.clearAnimation();
                        sparkleInStack3.setScaleX(1);
                        sparkleInStack3.setScaleY(1);
                        sparkleInStack3.setVisibility(View.GONE);
                        Log.d("SarkleNNS", "Called 3");
                        showSparkleInStackAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // With fewer than 3 coins the third sparkle is hidden and the loop jumps back to
        // showSparkleInStackAnimation. That step adds its own 1000 ms offset, so the loop does not
        // spin without a pause.
        if (coinsWonCountForText >= 3) {
            sparkleInStack3.setVisibility(View.VISIBLE);
            sparkleInStack3.startAnimation(animFade);
        } else {
            sparkleInStack3.clearAnimation();
            sparkleInStack3.setVisibility(View.GONE);
            Log.d("SarkleNNS", "Called 5");

            showSparkleInStackAnimation();
        }
    }

    /**
     * Builds the first stack without the doubling message. The 1-to-1 alpha animation changes
     * nothing visible; it only times 300 ms after startDelay on coinStackLayout before the count
     * is checked. Unlike the overload below, it does not make coinStackNewScreen visible.
     */
    public void showCoinStack(long startDelay) {
        Log.d("CoinsDoubler", "Inside showCoinStack ");

        AlphaAnimation stackAnim = new AlphaAnimation(1.0f, 1.0f);
        stackAnim.setStartOffset(startDelay);
        stackAnim.setDuration(300);
        stackAnim.setFillAfter(true);
        Log.d("IOKTCNHH", "Case 121 ");
        coinStackLayout.startAnimation(stackAnim);
        int lastHighestEarnedCoins = lessonFragment.getLastHighestEarnedCoins();
        if (lastHighestEarnedCoins == -1) {
            lastHighestEarnedCoins = 0;
        }
        // The stack shows only the coins above the last best, capped at 11, and a best of -1
        // counts as 0. For example, 8 earned against a best of 5 gives 3. A set lesson count
        // replaces this with coinsWonCount.
        int coinsWonCountTemp = Math.min((coinsWonCountForText - lastHighestEarnedCoins), 11);
        if (isLessonCoinCountSet == 1) {
            coinsWonCountTemp = coinsWonCount;
        }
        Log.d("SangriaREwarded", "Val coinsWonCountTemp is " + coinsWonCountTemp);
        final int finalCoinsWonCount = coinsWonCountTemp;
        stackAnim.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Zero still counts as valid and starts an empty stack animation. Only a negative
                // difference, such as 3 earned against a best of 5, hides the stack screen and
                // ends the coin flow through lessonFragment.coinsAnimationEnd.
                if (finalCoinsWonCount >= 0) {

                    if (sadMonster != null) {
                        sadMonster.setVisibility(View.GONE);
                    }
                    startCoinStackAnimation(finalCoinsWonCount, false);
                } else {
                    Log.d("CoinsDoubler", "Case 1");
                    Log.d("SangriaREwarded", "GONE 1 ");
                    coinStackNewScreen.setVisibility(View.GONE);
                    lessonFragment.coinsAnimationEnd();
                }
            }
        });
    }

    public void setCoinStackNewScreenDelay(long delay) {

        this.lastScreenDelay = delay;
    }

    /**
     * Same counting as showCoinStack(long), but it shows coinStackNewScreen first and passes true
     * to startCoinStackAnimation. That flag adds the doubling message, the pop sound and a 1500 ms
     * start delay.
     */
    public void showCoinStack(long startDelay, final boolean isKeyExtra) {

        Log.d("CoinsDoubler", "Inside showCoinStack ");

        AlphaAnimation stackAnim = new AlphaAnimation(1.0f, 1.0f);
        stackAnim.setStartOffset(startDelay);
        stackAnim.setDuration(300);
        stackAnim.setFillAfter(true);
        Log.d("IOKTCN", "Case 5");
        Log.d("SangriaREwarded", "VISI 2 ");
        coinStackNewScreen.setVisibility(View.VISIBLE);
        coinStackLayout.startAnimation(stackAnim);
        int lastHighestEarnedCoins = lessonFragment.getLastHighestEarnedCoins();
        if (lastHighestEarnedCoins == -1) {
            lastHighestEarnedCoins = 0;
        }
        int coinsWonCountTemp = Math.min((coinsWonCountForText - lastHighestEarnedCoins), 11);
        if (isLessonCoinCountSet == 1) {
            coinsWonCountTemp = coinsWonCount;
        }
        Log.d("CoinsDoubler", "Val coinsWonCountTemp is " + coinsWonCountTemp);
        final int finalCoinsWonCount = coinsWonCountTemp;
        stackAnim.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (finalCoinsWonCount >= 0) {

                    if (sadMonster != null) {
                        sadMonster.setVisibility(View.GONE);
                    }
                    startCoinStackAnimation(finalCoinsWonCount, true);
                } else {
                    Log.d("CoinsDoubler", "Case 1");
                    Log.d("SangriaREwarded", "GONE 3");
                    coinStackNewScreen.setVisibility(View.GONE);
                    lessonFragment.coinsAnimationEnd();
                }
            }
        });
    }

    /**
     * Doubled-stack entry used by showExtraCoinStack. It counts the same way as showCoinStack,
     * then hands the count to startExtraCoinStackAnimation, or ends the coin flow when the count
     * is negative.
     */
    public void showNewCoinStack(long startDelay) {
        Log.d("mcica", "Inside showNewCoinStack ");

        AlphaAnimation stackAnim = new AlphaAnimation(1.0f, 1.0f);
        stackAnim.setStartOffset(startDelay);
        stackAnim.setDuration(300);
        stackAnim.setFillAfter(true);

        coinStackNewScreen.setVisibility(View.VISIBLE);

        coinStackLayout.startAnimation(stackAnim);
        int lastHighestEarnedCoins = lessonFragment.getLastHighestEarnedCoins();
        if (lastHighestEarnedCoins == -1) {
            lastHighestEarnedCoins = 0;
        }
        int coinsWonCountTemp = Math.min((coinsWonCountForText - lastHighestEarnedCoins), 11);
        if (isLessonCoinCountSet == 1) {
            coinsWonCountTemp = coinsWonCount;
        }
        Log.d("mcica", "showNewStack " + coinsWonCountTemp);
        final int finalCoinsWonCount = coinsWonCountTemp;

        stackAnim.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (finalCoinsWonCount >= 0) {

                    if (sadMonster != null) {
                        sadMonster.setVisibility(View.GONE);
                    }
                    startExtraCoinStackAnimation(finalCoinsWonCount);
                } else {
                    coinStackNewScreen.setVisibility(View.GONE);
                    lessonFragment.coinsAnimationEnd();
                }
            }
        });
    }


    /**
     * With the key flag, the pop sound is scheduled at 100 ms and the doubling message drops in
     * from 200 dp above over 300 ms. The coins then start at 1500 ms, posted after 200 ms. Without
     * it, the message is hidden and both delays are 0. A CoinsWonSettler runnable receives the
     * flag, the count and the start delay.
     */
    public void startCoinStackAnimation(int coinCount, final boolean isKeyGettingAnimation) {

        Log.d("MSPNKKSHSouns", "startCoinStackAnimation " + coinCount + " ; " + coinsWonCount + " ; " + isKeyGettingAnimation);
        int startDelay = 0;
        if (isKeyGettingAnimation) {
            Log.d("CAIAP", "CALLELD ");
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playPopSound();

                }
            }, 100);
            doubleMessageText.setVisibility(View.VISIBLE);
            AnimationSet textAnim = new AnimationSet(true);
            textAnim.setStartOffset(0);
            textAnim.setDuration(300);
            textAnim.setFillAfter(true);
            textAnim.addAnimation(new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f));
            textAnim.addAnimation(new TranslateAnimation(0, 0, 0 - (200 * density), 0));
            doubleMessageText.startAnimation(textAnim);
        } else {
            doubleMessageText.setVisibility(View.GONE);

        }
        int postDelay;
        if (isKeyGettingAnimation) {
            startDelay = 1500;
            postDelay = 200;
        } else {
            postDelay = 0;
        }
        new Handler().postDelayed(new CoinsWonSettler(this, isKeyGettingAnimation, coinCount, startDelay), postDelay);
    }

    /**
     * Always shows the doubling message, dropping in from 170 dp above, with the pop sound at 100
     * ms. It then posts a CoinStackStarter with the count and a 1500 ms delay after 200 ms.
     */
    public void startExtraCoinStackAnimation(int coinCount) {

        Log.d("CAIAP", "startCoinStackAnimation " + coinCount + " ; " + coinsWonCount);

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playPopSound();

            }
        }, 100);
        doubleMessageText.setVisibility(View.VISIBLE);
        AnimationSet textAnim = new AnimationSet(true);
        textAnim.setStartOffset(0);
        textAnim.setDuration(300);
        textAnim.setFillAfter(true);
        textAnim.addAnimation(new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f));
        textAnim.addAnimation(new TranslateAnimation(0, 0, 0 - (170 * density), 0));
        doubleMessageText.startAnimation(textAnim);


        // Seeds the doubled tally with the single total, so animateCoinStack counts up from
        // totalCoinsWon. For example, 5 counts up to at most 10.
        previousTotalCoins = totalCoinsWon;
        new Handler().postDelayed(new CoinStackStarter(this, coinCount, 1500), 200);

    }


    /**
     * Logs the DoublerOptionShown event with the lesson id and task "lesson", plays the tap sound,
     * and slides the boost option in from the right.
     */
    public final void showKeyPopUpScreen() {


        HashMap<String, String> eventInfo = new HashMap<>();
        eventInfo.put("id", String.valueOf(lessonId));
        eventInfo.put("task", "lesson");
        Animation animationSlideIn = AnimationUtils.loadAnimation(activity, R.anim.right_in);
        playTapSound();
        CAUtility.event(activity, "DoublerOptionShown", eventInfo);
        boostCoinsLayout.setVisibility(View.VISIBLE);


        boostCoinsLayout.startAnimation(animationSlideIn);
    }

    /**
     * When the doubler ad is loaded, "no thanks" slides in first and the boost option follows 400
     * ms later. Otherwise the boost option is kept hidden and only "no thanks" is shown.
     */
    public final void showDoublerOption() {
        if (lessonFragment.isDoublerAdLoaded) {
            showNoThanksLayout();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyPopUpScreen();
                }
            }, 400);
        } else {
            boostCoinsLayout.setVisibility(View.GONE);
            showNoThanksLayout();
        }
    }

    public final void showNoThanksLayout() {
        Animation animationSlideIn = AnimationUtils.loadAnimation(activity, R.anim.left_in);
        playTapSound();
        noThanksLayout.setVisibility(View.VISIBLE);
        noThanksLayout.startAnimation(animationSlideIn);
    }

    /**
     * Fades the rank pop-up out once, then hands control back through
     * lessonFragment.updateMemoryMapAnimation. Any earlier animation on the layout is cleared
     * first so the fade starts from its current state.
     */
    public final void hidePopup() {
        Log.d("KeysFLOWAck", "isHidden " + isHidden);
        if (isHidden) {
            return;
        }
        isHidden = true;
        rankRootLayout.clearAnimation();
        Animation animFade = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
        animFade.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                rankRootLayout.clearAnimation();
                rankRootLayout.setVisibility(View.GONE);

                // Both ends of the rank flow meet here: the pop-up closing, or setRank finding no
                // rank data.
                lessonFragment.updateMemoryMapAnimation();
            }
        });

        rankRootLayout.startAnimation(animFade);

    }

    /**
     * Waits 2 s, fades the end pop-up out, hides it, and then runs setRank, which either shows the
     * rank pop-up or moves straight on to the memory-map animation.
     */
    public final void hideEndPopUp() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                endPopUpLayout.clearAnimation();
                Animation animFade = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
                animFade.setAnimationListener(new CAAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        endPopUpLayout.clearAnimation();
                        endPopUpLayout.setVisibility(View.GONE);
                        setRank();
                    }
                });
                endPopUpLayout.startAnimation(animFade);
            }
        }, 2000);
    }

    /**
     * On the reward path, it stores the lesson count and rebuilds the stack with the doubling
     * extras through showCoinStack(0, true). Otherwise, when doubled, it broadcasts
     * "com.lesson.coins.doubled" through LocalBroadcastManager, with scoreBonus set to
     * totalCoinsWon, and then starts closing the end pop-up.
     */
    public final void onCoinsReachedTop(boolean isReward, int lessonId, int coinsWonCount) {
        Log.d("PPFWC", "reepat " + isReward + "  ; " + bonusLevel);
        if (isReward) {
            Log.d("NNNSSATEM", "called 1 updateCoinCountForLessons " + coinsWonCount);
            updateCoinCountForLessons(coinsWonCount);
            showCoinStack(0, true);
            new DatabaseInterface(activity);
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());
        } else {
            Log.d("SarkleNNS", "Clearing 1");
            Log.d("SarkleNNS", "Clearning 2 ");
            if (isDoubled) {
                Intent intent = new Intent("com.lesson.coins.doubled");
                intent.putExtra("scoreBonus", totalCoinsWon);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            }
            hideEndPopUp();
        }
    }

    /**
     * Fires one burst of star particles from the top coin view. The star bitmap loses its last
     * pixel column and row, and is scaled to 15 dp square. Each particle gets a speed between 0.2
     * and 0.5, a random spin up to 360, and a scale between 0.7 and 1.0. Particles fade over the
     * last 1000 ms and shrink to nothing between 1500 and 2000 ms. Any exception in decoding or
     * setup is caught and the burst is skipped.
     */
    public final void showStarBurst(boolean isReward, int lessonId, int coinsWonCount) {
        try {
            Bitmap starBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.yellow_star_new);
            Bitmap croppedBitmap = Bitmap.createBitmap(starBitmap, 0, 0, starBitmap.getWidth() - 1, starBitmap.getHeight() - 1);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(croppedBitmap, (int) (density * 15), (int) (density * 15), false);
            Paint paint = new Paint();
            new Canvas(scaledBitmap).drawBitmap(scaledBitmap, 0, 0, paint);
            new ParticleSystem(activity, 50, scaledBitmap, 2131363967L).setSpeedRange(0.2f, 0.5f)
                    .setRotationSpeedRange(0, 360).setScaleRange(0.7f, 1.0f)
                    .setFadeOut(1000, new AccelerateInterpolator())
                    .addModifier(new ScaleModifier(1.0f, 0.0f, 1500, 2000)).oneShot(topCoinImage, 50);
        } catch (Exception e) {
        }
    }

    /**
     * Index 1 picks the trophy sparkle, 2 the badge sparkle and 3 the star sparkle; any other
     * index returns at once. Each run fades the chosen sparkle in after 1000 ms, bursts it over
     * 200 ms, then schedules the next run on a random asset, so the sparkles keep cycling among
     * the three rank images.
     */
    public void showRankAssetSparkle(int index) {
        Log.d("revampNewRankAnimation", "Inside showRankAssetSparkle " + index);
        AlphaAnimation animFade = new AlphaAnimation(0.0f, 1.0f);
        animFade.setStartOffset(1000);
        animFade.setDuration(20);
        animFade.setFillAfter(true);
        final ImageView imageView;
        if (index == 1) {
            imageView = trophySparkle;
        } else if (index == 2) {
            imageView = bardgeSparkle;
        } else if (index == 3) {
            imageView = starSparkle;
        } else {
            imageView = null;
        }

        if (imageView == null) {
            return;
        }
        imageView.startAnimation(animFade);
        imageView.setVisibility(View.VISIBLE);
        animFade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AnimationSet sparkle2Set = new AnimationSet(true);
                sparkle2Set.setStartOffset(0);
                sparkle2Set.setDuration(200);
                sparkle2Set.setFillAfter(true);
                sparkle2Set.addAnimation(new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
                sparkle2Set.addAnimation(new RotateAnimation(0, 30, imageView.getWidth() / 2, imageView.getHeight() / 2));
                sparkle2Set.addAnimation(new AlphaAnimation(1.0f, 0.0f));
                imageView.startAnimation(sparkle2Set);
                sparkle2Set.setAnimationListener(new CAAnimationListener() {

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        imageView.clearAnimation();
                        imageView.setScaleX(1);
                        imageView.setScaleY(1);
                        imageView.setVisibility(View.GONE);

                        // nextInt(3) returns 0 to 2, so resultNumber is 1 to 3, the check always
                        // holds, and the next index is uniformly one of the three assets.
                        int resultNumber = new Random().nextInt(3) + 1;
                        int finalNumber = 1;

                        if (resultNumber <= 3) {
                            finalNumber = resultNumber;
                        }

                        showRankAssetSparkle(finalNumber);

                    }
                });


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    public RelativeLayout rankTrophyLayout;
    public RelativeLayout rankBardgeLayout;
    public RelativeLayout rankStarLayout;

    /**
     * Opens the rank pop-up animation chain: the trophy, then the badge, then the star, then the
     * share button. The trophy flies in from half a screen width to the left and 4000 px above,
     * with a slight overshoot. On landing, it tilts 2 degrees and back, starts its sparkle loop,
     * and triggers the badge.
     */
    public final void animateRankTrophy() {


        Log.d("AnimationDeb", "Insdie func");
        AnimationSet overallSet = new AnimationSet(true);
        overallSet.setDuration(450);
        overallSet.setInterpolator(new OvershootInterpolator(1));
        Animation translateAnim = new TranslateAnimation(-1 * (screenWidthDp * density) / 2, 0, -4000, 0);
        translateAnim.setDuration(400);
        translateAnim.setFillAfter(true);
        overallSet.addAnimation(translateAnim);

        // A 2 degree tilt about a point at 40% of the width and 55% of the height. It starts 250
        // ms after being applied and plays once forward and once reversed, so it ends level.
        final RotateAnimation rotateAnim = new RotateAnimation(0, 2, Animation.RELATIVE_TO_SELF, 0.4f, Animation.RELATIVE_TO_SELF, 0.55f);
        rotateAnim.setDuration(50);
        rotateAnim.setStartOffset(250);
        rotateAnim.setRepeatCount(1);
        rotateAnim.setRepeatMode(Animation.REVERSE);

        overallSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d("AnimationDeb", "Start");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d("AnimationDeb", "StarENDDt");

                rankTrophyLayout.startAnimation(rotateAnim);
                showRankAssetSparkle(1);

                animateRankBadge();


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rankTrophyLayout.setVisibility(View.VISIBLE);
        rankTrophyLayout.startAnimation(overallSet);
    }

    /**
     * The badge slides in 500 px from the left over 400 ms. On arrival, it tips 10 degrees about
     * its bottom centre and back, and starts the star.
     */
    public final void animateRankBadge() {
        Log.d("AnimationDeb", "Insdie func");
        Animation translateAnim = new TranslateAnimation(-500, 0, 0, 0);

        translateAnim.setDuration(400);
        translateAnim.setFillAfter(true);
        translateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d("AnimationDeb", "Start");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d("AnimationDeb", "StarENDDt");

                RotateAnimation rotateAnim = new RotateAnimation(0, 10, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
                rotateAnim.setDuration(50);
                rotateAnim.setRepeatCount(1);
                rotateAnim.setRepeatMode(Animation.REVERSE);

                rankBardgeLayout.startAnimation(rotateAnim);
                animateRankStar();


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rankBardgeLayout.setVisibility(View.VISIBLE);
        rankBardgeLayout.startAnimation(translateAnim);


    }

    /**
     * The star slides in from one screen width to the right. On arrival, it tips -10 degrees about
     * its bottom centre and back. It then reveals "Not now" and the share button, and arms a 10 s
     * automatic close of the pop-up.
     */
    public final void animateRankStar() {
        Log.d("AnimationDeb", "Insdie func");
        Animation translateAnim = new TranslateAnimation(screenWidthPx, 0, 0, 0);
        translateAnim.setDuration(400);
        translateAnim.setFillAfter(true);

        translateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d("AnimationDeb", "Start");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d("AnimationDeb", "StarENDDt");

                RotateAnimation rotateAnim = new RotateAnimation(0, -10, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
                rotateAnim.setDuration(50);
                rotateAnim.setRepeatCount(1);
                rotateAnim.setRepeatMode(Animation.REVERSE);

                rankStarLayout.startAnimation(rotateAnim);


                // After a 400 ms wait, the share button grows from 0.8x to 1.1x while fading in.
                // Its end listener then settles it from 1.1x back to 1.0x over 200 ms.
                AnimationSet overallSet1 = new AnimationSet(true);
                overallSet1.setStartOffset(400);
                overallSet1.setDuration(400);
                overallSet1.setFillAfter(true);
                overallSet1.addAnimation(new ScaleAnimation(0.8f, 1.1f, 0.8f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
                overallSet1.addAnimation(new AlphaAnimation(0.0f, 1.0f));
                overallSet1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        Log.d("ShareuttonANIm", "Starta ");
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        ScaleAnimation scaleAnim2 = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        Log.d("ShareuttonANIm", "End ");
                        scaleAnim2.setDuration(200);
                        shareButton.startAnimation(scaleAnim2);


                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                notNowText.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
                shareButton.startAnimation(overallSet1);


                // Closes the rank pop-up after 10 s if the user has not. An earlier close through
                // "Not now" or the close icon makes this call return through the isHidden guard.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hidePopup();

                    }
                }, 10000);


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rankStarLayout.setVisibility(View.VISIBLE);
        rankStarLayout.startAnimation(translateAnim);
    }

    /**
     * With rank data, it fills the name, rank and location texts and plays the trophy-badge-star
     * chain. Without rank data, it goes straight to lessonFragment.updateMemoryMapAnimation.
     */
    public final void setRank() {
        Log.d("RANKANIMATAOIN", "Inside setRank " + rankInfo);
        if (rankInfo != null && rankInfo.length() > 0) {

            rankRootLayout.setVisibility(View.VISIBLE);

            String firstName = Preferences.get(activity, "USER_FIRSTNAME", "");
            String userOrganizationShortName = null;
            String locCity = Preferences.get(activity, "LOCATION_CITY_SERVER", "NA");

            String rankVal = rankInfo.optString("rankVal");
            String rankType = rankInfo.optString("rankType", "global");
            rankText.setText("Rank " + rankVal);
            // Splits on either a double quote or a space and keeps the first word. If that word is
            // shorter than 2 characters, the second is used. For example, "A Kumar" shows "Kumar",
            // and " Ravi" splits into "" and "Ravi" and shows "Ravi". Names over 10 characters get
            // 10 dp text.
            String[] firstNameSplit = String.valueOf(firstName).split("[" + "\"" + " " + "\"" + "]");
            if (firstNameSplit.length > 0) {
                firstName = firstNameSplit[0];

                if (firstName.length() < 2 && firstNameSplit.length > 1) {
                    firstName = firstNameSplit[1];
                }
            }
            if (firstName.length() > 10) {
                nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            }
            nameText.setText(firstName);
            // Organisation ranks show the stored short name. A name over 10 characters is cut to
            // its first word, and if still over 10 it is drawn at 10 dp. It is skipped when empty
            // or "NA".
            if (rankType.equals("organisation")) {
                userOrganizationShortName = Preferences.get(activity, "USER_ORGANIZATION_SHORT_NAME", "NA");
                if (!TextUtils.isEmpty(userOrganizationShortName) && !userOrganizationShortName.equals("NA")) {
                    if (userOrganizationShortName.length() > 10) {
                        String[] locCitySplit = String.valueOf(userOrganizationShortName).split("[" + "\"" + " " + "\"" + "]");
                        if (locCitySplit.length > 0) {
                            userOrganizationShortName = locCitySplit[0];
                        }
                    }
                    if (userOrganizationShortName.length() > 10) {
                        locationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    }
                    locationText.setText(userOrganizationShortName);
                }
            } else if (rankType.equals("city") && !TextUtils.isEmpty(locCity)) {
                if (locCity.length() > 10) {
                    locationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                }
                locationText.setText(locCity + " City");
            }
            animateRankTrophy();
        } else {
            lessonFragment.updateMemoryMapAnimation();
        }
    }

    /**
     * Returns 0. showExtraCoinStack stores the result in coinsSinceNow for the top counter, and
     * setCoinsSinceNow can overwrite it afterwards.
     */
    public final int computeCoinsSinceNow() {
        return 0;
    }

    /**
     * Flies every stack coin to the top coin view. On the first call, while the top coin is not
     * yet visible, it also loads the rank data and slides the top coin in. After 300 ms it
     * schedules the eleven first-stack coins, plus the eleven doubled coins when isDoubled is set.
     * isReward is passed on as submitToServer.
     */
    public final void showOtherMap(final boolean isReward, final int lessonId, final int coinsWonCount, final boolean isEnter) {


        if (topCoinImage.getVisibility() != View.VISIBLE) {
            rankInfo = lessonFragment.getRankInfo();
            if (rankInfo != null && rankInfo.length() > 0) {
                Log.d("RANKRANKTR", "val resOpj is " + rankInfo);
            } else {
                Log.d("RANKRANKTR", "val resOpj is  null ");
            }

            showTopCoinView();
        }
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Coin i is coinStack(12 - i), so the top coin of the stack leaves first. Coin i
                // is posted i * 50 ms later; for example, i = 3 sends coinStack9 at 150 ms, and
                // the bottom coin leaves at 550 ms.
                for (int i = 1; i <= 11; i++) {


                    if (i == 1) {
                        animateSingleCoinToTop((coinStack11), i * 50, isReward, lessonId, coinsWonCount, isEnter, i);

                    }
                    if (i == 2) {
                        animateSingleCoinToTop((coinStack10), i * 50, isReward, lessonId, coinsWonCount, isEnter, i);
                    }
                    if (i == 3) {
                        animateSingleCoinToTop((coinStack9), i * 50, isReward, lessonId, coinsWonCount, isEnter, i);
                    }
                    if (i == 4) {
                        animateSingleCoinToTop((coinStack8), i * 50, isReward, lessonId, coinsWonCount, isEnter, i);

                    }
                    if (i == 5) {
                        animateSingleCoinToTop((coinStack7), i * 50, isReward, lessonId, coinsWonCount, isEnter, i);

                    }
                    if (i == 6) {
                        animateSingleCoinToTop((coinStack6), i * 50, isReward, lessonId, coinsWonCount, isEnter, i);

                    }
                    if (i == 7) {
                        animateSingleCoinToTop((coinStack5), i * 50, isReward, lessonId, coinsWonCount, isEnter, i);

                    }
                    if (i == 8) {
                        animateSingleCoinToTop((coinStack4), i * 50, isReward, lessonId, coinsWonCount, isEnter, i);

                    }
                    if (i == 9) {
                        animateSingleCoinToTop((coinStack3), i * 50, isReward, lessonId, coinsWonCount, isEnter, i);

                    }
                    if (i == 10) {
                        animateSingleCoinToTop((coinStack2), i * 50, isReward, lessonId, coinsWonCount, isEnter, i);

                    }
                    if (i == 11) {

                        animateSingleCoinToTop((coinStack1), i * 50, isReward, lessonId, coinsWonCount, isEnter, i);

                    }
                }


                // The doubled stack uses the same 50 ms steps at the same time as the first stack.
                // Its counters run from 12 to 22, so the runnables can tell the two stacks apart.
                if (isDoubled) {

                    for (int i = 1; i <= 11; i++) {

                        if (i == 1) {

                            animateSingleCoinToTop((coinStackNew11), i * 50, isReward, lessonId, coinsWonCount, isEnter, i + 11);

                        }
                        if (i == 2) {

                            animateSingleCoinToTop((coinStackNew10), i * 50, isReward, lessonId, coinsWonCount, isEnter, i + 11);
                        }
                        if (i == 3) {

                            animateSingleCoinToTop((coinStackNew9), i * 50, isReward, lessonId, coinsWonCount, isEnter, i + 11);
                        }
                        if (i == 4) {

                            animateSingleCoinToTop((coinStackNew8), i * 50, isReward, lessonId, coinsWonCount, isEnter, i + 11);

                        }
                        if (i == 5) {

                            animateSingleCoinToTop((coinStackNew7), i * 50, isReward, lessonId, coinsWonCount, isEnter, i + 11);

                        }
                        if (i == 6) {

                            animateSingleCoinToTop((coinStackNew6), i * 50, isReward, lessonId, coinsWonCount, isEnter, i + 11);

                        }
                        if (i == 7) {

                            animateSingleCoinToTop((coinStackNew5), i * 50, isReward, lessonId, coinsWonCount, isEnter, i + 11);

                        }
                        if (i == 8) {

                            animateSingleCoinToTop((coinStackNew4), i * 50, isReward, lessonId, coinsWonCount, isEnter, i + 11);

                        }
                        if (i == 9) {

                            animateSingleCoinToTop((coinStackNew3), i * 50, isReward, lessonId, coinsWonCount, isEnter, i + 11);

                        }
                        if (i == 10) {

                            animateSingleCoinToTop((coinStackNew2), i * 50, isReward, lessonId, coinsWonCount, isEnter, i + 11);

                        }
                        if (i == 11) {

                            animateSingleCoinToTop((coinStackNew1), i * 50, isReward, lessonId, coinsWonCount, isEnter, i + 11);

                        }

                    }

                }

            }
        }, 300);
    }


    /**
     * Shows the top coin and slides it in with the top_in_200ms animation. showOtherMap calls it
     * only while the view is not already visible.
     */
    public final void showTopCoinView() {
        Animation slideRight = AnimationUtils.loadAnimation(activity,
                R.anim.top_in_200ms);
        topCoinImage.setVisibility(View.VISIBLE);
        topCoinImage.startAnimation(slideRight);
    }

    /**
     * Shrinks the top coin to half height, anchored at its top edge, while moving it one screen
     * width right and one screen height down over 1 s in a straight line. It then removes the view
     * from layout with GONE.
     */
    public void topCoinIVAnimate() {
        AnimationSet overallSet = new AnimationSet(true);
        ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 1.0f, 0.5f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        scaleAnim.setInterpolator(new LinearInterpolator());
        scaleAnim.setStartOffset(0);
        scaleAnim.setDuration(1000);
        overallSet.addAnimation(scaleAnim);
        TranslateAnimation translateAnim = new TranslateAnimation(0, screenWidthDp * density, 0, screenHeightDp * density);
        translateAnim.setInterpolator(new LinearInterpolator());
        translateAnim.setStartOffset(0);
        translateAnim.setDuration(1000);
        overallSet.addAnimation(translateAnim);
        topCoinImage.startAnimation(overallSet);
        overallSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                topCoinImage.clearAnimation();
                topCoinImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Posts one CoinFlyAnimation for view v after inDelayFactor ms. The runnable receives the
     * coin's counter, the lesson data and this instance.
     */
    public final void animateSingleCoinToTop(View v, int inDelayFactor, final boolean submitToServer, final int lessonId, final int coinsWonCount, final boolean isEnter, final int counter) {
        Log.d("WUTCD", "animateSingleCoinToTop " + inDelayFactor);

        new Handler().postDelayed(new CoinFlyAnimation(CoinsAnimationLesson.this, v, counter, inDelayFactor, coinsWonCount, isEnter, submitToServer, lessonId), inDelayFactor);
    }

    // Accessors for the Coin* runnables that drive the animations.
    public static ImageView getCoinStack1(CoinsAnimationLesson lesson) {
        return lesson.coinStack1;
    }

    public static ImageView getCoinStack2(CoinsAnimationLesson lesson) {
        return lesson.coinStack2;
    }

    public static ImageView getCoinStack3(CoinsAnimationLesson lesson) {
        return lesson.coinStack3;
    }

    public static ImageView getCoinStack4(CoinsAnimationLesson lesson) {
        return lesson.coinStack4;
    }

    public static ImageView getCoinStack5(CoinsAnimationLesson lesson) {
        return lesson.coinStack5;
    }

    public static ImageView getCoinStack6(CoinsAnimationLesson lesson) {
        return lesson.coinStack6;
    }

    public static ImageView getCoinStack7(CoinsAnimationLesson lesson) {
        return lesson.coinStack7;
    }

    public static ImageView getCoinStack8(CoinsAnimationLesson lesson) {
        return lesson.coinStack8;
    }

    public static ImageView getCoinStack9(CoinsAnimationLesson lesson) {
        return lesson.coinStack9;
    }

    public static ImageView getCoinStack10(CoinsAnimationLesson lesson) {
        return lesson.coinStack10;
    }

    public static ImageView getCoinStack11(CoinsAnimationLesson lesson) {
        return lesson.coinStack11;
    }

    public static ImageView getCoinStackNew1(CoinsAnimationLesson lesson) {
        return lesson.coinStackNew1;
    }

    public static ImageView getCoinStackNew2(CoinsAnimationLesson lesson) {
        return lesson.coinStackNew2;
    }

    public static ImageView getCoinStackNew3(CoinsAnimationLesson lesson) {
        return lesson.coinStackNew3;
    }

    public static ImageView getCoinStackNew4(CoinsAnimationLesson lesson) {
        return lesson.coinStackNew4;
    }

    public static ImageView getCoinStackNew5(CoinsAnimationLesson lesson) {
        return lesson.coinStackNew5;
    }

    public static ImageView getCoinStackNew6(CoinsAnimationLesson lesson) {
        return lesson.coinStackNew6;
    }

    public static ImageView getCoinStackNew7(CoinsAnimationLesson lesson) {
        return lesson.coinStackNew7;
    }

    public static ImageView getCoinStackNew8(CoinsAnimationLesson lesson) {
        return lesson.coinStackNew8;
    }

    public static ImageView getCoinStackNew9(CoinsAnimationLesson lesson) {
        return lesson.coinStackNew9;
    }

    public static ImageView getCoinStackNew10(CoinsAnimationLesson lesson) {
        return lesson.coinStackNew10;
    }

    public static ImageView getCoinStackNew11(CoinsAnimationLesson lesson) {
        return lesson.coinStackNew11;
    }

    public static FrameLayout getCoinStackLayout(CoinsAnimationLesson lesson) {
        return lesson.coinStackLayout;
    }

    public static FrameLayout getCoinStackLayoutN(CoinsAnimationLesson lesson) {
        return lesson.coinStackLayoutN;
    }

    public static TextView getTotalCoinsWinText(CoinsAnimationLesson lesson) {
        return lesson.totalCoinsWinText;
    }

    public static LinearLayout getNoThanksLayout(CoinsAnimationLesson lesson) {
        return lesson.noThanksLayout;
    }

    public static TextView getCoinsWonTopText(CoinsAnimationLesson lesson) {
        return lesson.coinsWonTopText;
    }

    public static ImageView getSparkleInStack1(CoinsAnimationLesson lesson) {
        return lesson.sparkleInStack1;
    }

    public static ImageView getSparkleInStack2(CoinsAnimationLesson lesson) {
        return lesson.sparkleInStack2;
    }

    public static RelativeLayout getTopCoinImage(CoinsAnimationLesson lesson) {
        return lesson.topCoinImage;
    }

    /**
     * The int and boolean accessors expose the state that showExtraCoinStack and
     * showTotalCoinsWinText record, so the posted runnables read the values current when they run,
     * not those current when they were posted.
     */
    public static int getTotalCoinsWon(CoinsAnimationLesson lesson) {
        return lesson.totalCoinsWon;
    }

    public static int getCoinsSinceNow(CoinsAnimationLesson lesson) {
        return lesson.coinsSinceNow;
    }

    public static int getLessonId(CoinsAnimationLesson lesson) {
        return lesson.lessonId;
    }

    public static int getExtraCoinsWon(CoinsAnimationLesson lesson) {
        return lesson.extraCoinsWon;
    }

    public static int getBonusLevel(CoinsAnimationLesson lesson) {
        return lesson.bonusLevel;
    }

    public static boolean isDoubled(CoinsAnimationLesson lesson) {
        return lesson.isDoubled;
    }

    /**
     * Replaces the value that showExtraCoinStack took from computeCoinsSinceNow. coinsWonTopText
     * is not updated here.
     */
    public static void setCoinsSinceNow(CoinsAnimationLesson lesson, int coinsSinceNow) {
        lesson.coinsSinceNow = coinsSinceNow;
    }

    /**
     * Passing true stops the stack sparkle loop at its next step, since each showSparkleInStack*
     * method returns at once when the flag is set.
     */
    public static void setSparkleDisabled(CoinsAnimationLesson lesson, boolean sparkleDisabled) {
        lesson.sparkleDisabled = sparkleDisabled;
    }
}
