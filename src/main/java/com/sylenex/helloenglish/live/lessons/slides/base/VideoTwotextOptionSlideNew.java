/*
 * Runs a video question slide whose answers are up to four text cards, and talks to its parent
 * lesson fragment, which is cast both to CASlideMessageListener and to CALessonFragment.
 * updateOptions stores the options, moving the correct answer to a position worked out from the
 * slide number, and setupCards fills the cards, sizes their text and wires their clicks. Clicking
 * a card selects it and enables the check button; a zero-delay check timer then presses that
 * button. The parent answers through quizResultAvailable, which colours the cards and shows the
 * result. The selection, the result and the options are saved in and restored from the
 * instance-state Bundle.
 */
package com.sylenex.helloenglish.live.lessons.slides.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.common.CAAnimationListener;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.lessons.lesson.CALessonFragment;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideMessageListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Any question/option slide class must inherit this class.
 */
public abstract class VideoTwotextOptionSlideNew extends CASlide {

    /**
     * Marker for "nothing chosen" in selectedCard. It is needed because real card numbers are
     * 1-based (1 to 4), so zero or a negative index can't be used to mean unset.
     */
    public static final int NO_CARD_SELECTED = -987654;
    public RelativeLayout[] cards;
    /**
     * Starts as an empty array so that the options.length checks in setVisibility, the loops and
     * updateOptions work before any options arrive. Each row holds the option text at TEXT_INDEX
     * and its tip at TIP_OPTION_INDEX.
     */
    public String[][] options = new String[0][];
    public String slideDataKey;
    public CASlideMessageListener messageListener;
    public TextView heading;
    public ImageView replayButton;
    public RelativeLayout replayLayout;
    public String correctOption;
    public Timer checkTimer, cardTimer;
    /**
     * Holds a 1-based card number. Code that reads cards or options subtracts 1 from it.
     */
    public int selectedCard = NO_CARD_SELECTED;
    /**
     * videoWatched starts true, so cards are clickable and fully opaque until playVideo reports
     * that the video is not finished.
     */
    public boolean resultAvailable, result, videoWatched = true;
    public static final int TEXT_INDEX = 0;
    public static final int TIP_OPTION_INDEX = 1;
    public String calledFromQuiz;
    public String endTime, videoId, startTime;
    public Handler handler;
    public ImageView thumbnail;
    public int organization;

    /**
     * Subclass hook. setVisibility(true) calls it after the cards are set up and any auto timer is
     * started, and before the reveal loop begins.
     */
    public abstract void slideIsVisible();

    public final boolean isResultAvailable() {
        return resultAvailable;
    }

    public final boolean getResult() {
        return result;
    }

    public final void setResult(boolean resultAvailable, boolean result) {
        this.resultAvailable = resultAvailable;
        this.result = result;
    }

    public final String getSlideDataKey() {
        return slideDataKey;
    }

    public final void setSlideDataKey(String key) {
        slideDataKey = key;
    }

    /**
     * Enabling the check button also schedules an immediate check through setCheckTimer(0), so
     * picking a card triggers the check on the next UI pass. The tip button is disabled at the
     * same time.
     */
    public final void enableCheckButton(Bundle tip) {
        messageListener.enableCheckButton(tip, true);
        setCheckTimer(0);
        messageListener.disableTipButton();
    }

    public final void enableContinueButton(Bundle tip) {
        messageListener.enableContinueButton(tip);
    }

    public final void disableCheckButton() {
        messageListener.disableCheckButton();
    }

