/*
 * Presents a multiple-choice slide of up to four image cards, tracks the learner's pick and drives
 * the parent lesson's check, continue and tip buttons through a CASlideMessageListener taken from
 * the parent fragment. updateOptions installs and reorders the option rows, records the correct
 * text and image fallbacks, then calls setupCards, which binds the text, starts the async image
 * loads and attaches click listeners. A click stores a 1-based selectedCard and enables checking;
 * quizResultAvailable then stores the result and recolours the card, and a wrong answer is later
 * wobbled and cleared by onBannerHideAnimationEnded. Options, answer, result and selection
 * round-trip through onSaveInstanceState and onRestoreSavedState under matching keys. Two
 * java.util.Timer objects drive the idle tada cycle and the posted check click, and onDestroyView
 * cancels both.
 */
package com.sylenex.helloenglish.live.lessons.slides.base;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.common.CAAnimationListener;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.DeviceUtility;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.lessons.common.CAAsyncImageLoader;
import com.sylenex.helloenglish.live.lessons.lesson.CALessonFragment;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideMessageListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base slide that shows up to four image cards as answer options.
 */
public abstract class ImageOptionsSlide extends CASlide {


    /**
     * Column indexes into each options row, so a row reads [text, image, tip]; setupCards,
     * enableCheckButton and updateOptions all read rows through these constants.
     */
    public static final int OPTIONS_TEXT_INDEX = 0;
    public static final int OPTIONS_IMAGE_INDEX = 1;


    /**
     * enableCheckButton reads this column and calls equalsIgnoreCase on it, so every row needs a
     * non-null third entry.
     */
    public static final int OPTIONS_TIP_INDEX = 2;

    /**
     * Sentinel for "nothing selected"; it lies outside the 1..4 positions that selectedCard
     * otherwise holds, and code compares against it before subtracting 1 to index cards.
     */
    public static final int NO_CARD_SELECTED = -987654;
    /**
     * Assigned in onCreateView from the parent fragment; every button, sound and continue request
     * goes through it.
     */
    public CASlideMessageListener messageListener;

    public String[] emptyOptions; // Backup of the image value of each option, used when the option text is empty
    public String emptyAnswer; // Backup of the image value of the answer, used when the answer text is empty

    /**
     * Views found in onCreateView; cards always has four slots, but only the first options.length
     * of them are bound, so options must never hold more than four rows.
     */
    public LinearLayout cardsLayout;
    public TextView headingView;
    public List<CAAsyncImageLoader> imageLoaders;
    public RelativeLayout[] cards;
    /**
     * Each row is [text, image, tip]; an empty array means no options are loaded yet, which makes
     * setVisibility skip card setup and lets updateOptions accept new options when checkOldOptions
     * is true.
     */
    public Object[][] options = new Object[][]{};

    /**
     * Posts a check-button click after setCheckTimer; resetCheckTimer cancels it and clears the
     * field.
     */
    public Timer checkTimer;

    /**
     * Text of the correct row after updateOptions has reordered the options; enableCheckButton
     * compares the selected text against it.
     */
    public String correctOption;

    /**
     * Runs the repeating tada cycle; startCardCycle cancels and replaces it, so at most one cycle
     * timer is live through this field.
     */
    public Timer cardAnimationTimer;

    /**
     * Key under which enableContinueButton nests its result bundle; assigned through
     * setSlideDataKey.
     */
    public String slideDataKey;

    public boolean resultAvailable; // No result if there wasn't any selection made.
    public boolean result;
    /**
     * 1-based position of the chosen card, or NO_CARD_SELECTED.
     */
    public int selectedCard = NO_CARD_SELECTED;
    public String calledFromQuiz;

    /**
     * The click listener sets this to true before acting and nothing in this class sets it back to
     * false, so after one handled click these listeners ignore further taps.
     */
    public boolean cardClickHandled;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Reads the "CalledFromQuiz" argument as a string, defaulting to "false"; onCreateView
        // compares it with "true".
        if (getArguments() != null) {
            calledFromQuiz = getArguments().getString("CalledFromQuiz", "false");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.slide_type_03, container, false);

        try {
            // The parent fragment must implement CASlideMessageListener; a failed cast is rethrown
            // with a message naming the requirement.
            messageListener = (CASlideMessageListener) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement CASlideMessageListener.");
        }
        headingView = (TextView) view.findViewById(R.id.heading);
        cardsLayout = (LinearLayout) view.findViewById(R.id.cards_lot);
        // Four fixed card slots in display order; index i holds the card the user sees as number i
        // + 1.
        cards = new RelativeLayout[4];
        cards[0] = (RelativeLayout) view.findViewById(R.id.image_card_1);
        cards[1] = (RelativeLayout) view.findViewById(R.id.image_card_2);
        cards[2] = (RelativeLayout) view.findViewById(R.id.image_card_3);
        cards[3] = (RelativeLayout) view.findViewById(R.id.image_card_4);


        // A fresh loader list is made before any restore or setup, because setupCards adds a
        // loader for each bound card.
        this.imageLoaders = new ArrayList<>();
        // Restoring before the quiz-mode check below means setVisibility(true) rebuilds the cards
        // from the saved options and selection.
        if (savedInstanceState != null) {
            onRestoreSavedState(savedInstanceState);
        }

