/*
 * Shows up to four option cards under a heading, lets the learner pick one, and animates an
 * aeroplane across the slide as a countdown when the parent lesson runs on an auto timer. The
 * parent lesson calls updateOptions to load and reorder the options; that calls setupCards to fill
 * and wire the card views. A card click goes through onCardClicked to the check flow, and the
 * lesson answers back through quizResultAvailable, which marks the result and reveals the answers.
 * State is shared through the options table, the 1-based selectedCard, the result flags and the
 * parent CALessonFragment's mResponses map. Two java.util.Timer fields and two ValueAnimator
 * fields drive the timed behaviour, and cancelTimers stops all of them.
 */
package com.sylenex.helloenglish.live.lessons.slides.base;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.speech.tts.UtteranceProgressListener;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.app.CAApplication;
import com.sylenex.helloenglish.live.common.CAAnimationListener;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.DeviceUtility;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.lessons.lesson.CALessonFragment;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideMessageListener;

import java.util.Arrays;
import java.util.Random;

public abstract class AeroplaneBaseSlide extends CASlide {

    /**
     * Column of each options row that holds the option text; TIP_OPTION_INDEX is the column that
     * holds its tip, and an empty tip means there is none.
     */
    public static final int TEXT_INDEX = 0;
    public static final int TIP_OPTION_INDEX = 1;
    /**
     * Sentinel for selectedCard before any card is chosen; real selections are 1-based card
     * numbers, so this negative value cannot collide with one.
     */
    public static final int NO_CARD_SELECTED = -987654;

    /**
     * Set from the parent fragment in onCreateView; the check, continue, sound and speech calls
     * all go through it.
     */
    public CASlideMessageListener messageListener;
    public ViewGroup rootView;

    //variable for animating aeroplane
    public ValueAnimator horizontalAnimator;
    public ValueAnimator verticalAnimator;

    /**
     * One row per option, with text at TEXT_INDEX and tip at TIP_OPTION_INDEX. It starts empty so
     * that length checks in updateOptions and setVisibility work before any options arrive.
     */
    public String[][] options = new String[0][];
    public String correctOption;
    /**
     * 1-based number of the chosen card, or NO_CARD_SELECTED; callers subtract one to index
     * options and cards.
     */
    public int selectedCard = NO_CARD_SELECTED;

    public TextView headingView;
    /**
     * Always holds four card views once onCreateView has run, even when fewer options exist; loops
     * over options.length touch only the used ones.
     */
    public RelativeLayout[] cards;

    /**
     * The answer is correct only when resultAvailable is also true; quizResultAvailable and
     * setResult set the two together.
     */
    public boolean result;
    public boolean resultAvailable;

    /**
     * Key under which enableContinueButton nests its bundle for the lesson.
     */
    public String slideDataKey;

    /**
     * checkTimer fires the check button after a delay; autoSelectTimer repeatedly nudges the cards
     * while nothing is chosen. Both run their tasks on background threads.
     */
    public java.util.Timer checkTimer;
    public java.util.Timer autoSelectTimer;

    /**
     * True uses the text-length formula in getTimerDuration and mutes speakLearningLanguageText;
     * false gives a fixed 15-second timer and lets speech through.
     */
    public boolean isTextSlide = true;

    /**
     * Stops every timer and the plane first, so nothing keeps running once the result is shown. It
     * then dims all four cards to half opacity before setCorrectCard and setUserResponseCard
     * restyle the relevant ones.
     */
    public final void showAnswers() {
        cancelTimers();
        Log.d("SEtupPre", "Else ");

        for (int i = 0; i < cards.length; i++) {
            cards[i].setAlpha(0.5f);
        }
        setCorrectCard();
        setUserResponseCard();
    }

    /**
     * Hides each used card and lets animateCardIn reveal it with staggered starts of 100, 200, 300
     * and 400 ms. The first nudge is scheduled for 8 seconds later.
     */
    public void animateCards() {
        for (int i = 0; i < options.length; i++) {
            final RelativeLayout card = cards[i];
            card.setVisibility(View.INVISIBLE);
            animateCardIn(card, (i + 1) * 100);
        }
        scheduleAutoSelect(8000);
    }

    /**
     * Returns milliseconds. Text slides allow one second per ten characters of heading plus
     * trimmed option text, with a floor of seven seconds. For example, 40 heading characters plus
     * 50 option characters give 90 / 10 = 9, so 9000 ms; 30 characters give 3, raised to 7, so
     * 7000 ms. Other slides get a flat 15000 ms.
     */
    public final int getTimerDuration() {
        int finalTimer;
        if (isTextSlide) {
            int headingLength = headingView.getText().toString().length();
            int optionLength = 0;
            for (int i = 0; i < options.length; i++) {
                optionLength += options[i][TEXT_INDEX].trim().length();
            }
            // Float division and Math.round round to the nearest second instead of truncating, so
            // 95 characters give 10 rather than 9.
            int timer = (int) Math.round((headingLength + optionLength) * 1f / 10f * 1f);
            finalTimer = Math.max(timer, 7);
            if (CAUtility.isDebugModeOn)
                Toast.makeText(getActivity(), "TextOptionSlide headingLength = " + headingLength + "\noptionLength = " + optionLength + "\ntimer = " + timer + "\nfinalTimer = " + finalTimer, Toast.LENGTH_LONG).show();
        } else {
            finalTimer = 15;
            if (CAUtility.isDebugModeOn)
                Toast.makeText(getActivity(), "TextOptionsListenSlide Time : " + finalTimer, Toast.LENGTH_LONG).show();
        }
        finalTimer = finalTimer * 1000;
        return finalTimer;
    }

