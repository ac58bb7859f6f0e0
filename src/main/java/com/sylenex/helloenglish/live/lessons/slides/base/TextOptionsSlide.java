/*
 * Runs a multiple-choice slide with a heading and up to four tappable text cards inside a parent
 * lesson fragment. Options arrive through updateOptions, which trims, reorders and stores them
 * before setupCards fills the cards. setVisibility, onCreateView and quizResultAvailable then move
 * the slide between choosing, checking and showing results. Selection state lives in selectedCard,
 * result and resultAvailable; it is saved to and restored from a Bundle, and the chosen text is
 * also written into the parent's mResponses map so the result view can be redrawn. Two
 * java.util.Timer objects run off the UI thread, one replaying a pop animation and one firing the
 * check click, so their work is posted back onto views.
 */
package com.sylenex.helloenglish.live.lessons.slides.base;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.UtteranceProgressListener;
import android.text.Html;
import android.text.Spannable;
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
import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses supply slideIsVisible, which runs each time the slide becomes visible. They may clear
 * isTextSlide, which switches the timer to a fixed 15 seconds and lets the speak helpers reach the
 * listener.
 */
public abstract class TextOptionsSlide extends CASlide {

    /**
     * Sentinel for selectedCard meaning no choice yet; real values are 1-based card numbers, so
     * code subtracts 1 before indexing cardLayouts or options.
     */
    public static final int NO_CARD_SELECTED = -987654;
    /**
     * Column of an option row that holds the text shown on the card.
     */
    public static final int TEXT_INDEX = 0;
    /**
     * Column of an option row that holds its feedback tip; an empty string means the option has no
     * tip.
     */
    public static final int TIP_OPTION_INDEX = 1;
    /**
     * The parent fragment cast in onCreateView; button, sound, tip and click requests go through
     * it.
     */
    public CASlideMessageListener listener;
    public ViewGroup rootView;
    public TextView headingView;
    /**
     * Always four entries, one per card in the layout, even when fewer options exist; loops
     * bounded by options.length touch only the used ones.
     */
    public RelativeLayout[] cardLayouts;
    /**
     * One row per option, each row read as {text, tip}; it starts empty so length checks work
     * before updateOptions runs.
     */
    public String[][] options = new String[0][];
    /**
     * Text of the correct option, compared with card texts either exactly or ignoring case
     * depending on the method.
     */
    public String correctOption;
    /**
     * Whether the checked answer was right; it only has meaning once resultAvailable is true.
     */
    public boolean result;
    public int selectedCard;
    /**
     * Repeating timer that replays the pop animation until a card is chosen; it is cancelled on
     * results and when the view is destroyed.
     */
    public Timer cardTimer;
    /**
     * One-shot timer that triggers the check-button click; it is replaced each time setCheckTimer
     * runs.
     */
    public Timer checkTimer;
    /**
     * When true, the timer scales with text length and the speakLearningLanguageText overloads do
     * nothing.
     */
    public boolean isTextSlide;
    /**
     * Key under which enableContinueButton nests its Bundle for the listener.
     */
    public String slideDataKey;
    public boolean resultAvailable;
    /**
     * Read from the arguments in onAttach as "true" or "false"; "true" makes onCreateView show the
     * slide at once.
     */
    public String calledFromQuiz;

    /**
     * Starts with no card chosen and in text mode; subclasses can change isTextSlide afterwards.
     */
    public TextOptionsSlide() {
        selectedCard = NO_CARD_SELECTED;
    isTextSlide = true;
    }

    /**
     * On becoming visible, fills the cards if options already arrived, lets the subclass react,
     * and scales fonts on tablets. It then starts the parent's countdown unless a result is
     * already known, so returning to an answered slide does not restart it.
     */
    @Override
    public void setVisibility(boolean visible) {
        super.setVisibility(visible);
        if (visible) {
            // Options may still be empty here; updateOptions calls setupCards itself once they
            // arrive.
            if (options.length > 0) {
                setupCards();
            }

            slideIsVisible();

            // The fragment can detach during slideIsVisible, and getActivity() would then return
            // null.
            if(!isAdded()) return;
            if (CAUtility.isTablet(getActivity())) {
                if(!isAdded()) return;
                CAUtility.setFontSizeToAllTextView(getActivity(), rootView);
            }

            // Example: a text slide whose heading and options total 120 characters passes 12000 ms
            // to the parent's timer.
            if (((CALessonFragment) getParentFragment()).isAutoTimer() && !resultAvailable) {
                int timerDuration = computeTimerDuration();
                ((CALessonFragment) getParentFragment()).startTimer(timerDuration);
            }
        }
    }

    /**
     * Restores the fields written by onSaveInstanceState. Nothing is read unless mOptions holds a
     * String[][], so any other Bundle leaves the current values untouched.
     */
    public void onRestoreSavedState(Bundle savedState) {
        if (savedState.containsKey("mOptions") && savedState.get("mOptions") instanceof String[][]) {
            options = (String[][]) savedState.getSerializable("mOptions");
            correctOption = savedState.getString("mAnswer");
            result = savedState.getBoolean("mResult");
            resultAvailable = savedState.getBoolean("mResultAvailable");
            selectedCard = savedState.getInt("mSelectedCard");
            mslideId = savedState.getString("slideId");
        }
    }

    /**
     * The keys written here must match those read in onRestoreSavedState; the options array is
     * stored as a Serializable.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mOptions", options);
        outState.putString("mAnswer", correctOption);
        outState.putBoolean("mResultAvailable", resultAvailable);
        outState.putBoolean("mResult", result);
        outState.putInt("mSelectedCard", selectedCard);
        outState.putString("slideId",mslideId);
    }

    /**
     * Hides each used card, then brings the cards in with a bounce staggered by 100 ms each, so
     * card 1 starts at 100 ms and card 4 at 400 ms.
     */
    public void animateCards() {
        for (int i = 0; i < options.length; i++) {
            final int cardNumber = i + 1;
            final RelativeLayout card = cardLayouts[i];
            // Cards are hidden first so they do not show before their delayed animation;
            // playBounceInAnimation makes each one visible when its motion starts.
            card.setVisibility(View.INVISIBLE);
            playBounceInAnimation(card, (Integer.valueOf(cardNumber * 100)));
        }
        scheduleAutoSelect(8000); // pop the cards again every 8s until one is selected
    }

