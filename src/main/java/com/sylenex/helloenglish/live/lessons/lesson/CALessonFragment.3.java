package com.sylenex.helloenglish.live.lessons.lesson;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import com.sylenex.helloenglish.live.CAFirestore.FireStoreUtility;
import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.app.CAFragment;
import com.sylenex.helloenglish.live.common.CASoundPlayer;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.CoinsAnimationLesson;
import com.sylenex.helloenglish.live.common.DeviceUtility;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.database.Lesson;
import com.sylenex.helloenglish.live.database.SlidePerformanceLog;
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
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

public class CALessonFragment extends CAFragment implements CASlideMessageListener, JellySlide.CAJellySlideMessageListener, EndSlide.ChangeLessonActivityLayout, NativeLessonAdSlide.ChangeLessonActivityLayoutFromNativeAd
        , CASlidesManagerListener, CASlideViewer.OnSwipeOutListener, BannerLessonAdSlide.InteractWithLesson, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, YouTubePlayer.OnInitializedListener, EndSlide.AdProScreenListener {

    private static final String SOUND_WRONG = "quiz_wrong";
    private static final String SOUND_RIGHT = "quiz_right";

    public boolean isSoundEnabled = true;
    public Lesson lesson;
    public int lessonNumber;
    public CASlidesManager slidesManager;
    public ArrayList<Bitmap> bitmaps;
    public boolean autoPlayEnabled;
    public Bundle soundIds;
    public CASoundPlayer soundPlayer;
    public int mResultCheckingSlide;
    public FirebaseAnalytics analytics;
    public int taskType = 0;
    public String lastAnswer = "";
    public boolean isAnswerChecked;
    public ImageView audioIconImage;
    public TextView downloadAudioText;
    public long slidVisiTime;
    public int currentSlideIndex;
    public String bannerMessage;
    public ScrollView lessonScrollView;
    public boolean isBannerHidden;
    public LinearLayout bannerLayout;
    public TextView bannerTitleText;
    public TextView bannerSubtitleText;
    public View bannerOverlay;
    public Runnable hideRunnable;
    public LinearLayout choiceLayout;

    /**
     * Index of the option selected by the user
     */
    public int selectedIndex;

    public Bundle argumentsBundle;

    public CASlide currentSlide;

    public boolean isCheckingAnswer, isDoublerAdLoaded;

    public TextView tipButton;

    public long answerStartTime;

    public CATipPopup tipPopup;

    public boolean isBottomStripHidden;

    public boolean isTipShowing;
    public boolean tipsEnabled;

    public CoinsAnimationLesson coinsAnimation;
    public RelativeLayout badgeLayout;
    public RelativeLayout badgeOverlay;
    public TextView coinsText;
    public TextView claimText;
    public TextView boostCoinsSubtitleText;
    public TextView hintText;
    public ImageView badgeImage;
    public ImageView badgeCloseImage;
    public RelativeLayout containerLayout;
    public boolean claimed;
    public boolean isBadgeShowing;
    public boolean hasPendingTimer;
    public RelativeLayout lessonBackgroundLayout;

    public final void checkSavedAnswer() {
        ArrayList<String> selectedOption = argumentsBundle.getStringArrayList("selectedOption");
        ArrayList<String> correctOption = argumentsBundle.getStringArrayList("correctOption");
        if (selectedOption != null && correctOption != null) {
            boolean isCorrect = checkAnswersMatch(selectedOption, correctOption);
            if (isCorrect) {
                onContinueButtonClicked(false, false, false);
            }
            // The answer timer restarts whenever both saved lists exist, whether or not they
            // match. The slide only moves on when they match.
            answerStartTime = Calendar.getInstance().getTime().getTime();

        }

    }

    public final void startTopScoreListener() {
        // Falls back to the meeting id when the webinar id is blank. If neither is a valid string,
        // no listener is registered.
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
    }

    public final boolean checkAnswersMatch(ArrayList<String> selectedOption, ArrayList<String> correctOption) {
        ArrayList<String> mSelectedOption = new ArrayList<>(selectedOption);
        ArrayList<String> mCorrectOption = new ArrayList<>(correctOption);

        // Sorting both copies makes option order irrelevant. List equality still needs the same
        // size and the same duplicate counts, so ["a","a"] does not match ["a"].
        Collections.sort(mSelectedOption);
        Collections.sort(mCorrectOption);
        for (int i = 0; i < mSelectedOption.size(); i++) {
            // Every character in this class is removed from each option before comparing, so
            // "Yes!" and "Yes" count as the same answer. calculatePartialScore uses the same
            // class, and the two must stay in step or partial and full checks will disagree.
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
        // The sound plays before the isAdded check, so every call makes a sound, even one that
        // later returns false. checkAnswer can call this and then calculatePartialScore, and both
        // may play a sound.
        if (isSoundEnabled) {
            soundPlayer.play(soundIds.getInt(sound));
        }

        // A detached fragment always gets false here, even when the options match.
        if (!isAdded()) return false;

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

        for (String option : mSelectedOption) {
            if (mCorrectOption.contains(option))
                gotCorrectOption++;
            else
                gotWrongOption++;
        }

        // Each wrong pick cancels one right pick, scaled by the number of correct options. With 4
        // correct options, 3 right and 1 wrong picks give (3 - 1) / 4 = 0.5, while 1 right and 1
        // wrong give 0. The divisor is never 0 here, because a right pick needs at least one
        // correct option.
        if (gotWrongOption < gotCorrectOption)
            partialScore = (gotCorrectOption - gotWrongOption) / requiredCorrectOptions;


        // An exactly zero score also plays the wrong sound.
        if (partialScore <= 0 && isSoundEnabled) // quiz_wrong
            soundPlayer.play(soundIds.getInt(SOUND_WRONG));
        return partialScore;
    }

    public final void restoreSavedAnswer() {
        tipButton.removeCallbacks(hideRunnable);
        String selected = argumentsBundle.getString("selectedOption");
        Object correctOption = argumentsBundle.get("correctOption");
        selectedIndex = argumentsBundle.getInt("selectedIndex", -1);
        boolean isCorrect = selected != null && correctOption != null && checkSelectedOption(selected, correctOption, null, null, false);
        if (isCorrect) {
            answerStartTime = Calendar.getInstance().getTime().getTime();
            onContinueButtonClicked(false, false, false);
        }
    }

    public final void showWinningCoins(int mWinningCoins) {
        Log.d("MSTIALSH", "Insied cokeWinningMment " + mWinningCoins + " ; " + isDoublerAdLoaded);
        // Without the doubler ad, the plain coin count is hidden and the amount moves into the
        // claim text.
        if (!isDoublerAdLoaded) {
            coinsText.setVisibility(View.GONE);
            claimText.setText(getString(R.string.claim) + " " + mWinningCoins + " coins ");
        }
        coinsText.setText(mWinningCoins + " coins");
        // The boost offer shows twice the win, for example 25 gives "50 coins".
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
            // Cleared on every call, even when no popup was dismissed because the slide is not a
            // JellyTemplate. Any exception is swallowed and only printed in debug mode.
            isTipShowing = false;
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Over 1000 ms the layout grows from 0.1 through 0.475 to full scale and fades in. It drops
     * from -1000 px and overshoots to 60 before settling at 0.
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
                // Handler() binds to the looper of the thread running the animator callback. The
                // badge is hidden 3000 ms after it has been collected.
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


    public final void hideBadgeAnimation(final RelativeLayout layout) {
        // Kept visible so the exit animation can be seen. Afterwards the layout stays VISIBLE at
        // alpha 0, scaled to 0.1 and pushed 1000 px down.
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


        // Locale.US keeps the digits of the timestamp ASCII whatever the device locale is.
        String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(Calendar.getInstance().getTime());
        final ArrayList<String> selectedOption = argumentsBundle.getStringArrayList("selectedOption");
        ArrayList<String> correctOption = argumentsBundle.getStringArrayList("correctOption");
        String slideData = argumentsBundle.getString("slide_id");
        if (selectedOption != null && correctOption != null) {

            boolean isAnswerCorrect = checkAnswersMatch(selectedOption, correctOption);
            float winningPercentage = 1f;

            // Answer is fully wrong, check for partial correct scenario
            if (!isAnswerCorrect && isPartiallyCorrectAllowed) {
                winningPercentage = calculatePartialScore(selectedOption, correctOption);
                if (winningPercentage > 0) isAnswerCorrect = true;
            }

            // Coins or the wrong-answer handling run only on the first check. claimed is set
            // afterwards whatever the result, so later checks on the same slide change nothing.
            if (!claimed) {
                if (isAnswerCorrect)
                    awardCoins(winningPercentage);
                else
                    onWrongAnswer(mResultCheckingSlide);
            }
            claimed = true;

            clearSlideBundle();
            // Stored after clearSlideBundle(), so this result is written into the bundle after
            // that call has run.
            argumentsBundle.putBoolean("lastCheckResult", isAnswerCorrect);
            slidesManager.quizResultAvailable(isAnswerCorrect, mResultCheckingSlide);
            String response;
            if (taskType == 1) {
                slideOptionClickedEvent(mResultCheckingSlide + 1, isAnswerCorrect);
            }

            // Selected options are joined with "##" for logs and saving, so ["a","b"] becomes
            // "a##b" and an empty selection becomes "".
            StringBuffer buffer = new StringBuffer();
            for (String s : selectedOption) {
                if (buffer.length() > 0) {
                    buffer.append("##");
                }
                buffer.append(s);

            }
            response = buffer.toString();

            if (isAnswerCorrect) {


                // Nothing is logged, saved or played unless the slide has a "slide_id".
                if (slideData != null && timestamp != null && selectedOption != null) {
                    SlidePerformanceLog.add(null, slideData, timestamp, response, 1);
                    long slidEndtime = System.currentTimeMillis();
                    // Milliseconds between slidVisiTime and this check.
                    long time_spent = (slidEndtime - slidVisiTime);
                    // The "T"/"F" flag is the only difference from the call in the wrong-answer
                    // branch.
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

        // possibleAnswers must hold at least one entry. If no candidate shares a word with the
        // answer, this first entry is the one highlighted.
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
                    // Words are compared case-insensitively after dropping every character that is
                    // not a word character, whitespace, '-' or '_'. So "fine." matches "Fine".
                    if (possibleAnswerWords[i].trim().toLowerCase(Locale.US).replaceAll("[^\\w\\s\\-_]", "").equalsIgnoreCase(answerWords[k].trim().toLowerCase(Locale.US).replaceAll("[^\\w\\s\\-_]", ""))) {
                        isMatch = true;
                        similarWords++;
                        break;
                    }
                }

                // The pattern holds one character per candidate word: '1' for a word found in the
                // answer, '2' for one that was not.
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
                // Resolving the colour needs the activity, so a detached fragment gets an empty
                // result.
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


    public final void hideBanner() {
        Log.i("SwipeFearure", "hideBanner");
        // Dropping "lastScale" means the next time the banner is shown it starts without a stored
        // scale.
        argumentsBundle.remove("lastScale");
        bannerLayout.setVisibility(View.GONE);
        bannerOverlay.setVisibility(View.GONE);
        bannerLayout.clearAnimation();
        // The view is already GONE, but getHeight() still returns the size from the last layout
        // pass. That size is what pushes the banner off screen.
        int height = bannerLayout.getHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerLayout.getLayoutParams();
        // Passing 0 removes the top rule. Otherwise the top and bottom alignments would both
        // apply.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // A negative bottom margin equal to the height places the banner just below the parent's
        // bottom edge. For example, a height of 120 gives a margin of -120.
        params.bottomMargin = height * -1;
        bannerLayout.setLayoutParams(params);
        bannerTitleText.setText("");
        bannerSubtitleText.setText("");


    }

}