    /**
     * Replaces any pending check with a single timer task that runs after duration milliseconds.
     * Because resetCheckTimer runs first, only the most recent request can fire.
     */
    public final void setCheckTimer(long duration) {
        resetCheckTimer();
        checkTimer = new Timer();
        checkTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The Timer task runs on a background thread, so the click on the check button is
                // posted to the heading view to run on the UI thread.
                heading.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            messageListener.callOnClick("CALL_ON_CLICK_CHECK_BUTTON");
                        } catch (Throwable e) {
                            CAUtility.printStackTrace(e);
                        }
                    }
                });
            }
        }, duration);
    }

    public final void resetCheckTimer() {
        if (checkTimer != null) {
            checkTimer.cancel();
            checkTimer = null;
        }
    }

    public final int getSelectedCard() {
        return selectedCard;
    }

    public final void setSelectedCard(int card) {
        this.selectedCard = card;
    }

    public final CharSequence getHeading() {
        return heading.getText();
    }

    /**
     * Colours up to two marked parts of the heading red. Example: "Choose <left>cat</left> or
     * <right>dog</right>." shows as: Choose cat "or" dog. Here cat and dog are red, and the text
     * between them is trimmed, quoted and padded with spaces. If either pair of tags is missing,
     * or an exception is thrown, the raw string is shown through Html.fromHtml instead. If the
     * fragment is detached, the method returns without changing the text.
     */
    public final void setHeading(CharSequence heading) {
        try {
            String sHeading = heading.toString();
            if (!isAdded()) return;
            Context mContext = getActivity();
            ForegroundColorSpan valueColor = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.ca_red));
            // Theme 1 uses the red colour with 87% alpha in place of plain red.
            if (CAUtility.getTheme() == 1) {
                valueColor = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.ca_red_87_alpha));
            }
            String FIRST_VALUE_START_TAG = "<left>";
            String FIRST_VALUE_END_TAG = "</left>";
            String SECOND_VALUE_START_TAG = "<right>";
            String SECOND_VALUE_END_TAG = "</right>";
            int valueHighlightStartInd = sHeading.indexOf(FIRST_VALUE_START_TAG);
            // The search for the closing tag starts just after the opening tag. When no opening
            // tag exists, the -1 start index fails the check below anyway.
            int valueHighlightEndInd = sHeading.indexOf(FIRST_VALUE_END_TAG, valueHighlightStartInd + FIRST_VALUE_START_TAG.length());
            if (valueHighlightStartInd > -1 && valueHighlightEndInd > -1) {
                String preValueText = sHeading.substring(0, valueHighlightStartInd);
                String firstValue = sHeading.substring(valueHighlightStartInd + FIRST_VALUE_START_TAG.length(), valueHighlightEndInd);
                SpannableString firstValueStyledText = new SpannableString(firstValue);
                firstValueStyledText.setSpan(valueColor, 0, firstValueStyledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                int postFirstValueInd = valueHighlightEndInd + FIRST_VALUE_END_TAG.length();
                // The second pair is searched only after the end of the first pair, so a <right>
                // tag that comes before </left> is not matched.
                valueHighlightStartInd = sHeading.indexOf(SECOND_VALUE_START_TAG, postFirstValueInd);
                valueHighlightEndInd = sHeading.indexOf(SECOND_VALUE_END_TAG, valueHighlightStartInd + SECOND_VALUE_START_TAG.length());
                if (valueHighlightStartInd > -1 && valueHighlightEndInd > -1) {
                    // Text between the two highlighted values
                    String valueText = sHeading.substring(postFirstValueInd, valueHighlightStartInd).trim();
                    String secondValue = sHeading.substring(valueHighlightStartInd + SECOND_VALUE_START_TAG.length(), valueHighlightEndInd);
                    SpannableString valueStyledText = new SpannableString(secondValue);
                    if (!isAdded()) return;
                    mContext = getActivity();
                    valueColor = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.ca_red));
                    if (CAUtility.getTheme() == 1) {
                        valueColor = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.ca_red_87_alpha));
                    }
                    valueStyledText.setSpan(valueColor, 0, valueStyledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    String postValueText = sHeading.substring(valueHighlightEndInd + SECOND_VALUE_END_TAG.length(), sHeading.length());

                    // Quotes are added only when some other part of the heading has visible text.
                    // The leading space goes on only if text comes before the middle part, and the
                    // trailing space only if text comes after it.
                    if (valueText.length() > 0) {
                        if (preValueText.trim().length() > 0 || firstValue.trim().length() > 0
                                || secondValue.trim().length() > 0 || postValueText.trim().length() > 0)
                            valueText = "\"" + valueText + "\"";
                        if (preValueText.trim().length() > 0 || firstValue.trim().length() > 0)
                            valueText = " " + valueText;
                        if (secondValue.trim().length() > 0 || postValueText.trim().length() > 0)
                            valueText = valueText + " ";
                    }
                    this.heading.setText(TextUtils.concat(preValueText, firstValueStyledText, valueText, valueStyledText, postValueText));
                    return;
                }
            }
        } catch (Throwable e) {
            CAUtility.printStackTrace(e);
        }

        this.heading.setText(Html.fromHtml(heading.toString()));
    }

    /**
     * Returns null for an index past the end of options instead of throwing. The index here is
     * 0-based, unlike selectedCard.
     */
    public final String getOptionAtIndex(int index) {
        if (options != null && options.length > index) {
            return options[index][TEXT_INDEX];
        } else {
            return null;
        }
    }

    public final String getTipAtIndex(int index) {
        if (options != null && options.length > index) {
            return options[index][TIP_OPTION_INDEX];
        } else {
            return null;
        }
    }

    public final String[][] getOptions() {
        return options;
    }

    public final String getCorrectOption() {
        return correctOption;
    }

    /**
     * Cards pop 100 ms apart within one round, and a round repeats every 8 seconds.
     */
    private static final long EVERY_CARD_POP_DELAY = 100;
    private static final long EVERY_CARD_POP_LOOP_MEGA_DELAY = 8000;

    /**
     * Cancels any running cycle and then schedules a repeating task. Its first run and its period
     * both use the fixed 8-second delay.
     */
    public final void startCardCycle(long initialDelay) {
        if (cardTimer != null) {
            cardTimer.cancel();
            cardTimer = null;
        }
        cardTimer = new Timer();
        cardTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // While no card is chosen, each run queues a "tada" for every option card on
                    // the same timer, at i × 100 ms. With four options that is 0, 100, 200 and 300
                    // ms. Once a card is selected, the next run stops the whole cycle.
                    if (getSelectedCard() == NO_CARD_SELECTED) {
                        for (int i = 0; i < options.length; i++) {
                            final int index = i;
                            cardTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    try {
                                        playTadaAnimation(cards[index]);
                                    } catch (Throwable e) {
                                        if (CAUtility.isDebugModeOn) {
                                            CAUtility.printStackTrace(e);
                                        }
                                    }
                                }
                            }, i * EVERY_CARD_POP_DELAY);
                        }
                    } else {
                        cardTimer.cancel();
                        cardTimer = null;
                    }
                } catch (Throwable throwable) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(throwable);
                    }
                }
            }
        }, EVERY_CARD_POP_LOOP_MEGA_DELAY, EVERY_CARD_POP_LOOP_MEGA_DELAY);
    }

    /**
     * Posts to the view so the animation starts on the UI thread, since the caller is a Timer
     * thread. When the animation ends, it is cleared and the card is left visible.
     */
    public final void playTadaAnimation(final RelativeLayout view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                try {
                    view.clearAnimation();
                    Animation popAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.tada_step_20);
                    popAnim.setAnimationListener(new CAAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            try {
                                animation.reset();
                                view.clearAnimation();
                                view.setVisibility(View.VISIBLE);
                            } catch (Throwable e) {
                                if (CAUtility.isDebugModeOn) {
                                    CAUtility.printStackTrace(e);
                                }
                            }
                        }
                    });
                    view.startAnimation(popAnim);
                } catch (Throwable e) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                }
            }
        });
    }

    /**
     * Stops both the card-pop cycle and any pending automatic check. It is called before the
     * result is shown and when the view is destroyed.
     */
    public final void stopAllTimers() {
        try {
            if (cardTimer != null) {
                cardTimer.cancel();
                cardTimer = null;
            }
            resetCheckTimer();
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called by the parent with the verdict. If the user never picked a card, the card whose text
     * matches correctOption (ignoring case) becomes the selection, so the correct answer is still
     * highlighted. The result is stored before selectCard, because selectCard uses it to choose
     * green or red drawables.
     */
    @Override
    public void quizResultAvailable(boolean isCorrect) {
        if (getSelectedCard() == NO_CARD_SELECTED) {
            for (int i = 0; i < options.length; i++) {
                if (options[i][TEXT_INDEX].equalsIgnoreCase(correctOption)) {
                    selectedCard = i + 1;
                    break;
                }
            }
        }
        resetCheckTimer();
        setResult(true, isCorrect);
        if (getSelectedCard() != NO_CARD_SELECTED) {
            selectCard(getSelectedCard(), isResultAvailable());
        }

        if (getResult()) {
            enableContinueButton();
            // On a correct answer, the tick is shown on the selected card. The word is spoken only
            // when the IS_TTS_SOUND_ON preference is on, which it is by default.
            if (getSelectedCard() != NO_CARD_SELECTED) {

                ImageView imageRightTick = cards[getSelectedCard() - 1].findViewById(R.id.rightImage);
                imageRightTick.setVisibility(View.VISIBLE);
                if (Preferences.get(getActivity(), "IS_TTS_SOUND_ON", true)) {
                    speakLearningWord(getSelectedCard());
                }
            }
        } else {
            disableCheckButton();
        }
        // Always runs last. It dims every card and marks the correct card and the stored user
        // response, whichever branch ran above.
        showAnswerResult();
    }

    /**
     * Builds the check payload from the selected row. A non-empty tip is sent as tipCorrect when
     * the chosen text equals the correct option (ignoring case), and as tipIncorrect otherwise.
     * This requires a card to be selected, because it indexes options with selectedCard − 1.
     */
    public void enableCheckButton() {
        String value = options[getSelectedCard() - 1][TEXT_INDEX];
        String tip = options[getSelectedCard() - 1][TIP_OPTION_INDEX];
        Bundle bundle = new Bundle();
        bundle.putString("selectedOption", value);
        bundle.putString("correctOption", correctOption);
        if (mslideId != null) {
            bundle.putString("slide_id", mslideId);
        }
        if (!tip.equalsIgnoreCase("")) {
            if (getCorrectOption().equalsIgnoreCase(value)) {
                bundle.putString("tipCorrect", tip);
            } else {
                bundle.putString("tipIncorrect", tip);
            }
        }
        enableCheckButton(bundle);
    }

    /**
     * The payload is nested under slideDataKey inside an outer Bundle. "cleared" carries whether
     * the stored result was correct.
     */
    public void enableContinueButton() {
        Bundle bundle = new Bundle();
        bundle.putString("selectedOption", options[getSelectedCard() - 1][TEXT_INDEX]);
        bundle.putString("correctOption", correctOption);
        bundle.putBoolean("cleared", result);
        Bundle bundleNew = new Bundle();
        bundleNew.putBundle(slideDataKey, bundle);
        enableContinueButton(bundleNew);
    }

    public final void playSound(String soundName) {
        messageListener.playSound(soundName);
    }

    public final void speakLearningLanguageText(String text) {
        messageListener.speakLearningLanguageWord(text);
    }

    public final void speakLearningWord(int card) {
        messageListener.speakLearningLanguageWord(options[card - 1][TEXT_INDEX]);
    }

    /**
     * Without a result (animate false), the card gets the theme's plain "selected" background.
     * Once a result exists, both the background and the radio drawable switch to the correct
     * (green) or incorrect (red) look, based on the result field.
     */
    public final void selectCard(int i, boolean animate) {
        int theme = CAUtility.getTheme();
        int selectedDr = theme == 1 ? R.drawable.text_card_selected_theme1 : R.drawable.text_card_selected;

        RadioButton radio = (RadioButton) cards[i - 1].findViewById(R.id.text_card_radio_button);
        if (animate) {
            int resId;
            if (result) {
                selectedDr = R.drawable.text_card_selected_correct;
                resId = R.drawable.text_card_radio_button_ca_green;
            } else {
                selectedDr = R.drawable.text_card_selected_incorrect;
                resId = R.drawable.text_card_radio_button_ca_red;
            }
            radio.setButtonDrawable(resId);
        }
        radio.setChecked(true);
        cards[i - 1].setBackgroundResource(selectedDr);
    }

    /**
     * Loops over options.length rather than all four cards, so only cards that hold options are
     * reset to the plain background and unchecked.
     */
    public final void unselectAllCards() {
        for (int i = 0; i < options.length; i++) {
            ((RadioButton) cards[i].findViewById(R.id.text_card_radio_button)).setChecked(false);
            cards[i].setBackgroundResource(R.drawable.text_card);
        }
    }

    /**
     * Clears all cards before selecting so that only one card appears checked. Before a result,
     * this enables the check button, and through it the immediate automatic check. After a result,
     * it enables continue when the answer was correct and disables check when it was not.
     */
    public void onCardClicked(int cardNumber) {
        setSelectedCard(cardNumber);
        unselectAllCards();
        selectCard(cardNumber, isResultAvailable());
        if (!isResultAvailable()) {
            enableCheckButton();
        } else {
            if (getResult()) {
                enableContinueButton();
            } else {
                disableCheckButton();
            }
        }
    }

    /**
     * Saves enough to rebuild the slide after recreation: the options array (as Serializable), the
     * answer, the result flags, the 1-based selected card and organization.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mOptions", options);
        outState.putString("mAnswer", correctOption);
        outState.putBoolean("mResultAvailable", resultAvailable);
        outState.putBoolean("mResult", result);
        outState.putInt("mSelectedCard", selectedCard);
        outState.putInt("organization", organization);
    }

    public void onRestoreSavedInstanceState(Bundle savedInstanceState) {
        // State is restored only when mOptions is present and really is a String[][]. Otherwise
        // every field keeps its current value.
        if (savedInstanceState.containsKey("mOptions") && (savedInstanceState.get("mOptions") instanceof String[][])) {
            options = (String[][]) savedInstanceState.getSerializable("mOptions");
            correctOption = savedInstanceState.getString("mAnswer");
            resultAvailable = savedInstanceState.getBoolean("mResultAvailable");
            result = savedInstanceState.getBoolean("mResult");
            selectedCard = savedInstanceState.getInt("mSelectedCard");
            organization = savedInstanceState.getInt("organization");
        }
    }

    /**
     * On becoming visible, it sets up the cards if options exist and starts a 15-second parent
     * timer when auto timer is on and no result exists yet. It then starts the reveal loop on a
     * new Handler. On hiding, it passes the stored video id and times to the parent to hide the
     * video.
     */
    @Override
    public void setVisibility(boolean visibility) {

        super.setVisibility(visibility);
        if (visibility) {
            if (options.length > 0)
                setupCards();
            if (((CALessonFragment) getParentFragment()).isAutoTimer() && !resultAvailable) {
                ((CALessonFragment) getParentFragment()).startTimer(15000);
            }
            slideIsVisible();
            handler = new Handler();
            handler.post(revealRunnable);
        } else {
            ((CALessonFragment) getParentFragment()).setVisibilityVideo(false, videoId, startTime, endTime);
        }
    }

    /**
     * Polls every 100 ms. Once the parent reports isCompleted, it forces every option card visible
     * and fully opaque, which undoes the 0.54 alpha that setupCards uses for an unwatched video.
     */
    public Runnable revealRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                boolean isCompleted = ((CALessonFragment) getParentFragment()).isCompleted;
                if (isCompleted) {
                    for (int i = 0; i < options.length; i++) {
                        cards[i].setVisibility(View.VISIBLE);
                        cards[i].setAlpha(1.0f);
                    }
                }
                // Reposts itself on every run, so the loop only ends when onPause or onDestroy
                // removes the callback and clears the handler.
                handler.postDelayed(revealRunnable, 100);
            } catch (Throwable e) {
                if (CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(revealRunnable);
            handler = null;
        }
    }

    /**
     * Stops the reveal polling loop. It starts again only through setVisibility(true), which
     * creates a new Handler.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (handler != null) {
            handler.removeCallbacks(revealRunnable);
            handler = null;
        }
    }

    /**
     * Hides the replay layout and records the video id, the start and end times and whether the
     * video was completed. Returns early if the fragment is detached. videoWatched controls
     * whether cards can be answered and how dim they are drawn.
     */
    public final void playVideo(String videoId, String startTime, String endTime, boolean completed, String liveLessonid, boolean isCached) {
        Log.d("Videochoose2", mslideId + "playAudio");
        if (!isAdded()) {
            return;
        }
        replayLayout.setVisibility(View.GONE);
        this.endTime = endTime;
        this.startTime = startTime;
        videoWatched = completed;
        this.videoId = videoId;
        Log.d("Videochoose2", mslideId + "playAudio  mEndTimeVal is " + this.endTime);
    }

    @Override
    public void onBannerHideAnimationEnded() {

    }

    /**
     * Reads organization and the CalledFromQuiz flag from the arguments. The flag defaults to
     * "false" when an arguments Bundle exists but lacks the key.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d("Videochoose2", mslideId + "onATtach ");
        Bundle b = getArguments();
        if (getArguments() != null) {
            organization = b.getInt("organization", 0);
            calledFromQuiz = getArguments().getString("CalledFromQuiz", "false");
        }
    }

    /**
     * The parent fragment must implement CASlideMessageListener. Otherwise the ClassCastException
     * is rethrown with a message naming the activity.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.slide_type_video_2, container, false);

        Log.d("Videochoose2", mslideId + "onCreateVide");
        try {
            messageListener = (CASlideMessageListener) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() +
                    " must implement CASlideMessageListener.");
        }

        heading = root.findViewById(R.id.heading);
        replayButton = root.findViewById(R.id.replayButton);
        replayLayout = root.findViewById(R.id.replayRL);
        thumbnail = root.findViewById(R.id.thumbnail);


        // The layout has exactly four card slots. Every option index used elsewhere must therefore
        // stay below 4.
        cards = new RelativeLayout[4];
        cards[0] = root.findViewById(R.id.text_card_1);
        cards[1] = root.findViewById(R.id.text_card_2);
        cards[2] = root.findViewById(R.id.text_card_3);
        cards[3] = root.findViewById(R.id.text_card_4);

        // State is restored before the CalledFromQuiz check, so that setVisibility(true) below
        // sets up the cards from the restored options.
        if (savedInstanceState != null) {
            onRestoreSavedInstanceState(savedInstanceState);
        }
        if (CAUtility.isTablet(getActivity())) {
            CAUtility.setFontSizeToAllTextView(getActivity(), root);
        }
        Log.d("ViewPagerToFrag", mslideId + "ImageTwoOption CalledFromQuiz is " + calledFromQuiz);
        if (calledFromQuiz.equals("true")) {
            Log.d("ViewPagerToFrag", mslideId + "ImageTwoOption if");
            setVisibility(true);
        }
        return root;
    }


    /**
     * Timers are stopped here so that no Timer task posts to views after the view hierarchy is
     * gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopAllTimers();
    }

    private static final int ANIMATION_START_DELAY = 0;

    /**
     * Swiping out starts the periodic pop animation that draws attention to the cards.
     */
    @Override
    public void onSwipeOut() {
        super.onSwipeOut();
        startCardCycle(ANIMATION_START_DELAY);
    }

    /**
     * Sizes the text with a spare TextView that copies the first card's text size, dimensions and
     * padding. For each option, the size drops 1 px at a time until that text fits the card's
     * inner height or reaches 15 dp. The size is not reset between options, so the final size is
     * the smallest one any option needed, and it is applied to all four cards. Example: starting
     * at 48 px with a 30 px floor, if option 2 first fits at 40 px, later options start from 40.
     */
    public final void setupCards() {
        TextView firstCardText = cards[0].findViewById(R.id.text_card_text);

        int fontUsed = (int) firstCardText.getTextSize();
        TextView dummyTextView = new TextView(getActivity());
        dummyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontUsed);
        dummyTextView.setLayoutParams(new ViewGroup.LayoutParams(firstCardText.getWidth(), firstCardText.getHeight()));
        int paddingLeft = firstCardText.getPaddingLeft();
        int paddingRight = firstCardText.getPaddingRight();
        int paddingTop = firstCardText.getPaddingTop();
        int paddingBottom = firstCardText.getPaddingBottom();
        dummyTextView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        // The floor is 15 dp converted to pixels, so the limit scales with screen density.
        int minimumTextSize = CAUtility.dpToPx(15, getActivity());
        Log.d("Videochoose2Newest", "setUcards " + options.length);
        for (int i = 0; i < options.length; i++) {
            Log.d("VideoYTB", "i is " + i);
            final int optionNumber = i + 1;
            cards[i].setVisibility(View.VISIBLE);
            final TextView cardText = cards[i].findViewById(R.id.text_card_text);
            // Cards are drawn at 54% opacity until the video is watched, as a hint that they can't
            // be answered yet.
            if (!videoWatched) {
                cards[i].setAlpha(0.54f);
            } else {
                cards[i].setAlpha(1.0f);
            }

            TextView optNumber = cards[i].findViewById(R.id.optionNumber);
            optNumber.setText(optionNumber + "");
            String text = options[i][TEXT_INDEX];
            cardText.setText(text);
            int availableWidth = cardText.getWidth() - (paddingLeft + paddingRight);
            int availableHeight = cardText.getHeight() - (paddingTop + paddingBottom);

            // Before layout, the card height is 0, so availableHeight is not positive and no
            // shrinking happens. The text then keeps the first card's original size.
            while (availableHeight > 0 && CAUtility.getHeightOfMultiLineText(text, dummyTextView, availableWidth) > availableHeight) {
                if (fontUsed > minimumTextSize) {
                    fontUsed--;
                    dummyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontUsed);
                } else
                    break;
            }

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("VideoYTB", "clickListener " + videoWatched + " ; " + ((CALessonFragment) getParentFragment()).isCompleted);
                    // Clicks are refused with a toast until either the video was watched or the
                    // parent lesson is completed. After a result exists, clicks do nothing.
                    if (!videoWatched && !((CALessonFragment) getParentFragment()).isCompleted) {
                        CAUtility.showToast("Watch the video to answer!");
                    } else if (!resultAvailable) {
                        // Tapping the card that is already selected submits the answer instead of
                        // selecting it again.
                        if (getSelectedCard() == optionNumber) {
                            messageListener.callOnClick("CALL_ON_CLICK_CHECK_BUTTON");
                        } else {
                            onCardClicked(optionNumber);
                        }
                    }
                }
            };
            cards[i].setOnClickListener(clickListener);
            RadioButton radioButton = cards[i].findViewById(R.id.text_card_radio_button);
            radioButton.setOnClickListener(clickListener);
        }

        // The chosen size is applied to all four cards, including unused ones, so they all match.
        for (int i = 0; i < cards.length; i++) {
            TextView cardText = cards[i].findViewById(R.id.text_card_text);
            cardText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontUsed);
        }

        // When a result already exists, for example after a restore, the answer marking is drawn
        // again on the new cards.
        if (!isResultAvailable()) {
            if (!isAdded()) return;
        } else {
            showAnswerResult();
        }
    }

    /**
     * Stops the timers first so that a late automatic check or pop animation can't disturb the
     * final display. Then it dims all cards to 50% and highlights the correct card and the user's
     * stored response.
     */
    public final void showAnswerResult() {
        stopAllTimers();
        Log.d("SEtupPre", "Else ");
        for (int i = 0; i < cards.length; i++) {
            cards[i].setAlpha(0.5f);
        }
        setCorrectCard();
        setUserResponseCard();
    }

    /**
     * Looks up the user's stored answer for this slide in the parent's mResponses. It does nothing
     * if the answer is missing or empty, or equals correctOption exactly. Otherwise it marks the
     * card with the same text in red and shows its wrong mark.
     */
    public final void setUserResponseCard() {
        Log.d("UserREs", "setUserResponseCard is ");
        String text = "";
        String mRes = ((CALessonFragment) getParentFragment()).mResponses.get(mslideId);
        if (mRes == null || TextUtils.isEmpty(mRes)) {
            return;
        } else {
            Log.d("UserREs", "setUserResponseCard is mRes " + mRes);
            text = mRes;
            // A correct stored answer needs no red marking, because setCorrectCard already shows
            // that card in green.
            if (text.equals(correctOption)) return;
        }
        int index = -1;
        for (int i = 0; i < options.length; i++) {
            text = options[i][TEXT_INDEX];
            Log.d("UserREs", "text is " + text);
            if (text.equals(mRes)) {
                index = i;
                break;
            }
        }
        Log.d("UserREs", "index is " + index);
        if (index != -1) {
            RadioButton radio = (RadioButton) cards[index].findViewById(R.id.text_card_radio_button);
            radio.setButtonDrawable(R.drawable.text_card_radio_button_ca_red);
            ImageView imageRightTick = cards[index].findViewById(R.id.wrongImage);
            imageRightTick.setVisibility(View.VISIBLE);
            cards[index].setBackgroundResource(R.drawable.text_card_selected_incorrect);
        }
    }

    /**
     * Finds the first card whose text equals correctOption exactly, with case counting. It gives
     * that card a green radio, the correct background and the tick. If no text matches, nothing is
     * marked.
     */
    public final void setCorrectCard() {
        Log.d("UserREs", "setCorrectCard is ");
        String text = "";
        int index = -1;
        for (int i = 0; i < options.length; i++) {
            text = options[i][TEXT_INDEX];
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
                RadioButton radio = (RadioButton) cards[index].findViewById(R.id.text_card_radio_button);
                radio.setButtonDrawable(R.drawable.text_card_radio_button_ca_green);
                cards[index].setBackgroundResource(R.drawable.text_card_selected_correct);
                ImageView imageRightTick = cards[index].findViewById(R.id.rightImage);
                imageRightTick.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                Log.d("SEtupPreDIS", "CATHCHCHC");
                CAUtility.printStackTrace(e);
            }
        }
    }

    /**
     * Ignores new options for a predefined slide that already has options. Otherwise it places the
     * correct answer at a position fixed by the slide number, stores the text of the correct
     * answer and sets up the cards.
     */
    public final void updateOptions(String[][] options, int correctIndex, boolean isPredefinedSlide) {
        if (isPredefinedSlide && this.options.length > 0) {
            return;
        }
        if (options != null) {

            // The caller passes a 1-based index, so 1 means the first row.
            correctIndex = correctIndex - 1; //since its always 1 based
            // An out-of-range index is only logged, and processing continues.
            if (correctIndex > options.length - 1) {
                CAUtility.printStackTrace(new IndexOutOfBoundsException("Correct-index is larger than options size"));
            }
            long slideNumber = ((CALessonFragment) getParentFragment()).getSlideNumber();

            // Target slot = (n² + 1.5n) mod count, truncated to an int. Example: slide 3 with 4
            // options gives (9 + 4.5) mod 4 = 1.5, so slot 1. The same slide number always yields
            // the same slot.
            int correct = (int) (((slideNumber * slideNumber) + (1.5 * slideNumber)) % options.length);
            if (correct < options.length && correctIndex != correct) {
                String[] correctOption = options[correctIndex];
                String[][] shuffledOptions = new String[options.length][];
                int x = 0;
                boolean alreadySwapped = false;
                // Copies the other rows in order and inserts the correct row when the write
                // position reaches the target. Example: correct row 0 with target 1 gives [o1,
                // correct, o2, o3].
                for (int i = 0; i < options.length; i++) {
                    if (i != correctIndex) {
                        if (x == correct) {
                            shuffledOptions[x++] = correctOption;
                            alreadySwapped = true;
                        }
                        shuffledOptions[x++] = options[i];
                    }
                }
                // When the target is the last slot, the loop ends before reaching it, so the
                // correct row is written there afterwards.
                if (!alreadySwapped) {
                    shuffledOptions[x] = correctOption;
                }
                correctIndex = correct;
                options = shuffledOptions;
            }
            // correctIndex now points at the row's final position, so correctOption holds its
            // text, which later matching relies on.
            correctOption = options[correctIndex][TEXT_INDEX];
            this.options = options;
            setupCards();
        }
    }

}