    /**
     * Cancels any previous pop timer, then starts a new one whose first run comes after delay ms
     * and repeats every 8000 ms.
     */
    public final void scheduleAutoSelect(long delay) {
        if (cardTimer != null) {
            cardTimer.cancel();
            cardTimer = null;
        }

        cardTimer = new Timer();
        TimerTask timertask=new TimerTask() {
            @Override
            public void run() {
                try {
                    // Stagger between cards in ms; this local hides the method parameter of the
                    // same name.
                    int delay = 100;
                    // Once the user has chosen a card, the repeating timer stops itself from
                    // inside its own task.
                    if (getSelectedCard() != NO_CARD_SELECTED) {
                        cardTimer.cancel();
                        cardTimer = null;
                        return;
                    }
                    for (int i=0;i<options.length;i++) {
                        final int cardIdx = i;
                        /** calling popup animation on delay **/
                        final Timer popTimer = new Timer();
                        // Each card gets a separate one-shot timer firing at 100 ms times its
                        // index: 0, 100, 200 and 300 ms for four cards.
                        popTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                try {
                                    // This runs on the timer thread; playPopAnimation posts the
                                    // view work to the card's thread.
                                    playPopAnimation(cardLayouts[ cardIdx]);
                                } catch (Throwable th) {
                                    if (CAUtility.isDebugModeOn) {
                                        CAUtility.printStackTrace(th);
                                    }
                                } finally {
                                    // Cancelling in finally ends this timer's thread even when the
                                    // animation call throws.
                                    popTimer.cancel();
                                }
                            }
                        }, delay * i);
                    }
                } catch(Throwable e) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                }
            }
        };
        // The period is fixed at 8000 ms; only the first delay comes from the parameter.
        cardTimer.schedule(timertask,delay,8000);
    }

    /**
     * Callers run on timer threads, so the card's animation is started from a runnable posted to
     * the card's UI thread.
     */
    public final void playPopAnimation(final RelativeLayout card) {

        card.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any running animation is cleared so that repeated pops restart from the
                    // beginning.
                    card.clearAnimation();
                    if(!isAdded()) return;
                    Animation popAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.tada_step_20);
                    popAnimation.setAnimationListener(new CAAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            try {
                                animation.reset();
                                card.clearAnimation();
                                // The card ends visible even if the pop fired while it was still
                                // hidden before its bounce-in.
                                card.setVisibility(View.VISIBLE);
                            } catch(Throwable e) {
                                if (CAUtility.isDebugModeOn) {
                                    CAUtility.printStackTrace(e);
                                }
                            }
                        }
                    });
                    card.startAnimation(popAnimation);
                } catch (Throwable e) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                }
            }
        });
    }

    /**
     * Starts the bounce-in after delay ms through the card's own message queue, so no extra timer
     * is needed.
     */
    public final void playBounceInAnimation(final RelativeLayout card, long delay) {
        card.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {

                    // The delayed runnable can run after the fragment detached, and loading an
                    // animation needs the activity.
                    if(!isAdded()) return;

                    Animation bounceIn = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce_in_right);
                    bounceIn.setAnimationListener(new CAAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            try {
                                animation.reset();
                                card.clearAnimation();
                            } catch(Throwable e) {
                                if (CAUtility.isDebugModeOn) {
                                    CAUtility.printStackTrace(e);
                                }
                            }
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                            try {
                                // Visibility flips at animation start, undoing the INVISIBLE set
                                // in animateCards exactly when the motion begins.
                                card.setVisibility(View.VISIBLE);
                            } catch (Throwable e) {
                                if (CAUtility.isDebugModeOn) {
                                    CAUtility.printStackTrace(e);
                                }
                            }
                        }
                    });
                    card.startAnimation(bounceIn);
                } catch(Throwable e) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                }
            }
        }, delay);
    }

    /**
     * Reads CalledFromQuiz from the fragment arguments, defaulting to "false" when the key is
     * missing; without arguments the field keeps its prior value.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(getArguments() != null) {
            this.calledFromQuiz = getArguments().getString("CalledFromQuiz", "false");
        }
    }

    /**
     * Hook run from setVisibility every time the slide becomes visible, after the cards are set
     * up.
     */
    public abstract void slideIsVisible();

    /**
     * Moves the cards to their answered look. It stops the pop and check timers, dims all four
     * cards to half opacity, marks the correct card green, then marks a differing user choice red.
     */
    public final void showResultCards() {
        cancelCardTimer();
        Log.d("SEtupPre", "Else ");
        for (int i = 0; i < cardLayouts.length; i++) {
            cardLayouts[i].setAlpha(0.5F);
        }
        // The correct card is marked first. When the stored response equals correctOption,
        // setUserResponseCard returns early and the green card stays as it is.
        setCorrectCard();
        setUserResponseCard();
    }

    /**
     * Records the tapped 1-based card, resets every card's look, picks the button state, then
     * highlights the tapped card.
     */
    public void onCardClicked(int cardNumber) {
        setSelectedCard(cardNumber);
        unselectAllCards();
        // Before checking, the check button is offered; after a correct result, the continue
        // button; after a wrong result, the check button is disabled.
        if (!isResultAvailable()) {
            enableCheckButton();
        } else if (getResult()) {
            enableContinueButton();
        } else {
            disableCheckButton();
        }
        // This runs after unselectAllCards, so only this card keeps the selected background and
        // the checked radio button.
        selectCard(getSelectedCard(), isResultAvailable());

        if(!isAdded()) return;
        // On tablets, 10 dp of top and bottom padding is applied again after the background
        // changes, since setting a background resource can replace a view's padding; at density
        // 3.0 that is 30 px.
        if (CAUtility.isTablet(getActivity())) {
            //for tablet
            cardLayouts[0].setPadding(0,(int) (10 * CAUtility.getDensity(CAApplication.Companion.get())),0,(int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
            cardLayouts[1].setPadding(0,(int) (10 * CAUtility.getDensity(CAApplication.Companion.get())),0,(int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
            cardLayouts[2].setPadding(0,(int) (10 * CAUtility.getDensity(CAApplication.Companion.get())),0,(int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
            cardLayouts[3].setPadding(0,(int) (10 * CAUtility.getDensity(CAApplication.Companion.get())),0,(int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
        }
    }

    // timer in milliseconds, based on the length of the heading and options for text slides
    public final int computeTimerDuration() {
        // Non-text slides keep this fixed 15 seconds.
        int seconds = 15;
        if (isTextSlide) {
            // Reads the text already shown, so it counts any transliteration that setHeading
            // appended.
            int headingLength = headingView.getText().toString().length();
            int optionLength = 0;
            for (int i = 0; i < options.length; i++) {
                // Option text is trimmed before counting, and tips are not counted.
                optionLength += options[i][TEXT_INDEX].trim().length();
            }
            // One second per 10 characters, rounded: 45 characters gives 4.5, which rounds to 5.
            int timer = Math.round((headingLength + optionLength) * 1.0F / 10.0F * 1.0F);
            // A floor of 7 seconds applies, so the 5 above becomes 7 and the method returns 7000
            // ms.
            seconds = Math.max(timer, 7);
            if (CAUtility.isDebugModeOn) {
                Toast.makeText(getActivity(),
                        "TextOptionSlide headingLength = " + headingLength + "\noptionLength = " + optionLength
                        + "\ntimer = " + timer + "\nfinalTimer = " + seconds, Toast.LENGTH_LONG).show();
            }
        } else if (CAUtility.isDebugModeOn) {
            Toast.makeText(getActivity(), "TextOptionsListenSlide Time : " + 15, Toast.LENGTH_LONG).show();
        }
        return seconds * 1000;
    }

    /**
     * Inflates the layout with its four card containers, binds the listener and card views,
     * applies theme backgrounds, and restores saved state before optionally showing the slide for
     * quiz use.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = (ViewGroup) inflater.inflate(R.layout.slide_type_05, container, false);

        try {
            if(!isAdded()) return rootView;
            // The parent fragment must implement CASlideMessageListener; a failed cast is rethrown
            // with a clearer message.
            listener = (CASlideMessageListener) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                                             + " must implement CASlideMessageListener.");
        }

        headingView = (TextView) rootView.findViewById(R.id.heading);
        // Fixed at four entries to match card_1 to card_4 in the layout.
        cardLayouts = new RelativeLayout[4];
        cardLayouts[0] = (RelativeLayout) rootView.findViewById(R.id.card_1);
        cardLayouts[1] = (RelativeLayout) rootView.findViewById(R.id.card_2);
        cardLayouts[2] = (RelativeLayout) rootView.findViewById(R.id.card_3);
        cardLayouts[3] = (RelativeLayout) rootView.findViewById(R.id.card_4);
        // if THEME_1 and not visited slide then only THEME_1 card
        int currentTheme = CAUtility.getTheme();
        // A visited slide falls back to the plain card background even under theme 1.
        if (currentTheme == 1 && !listener.isCurrentSlideVisited()) {
            cardLayouts[0].setBackgroundResource(R.drawable.text_card_theme1);
            cardLayouts[1].setBackgroundResource(R.drawable.text_card_theme1);
            cardLayouts[2].setBackgroundResource(R.drawable.text_card_theme1);
            cardLayouts[3].setBackgroundResource(R.drawable.text_card_theme1);
        } else {
            cardLayouts[0].setBackgroundResource(R.drawable.text_card);
            cardLayouts[1].setBackgroundResource(R.drawable.text_card);
            cardLayouts[2].setBackgroundResource(R.drawable.text_card);
            cardLayouts[3].setBackgroundResource(R.drawable.text_card);
        }

        if(!isAdded()) return rootView;
        if (CAUtility.isTablet(getActivity())) {
            //for tablet
            cardLayouts[0].setPadding(0,(int) (10 * CAUtility.getDensity(CAApplication.Companion.get())),0,(int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
            cardLayouts[1].setPadding(0,(int) (10 * CAUtility.getDensity(CAApplication.Companion.get())),0,(int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
            cardLayouts[2].setPadding(0,(int) (10 * CAUtility.getDensity(CAApplication.Companion.get())),0,(int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
            cardLayouts[3].setPadding(0,(int) (10 * CAUtility.getDensity(CAApplication.Companion.get())),0,(int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
        }

        // State is restored after the views are bound, so the setVisibility call below can redraw
        // cards from the restored options and result.
        if (savedInstanceState != null) {
            onRestoreSavedState(savedInstanceState);
        }

        if(!isAdded()) return rootView;
        // When opened from a quiz, the slide shows itself right away, which also fills the cards
        // from any restored options.
        if (calledFromQuiz.equals("true")) {
            setVisibility(true);
        }

        return rootView;
    }

    /**
     * Stops both timers so their tasks do not post work to views that no longer exist.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelCardTimer();
    }

    @Override
    public void onBannerHideAnimationEnded() {

    }

    /**
     * Applies the checked result. It makes sure a card is selected, stops the check timer, stores
     * the result, and colours the selected card. It then offers continue or disables check, and
     * finally switches all cards to the result look.
     */
    @Override
    public void quizResultAvailable(boolean result) {
        //Selecting the correct card if none were selected by the user so that correct answer is displayed
        if (getSelectedCard() == NO_CARD_SELECTED) {
            // Picks the 1-based card whose text matches correctOption ignoring case; with no
            // match, the selection stays NO_CARD_SELECTED.
            for (int i = 0; i < options.length; i++) {
                if (options[i][TEXT_INDEX].equalsIgnoreCase(correctOption)) {
                    selectedCard = i + 1;
                    break;
                }
            }
        }
        // Stopping the timer here means a pending automatic check click cannot fire after the
        // result is known.
        resetCheckTimer(); // cancelling check timer
        resultAvailable = true;
        this.result = result;
        if (getSelectedCard() != NO_CARD_SELECTED) {
            // isResultAvailable is now true, so selectCard uses the correct or incorrect
            // background.
            selectCard(getSelectedCard(), isResultAvailable());
        }
        if (getResult()) {
            enableContinueButton();
            if (getSelectedCard() != NO_CARD_SELECTED) {
                RadioButton button =
                        (RadioButton) cardLayouts[getSelectedCard() - 1].findViewById(R.id.text_card_radio_button);

                Log.d("SEtupPreDIS", "casadsa 1 ");

                ViewGroup card = cardLayouts[getSelectedCard() - 1];
                button.setButtonDrawable(R.drawable.text_card_radio_button_ca_green);
                ImageView rightImage = (ImageView) card.findViewById(R.id.rightImage);
                rightImage.setVisibility(View.VISIBLE);
                if (!isAdded()) return;
                // The TTS preference counts as on when it has never been set.
                if (Preferences.get(getActivity(),"IS_TTS_SOUND_ON",true)) {
                    speakLearningWord(getSelectedCard()); // speak text only when correct option is selected
                }
            }
        } else {
            disableCheckButton();
        }
        showResultCards();

    }

    @Override
    public void onSwipeOut() {
        super.onSwipeOut();
    }

    /**
     * Highlights one 1-based card and records its text as the user's response in the parent's
     * mResponses under this slide's id; setUserResponseCard reads that entry later. With
     * showResult, the background and radio icon turn green or red according to result.
     */
    public final void selectCard(int cardNumber, boolean showResult) {
        final int index = cardNumber - 1;
        int theme = CAUtility.getTheme();
        // The default selected background depends on the theme and is replaced below when a result
        // is shown.
        int bgColorResId = theme == 1 ? R.drawable.text_card_selected_theme1 : R.drawable.text_card_selected;

        RadioButton button =
            (RadioButton) cardLayouts[index].findViewById(R.id.text_card_radio_button);
        TextView textView =
            (TextView) cardLayouts[index].findViewById(R.id.text_card_text);

        if(!isAdded()) return;
        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
        String response = options[index][TEXT_INDEX];

        ((CALessonFragment) getParentFragment()).mResponses.put(mslideId,response);

        if (showResult) {
            if (result) {
                bgColorResId = R.drawable.text_card_selected_correct;
                button.setButtonDrawable(R.drawable.text_card_radio_button_ca_green);
            } else {
                bgColorResId = R.drawable.text_card_selected_incorrect;
                button.setButtonDrawable(R.drawable.text_card_radio_button_ca_red);
            }
        }
        button.setChecked(true);
        cardLayouts[index].setBackgroundResource(bgColorResId);

        if(!isAdded()) return;
        if (CAUtility.isTablet(getActivity())) {
            //for tablet
            cardLayouts[0].setPadding(0,(int) (10 * CAUtility.getDensity(CAApplication.Companion.get())),0,(int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
            cardLayouts[1].setPadding(0,(int) (10 * CAUtility.getDensity(CAApplication.Companion.get())),0,(int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
            cardLayouts[2].setPadding(0,(int) (10 * CAUtility.getDensity(CAApplication.Companion.get())),0,(int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
            cardLayouts[3].setPadding(0,(int) (10 * CAUtility.getDensity(CAApplication.Companion.get())),0,(int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
        }
    }

    /**
     * Returns each used card to the unchecked look for the current theme: plain background, grey
     * ring and default text colour. Cards beyond options.length are left alone.
     */
    public final void unselectAllCards() {
        for (int i = 0; i < options.length; i++) {
            RadioButton button =
                    (RadioButton) cardLayouts[i].findViewById(R.id.text_card_radio_button);
            button.setChecked(false);
            TextView textView = (TextView) cardLayouts[i].findViewById(R.id.text_card_text);
            int theme = CAUtility.getTheme();
            if (theme == 1) {
                cardLayouts[i].setBackgroundResource(R.drawable.text_card_theme1);
                button.setButtonDrawable(R.drawable.ring_grey_c);
                if(!isAdded()) return;
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
            } else {
                cardLayouts[i].setBackgroundResource(R.drawable.text_card);
                button.setButtonDrawable(R.drawable.ring_grey_9);
                if(!isAdded()) return;
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
            }
        }
        if(!isAdded()) return;
        if (CAUtility.isTablet(getActivity())) {
            //for tablet
            cardLayouts[0].setPadding(0,(int) (10 * CAUtility.getDensity(CAApplication.Companion.get())),0,(int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
            cardLayouts[1].setPadding(0,(int) (10 * CAUtility.getDensity(CAApplication.Companion.get())),0,(int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
            cardLayouts[2].setPadding(0,(int) (10 * CAUtility.getDensity(CAApplication.Companion.get())),0,(int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
            cardLayouts[3].setPadding(0,(int) (10 * CAUtility.getDensity(CAApplication.Companion.get())),0,(int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
        }
    }

    /**
     * Fills each used card with its number, text and optional transliteration, and wires click
     * handling. It then hides unused cards and either animates the cards in or shows the result
     * look.
     */
    public final void setupCards() {
        // return if the view is not inflated yet
        if (cardLayouts == null || cardLayouts[0] == null) {
            // onCreateView has not been called yet
            return;
        }

        TextView tv = (TextView) cardLayouts[0].findViewById(R.id.text_card_text);
        for (int i = 0; i < options.length; i++) {
            final int cardNumber = i + 1;
            TextView textView =
                    (TextView) cardLayouts[i].findViewById(R.id.text_card_text);
            String option = options[i][TEXT_INDEX];
            //set num
            TextView optionNumber = (TextView) cardLayouts[i].findViewById(R.id.optionNumber);
            // Card labels are 1-based, so options[0] shows as 1.
            optionNumber.setText(""+cardNumber);

            // When a transliteration exists, the card reads the option followed by
            // (transliteration ). A 5-character option with a 4-character transliteration gives 5
            // + 1 + 4 + 2 = 12 characters.
            String transLation = CAUtility.getTransLiteratedString(""+option);

            String optionText = option;
            if(!TextUtils.isEmpty(transLation)) {
                optionText = option + "("+transLation+" )";
            }

            textView.setText(optionText);

            // highlighting transliteration in option text
            int transColor = ContextCompat.getColor(getActivity(), R.color.ca_blue_20_lighter);
            if(CAUtility.getTheme() == 1) {
                if(!isAdded()) return;
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));

                transColor = ContextCompat.getColor(getActivity(), R.color.white_alpha_54);

                cardLayouts[i].setBackgroundResource(R.drawable.text_card_theme1);
            } else {
                if(!isAdded()) return;
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
                transColor = ContextCompat.getColor(getActivity(), R.color.ca_blue_20_lighter);

            }
            if(!TextUtils.isEmpty(transLation)) {
                // The span starts right after the option text and runs to the end, colouring the
                // bracketed part: characters 5 to 12 in the example above.
                int transStart = option.length();
                int transEnd = optionText.length();
                Log.d("TRASNLSLSAL","LENGTH "+transStart+";"+transEnd+";"+option+";"+transLation);
                ForegroundColorSpan fcs1 = new ForegroundColorSpan(transColor);
                SpannableString ss1 =  new SpannableString(optionText);
                ss1.setSpan(fcs1, transStart, transEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(ss1);
            }


            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing on a slide the lesson marks as already visited.
                    if (((CALessonFragment) getParentFragment()).isCurrentSlideVisited()) {
                        return;
                    }
                    if(!resultAvailable) {
                        // A second tap on the already selected card acts like pressing the check
                        // button.
                        if (getSelectedCard() == cardNumber) {
                            listener.callOnClick("CALL_ON_CLICK_CHECK_BUTTON");
                        } else {
                            onCardClicked(cardNumber);
                        }
                    } else {


                        if(listener.isCurrentSlideVisited()) {
                            // show the tip feedback of the tapped card
                            String selectedOption = options[cardNumber-1][TEXT_INDEX];
                            String correctOption = TextOptionsSlide.this.correctOption;
                            String correctTip = null;
                            String wrongTip = null;
                            String selectedTip = null;
                            // An empty tip leaves both tips null. Otherwise the tip is passed as
                            // the correct or the wrong tip, depending on whether the tapped text
                            // equals correctOption ignoring case.
                            if (!options[cardNumber-1][TIP_OPTION_INDEX].equalsIgnoreCase("")) {
                                selectedTip = options[cardNumber-1][TIP_OPTION_INDEX];
                                if (selectedOption.equalsIgnoreCase(TextOptionsSlide.this.correctOption)) {
                                    correctTip = selectedTip;
                                } else {
                                    wrongTip = selectedTip;
                                }
                            }
                            listener.showTipFeedback(selectedOption, correctOption, correctTip,
                                    wrongTip);
                        }
                    }
                }
            };

            cardLayouts[i].setOnClickListener(clickListener);
            RadioButton button =
                    (RadioButton) cardLayouts[i].findViewById(R.id.text_card_radio_button);
            // The radio button gets the same handler, so tapping it behaves like tapping the card.
            button.setOnClickListener(clickListener);

            if (CAUtility.getTheme() == 1) {
                button.setButtonDrawable(R.drawable.ring_grey_c);
            } else {
                button.setButtonDrawable(R.drawable.ring_grey_9);
            }
        }

        // With three options card 4 is hidden. With two, cards 3 and 4 are hidden, and in
        // landscape so is the whole container holding card 3.
        if (options.length < 4) {
            int landscapeH2W = 2;
            int visibleCards = options.length;
            // in landscape mode, hide the row of the third card when at most two cards are visible
            boolean lanscape2W = isOrientationLandscape();
            if (lanscape2W && visibleCards <= landscapeH2W) {
                ((View) cardLayouts[2].getParent()).setVisibility(View.GONE);
            }
            for (int i = visibleCards; i < 4; i++) {
                cardLayouts[i].setVisibility(View.GONE);
            }
        }

        // Unanswered slides animate in only when the device allows animation; answered or visited
        // slides go straight to the result look.
        if (!isResultAvailable()) {
            Log.d("SEtupPre", "Iff ");
            if(!isAdded()) return;
            if (DeviceUtility.canAnimate(getActivity())) {
                animateCards();
            }
        }
        else{
            showResultCards();
        }
    }

    /**
     * Builds the heading text. Optional <left> and <right> markers become red spans, a
     * transliteration may be appended in a lighter colour, and the text size shrinks as the
     * heading grows.
     */
    public final void setHeading(CharSequence heading) {
        try{
            String message = heading.toString();
            if(!isAdded()) return;
            ForegroundColorSpan fcsRed = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));

            if (CAUtility.getTheme() == 1) {
                if(!isAdded()) return;
                fcsRed = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
            }

            //if delimiters are present in the message, format it accordingly
            String startDelimeter = "<left>", endDelimeter = "</left>";
            // The end-marker search starts after the start marker; if either marker is absent, the
            // heading is used unchanged.
            int markerIndex = message.indexOf(startDelimeter);
            int endIndex = message.indexOf(endDelimeter, markerIndex + startDelimeter.length());

            if (markerIndex > -1 && endIndex > -1) {
                String prefix = message.substring(0,markerIndex);

                String leftTranscript = message.substring(markerIndex + startDelimeter.length(), endIndex);
                CharSequence wrappedTranscript = new SpannableString(leftTranscript);
                ((Spannable)wrappedTranscript).setSpan(fcsRed, 0, wrappedTranscript.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Example: "Say <left>hola</left> means <right>hello</right>!" gives the prefix
                // "Say ", red "hola", the middle "means", red "hello" and the tail "!".
                int middleStart = endIndex + endDelimeter.length();
                startDelimeter = "<right>";
                endDelimeter = "</right>";
                markerIndex = message.indexOf(startDelimeter, middleStart);
                endIndex = message.indexOf(endDelimeter, markerIndex + startDelimeter.length());

                if(markerIndex > -1 && endIndex > -1) {
                    String nextTxt = message.substring(middleStart, markerIndex).trim();

                    String rightTranscript = message.substring(markerIndex + startDelimeter.length(), endIndex);
                    CharSequence wrappedRightTranscript = new SpannableString(rightTranscript);
                    if(!isAdded()) return;
                    ForegroundColorSpan fcsRightRed = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));

                    if (CAUtility.getTheme() == 1) {
                        if(!isAdded()) return;
                        fcsRightRed = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
                    }
                    ((Spannable)wrappedRightTranscript).setSpan(fcsRightRed, 0, wrappedRightTranscript.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    endIndex += endDelimeter.length();

                    String concatStr = message.substring(endIndex, message.length());
                    Log.d("NITTHI","23: "+concatStr);

                    if(!isAdded()) return;
                    // The middle text is quoted when anything else is present, and padded with a
                    // space on each side that has content. The example becomes Say hola "means"
                    // hello!
                    if(nextTxt.length() > 0) {
                        if(prefix.trim().length() > 0 || leftTranscript.trim().length() > 0 || rightTranscript.trim().length() > 0 || concatStr.trim().length() > 0) {
                            nextTxt = ("\"" + nextTxt + "\"");
                        }
                        if(prefix.trim().length() > 0 || leftTranscript.trim().length() > 0) {
                            nextTxt = " "+nextTxt;
                        }
                        if(rightTranscript.trim().length() > 0 || concatStr.trim().length() > 0) {
                            nextTxt = nextTxt+" ";
                        }
                    }

                    // The heading is replaced only when both marker pairs are found; a lone <left>
                    // pair leaves the original text, markers included.
                    heading = TextUtils.concat(prefix,wrappedTranscript,nextTxt, wrappedRightTranscript,concatStr);

                }
            }

        } catch(Throwable e) {
            // Any parsing error leaves the heading as it was passed in.
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }

        // The transliteration is looked up from the plain text of the possibly restyled heading.
        String translatedHead = CAUtility.getTransLiteratedString(""+heading);
        int transLiteratedColor = 0;
        if(CAUtility.getTheme() == 1) {
            headingView.setTextColor(ContextCompat.getColor(CAApplication.Companion.get(), R.color.white_alpha_87));
            transLiteratedColor = ContextCompat.getColor(getActivity(), R.color.white_alpha_54);
        } else {
            headingView.setTextColor(ContextCompat.getColor(CAApplication.Companion.get(), R.color.ca_blue));
            transLiteratedColor = ContextCompat.getColor(getActivity(), R.color.ca_blue_20_lighter);
        }
        if(!TextUtils.isEmpty(translatedHead)) {
            int headingLength = 0;
            int headingTransLength = 0;

            headingLength += heading.length();
            // The span end equals the heading length plus the transliteration plus three bracket
            // and space characters. A 10-character heading with a 4-character transliteration is
            // coloured from 10 to 17.
            headingTransLength += heading.length()+" ".length()+translatedHead.length()+2;

            CharSequence headingWithTrans = TextUtils.concat(heading, "("+translatedHead+" )");
            ForegroundColorSpan foreSpanHead = new ForegroundColorSpan(transLiteratedColor);

            SpannableString headingFore =  new SpannableString(headingWithTrans);
            headingFore.setSpan(foreSpanHead, headingLength, headingTransLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            headingView.setText(headingFore);

        } else {
            // Without a transliteration, styled text is kept as is and plain text is parsed as
            // HTML.
            headingView.setText(heading instanceof Spanned ? heading : Html.fromHtml(heading.toString()));
        }


        // set the heading font size

        DisplayMetrics metrics = new DisplayMetrics();
        // Screen density picks which of the two size tables below applies.
        if(!isAdded()) return;
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // setTextSize(int) is in sp. Screens below density 2.0 get an 18 sp heading, 17 sp to 14 sp
        // above 100 characters, and 15 sp option text.
        if (metrics.density < 2.0F) {
            // These lengths are measured on the heading before the transliteration is appended.
            headingView.setTextSize(18);
            //smaller heading text for longer headings
            if(heading.length() > 175) {
                headingView.setTextSize(14);
            }
            else if(heading.length() > 150) {
                headingView.setTextSize(15);
            }
            else if(heading.length() > 125) {
                headingView.setTextSize(16);
            }
            else if(heading.length() > 100) {
                headingView.setTextSize(17);
            }

            for (int i = 0; i < options.length; i++) {
                TextView cardText = (TextView) cardLayouts[i].findViewById(R.id.text_card_text);
                cardText.setTextSize(15);
            }
        } else {

            // At density 2.0 and above no base size is set, so headings of 100 characters or fewer
            // keep the layout's size; longer ones step from 21 sp down to 14 sp above 300.
            if(heading.length() > 300) {
                headingView.setTextSize(14);
            }
            else if(heading.length() > 250) {
                headingView.setTextSize(15);
            }
            else if(heading.length() > 225) {
                headingView.setTextSize(16);
            }
            else if(heading.length() > 200) {
                headingView.setTextSize(17);
            }
            else if(heading.length() > 175) {
                headingView.setTextSize(18);
            }
            else if(heading.length() > 150) {
                headingView.setTextSize(19);
            }
            else if(heading.length() > 125) {
                headingView.setTextSize(20);
            }
            else if(heading.length() > 100) {
                headingView.setTextSize(21);
            }
        }

    }

    public final CharSequence getHeading() {
        return headingView.getText();
    }

    public final String[][] getOptions() {
        return options;
    }

    /**
     * Returns null for an index past the last option instead of throwing.
     */
    public final String getOptionAtIndex(int index) {
        if (options == null || options.length <= index) {
            return null;
        }
        return options[index][TEXT_INDEX];
    }

    /**
     * Follows the same bounds rule as getOptionAtIndex, returning the tip column instead.
     */
    public final String getTipAtIndex(int index) {
        if (options == null || options.length <= index) {
            return null;
        }
        return options[index][TIP_OPTION_INDEX];
    }

    public final String getCorrectOption() {
        return correctOption;
    }

    /**
     * The fourth argument is ignored; this overload only forwards to the three-argument version.
     */
    public final void updateOptions(String[][] options, int answerIndex, boolean keepExisting, int unused) {
        updateOptions(options, answerIndex, keepExisting);
    }

    /**
     * Stores a new set of options with a 1-based answer index. It reorders them so the correct one
     * lands at a position derived from the slide number, then redraws the cards.
     */
    public final void updateOptions(String[][] options, int answerIndex, boolean keepExisting) {
        // With keepExisting, options already present, such as ones restored from saved state, are
        // not replaced.
        if (keepExisting && this.options.length > 0) {
            return;
        }
        if (options == null) {
            return;
        }
        int correctIndex = answerIndex - 1;
        // answerIndex is 1-based; a value past the option count is logged, and the call returns
        // leaving the state unchanged.
        if (correctIndex > options.length - 1) {
            CAUtility.printStackTrace(new ArrayIndexOutOfBoundsException("Correct-index is larger than options size"));
            return;
        }

        if (options.length > 4) {
            // keep only two options: move the correct answer to the second position
            // and copy the first two
            if (correctIndex > 1) {
                // This writes into the caller's array before copying. For example, five options
                // with answer 4 keep options 1 and 4, with the correct one second.
                options[1] = options[correctIndex];
                correctIndex = 1;
            }
            options = Arrays.copyOf(options, 2);
        }

        long slideNumber = ((CALessonFragment) getParentFragment()).getSlideNumber();
        // Computed in double arithmetic and truncated: slide 3 with four options gives (9 + 4.5) %
        // 4 = 1.5, so position 1.
        int randomlyPlacedCorrectOptionIndex =
                (int) ((slideNumber * slideNumber + 1.5 * slideNumber) % options.length);

        if (randomlyPlacedCorrectOptionIndex < options.length) {
            //move the correct option to this position
            int currentCorrectOptionIndex = correctIndex;
            if (currentCorrectOptionIndex != randomlyPlacedCorrectOptionIndex) {
                String[] temp = options[currentCorrectOptionIndex];
                String[][] randomlyOrderedOptions = new String[options.length][];
                int newIndex = 0;
                boolean correctOptionReplaced = false;
                // Copies the other options in order, inserting the correct one when the write
                // position reaches the target. [A,B,C,D] with D correct and a target of 1 becomes
                // [A,D,B,C].
                for (int i = 0; i < options.length; i++) {
                    if (i == currentCorrectOptionIndex) {
                        continue;
                    }
                    if (newIndex == randomlyPlacedCorrectOptionIndex) {
                        randomlyOrderedOptions[newIndex++] = temp;
                        correctOptionReplaced = true;
                    }
                    randomlyOrderedOptions[newIndex++] = options[i];
                }
                // If the target is the last slot, the loop never reaches it, so the correct option
                // is placed at the end.
                if (!correctOptionReplaced) {
                    randomlyOrderedOptions[newIndex] = temp;
                }
                options = randomlyOrderedOptions;
                correctIndex = randomlyPlacedCorrectOptionIndex;
            }
        }
        // correctOption is read from the final order, so it names the card at correctIndex.
        correctOption = options[correctIndex][TEXT_INDEX];
        this.options = options;
        setupCards();
    }

    public final void setSlideDataKey(String slideDataKey) {
       this.slideDataKey  = slideDataKey;
    }


    public final boolean getResult() {
        return result;
    }

    /**
     * True once the lesson marks the slide visited or a result has been stored.
     */
    public final boolean isResultAvailable() {

        return ((CALessonFragment) getParentFragment()).isCurrentSlideVisited() || resultAvailable;
    }

    /**
     * Sets both flags without touching the cards.
     */
    public final void setResult(boolean isResultAvailable, boolean isResultCorrect) {
        resultAvailable = isResultAvailable;
        result = isResultCorrect;
    }

    public final int getSelectedCard() {
        return selectedCard;
    }

    public final void setSelectedCard(int selectedCard) {
        this.selectedCard = selectedCard;
    }

    /**
     * Requires selectedCard to hold a real 1-based card. It sends the 0-based index, the chosen
     * and correct text, and the slide id when known. The chosen card's tip goes in as tipCorrect
     * or tipIncorrect, decided by a case-insensitive match.
     */
    public void enableCheckButton() {
        String selectedAnswer = options[getSelectedCard() - 1][TEXT_INDEX];
        String selectedTip = options[getSelectedCard() - 1][TIP_OPTION_INDEX];
        Log.d("QuizRevamp","310");

        Bundle checkButtonData = new Bundle();

        checkButtonData.putInt("selectedIndex", getSelectedCard() - 1);
        checkButtonData.putString("selectedOption", selectedAnswer);
        checkButtonData.putString("correctOption", correctOption);
        if (this.mslideId != null) {
            checkButtonData.putString("slide_id", this.mslideId);
        }

        if (!selectedTip.equalsIgnoreCase("")) {
            if (selectedAnswer.equalsIgnoreCase(correctOption)) {
                checkButtonData.putString("tipCorrect", selectedTip);
            } else {
                checkButtonData.putString("tipIncorrect", selectedTip);
            }
        }

        Log.d("QuizRevamp","311");
        enableCheckButton(checkButtonData);
    }

    /**
     * Also requires a selected card; the data is nested under slideDataKey, with cleared carrying
     * result.
     */
    public void enableContinueButton() {
        Log.d("QuizRevamp","201");
        Bundle continueButtonData = new Bundle();
        continueButtonData.putInt("selectedIndex", getSelectedCard() - 1);
        continueButtonData.putString("selectedOption"
                , options[getSelectedCard() - 1][TEXT_INDEX]);
        continueButtonData.putString("correctOption", correctOption);
        continueButtonData.putBoolean("cleared", result);

        Bundle slideData = new Bundle();
        slideData.putBundle(slideDataKey,continueButtonData);
        enableContinueButton(slideData);
    }

    public final void disableCheckButton() {
        listener.disableCheckButton();
    }

    /**
     * Marks the card the user answered wrongly, using this slide's response stored in the parent's
     * mResponses. It does nothing when the response is empty or exactly equals correctOption;
     * otherwise it turns the card with exactly equal text red and shows the wrong icon.
     */
    public final void setUserResponseCard(){

        Log.d("UserREs","setUserResponseCard is ");
        String cardText;
        int index = -1;

        String userResponse = ((CALessonFragment) getParentFragment()).mResponses.get(mslideId);

        if(!TextUtils.isEmpty(userResponse))
        {
            Log.d("UserREs","setUserResponseCard is "+"mRes "+userResponse);
            if (userResponse.equals(correctOption))
                return;
            else {
                for (int i = 0; i < options.length; i++) {
                    cardText = options[i][TEXT_INDEX];
                    Log.d("UserREs","text is "+cardText);
                    if (cardText.equals(userResponse)) {
                        index = i;
                        break;
                    }
                }
            }
            Log.d("UserREs","index is "+index);
            if (index != -1) {

                RadioButton button =
                        (RadioButton) cardLayouts[index].findViewById(R.id.text_card_radio_button);
                button.setButtonDrawable(R.drawable.text_card_radio_button_ca_red);
                ImageView wrongImage = (ImageView) cardLayouts[index].findViewById(R.id.wrongImage);
                wrongImage.setVisibility(View.VISIBLE);
                cardLayouts[index].setBackgroundResource(R.drawable.text_card_selected_incorrect);
            }
        }
    }


    /**
     * Finds the first card whose text equals correctOption case-sensitively and gives it the green
     * background, radio icon and tick image; with no match, nothing changes.
     */
    public final void setCorrectCard() {
        Log.d("UserREs","setCorrectCard is ");
        String cardText;
        int index = -1;
        for (int i = 0; i < options.length; i++) {
            cardText = options[i][TEXT_INDEX];
            Log.d("UserREs","setCorrectCard is text "+cardText);
            if (cardText.equals(correctOption)) {
                index = i;
                break;
            }
        }
        Log.d("UserREs","setCorrectCard fdis index "+index);
        Log.d("SEtupPreDIS","index "+index);

        if (index != -1) {
            try {
                RadioButton button =
                        (RadioButton) cardLayouts[index].findViewById(R.id.text_card_radio_button);
                button.setButtonDrawable(R.drawable.text_card_radio_button_ca_green);
                cardLayouts[index].setBackgroundResource(R.drawable.text_card_selected_correct);
                ImageView rightImage = (ImageView) cardLayouts[index].findViewById(R.id.rightImage);
                rightImage.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                Log.d("SEtupPreDIS","CATHCHCHC");
                CAUtility.printStackTrace(e);

            }
        }
    }

    /**
     * Cancels and forgets a pending check timer; with none pending, it does nothing.
     */
    public final void resetCheckTimer() {
        if (checkTimer != null) {
            checkTimer.cancel();
            checkTimer = null;
        }
    }

    /**
     * Replaces any pending check timer with one that, after delay ms, posts the check-button click
     * to the heading view's UI thread rather than running it on the timer thread.
     */
    public final void setCheckTimer(long delay) {
        resetCheckTimer();
        Log.d("QuizRevamp","503");
        checkTimer = new Timer();
        TimerTask timertask=new TimerTask() {
            @Override
            public void run() {
                headingView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.d("QuizRevamp","504");
                            listener.callOnClick("CALL_ON_CLICK_CHECK_BUTTON");
                        } catch(Throwable e) {
                            if (CAUtility.isDebugModeOn) {
                                CAUtility.printStackTrace(e);
                            }
                        }
                    }
                });
            }

        };
        checkTimer.schedule(timertask, delay);
    }

    /**
     * Cancels both the pop timer and the check timer; errors are only printed in debug mode.
     */
    public final void cancelCardTimer() {
        try {
            if (cardTimer != null) {
                cardTimer.cancel();
                cardTimer = null;
            }
            resetCheckTimer();
        } catch(Throwable e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

    public final void playSound(String audioPath) {
        listener.playSound(audioPath);
    }

    public final void speakLearningWord(int selectedCard, final UtteranceProgressListener progressListener) {
    }

    public final void speakLearningWord(int selectedCard) {
    }

    /**
     * These overloads reach the listener only when isTextSlide is false; text slides never speak
     * through them.
     */
    public final void speakLearningLanguageText(String wordToSpeak) {
        if (!isTextSlide) {
            listener.speakLearningLanguageWord(wordToSpeak);
        }
    }
    public final void speakLearningLanguageText(String wordToSpeak, UtteranceProgressListener progressListener) {
        if (!isTextSlide) {
            listener.speakLearningLanguageWord(wordToSpeak, progressListener);
        }
    }
    public final void speakLearningLanguageText(String wordToSpeak, boolean playSound) {
        if (!isTextSlide) {
            listener.speakLearningLanguageWord(wordToSpeak, playSound);
        }
    }
    public final void speakLearningLanguageText(String wordToSpeak, UtteranceProgressListener progressListener,boolean playSound) {
        if (!isTextSlide) {
            listener.speakLearningLanguageWord(wordToSpeak, progressListener,playSound);
        }
    }

    public final String getSlideDataKey() {
        return slideDataKey;
    }

    public final void enableContinueButton(Bundle slideData) {
        listener.enableContinueButton(slideData);
    }

    /**
     * Tells the listener to enable the check button, then schedules the check click on the UI
     * thread with zero delay, replacing any pending one.
     */
    public final void enableCheckButton(Bundle slideData) {
        Log.d("QuizRevamp","501");
        listener.enableCheckButton(slideData,true);
        Log.d("QuizRevamp","502");
        setCheckTimer(0);
        //removing nudge visibility on check button enabled
        listener.disableTipButton();
    }
}