        if (CAUtility.isTablet(getActivity())) {
            CAUtility.setFontSizeToAllTextView(getActivity(), view);
        }

        Log.d("ViewPagerToFrag", "ImageOptionSLide CalledFromQuiz is " + calledFromQuiz);

        // In quiz mode the slide shows itself at once instead of waiting for an outside
        // setVisibility call.
        if (calledFromQuiz.equals("true")) {
            Log.d("ViewPagerToFrag", "ImageOptionSLide if");
            setVisibility(true);
        }
        return view;
    }

    /**
     * Restores the options and the selection state saved in onSaveInstanceState.
     *
     * @param savedInstanceState : The bundle with the saved values of the cards / options
     */
    public void onRestoreSavedState(Bundle savedInstanceState) {
        // The instanceof check covers a bundle without options or with another type under the key;
        // then every field keeps its current value.
        if (savedInstanceState.containsKey("mOptions") && savedInstanceState.get("mOptions") instanceof Object[][]) {
            this.options = (Object[][]) savedInstanceState.get("mOptions");
            this.correctOption = savedInstanceState.getString("mAnswer");
            this.result = savedInstanceState.getBoolean("mResult");
            this.resultAvailable = savedInstanceState.getBoolean("mResultAvailable");
            this.selectedCard = savedInstanceState.getInt("mSelectedCard");
            this.emptyAnswer = savedInstanceState.getString("mForEmptyAnswer");
            this.emptyOptions = savedInstanceState.getStringArray("mForEmptyOptions");
            this.mslideId = savedInstanceState.getString("slideId");
        }
    }

    /**
     * When re configuration is happening of the device, we need to cancel the running imageloaders
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Running loaders are cancelled before the configuration change proceeds, so they stop
        // working against views that are about to be rebuilt.
        cancelImageLoaders();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Cancels each loader that is not already cancelled, interrupting its thread, then swaps in an
     * empty list so the next setupCards tracks only its own loaders.
     */
    public final void cancelImageLoaders() {
        if (imageLoaders != null) {
            for (CAAsyncImageLoader imageLoader : imageLoaders) {
                if (!imageLoader.isCancelled()) imageLoader.cancel(true);
            }
        }
        imageLoaders = new ArrayList<>();
    }

    @Override
    public void onDestroyView() {
        // Both timers post work to views of this fragment, so they are stopped once those views
        // are destroyed; any failure is swallowed and only printed in debug mode.
        super.onDestroyView();
        try {
            if (cardAnimationTimer != null) {
                cardAnimationTimer.cancel();
                cardAnimationTimer = null;
            }
            resetCheckTimer();
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the whole 2D options array through putSerializable, so it relies on the array and
        // its row values being serializable; onRestoreSavedState reads these same keys back.
        outState.putSerializable("mOptions", this.options);
        outState.putString("mAnswer", this.correctOption);
        outState.putBoolean("mResultAvailable", this.resultAvailable);
        outState.putBoolean("mResult", this.result);
        outState.putInt("mSelectedCard", this.selectedCard);
        outState.putString("mForEmptyAnswer", this.emptyAnswer);
        outState.putStringArray("mForEmptyOptions", this.emptyOptions);
        outState.putString("slideId", this.mslideId);
    }

    /**
     * Without a selection nothing happens, not even the superclass call; a wrong result wobbles
     * the chosen card, and WrongAnswerAnimationListener marks and then resets it, while a right
     * result lets the learner continue at once.
     */
    @Override
    public void onBannerHideAnimationEnded() {

        if (getSelectedCard() == NO_CARD_SELECTED) {
            return;
        }
        super.onBannerHideAnimationEnded();
        if (!getResult()) {
            try {
                Animation animationWobble = AnimationUtils.loadAnimation(getActivity(), R.anim.wobble);
                animationWobble.setAnimationListener(new WrongAnswerAnimationListener());
                // The stored selection is 1-based, so subtracting 1 gives the index into cards.
                cards[getSelectedCard() - 1].startAnimation(animationWobble);
            } catch (Throwable t) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(t);
                }
            }
        } else {
            messageListener.allowContinue();
        }

    }


    /**
     * When the user swipes out of the slide, restart the card animation cycle
     */
    @Override
    public void onSwipeOut() {
        // Leaving the slide restarts the idle cycle, so the first tada plays on the next 8 second
        // tick of a fresh timer.
        super.onSwipeOut();
        startCardCycle(0);
    }

    /**
     * Marks the wrong card while the wobble runs and clears all selection state when it ends. At
     * the start it repaints the card in its result colours, strikes through the text and shows the
     * wrong icon; at the end it removes these, drops the result and selection, resets every bound
     * card to the unselected yellow look, restarts the idle cycle and lets the learner continue.
     */
    public class WrongAnswerAnimationListener extends CAAnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
            super.onAnimationStart(animation);
            try {
                // quizResultAvailable has set resultAvailable to true by this point, so this
                // paints the red incorrect background and radio drawable.
                selectCard(getSelectedCard(), isResultAvailable());
                RelativeLayout selectedCard = cards[getSelectedCard() - 1];

                TextView text = (TextView) selectedCard.findViewById(R.id.image_card_text);
                text.setPaintFlags(text.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                ((ImageView) selectedCard.findViewById(R.id.wrongImage)).setVisibility(View.VISIBLE);
            } catch (Throwable t) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(t);
                }
            }

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            super.onAnimationEnd(animation);
            try {
                // Detaches this listener and resets the animation before clearing it from the
                // card, so this listener is not called again for the finished animation.
                animation.setAnimationListener(null);
                animation.reset();
                RelativeLayout selectedCard = cards[getSelectedCard() - 1];
                selectedCard.clearAnimation();
                TextView text = (TextView) selectedCard.findViewById(R.id.image_card_text);
                text.setPaintFlags(text.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                ((ImageView) selectedCard.findViewById(R.id.wrongImage)).setVisibility(View.GONE);
                // With the result and the selection cleared, the card click listener's
                // resultAvailable check passes again, so a new card can be chosen and checked.
                resultAvailable = false;
                setSelectedCard(NO_CARD_SELECTED);
                // Loops over options.length rather than cards.length, so card slots without an
                // option are left as they are; the radio drawable goes back to yellow because
                // selectCard switched it to red.
                for (int i = 0; i < options.length; i++) {
                    cards[i].setBackgroundResource(R.drawable.image_card);
                    RadioButton radioButton = (RadioButton) cards[i].findViewById(R.id.image_card_radio_button);
                    radioButton.setButtonDrawable(R.drawable.image_card_radio_button_ca_yellow);
                    radioButton.setChecked(false);
                }

                // The cycle starts again only where DeviceUtility allows animation, which matches
                // the check in setupCards.
                if (DeviceUtility.canAnimate(getActivity())) {
                    startCardCycle(8000);
                }

                messageListener.allowContinue();

            } catch (Throwable t) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(t);
                }
            }

        }

    }


    /**
     * On show, sizes the cards, rebuilds them from options and replays any stored selection in its
     * right state. With a selection but no result it re-enables checking; with a correct result it
     * enables continue and shows the tick; with a wrong result the check button stays disabled.
     */
    @Override
    public void setVisibility(boolean visible) {
        super.setVisibility(visible);
        if (visible) {

            adjustLayout();
            if (options.length > 0) {
                // setupCards binds text and images but not selection colours, so the stored
                // selection is applied after it through unselectAllCards and then selectCard.
                setupCards(); // as per the new options
                // We have to check that do we have any of the cards selected or not
                if (getSelectedCard() != NO_CARD_SELECTED) {
                    //do the changes in the layout
                    setSelectedCard(getSelectedCard());
                    unselectAllCards();
                    selectCard(getSelectedCard(), isResultAvailable());
                    // If we have the result available, we can make the changes that are required
                    if (!isResultAvailable()) {
                        // enableCheckButton goes on to setCheckTimer(0L), so re-showing an
                        // unchecked selection also posts a check click right away.
                        enableCheckButton(); // If the result is not metioned, this means that there wasn't any result
                    } else {

                        if (getResult()) {
                            enableContinueButton();
                            ((ImageView) cards[getSelectedCard() - 1].findViewById(R.id.rightImage)).setVisibility(View.VISIBLE);
                        } else {
                            disableCheckButton();
                        }
                    }
                }
            }
            // adjustLayout runs again after the subclass hook, measuring the views as they stand
            // once slideIsVisible has run.
            slideIsVisible();
            adjustLayout();
            // When the parent lesson runs in auto-timer mode, its timer is started with 15000 ms,
            // that is 15 seconds, each time the slide becomes visible.
            if (((CALessonFragment) getParentFragment()).isAutoTimer()) {
                ((CALessonFragment) getParentFragment()).startTimer(15000);
            }
        }
    }


    /**
     * Set our cards per our options..
     */
    public final void setupCards() {
        // Cancel any previous imageloaders before loading the images of the new options
        cancelImageLoaders();
        // Binds one card per option row; because cards has four slots, more than four rows would
        // run past the array, which updateOptions avoids by trimming longer lists.
        for (int i = 0; i < options.length; i++) {
            // Positions are 1-based to match selectedCard and the number shown on the card.
            final int optionPosition = i + 1; // since we are using it in the onclick listener, will be using final
            TextView optionText = (TextView) cards[i].findViewById(R.id.image_card_text);
            optionText.setText(Html.fromHtml((String) options[i][OPTIONS_TEXT_INDEX]));

            TextView optionNumber = (TextView) cards[i].findViewById(R.id.optionNumber);
            optionNumber.setText(optionPosition + "");

            ImageView image = (ImageView) cards[i].findViewById(R.id.image_card_image);
            AsyncTask<Object, Void, Bitmap> imageLoader = new CAAsyncImageLoader();
            // From Honeycomb on, loads run on the shared thread pool so the card images can load
            // in parallel; older platforms use plain execute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                imageLoader.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        image, options[i][OPTIONS_IMAGE_INDEX], image.getWidth(), getActivity());
            } else {
                imageLoader.execute(image, options[i][OPTIONS_IMAGE_INDEX], image.getWidth(), getActivity());
            }

            // Kept so that cancelImageLoaders can stop this load when options change or the
            // configuration changes.
            imageLoaders.add((CAAsyncImageLoader) imageLoader);

            View.OnClickListener cardClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click counts only if none has been handled yet and the parent reports the
                    // current slide as not yet visited; tapping the already selected card asks the
                    // parent to press check, while tapping another card selects it.
                    if (!cardClickHandled && !((CALessonFragment) getParentFragment()).isCurrentSlideVisited()) {
                        cardClickHandled = true;
                        // The answer is locked once the result is available
                        if (!resultAvailable) {
                            if (getSelectedCard() == optionPosition) {
                                messageListener.callOnClick("CALL_ON_CLICK_CHECK_BUTTON");
                            } else {
                                onCardClicked(optionPosition);
                            }
                        }
                    }
                }
            };
            // The card and its radio button share one listener, so tapping either gives the same
            // result.
            cards[i].setOnClickListener(cardClickListener);

            RadioButton selection = (RadioButton) cards[i].findViewById(R.id.image_card_radio_button);
            selection.setOnClickListener(cardClickListener);

        }
        // Where animation is allowed, the bound cards are hidden and bounced in one after another,
        // and the idle cycle is armed.
        if (DeviceUtility.canAnimate(getActivity())) {
            animateCards();
        }
    }


    /**
     * Spaces the cards in a 2x2 grid in portrait or in one row in landscape, using measured sizes.
     * For example, in portrait with a 720 px cards area, a 300 px square image and 10 px side
     * padding, a card is 320 px wide and the margin is (720 - 640) / 3 = 26; with a 360 px card
     * height and 900 px of height, the vertical spacing is (900 - 720) / 3 = 60. Every margin is
     * raised to at least 8.
     */
    public final void adjustLayout() {

        int mainWidth = cardsLayout.getWidth(),
                mainHeight = isOrientationPortrait() ? ((View) headingView.getParent()).getHeight() - headingView.getHeight() * 2 : cardsLayout.getHeight();

        RelativeLayout card = cards[0];
        int coreWidth = card.getWidth(), coreHeight = card.getHeight();
        // The first card's width and height are replaced at once by a square core, the smaller of
        // its image view's height and width; every card is assumed to be the size of the first.
        coreWidth = coreHeight = Math.min(((ImageView) card.findViewById(R.id.image_card_image)).getHeight(), ((ImageView) card.findViewById(R.id.image_card_image)).getWidth());

        int cardWidth = card.getPaddingLeft() + coreWidth + card.getPaddingRight();
        int cardHeight = coreHeight + cards[0].findViewById(R.id.image_card_text).getHeight() + card.getPaddingTop() + card.getPaddingBottom();

        int margin = 8; // default is 8
        if (isOrientationPortrait()) {

            // Two columns leave three gaps; each card gets a right margin and only the first card
            // in each row a left margin, which gives the left, middle and right gaps.
            margin = (mainWidth - (cardWidth * 2)) / 3;
            int verticalSpacing = (mainHeight - (cardHeight * 2)) / 3;
            if (verticalSpacing < 8) {
                verticalSpacing = 8;
            }

            if (margin < 8) {
                margin = 8;
            }
            for (int i = 0; i < cards.length; i++) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cards[i].getLayoutParams();

                params.rightMargin = margin;
                if (i % 2 == 0) {
                    params.leftMargin = margin;
                }

                // The first row gets the full spacing above and half below, and the second row the
                // reverse, so the gap between rows is one full spacing.
                if (i < 2) {
                    params.topMargin = verticalSpacing;
                    params.bottomMargin = verticalSpacing / 2;
                } else {
                    params.topMargin = verticalSpacing / 2;
                    params.bottomMargin = verticalSpacing;
                }
                cards[i].setLayoutParams(params);
            }
        } else {

            // Four cards in one row leave five gaps; only the first card gets a left margin. For
            // example, 1400 px wide with 320 px cards gives (1400 - 1280) / 5 = 24.
            margin = (mainWidth - (cardWidth * 4)) / 5;


            // A single row is centred vertically by splitting the leftover height between top and
            // bottom.
            int verticalSpacing = (mainHeight - (cardHeight * 1)) / 2;
            if (verticalSpacing < 8) {
                verticalSpacing = 8;
            }
            if (margin < 8) {
                margin = 8;
            }
            for (int i = 0; i < cards.length; i++) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cards[i].getLayoutParams();
                params.rightMargin = margin;
                if (i == 0) {
                    params.leftMargin = margin;
                }

                // All the cards are in a line and so top / bottom margin
                params.topMargin = verticalSpacing;
                params.bottomMargin = verticalSpacing;
                cards[i].setLayoutParams(params);
            }

        }
    }


    /**
     * Check that whether the user have selected the option or not, if yes and there is no prior result then he/she
     * can check the answer
     */
    public void enableCheckButton() {


        // Both reads index the selected row, so this must only be called while a card is selected.
        String selectedOption = (String) options[getSelectedCard() - 1][OPTIONS_TEXT_INDEX];
        String optionTip = (String) options[getSelectedCard() - 1][OPTIONS_TIP_INDEX];


        // An option with empty text falls back to its stored image value; a missing array or slot
        // leaves selectedOption as it was.
        if (selectedOption == null || selectedOption.isEmpty()) {
            try {
                if (emptyOptions[getSelectedCard() - 1] != null) {
                    selectedOption = emptyOptions[getSelectedCard() - 1];
                }
            } catch (Throwable ignore) {
            }
        }

        Bundle args = new Bundle();
        args.putString("selectedOption", selectedOption);

        if (mslideId != null) {
            args.putString("slide_id", mslideId);
        }

        // The correct answer uses the same fallback: an empty correct text is replaced by the
        // correct row's image value when one was stored.
        if ((correctOption == null || correctOption.isEmpty()) && emptyAnswer != null) {
            args.putString("correctOption", emptyAnswer);
        } else {
            args.putString("correctOption", correctOption);
        }

        // A non-empty tip goes under tipCorrect when the selection matches the correct answer
        // ignoring case, and under tipIncorrect otherwise; for example, selected "cat" against
        // correct "Cat" yields tipCorrect.
        if (!optionTip.equalsIgnoreCase("")) {
            if (selectedOption != null && selectedOption.equalsIgnoreCase(args.getString("correctOption"))) {
                args.putString("tipCorrect", optionTip);
            } else {
                args.putString("tipIncorrect", optionTip);
            }
        }
        enableCheckButton(args);
    }

    /**
     * Enables the check button, posts a check click on a zero-delay timer and hides the tip
     * button, so selecting a card leads straight to a check.
     */
    public final void enableCheckButton(Bundle params) {
        messageListener.enableCheckButton(params, true);
        setCheckTimer(0L);
        messageListener.disableTipButton();
    }


    /**
     * Enabling the continue button when the user have the selected the correct option, and we need to show all the
     * necessary details to it. So that he can continue to the next slide
     */
    public void enableContinueButton() {
        // Reports the raw selected text without the empty-text fallback, nested under
        // slideDataKey, along with the correct text and whether the answer was right.
        Bundle args = new Bundle();
        args.putString("selectedOption", (String) options[getSelectedCard() - 1][OPTIONS_TEXT_INDEX]);
        args.putString("correctOption", correctOption);
        args.putBoolean("cleared", getResult());
        Bundle bundle = new Bundle();
        bundle.putBundle(slideDataKey, args);
        enableContinueButton(bundle);
    }

    public final void disableCheckButton() {
        messageListener.disableCheckButton();
    }

    /**
     * Applied when the parent reports a checked answer; without a selection it does nothing. It
     * cancels any pending check click, stores the result and repaints the card; a right answer
     * enables continue, shows the tick and speaks the word if the sound preference is on (default
     * true), while a wrong one only disables check, leaving the wobble to
     * onBannerHideAnimationEnded.
     */
    @Override
    public void quizResultAvailable(boolean result) {
        if (getSelectedCard() == NO_CARD_SELECTED) return;
        resetCheckTimer();
        this.resultAvailable = true;
        this.result = result;
        selectCard(getSelectedCard(), isResultAvailable());
        if (getResult()) {
            enableContinueButton();
            ((ImageView) cards[getSelectedCard() - 1].findViewById(R.id.rightImage)).setVisibility(View.VISIBLE);
            if (Preferences.get(getActivity(), "IS_TTS_SOUND_ON", true)) {
                speakLearningWord(getSelectedCard());
            }
        } else {
            disableCheckButton();
        }

    }


    public abstract void slideIsVisible();

    /**
     * Stores the new selection, clears every card's highlight and highlights the chosen one, then
     * sets the buttons to match the current result state.
     */
    public void onCardClicked(final int cardPosition) {
        setSelectedCard(cardPosition);
        unselectAllCards();
        selectCard(getSelectedCard(), isResultAvailable());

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
     * Only bound cards are reset; radio drawables are left as they are, so a red or green radio
     * keeps its drawable until something switches it back.
     */
    public final void unselectAllCards() {
        for (int i = 0; i < options.length; i++) {
            ((android.widget.RadioButton) cards[i].findViewById(R.id.image_card_radio_button)).setChecked(false);
            cards[i].setBackgroundResource(R.drawable.image_card);
        }
    }


    /**
     * Select card based on the index provided to select the card
     *
     * @param cardIndex     1-based position of the card
     * @param displayResult whether to show the card as correct / incorrect
     */
    public final void selectCard(int cardIndex, boolean displayResult) {
        // Turns the 1-based position into an array index, so valid input is 1 to 4; passing
        // NO_CARD_SELECTED would fall outside the array.
        cardIndex -= 1; // Since we are using as arrays
        RadioButton cardRadioButton = ((android.widget.RadioButton) cards[cardIndex].findViewById(R.id.image_card_radio_button));
        int cardBackgroundId;
        // With a result shown, the background and radio drawable become green or red; without one,
        // only the neutral selected background is used and the radio drawable is left unchanged.
        if (displayResult) {
            int cardRadioButtonId;
            if (getResult()) {
                cardBackgroundId = R.drawable.image_card_selected_correct;
                cardRadioButtonId = R.drawable.image_card_radio_button_ca_green;

            } else {
                cardBackgroundId = R.drawable.image_card_selected_incorrect;
                cardRadioButtonId = R.drawable.image_card_radio_button_ca_red;

            }
            cardRadioButton.setButtonDrawable(cardRadioButtonId);
        } else {
            cardBackgroundId = R.drawable.image_card_selected;

        }
        cardRadioButton.setChecked(true);
        cards[cardIndex].setBackgroundResource(cardBackgroundId);
    }


    /**
     * After the given delay, plays the bounce-in on the card and makes it visible only when the
     * animation starts, so a card hidden by animateCards does not appear before its bounce.
     */
    public final void bounceCardIn(final RelativeLayout card, final long delay) {
        card.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce_in_right);
                    animation.setAnimationListener(new CAAnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            try {
                                card.setVisibility(View.VISIBLE);
                            } catch (Throwable t) {
                                if (CAUtility.isDebugModeOn) {
                                    CAUtility.printStackTrace(t);
                                }
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            try {
                                animation.reset();
                                card.clearAnimation();
                            } catch (Throwable t) {
                                if (CAUtility.isDebugModeOn) {
                                    CAUtility.printStackTrace(t);
                                }
                            }
                        }
                    });
                    card.startAnimation(animation);
                } catch (Throwable t) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(t);
                    }
                }
            }
        }, delay);
    }

    /**
     * Animate card loads the animation of the card coming from the right side, only for the cards
     * that have an option on this slide
     */
    public void animateCards() {
        // Each bound card is hidden, then bounced in after 100, 200, 300 and 400 ms for positions
        // 0 to 3, which staggers their entrance.
        for (int i = 0; i < options.length; i++) {
            final int cardPosition = i;
            RelativeLayout card = cards[cardPosition];
            card.setVisibility(View.INVISIBLE);
            bounceCardIn(card, 100 * (cardPosition + 1));
        }
        // Arms the idle cycle, whose first tick comes 8 seconds later.
        startCardCycle(8000);
    }

    /**
     * Set a timer that plays the tada animation on each card every 8 seconds, 100 ms apart,
     * as long as no card is selected
     *
     * @param initialDelay not used, the first cycle always starts after 8 seconds
     */
    public final void startCardCycle(long initialDelay) {
        // Any earlier cycle timer is cancelled first, so restarting never leaves two cycles
        // running.
        if (cardAnimationTimer != null) {
            cardAnimationTimer.cancel();
            cardAnimationTimer = null;
        }
        cardAnimationTimer = new Timer();
        // The task runs on the Timer's own thread; posting to each card moves the animation work
        // onto that view's UI thread.
        cardAnimationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // While nothing is selected, each card with an option is posted so
                    // the tada plays 100 ms apart: 0, 100, 200, 300. The first tick after a card
                    // is selected stops the cycle.
                    if (getSelectedCard() == NO_CARD_SELECTED) {
                        for (int i = 0; i < options.length; i++) {
                            final int cardIndex = i;
                            cards[cardIndex].postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        playTadaAnimation(cards[cardIndex]);
                                    } catch (Throwable t) {
                                        if (CAUtility.isDebugModeOn) {
                                            CAUtility.printStackTrace(t);
                                        }
                                    }
                                }
                            }, i * 100);
                        }
                    } else {
                        // Cancelling from inside its own task stops every later tick.
                        cardAnimationTimer.cancel();
                        cardAnimationTimer = null;
                    }
                } catch (Throwable t) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(t);
                    }
                }

            }
        }, 8000, 8000);
    }


    /**
     * To play the tada animation
     *
     * @param card the card to animate
     */
    public final void playTadaAnimation(final RelativeLayout card) {
        // Posted to the card so it runs on the UI thread; any running animation is cleared first
        // so the tada starts from the card's resting state.
        card.post(new Runnable() {
            public void run() {
                try {
                    card.clearAnimation();
                    Animation animationTrigger = AnimationUtils.loadAnimation(getActivity(), R.anim.tada_step_20);
                    animationTrigger.setAnimationListener(new CAAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            try {
                                animation.reset();
                                card.clearAnimation();
                                // The card always ends visible, so a card still hidden from
                                // animateCards becomes visible once a tada finishes.
                                card.setVisibility(View.VISIBLE);
                            } catch (Throwable t) {
                                if (CAUtility.isDebugModeOn) {
                                    CAUtility.printStackTrace(t);
                                }
                            }
                        }
                    });
                    card.startAnimation(animationTrigger);
                } catch (Throwable t) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(t);
                    }
                }
            }
        });
    }

    /**
     * Replaces any pending check click with a new one after the given interval; the timer thread
     * posts through headingView so the listener is called on the UI thread, and a failure there is
     * always printed.
     */
    public final void setCheckTimer(long interval) {
        resetCheckTimer();
        checkTimer = new Timer();
        checkTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                headingView.post(new Runnable() {
                    public void run() {
                        try {
                            messageListener.callOnClick("CALL_ON_CLICK_CHECK_BUTTON");
                        } catch (Throwable t) {
                            CAUtility.printStackTrace(t);
                        }
                    }
                });
            }
        }, interval);
    }

    public final void resetCheckTimer() {
        if (checkTimer != null) {
            checkTimer.cancel();
            checkTimer = null;
        }
    }

    public final void speakLearningWord(int optionNumber) {

    }


    public final void speakLearningLanguageText(String text, boolean overrideSoundSetting) {
    }

    public final void speakLearningLanguageText(String text) {
    }


    /**
     * Only stores the two flags; no card or button is repainted, so the caller must refresh the
     * view itself.
     */
    public final void setResult(boolean resultAvailable, boolean result) {
        this.resultAvailable = resultAvailable;
        this.result = result;
    }


    /**
     * Installs a new option set, given with a 1-based correct index, places the correct row at a
     * slot derived from the slide number, records the correct text and the image fallbacks, and
     * rebuilds the cards. With checkOldOptions true, options already loaded are kept and the call
     * does nothing.
     */
    public final void updateOptions(Object[][] options, int correctOption, boolean checkOldOptions) {

        if (checkOldOptions && (this.options.length > 0)) {
            return;
        }
        if (options != null) {
            // Callers pass a 1-based position, so it is turned into an array index here; an index
            // past the end is only reported here.
            correctOption -= 1; // Since we are accessing the array element using index
            if (correctOption > options.length - 1) {
                CAUtility.printStackTrace(new IndexOutOfBoundsException("Correct-index is larger than options size"));
            }

            /**
             * If there are more than 4 options for the slide, then we only keep the first option and the
             * correct one and display those as the options.
             */
            if (options.length > 4) {
                // More than four rows are cut down to two, the first row and the correct one; a
                // correct index of 0 or 1 is already in those two slots and is left where it is.
                if (correctOption > 1) { // Move the correct option into the second place so that it is kept
                    options[1] = options[correctOption];
                    correctOption = 1;
                }
                options = Arrays.copyOf(options, 2);
            }
            long slideNumber = ((CALessonFragment) getParentFragment()).getSlideNumber();
            // The slot depends only on the slide number. For example, slide 2 with four options
            // gives (4 + 3) % 4 = 3, and slide 3 gives 13.5 % 4 = 1.5, which is cast to 1.
            int placeForCorrectAnswer = (int) (((slideNumber * slideNumber) + slideNumber * 1.5) % options.length); // Create handle the placing for the correct answer
            // Rebuilds the array with the correct row placed at the chosen slot and the others
            // kept in order. For example, [A,B,C,D] with A correct and slot 3 becomes [B,C,D,A];
            // with D correct and slot 1 it becomes [A,D,B,C]; when the slot falls after every
            // other row, isReplaced stays false and the correct row goes last.
            if (placeForCorrectAnswer < options.length && correctOption != placeForCorrectAnswer) { // Its not the same position i.e. the correct option is needed to be interchanged
                // Store the old value
                Object[] currentPlaceOption = options[correctOption];
                // Make a new one
                Object[][] newOptions = new Object[options.length][];
                int newOptionsIndex = 0;
                boolean isReplaced = false;
                for (int i = 0; i < options.length; i++) {
                    if (i != correctOption) {
                        if (newOptionsIndex == placeForCorrectAnswer) {
                            newOptions[newOptionsIndex++] = currentPlaceOption;
                            isReplaced = true;
                        }
                        newOptions[newOptionsIndex++] = options[i];
                    }
                }
                if (!isReplaced) {
                    newOptions[newOptionsIndex] = currentPlaceOption;
                }
                correctOption = placeForCorrectAnswer;
                options = newOptions;
            }


            // Stores the correct row's image value as the answer fallback, accepting either a
            // String or an Integer in the image column.
            if (options[correctOption][OPTIONS_IMAGE_INDEX] instanceof String) {
                this.emptyAnswer = (String) options[correctOption][OPTIONS_IMAGE_INDEX];
            } else if (options[correctOption][OPTIONS_IMAGE_INDEX] instanceof Integer) {
                this.emptyAnswer = String.valueOf(options[correctOption][OPTIONS_IMAGE_INDEX]);
            }

            // Read after any reordering, so this is the text of the row now at the new correct
            // slot.
            this.correctOption = (String) options[correctOption][OPTIONS_TEXT_INDEX];

            this.options = options;

            //prepare a list to store url of empty options to use if the text will be empty
            try {

                // The fallback array is allocated on the first row with empty text and sized to
                // options; rows that have text keep a null slot, which enableCheckButton's null
                // check handles.
                for (int i = 0; i < options.length; i++) {
                    String optionText = (String) options[i][OPTIONS_TEXT_INDEX];
                    Object imageText = options[i][OPTIONS_IMAGE_INDEX];
                    if (optionText == null || optionText.isEmpty()) {
                        if (emptyOptions == null) {
                            emptyOptions = new String[options.length];
                        }

                        // Now for the image string as the text check again as an integer value
                        if (imageText instanceof String) {
                            this.emptyOptions[i] = (String) imageText;
                        } else if (imageText instanceof Integer) {
                            this.emptyOptions[i] = String.valueOf(imageText);
                        }
                    }
                }
            } catch (Throwable t) {
            }


            // Rebuilds the cards for the new rows, which cancels the loaders of any earlier option
            // set.
            this.setupCards();
        }
    }

    /**
     * Parses headings of the form "before<left>L</left> mid <right>R</right>after", colouring L
     * and R with the theme's red and quoting the trimmed middle. For example, "Pick
     * <left>dog</left> ___ <right>cat</right>!" becomes "Pick dog \"___\" cat!", with dog and cat
     * coloured. Without both pairs of markers, or on any failure, the heading is shown as HTML
     * instead.
     */
    public final void setHeading(CharSequence heading) {
        final CharSequence oldHeading = heading;
        try {
            String headingText = heading.toString();
            // Colours come from the activity, so a fragment that is not attached stops here and
            // leaves the heading untouched.
            if (!isAdded()) {
                return;
            }
            ForegroundColorSpan theme = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red));
            if (CAUtility.getTheme() == 1) {
                theme = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
            }
            int startIndexHeading = headingText.indexOf("<left>");
            // Offsets 6, 7, 7 and 8 below are the lengths of "<left>", "</left>", "<right>" and
            // "</right>", which skip past each marker.
            int leftTextStart = startIndexHeading + 6;
            int endIndexHeading = headingText.indexOf("</left>", leftTextStart);
            if (startIndexHeading > -1 && endIndexHeading > -1) {
                String beforeHeading = headingText.substring(0, startIndexHeading);
                String leftText = headingText.substring(leftTextStart, endIndexHeading);
                SpannableString leftHeading = new SpannableString(leftText);
                leftHeading.setSpan(theme, 0, leftHeading.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                int afterLeft = endIndexHeading + 7;
                startIndexHeading = headingText.indexOf("<right>", afterLeft);
                int rightTextStart = startIndexHeading + 7;
                endIndexHeading = headingText.indexOf("</right>", rightTextStart);
                if (startIndexHeading > -1 && endIndexHeading > -1) {
                    String blankSpace = headingText.substring(afterLeft, startIndexHeading).trim();
                    String rightText = headingText.substring(rightTextStart, endIndexHeading);
                    SpannableString rightHeading = new SpannableString(rightText);

                    if (!isAdded()) {
                        return;
                    }
                    theme = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red));
                    rightHeading.setSpan(CAUtility.getTheme() == 1
                            ? new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha))
                            : theme, 0, rightHeading.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    String afterHeading = headingText.substring(endIndexHeading + 8, headingText.length());
                    // The middle is quoted when any other part has text, then gets a leading space
                    // when text comes before it and a trailing space when text comes after it.
                    if (blankSpace.length() > 0) {
                        if (beforeHeading.trim().length() > 0 || leftText.trim().length() > 0
                                || rightText.trim().length() > 0 || afterHeading.trim().length() > 0) {
                            blankSpace = "\"" + blankSpace + "\"";
                        }

                        if (beforeHeading.trim().length() > 0 || leftText.trim().length() > 0) {
                            blankSpace = " " + blankSpace;
                        }

                        if (rightText.trim().length() > 0 || afterHeading.trim().length() > 0) {
                            blankSpace = blankSpace + " ";
                        }
                    }

                    heading = TextUtils.concat(
                            beforeHeading, leftHeading, blankSpace, rightHeading, afterHeading);
                } else {
                    heading = oldHeading;
                }
            } else {
                heading = oldHeading;
            }
        } catch (Throwable t) {
            CAUtility.printStackTrace(t);
            heading = oldHeading;
        }
        // The reference check tells the fallback path apart: the untouched heading is parsed as
        // HTML, while the built spanned text is set as is so its colours stay.
        this.headingView.setText(heading == oldHeading ? Html.fromHtml(heading.toString()) : heading);
    }

    @SuppressWarnings("unused")
    public final CharSequence getHeading() {
        return headingView.getText();
    }

    @SuppressWarnings("unused")
    public final Object[] getOptionAtIndex(int index) {
        // Returns null instead of throwing when the index is at or beyond the number of options.
        return (options != null && options.length > index) ? options[index] : null;
    }

    @SuppressWarnings("unused")
    public final Object[][] getOptions() {
        return options;
    }

    @SuppressWarnings("unused")
    public final String getCorrectOption() {
        return correctOption;
    }

    public final boolean isResultAvailable() {
        return resultAvailable;
    }

    public final boolean getResult() {
        return result;
    }

    public final int getSelectedCard() {
        return selectedCard;
    }

    public final void setSelectedCard(int selectedCard) {
        this.selectedCard = selectedCard;
    }

    public final String getSlideDataKey() {
        return slideDataKey;
    }

    public final void setSlideDataKey(String slideDataKey) {
        this.slideDataKey = slideDataKey;
    }

    public final void enableContinueButton(Bundle bundle) {
        messageListener.enableContinueButton(bundle);
    }

    public final void playSound(String type) {
        messageListener.playSound(type);
    }

}