    /**
     * Replaces any earlier nudge timer, then runs a check after timerDuration and every 8000 ms
     * after that.
     */
    public final void scheduleAutoSelect(long timerDuration) {
        if (autoSelectTimer != null) {
            autoSelectTimer.cancel();
            autoSelectTimer = null;
        }
        autoSelectTimer = new java.util.Timer();
        autoSelectTimer.schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                try {
                    // While no card is chosen, each used card gets a tada animation, staggered by
                    // 100 ms per card. Once a card is chosen the timer cancels itself; any
                    // exception, including from scheduling on a cancelled timer, is caught.
                    final int selectedCard = getSelectedCard();
                    if (selectedCard == NO_CARD_SELECTED) {
                        for (int i = 0; i < options.length; i++) {
                            final int cardIndex = i;
                            autoSelectTimer.schedule(new java.util.TimerTask() {
                                @Override
                                public void run() {
                                    try {
                                        playTadaAnimation(cards[cardIndex]);
                                    } catch (Throwable e) {
                                        if (CAUtility.isDebugModeOn)
                                            CAUtility.printStackTrace(e);
                                    }
                                }
                            }, i * 100);
                        }
                    } else {
                        autoSelectTimer.cancel();
                        autoSelectTimer = null;
                    }
                } catch (Throwable e) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                }
            }
        }, timerDuration, 8000);
    }

    /**
     * Called from the Timer thread, so the work is posted to the view's UI thread. The isAdded
     * check skips it once the fragment has left its activity, because loading the animation needs
     * getActivity.
     */
    public final void playTadaAnimation(final RelativeLayout layout) {
        layout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Clears any animation still running before the next one starts.
                    layout.clearAnimation();
                    if (!isAdded())
                        return;
                    Animation mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.tada_step_20);
                    mAnimation.setAnimationListener(new CAAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            try {
                                animation.reset();
                                layout.clearAnimation();
                                layout.setVisibility(View.VISIBLE);
                            } catch (Throwable e) {
                                if (CAUtility.isDebugModeOn) {
                                    CAUtility.printStackTrace(e);
                                }
                            }
                        }
                    });
                    layout.startAnimation(mAnimation);
                } catch (Throwable e) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                }
            }
        });
    }

    /**
     * Cancels the nudge timer, the check timer and both plane animators. Callers include
     * showAnswers and onDestroyView, so no background task touches the views after the answers are
     * shown or the view is destroyed.
     */
    public final void cancelTimers() {
        try {
            if (autoSelectTimer != null) {
                autoSelectTimer.cancel();
                autoSelectTimer = null;
            }
            resetCheckTimer();
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }

        cancelHorizontalAnimation();
    }

    /**
     * The card becomes visible only when its bounce-in animation starts. Because animateCards hid
     * it first, it does not flash before its delay ends.
     */
    public final void animateCardIn(final RelativeLayout layout, long delay) {
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isAdded())
                        return;
                    Animation mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce_in_right);
                    mAnimation.setAnimationListener(new CAAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            try {
                                animation.reset();
                                layout.clearAnimation();
                            } catch (Throwable e) {
                                if (CAUtility.isDebugModeOn) {
                                    CAUtility.printStackTrace(e);
                                }
                            }
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                            try {
                                layout.setVisibility(View.VISIBLE);
                            } catch (Throwable e) {
                                if (CAUtility.isDebugModeOn) {
                                    CAUtility.printStackTrace(e);
                                }
                            }
                        }
                    });
                    layout.startAnimation(mAnimation);
                } catch (Throwable e) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                }
            }
        }, delay);
    }

    public String calledFromQuiz;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            calledFromQuiz = getArguments().getString("CalledFromQuiz", "false");
        }
    }

    /**
     * Stores the 1-based card, resets all card styles, updates the lesson buttons, then highlights
     * the new card. With no result yet, enableCheckButton builds the check bundle and, through
     * enableCheckButton(Bundle), starts the check at once. With a correct result the continue
     * button is enabled; with a wrong one the check button is disabled.
     */
    public void onCardClicked(int cardNumber) {
        setSelectedCard(cardNumber);
        unselectAllCards();
        // Show radio button as sellected
        // Show check button
        if (!isResultAvailable()) {
            enableCheckButton();
        } else if (getResult()) {
            enableContinueButton();
        } else {
            disableCheckButton();
        }
        selectCard(getSelectedCard(), isResultAvailable());
        if (!isAdded())
            return;
        // setBackgroundResource can replace a view's padding with the drawable's own, so on
        // tablets the 10 dp vertical padding is applied again after the backgrounds change. At
        // density 2 this is 20 px.
        if (CAUtility.isTablet(getActivity())) {
            cards[0].setPadding(0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())), 0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
            cards[1].setPadding(0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())), 0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
            cards[2].setPadding(0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())), 0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
            cards[3].setPadding(0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())), 0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));

        }
    }

    /**
     * Hook for subclasses, called from setVisibility after the cards are set up and before the
     * tablet font change and the timer start.
     */
    public abstract void slideIsVisible();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must provide the heading, the four card ids, the aeroplane and the aeroplane
        // flag views that this class looks up.
        rootView = (ViewGroup) inflater.inflate(R.layout.slide_type_21, container, false);
        try {
            if (!isAdded())
                return rootView;
            // The parent fragment must implement CASlideMessageListener; otherwise the cast fails
            // and the exception is rethrown with a message naming the activity.
            messageListener = (CASlideMessageListener) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement CASlideMessageListener.");
        }

        headingView = (TextView) rootView.findViewById(R.id.heading);
        cards = new RelativeLayout[4];
        cards[0] = (RelativeLayout) rootView.findViewById(R.id.card_1);
        cards[1] = (RelativeLayout) rootView.findViewById(R.id.card_2);
        cards[2] = (RelativeLayout) rootView.findViewById(R.id.card_3);
        cards[3] = (RelativeLayout) rootView.findViewById(R.id.card_4);
        // The theme-1 background is used only when the slide has not been visited yet; a visited
        // slide gets the plain background even in theme 1.
        if (CAUtility.getTheme() == 1 && !messageListener.isCurrentSlideVisited()) {
            cards[0].setBackgroundResource(R.drawable.text_card_theme1);
            cards[1].setBackgroundResource(R.drawable.text_card_theme1);
            cards[2].setBackgroundResource(R.drawable.text_card_theme1);
            cards[3].setBackgroundResource(R.drawable.text_card_theme1);
        } else {
            cards[0].setBackgroundResource(R.drawable.text_card);
            cards[1].setBackgroundResource(R.drawable.text_card);
            cards[2].setBackgroundResource(R.drawable.text_card);
            cards[3].setBackgroundResource(R.drawable.text_card);
        }

        if (!isAdded())
            return rootView;
        if (CAUtility.isTablet(getActivity())) {
            cards[0].setPadding(0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())), 0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
            cards[1].setPadding(0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())), 0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
            cards[2].setPadding(0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())), 0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
            cards[3].setPadding(0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())), 0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));

        }
        // Restoring state here lets a later setVisibility(true) rebuild the cards from the saved
        // options.
        if (savedInstanceState != null) {
            onRestoreSavedState(savedInstanceState);
        }

        if (!isAdded())
            return rootView;

        // A quiz host shows this slide directly rather than through the lesson's visibility calls,
        // so it is made visible here.
        if ("true".equals(calledFromQuiz)) {
            setVisibility(true);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the Timer threads and animators so their callbacks cannot run against a destroyed
        // view.
        cancelTimers();
    }

    /**
     * Restores the keys written by onSaveInstanceState, but only when the saved options really are
     * a String[][]. Any other value leaves every field at its default.
     */
    public void onRestoreSavedState(Bundle savedInstanceState) {
        if (savedInstanceState.containsKey("mOptions")) {
            if (savedInstanceState.get("mOptions") instanceof String[][]) {
                options = (String[][]) savedInstanceState.getSerializable("mOptions");
                correctOption = savedInstanceState.getString("mAnswer");
                result = savedInstanceState.getBoolean("mResult");
                resultAvailable = savedInstanceState.getBoolean("mResultAvailable");
                selectedCard = savedInstanceState.getInt("mSelectedCard");
                mslideId = savedInstanceState.getString("slideId");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save UI state changes to the savedInstanceState.
        outState.putSerializable("mOptions", options);
        outState.putString("mAnswer", correctOption);
        outState.putBoolean("mResultAvailable", resultAvailable);
        outState.putBoolean("mResult", result);
        outState.putInt("mSelectedCard", selectedCard);
        outState.putString("slideId", mslideId);
    }

    @Override
    public void onSwipeOut() {
        super.onSwipeOut();
    }

    public final void playSound(String sound) {
        messageListener.playSound(sound);
    }

    public final void setSelectedCard(int selectedCard) {
        this.selectedCard = selectedCard;
    }

    public final int getSelectedCard() {
        return selectedCard;
    }

    /**
     * Delegates with isFillTheGapsSlide used as the doNotRepeat flag.
     */
    public final void updateOptions(String[][] options, final int correctIndex, boolean isFillTheGapsSlide, final int lengthLimitToActivateFillTheGapsStyle) {
        updateOptions(options, correctIndex, isFillTheGapsSlide);
    }

    /**
     * correctIndex is 1-based. With doNotRepeat, a slide that already has options keeps them, so
     * the shuffle happens once. A correct index past the end is logged and ignored, and nothing
     * changes.
     */
    public final void updateOptions(String[][] options, final int correctIndex, boolean doNotRepeat) {
        if (doNotRepeat && this.options.length > 0) {
            return;
        }
        if (options == null)
            return;
        int actualPosition = correctIndex - 1;
        if (actualPosition > options.length - 1) {
            CAUtility.printStackTrace(new ArrayIndexOutOfBoundsException("Correct-index is larger than options size"));
            return;
        }

        // Working with 2D arrays sucks
        if (options.length > 4) {
            if (actualPosition > 1) {
                options[1] = options[actualPosition];
                actualPosition = 1;
            }
            options = Arrays.copyOf(options, 2);
        }

        long slideNumber = ((CALessonFragment) getParentFragment()).getSlideNumber();
        // The target slot for the correct answer comes from the slide number, so it varies between
        // slides but is the same every time a given slide is built. For example, slide 3 with four
        // options gives (9 + 4.5) % 4 = 1.5, cast to 1; slide 2 gives (4 + 3) % 4 = 3.
        int correctPositionIndex = (int) ((slideNumber * slideNumber + (slideNumber * 1.5)) % options.length);
        if (correctPositionIndex < options.length && actualPosition != correctPositionIndex) {
            String[] correctPosition = options[actualPosition];
            String[][] betterOptions = new String[options.length][];

            boolean inserted = false;
            int newPosition = 0;
            // Copies the other options in order and drops the correct one in when the write
            // position reaches the target. For example, [A, B, C, D] with A correct and target 2
            // becomes [B, C, A, D].
            for (int i = 0; i < options.length; i++) {
                int oldIndex = i;
                if (oldIndex != actualPosition) {
                    if (newPosition == correctPositionIndex) {
                        betterOptions[newPosition] = correctPosition;
                        newPosition++;
                        inserted = true;
                    }
                    betterOptions[newPosition] = options[oldIndex];
                    newPosition++;
                }
            }
            //Just to ensure, nothing is missing
            if (!inserted)
                betterOptions[newPosition] = correctPosition;

            actualPosition = correctPositionIndex;
            options = betterOptions;
        }

        // The correct text is read after reordering, so it matches the option at its final
        // position. setCorrectCard and the tip logic compare by this text, not by index.
        correctOption = options[actualPosition][TEXT_INDEX];
        this.options = options;
        setupCards();
    }

    public final String getCorrectOption() {
        return correctOption;
    }

    /**
     * Looks for <left>…</left> followed by <right>…</right>. Both tagged parts are coloured red,
     * and the plain text between them is trimmed and quoted. If either pair is missing, the
     * original text is kept unchanged.
     */
    public final void setHeading(CharSequence headingText) {
        CharSequence headingSpanned = headingText;

        try {
            String text = headingText.toString();
            if (!isAdded())
                return;
            ForegroundColorSpan wordToSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));

            if (CAUtility.getTheme() == 1) {
                if(!isAdded()) return;
                wordToSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
            }

            int startIndex = text.indexOf("<left>");
            // Searching for the closing tag after the opening one, offset by the 6 characters of
            // "<left>", keeps an earlier stray closing tag from being matched.
            int endIndex = text.indexOf("</left>", startIndex + 6);
            if (startIndex > -1 && endIndex > -1) {
                String first = text.substring(0, startIndex);
                String middle = text.substring(startIndex + 6, endIndex);
                SpannableString spannableString = new SpannableString(middle);
                spannableString.setSpan(wordToSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                int leftEnd = endIndex + 7;
                startIndex = text.indexOf("<right>", leftEnd);
                endIndex = text.indexOf("</right>", startIndex + 7);
                if (startIndex > -1 && endIndex > -1) {
                    String second = text.substring(leftEnd, startIndex).trim();
                    String third = text.substring(startIndex + 7, endIndex);
                    SpannableString spannableString2 = new SpannableString(third);

                    if(!isAdded()) return;
                    ForegroundColorSpan wordToSpan2 = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
                    if (CAUtility.getTheme() == 1) {
                        if(!isAdded()) return;
                        wordToSpan2 = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
                    }
                    spannableString2.setSpan(wordToSpan2, 0, spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    String forth = text.substring(endIndex + 8, text.length());
                    Log.d("NITTHI", "23: " + forth);

                    if(!isAdded()) return;
                    //Pre-defined spacings and quotes for English words
                    if (second.length() > 0) {
                        boolean prevContent = first.trim().length() > 0 || middle.trim().length() > 0 || third.trim().length() > 0 || forth.trim().length() > 0;
                        second = prevContent ? "\"" + second + "\"" : second;
                        second = (first.trim().length() > 0 || middle.trim().length() > 0) ? " " + second : second;
                        second = (third.trim().length() > 0 || forth.trim().length() > 0) ? second + " " : second;
                    }

                    headingSpanned = TextUtils.concat(first, spannableString, second, spannableString2, forth);
                }

            }

        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }

        // When the heading has a transliteration, it is appended in parentheses in a lighter theme
        // colour. The span starts at the original heading's length, so only the appended part is
        // recoloured.
        String transLiteratedHeading = CAUtility.getTransLiteratedString("" + headingSpanned);

        int colorToUse;
        if (CAUtility.getTheme() == 1) {
            headingView.setTextColor(ContextCompat.getColor(CAApplication.Companion.get(), R.color.white_alpha_87));
            colorToUse = ContextCompat.getColor(getActivity(), R.color.white_alpha_54);
        } else {
            headingView.setTextColor(ContextCompat.getColor(CAApplication.Companion.get(), R.color.ca_blue));
            colorToUse = ContextCompat.getColor(getActivity(), R.color.ca_blue_20_lighter);
        }

        if (!TextUtils.isEmpty(transLiteratedHeading)) {
            CharSequence finalString = TextUtils.concat(headingSpanned, "(" + transLiteratedHeading + " )");
            int start = headingSpanned.length();
            int end = finalString.length();

            ForegroundColorSpan wordToSpan = new ForegroundColorSpan(colorToUse);

            SpannableString spannable = new SpannableString(finalString);
            spannable.setSpan(wordToSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            //setting spannable
            headingView.setText(spannable);
        } else {
            // Text that is not already Spanned, which includes headings whose tag pairs were
            // missing, goes through Html.fromHtml.
            headingView.setText(headingSpanned instanceof Spanned ? headingSpanned : Html.fromHtml(headingSpanned.toString()));
        }

        DisplayMetrics metrics = new DisplayMetrics();
        if (!isAdded())
            return;
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Font size shrinks with heading length, which is measured without the transliteration.
        // Below density 2 it starts at 18 sp and drops one step per 25 characters beyond 100; for
        // example, 160 characters give 15 sp. Higher densities start shrinking from 21 sp above
        // 100 characters, and headings of 100 characters or fewer keep their current size.
        if (metrics.density < 2) {
            headingView.setTextSize(18);
            if (headingSpanned.length() > 175)
                headingView.setTextSize(14);
            else if (headingSpanned.length() > 150)
                headingView.setTextSize(15);
            else if (headingSpanned.length() > 125)
                headingView.setTextSize(16);
            else if (headingSpanned.length() > 100)
                headingView.setTextSize(17);

            // Set card text size
            for (int i = 0; i < options.length; i++) {
                ((TextView) cards[i].findViewById(R.id.text_card_text)).setTextSize(15);
            }
        } else {
            if (headingSpanned.length() > 300)
                headingView.setTextSize(14);
            else if (headingSpanned.length() > 250)
                headingView.setTextSize(15);
            else if (headingSpanned.length() > 225)
                headingView.setTextSize(16);
            else if (headingSpanned.length() > 200)
                headingView.setTextSize(17);
            else if (headingSpanned.length() > 175)
                headingView.setTextSize(18);
            else if (headingSpanned.length() > 150)
                headingView.setTextSize(19);
            else if (headingSpanned.length() > 125)
                headingView.setTextSize(20);
            else if (headingSpanned.length() > 100)
                headingView.setTextSize(21);
        }
    }

    /**
     * cardNumber is 1-based and is converted to an index. The text of the chosen option is
     * recorded in the lesson's mResponses under this slide's id, which setUserResponseCard reads
     * back later. The plane is hidden because a choice ends the countdown display.
     */
    public final void selectCard(int cardNumber, boolean isAnswer) {
        rootView.findViewById(R.id.aeroplane).setVisibility(View.GONE);
        int selectedCardBg = R.drawable.text_card_selected;

        if (CAUtility.getTheme() == 1) {
            selectedCardBg = R.drawable.text_card_selected_theme1;
        }

        cardNumber--;

        RadioButton b = (RadioButton) cards[cardNumber].findViewById(R.id.text_card_radio_button);
        TextView tv = (TextView) cards[cardNumber].findViewById(R.id.text_card_text);
        if(!isAdded()) return;
        tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
        String textToAnswer = options[cardNumber][TEXT_INDEX];
        ((CALessonFragment) getParentFragment()).mResponses.put(mslideId, textToAnswer);
        // Only when isAnswer is true does the card switch to the green or red correct or incorrect
        // style. Otherwise it gets the plain selected background for the current theme.
        if (isAnswer) {
            if (result) {
                selectedCardBg = R.drawable.text_card_selected_correct;
                b.setButtonDrawable(R.drawable.text_card_radio_button_ca_green);
            } else {
                selectedCardBg = R.drawable.text_card_selected_incorrect;
                b.setButtonDrawable(R.drawable.text_card_radio_button_ca_red);
            }
        }
        b.setChecked(true);
        cards[cardNumber].setBackgroundResource(selectedCardBg);
        if(!isAdded()) return;
        if (CAUtility.isTablet(getActivity())) {
            cards[0].setPadding(0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())), 0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
            cards[1].setPadding(0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())), 0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
            cards[2].setPadding(0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())), 0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
            cards[3].setPadding(0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())), 0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
        }
    }

    /**
     * Resets the radio, background and text colour of each used card to the unselected style for
     * the current theme. Cards beyond options.length are left as they are.
     */
    public final void unselectAllCards() {
        for (int i = 0; i < options.length; i++) {
            int buttonNumber = i;
            RadioButton b = (RadioButton) cards[buttonNumber].findViewById(R.id.text_card_radio_button);
            b.setChecked(false);
            TextView tv = (TextView) cards[buttonNumber].findViewById(R.id.text_card_text);

            if (CAUtility.getTheme() == 1) {
                cards[buttonNumber].setBackgroundResource(R.drawable.text_card_theme1);
                b.setButtonDrawable(R.drawable.ring_grey_c);
                if(!isAdded()) return;
                tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
            } else {
                cards[buttonNumber].setBackgroundResource(R.drawable.text_card);
                b.setButtonDrawable(R.drawable.ring_grey_9);
                if(!isAdded()) return;
                tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
            }
        }
        if(!isAdded()) return;
        if (CAUtility.isTablet(getActivity())) {
            cards[0].setPadding(0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())), 0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
            cards[1].setPadding(0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())), 0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
            cards[2].setPadding(0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())), 0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
            cards[3].setPadding(0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())), 0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));

        }
    }

    public final void setSlideDataKey(String key) {
        slideDataKey = key;
    }

    public final String getSlideDataKey() {
        return slideDataKey;
    }

    /**
     * A slide already visited in the lesson counts as answered even if this fragment's own flag
     * was lost, so revisits open straight into the answer view.
     */
    public final boolean isResultAvailable() {

            return ((CALessonFragment) getParentFragment()).isCurrentSlideVisited() || resultAvailable;

    }

    public final void setResult(boolean isAvailable, boolean result) {
        resultAvailable = isAvailable;
        this.result = result;
    }

    public final boolean getResult() {
        return result;
    }

    /**
     * Does nothing until the card views exist. Each used card gets its number, its text with an
     * optional transliteration in a lighter colour, and one shared click listener on both the card
     * and its radio button.
     */
    public final void setupCards() {
        if (cards[0] == null)
            return;
        if (rootView != null) {
            rootView.findViewById(R.id.aeroplane_flag).setVisibility(View.GONE);
        }

        TextView sample = (TextView) cards[0].findViewById(R.id.text_card_text);
        int optionCardsCount = 0;
        for (int i = 0; i < options.length; i++) {
            optionCardsCount += 1;
            TextView tv = (TextView) cards[i].findViewById(R.id.text_card_text);
            final int oN = i;
            String buttonMText = options[i][TEXT_INDEX];
            TextView optionNumber = (TextView) cards[i].findViewById(R.id.optionNumber);
            optionNumber.setText("" + (oN + 1));
            String transLiteratedText = CAUtility.getTransLiteratedString("" + buttonMText);
            String textToUse = buttonMText;
            if (!TextUtils.isEmpty(transLiteratedText)) {
                String finalString = buttonMText + "(" + transLiteratedText + " )";
                textToUse = finalString;
            }

            tv.setText(textToUse);

            int colorToUse = ContextCompat.getColor(getActivity(), R.color.ca_blue_20_lighter);
            if (CAUtility.getTheme() == 1) {
                if(!isAdded()) return;
                tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
                colorToUse = ContextCompat.getColor(getActivity(), R.color.white_alpha_54);
                cards[i].setBackgroundResource(R.drawable.text_card_theme1);
            } else {
                if(!isAdded()) return;
                tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
            }

            if (!TextUtils.isEmpty(transLiteratedText)) {

                // The span runs from the end of the option text to the end of the combined string,
                // so only the appended transliteration is recoloured.
                int start = buttonMText.length();
                int end = textToUse.length();
                Log.d("TRASNLSLSAL", "LENGTH " + start + ";" + end + ";" + buttonMText + ";" + transLiteratedText);


                ForegroundColorSpan wordToSpan = new ForegroundColorSpan(colorToUse);

                SpannableString spannable = new SpannableString(textToUse);
                spannable.setSpan(wordToSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                //setting spannable
                tv.setText(spannable);
            }


            RadioButton b = (RadioButton) cards[i].findViewById(R.id.text_card_radio_button);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Visited slides ignore clicks. Before a result, clicking the card that is
                    // already chosen fires the check button, while any other card becomes the new
                    // choice.
                    if (((CALessonFragment) getParentFragment()).isCurrentSlideVisited()) {
                        return;
                    }
                    if (!resultAvailable) {
                        if (getSelectedCard() == oN + 1) {
                            messageListener.callOnClick("CALL_ON_CLICK_CHECK_BUTTON");
                        } else {
                            onCardClicked(oN + 1);
                        }
                    } else {
                        // After a result, a click shows feedback for that card. Its tip goes to
                        // the correct or incorrect slot depending on whether its text matches the
                        // answer, ignoring case; an empty tip sends neither.
                        if (messageListener.isCurrentSlideVisited()) {
                            String selectedOption = options[oN][TEXT_INDEX];
                            String correctOption = AeroplaneBaseSlide.this.correctOption;
                            String optionTip = options[oN][TIP_OPTION_INDEX];
                            String correctTip = null;
                            String incorrectTip = null;
                            if (!optionTip.equalsIgnoreCase("")) {
                                if (selectedOption.equalsIgnoreCase(correctOption)) {
                                    correctTip = optionTip;
                                } else {
                                    incorrectTip = optionTip;
                                }
                            }
                            messageListener.showTipFeedback(selectedOption, correctOption, correctTip, incorrectTip);
                        }
                    }
                }
            };

            // Listener for the cards
            cards[i].setOnClickListener(listener);

            // Listener for the buttons
            b.setOnClickListener(listener);
            if (CAUtility.getTheme() == 1) {
                b.setButtonDrawable(R.drawable.ring_grey_c);
            } else {
                b.setButtonDrawable(R.drawable.ring_grey_9);
            }
        }

        // Hides the unused cards. In landscape with two or fewer options, the parent of the third
        // card is hidden as well.
        if (optionCardsCount < 4) {
            if (isOrientationLandscape() && optionCardsCount <= 2) {
                ((View) cards[2].getParent()).setVisibility(View.GONE);
            }
            for (int i = optionCardsCount; i < 4; i++) {
                cards[i].setVisibility(View.GONE);
            }

        }

        // A fresh slide animates its cards in when the device allows it, while an answered or
        // visited one goes straight to showAnswers.
        if (!isResultAvailable()) {
            Log.d("SEtupPre", "Iff ");
            if(!isAdded()) return;
            if (DeviceUtility.canAnimate(getActivity())) {
                animateCards();
            }
        } else {
            showAnswers();
        }
    }

    /**
     * Finds the answer by exact text match, then gives it the green radio, the correct background
     * and the tick image. If no option matches, nothing is marked.
     */
    public final void setCorrectCard() {
        Log.d("UserREs", "setCorrectCard is ");
        int index = -1;
        for (int i = 0; i < options.length; i++) {
            String text = options[i][TEXT_INDEX];
            Log.d("UserREs", "setCorrectCard is text " + text);
            if (text.equals(correctOption)) {
                index = i;
                break;
            }
        }
        Log.d("UserREs", "setCorrectCard fdis index " + index);
        Log.d("SEtupPreDIS", "index " + index);
        if (index != -1) {
            try {
                ((RadioButton) cards[index].findViewById(R.id.text_card_radio_button)).setButtonDrawable(R.drawable.text_card_radio_button_ca_green);
                cards[index].setBackgroundResource(R.drawable.text_card_selected_correct);
                ((ImageView) cards[index].findViewById(R.id.rightImage)).setVisibility(View.VISIBLE);
            } catch (Exception e) {
                Log.d("SEtupPreDIS", "CATHCHCHC");
                CAUtility.printStackTrace(e);
            }
        }
    }

    public final void setUserResponseCard() {
        Log.d("UserREs", "setUserResponseCard is ");
        // Reads the text stored by selectCard. An empty or missing response, or the correct one,
        // leaves the cards unchanged.
        String userResponse = ((CALessonFragment) getParentFragment()).mResponses.get(mslideId);
        if (TextUtils.isEmpty(userResponse))
            return;
        Log.d("UserREs", "setUserResponseCard is mRes " + userResponse);
        // A correct response is already marked by setCorrectCard
        if (userResponse.equals(correctOption))
            return;
        int index = -1;
        for (int i = 0; i < options.length; i++) {
            String text = options[i][TEXT_INDEX];
            Log.d("UserREs", "text is " + text);
            if (text.equals(userResponse)) {
                index = i;
                break;
            }
        }
        Log.d("UserREs", "index is " + index);
        if (index != -1) {
            ((RadioButton) cards[index].findViewById(R.id.text_card_radio_button)).setButtonDrawable(R.drawable.text_card_radio_button_ca_red);
            ((ImageView) cards[index].findViewById(R.id.wrongImage)).setVisibility(View.VISIBLE);
            cards[index].setBackgroundResource(R.drawable.text_card_selected_incorrect);
        }
    }

    public final void speakLearningWord(int cardNumber) {
    }

    public final void speakLearningWord(int cardNumber, UtteranceProgressListener utteranceProgressListener) {
    }

    /**
     * Only non-text slides forward speech to the listener; with isTextSlide true, each of these
     * overloads does nothing.
     */
    public final void speakLearningLanguageText(String text) {
        if (!isTextSlide) {
            messageListener.speakLearningLanguageWord(text);
        }
    }

    public final void speakLearningLanguageText(String text, UtteranceProgressListener utteranceProgressListener) {
        if (!isTextSlide) {
            messageListener.speakLearningLanguageWord(text, utteranceProgressListener);
        }
    }

    public final void speakLearningLanguageText(String text, UtteranceProgressListener utteranceProgressListener, boolean useNativeVoice) {
        if (!isTextSlide) {
            messageListener.speakLearningLanguageWord(text, utteranceProgressListener, useNativeVoice);
        }
    }

    public final void speakLearningLanguageText(String text, boolean useNativeVoice) {
        if (!isTextSlide) {
            messageListener.speakLearningLanguageWord(text, useNativeVoice);
        }
    }

    public final CharSequence getHeading() {
        return headingView.getText();
    }


    public final String[][] getOptions() {
        return options;
    }

    /**
     * Returns null when the position is past the last option or the options table is null.
     */
    public final String getOptionAtIndex(int position) {
        if (options != null && options.length > position) {
            return options[position][TEXT_INDEX];
        }

        return null;
    }

    public final String getTipAtIndex(int position) {
        if (options != null && options.length > position) {
            return options[position][TIP_OPTION_INDEX];
        }

        return null;
    }

    /**
     * The bundle carries the 0-based index, so selected card 3 is sent as selectedIndex 2. A
     * non-empty tip is sent under tipCorrect or tipIncorrect depending on a case-insensitive match
     * with the answer. It requires a real card selection, because NO_CARD_SELECTED would give a
     * negative index.
     */
    public void enableCheckButton() {
        String optionText = options[getSelectedCard() - 1][TEXT_INDEX];
        String optionTip = options[getSelectedCard() - 1][TIP_OPTION_INDEX];
        Log.d("QuizRevamp", "310");
        Bundle bundle = new Bundle();
        bundle.putInt("selectedIndex", getSelectedCard() - 1);
        bundle.putString("selectedOption", optionText);
        bundle.putString("correctOption", correctOption);
        if (mslideId != null) {
            bundle.putString("slide_id", mslideId);
        }
        if (!optionTip.equalsIgnoreCase("")) {
            if (optionText.equalsIgnoreCase(correctOption)) {
                bundle.putString("tipCorrect", optionTip);
            } else {
                bundle.putString("tipIncorrect", optionTip);
            }
        }
        Log.d("QuizRevamp", "311");
        enableCheckButton(bundle);
    }

    /**
     * Nests the selection and the cleared flag under slideDataKey, so the lesson can tell apart
     * the data from each slide.
     */
    public void enableContinueButton() {
        Log.d("QuizRevamp", "201");
        Bundle parentBundle = new Bundle();
        Bundle bundle = new Bundle();
        bundle.putInt("selectedIndex", getSelectedCard() - 1);
        bundle.putString("selectedOption", options[getSelectedCard() - 1][TEXT_INDEX]);
        bundle.putString("correctOption", correctOption);
        bundle.putBoolean("cleared", result);
        parentBundle.putBundle(slideDataKey, bundle);
        enableContinueButton(parentBundle);
    }

    public final void enableContinueButton(Bundle bundle) {
        messageListener.enableContinueButton(bundle);
    }

    /**
     * Moves the plane's left margin from 0 to the screen width in pixels over timerDuration
     * milliseconds. Whenever the animated value lands on a multiple of 100 px, it starts a new
     * vertical dip of 0 to 19 dp.
     */
    public final void startFlight(int timerDuration) {
        rootView.findViewById(R.id.aeroplane_flag).setVisibility(View.GONE);
        //create a reference to your aeroplane
        final DisplayMetrics metrics = CAUtility.getMetrics(getActivity());
        final ImageView aeroplane = (ImageView) rootView.findViewById(R.id.aeroplane);
        rootView.findViewById(R.id.aeroplane).setVisibility(View.VISIBLE);
        horizontalAnimator = ValueAnimator.ofInt(0, metrics.widthPixels);
        horizontalAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = ((Integer) valueAnimator.getAnimatedValue());
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) aeroplane.getLayoutParams();
                params.leftMargin = value;
                aeroplane.setLayoutParams(params);


                if (value % 100 == 0) {
                    Random rand = new Random();

                    int n = rand.nextInt(20);

                    moveVertically(n);
                }
            }
        });
        horizontalAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            // Android's Animator.cancel also delivers onAnimationEnd, so a cancel through
            // cancelHorizontalAnimation also hides the plane and calls the lesson's finishTimer,
            // just as a full flight does.
            @Override
            public void onAnimationEnd(Animator animation) {
                aeroplane.setVisibility(View.GONE);
                ((CALessonFragment) getParentFragment()).finishTimer();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        horizontalAnimator.setDuration(timerDuration);
        horizontalAnimator.start();

    }

    public final void cancelHorizontalAnimation() {
        try {
            if (horizontalAnimator != null)
                horizontalAnimator.cancel();
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
        cancelVerticalAnimation();
    }

    /**
     * Each call cancels the previous dip and animates the top margin from 0 to n dp over 5
     * seconds, so every dip restarts from the top. For example, n = 12 at density 2 ends at 24 px.
     */
    public final void moveVertically(int n) {
        cancelVerticalAnimation();
        //create a reference to your aeroplane
        final DisplayMetrics metrics = CAUtility.getMetrics(getActivity());

        final ImageView aeroplane = (ImageView) rootView.findViewById(R.id.aeroplane);
        aeroplane.setVisibility(View.VISIBLE);
        verticalAnimator = ValueAnimator.ofInt(0, n);
        verticalAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = ((Integer) valueAnimator.getAnimatedValue());
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) aeroplane.getLayoutParams();
                params.topMargin = (int) (value * metrics.density);
                aeroplane.setLayoutParams(params);
            }
        });
        verticalAnimator.setDuration(5000);
        verticalAnimator.start();
    }

    public final void cancelVerticalAnimation() {
        try {
            if (verticalAnimator != null)
                verticalAnimator.cancel();
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
    }

    /**
     * Timer tasks run on a background thread, so the check click is posted to the heading view's
     * UI thread. Any earlier pending check is cancelled first.
     */
    public final void setCheckTimer(final long delay) {
        resetCheckTimer();
        Log.d("QuizRevamp", "503");
        checkTimer = new java.util.Timer();
        checkTimer.schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                // click the check button on the UI thread
                headingView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.d("QuizRevamp", "504");
                            messageListener.callOnClick("CALL_ON_CLICK_CHECK_BUTTON");
                        } catch (Throwable e) {
                            if (CAUtility.isDebugModeOn) {
                                CAUtility.printStackTrace(e);
                            }
                        }
                    }
                });
            }
        }, delay);
    }

    public final void resetCheckTimer() {
        if (checkTimer != null) {
            checkTimer.cancel();
            checkTimer = null;
        }
    }

    /**
     * Enables the check button with the selection bundle and immediately schedules a check with
     * zero delay. A card click in onCardClicked therefore checks the answer without a second tap.
     */
    public final void enableCheckButton(Bundle bundle) {
        Log.d("QuizRevamp", "501");
        messageListener.enableCheckButton(bundle, true);
        Log.d("QuizRevamp", "502");
        setCheckTimer(0);

        messageListener.disableTipButton();
    }

    @Override
    public void quizResultAvailable(boolean result) {

        // When the answer arrives with no card chosen, for example after the timer runs out, the
        // card whose text matches the answer is treated as selected, ignoring case.
        if (getSelectedCard() == NO_CARD_SELECTED) {
            for (int i = 0; i < options.length; i++) {
                String text = options[i][TEXT_INDEX];
                if (text.equalsIgnoreCase(correctOption)) {
                    selectedCard = i + 1;
                    break;
                }
            }
        }
        // The pending check is cancelled before the result flags are set, so a late timer cannot
        // submit the slide again.
        resetCheckTimer();
        resultAvailable = true;
        this.result = result;
        if (getSelectedCard() != NO_CARD_SELECTED) {
            selectCard(getSelectedCard(), isResultAvailable());
        }
        if (getResult()) {
            enableContinueButton();
            if (getSelectedCard() != NO_CARD_SELECTED) {
                RelativeLayout mRL = cards[getSelectedCard() - 1];
                Log.d("SEtupPreDIS", "casadsa 1 ");
                ((RadioButton) mRL.findViewById(R.id.text_card_radio_button)).setButtonDrawable(R.drawable.text_card_radio_button_ca_green);
                ((ImageView) mRL.findViewById(R.id.rightImage)).setVisibility(View.VISIBLE);
                if(!isAdded()) return;
                // Speech runs only when the preference is on; the preference is treated as on if
                // it is missing.
                if (Preferences.get(getActivity(), "IS_TTS_SOUND_ON", true)) {
                    speakLearningWord(getSelectedCard());
                }
            }

        } else {
            disableCheckButton();
        }

        // Runs for both right and wrong answers, after the selected card has been styled; it also
        // cancels the plane and every timer.
        showAnswers();

    }

    public final void disableCheckButton() {
        messageListener.disableCheckButton();
    }

    @Override
    public void setVisibility(boolean isVisible) {
        super.setVisibility(isVisible);

        // Cards are rebuilt only once options have loaded, then the subclass hook runs. On tablets
        // every text view's font size is adjusted.
        if (isVisible) {
            if (options.length > 0) {
                setupCards();
            }

            slideIsVisible();
            if(!isAdded()) return;
            // adjust font sizes for tablets
            if (CAUtility.isTablet(getActivity())) {
                            if(!isAdded()) return;
                CAUtility.setFontSizeToAllTextView(getActivity(), rootView);
            }

            // The auto timer starts only for slides with no result that have not been visited. A
            // positive lesson multiple scales it; for example, 9000 ms with multiple 2 flies for
            // 18000 ms.
            if (((CALessonFragment) getParentFragment()).isAutoTimer()) {
                if (!resultAvailable) {
                    if (((CALessonFragment) getParentFragment()).isCurrentSlideVisited()) {
                        return;
                    }
                    int finalTimer = getTimerDuration();
                    int multiple = ((CALessonFragment) getParentFragment()).autoTimerMultiple;
                    if (multiple > 0) {
                        finalTimer = finalTimer * multiple;
                    }

                    startFlight(finalTimer);
                }

            }
        }
    }


    @Override
    public void onBannerHideAnimationEnded() {
    }

    /**
     * Shows the aeroplane flag view; setupCards and startFlight hide it again.
     */
    public void showAeroPlaneFlag() {
        rootView.findViewById(R.id.aeroplane_flag).setVisibility(View.VISIBLE);
    }
}
