/*
 * A base lesson slide for a listening question: two cards each play an audio file from the app's
 * downloaded lessons folder, and the learner picks the card that matches the heading.
 * updateOptions stores the option rows, remembers the correct answer's audio file name, shuffles
 * the rows, wires the cards in setupCards and arms a timer that plays card 1 and then card 2. A
 * card click records the 1-based selectedCard, restyles the cards, plays that card's sound and
 * enables the check button, which immediately fires a check through the parent. The parent
 * fragment, reached through CASlideMessageListener, later calls quizResultAvailable and
 * onBannerHideAnimationEnded, which either allow continuing or wobble the wrong card and reset the
 * selection. The three timers and the single MediaPlayer are shared state that the pause, hide and
 * destroy paths stop or cancel.
 */
package com.sylenex.helloenglish.live.lessons.slides.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.UtteranceProgressListener;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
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

import androidx.core.content.ContextCompat;

import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.app.CAApplication;
import com.sylenex.helloenglish.live.common.CAAnimationListener;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.DeviceUtility;
import com.sylenex.helloenglish.live.lessons.lesson.CALessonFragment;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideMessageListener;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses supply slideIsVisible, which setVisibility(true) calls after the cards are set up.
 */
public abstract class PronunciationSlide extends CASlide {
    /**
     * Column 0 of each option row holds the audio file name, which is used both to build the file
     * path and as the option's identity when it is compared with correctOption.
     */
    public static final int AUDIO_INDEX = 0;
    /**
     * Sentinel for "nothing picked". It can never equal a 1-based card number, and several
     * callbacks return early while selectedCard holds it.
     */
    public static final int NO_CARD_SELECTED = -987654;
    /**
     * Column 1 of each option row holds tip text; an empty string means the option has no tip.
     */
    public static final int TIP_OPTION_INDEX = 1;
    /**
     * At most one player is held at a time. playQuestionSound releases the previous one before
     * creating a new one, and onPause, stopAudio and setVisibility(false) release it.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Pending one-shot autoplay of the question sounds. It is cancelled on card click, pause, hide
     * and destroy.
     */
    public Timer audioTimer;
    /**
     * Repeating timer that shakes the cards with a tada animation every 8 seconds while no card is
     * selected.
     */
    public Timer cardCycleTimer;
    /**
     * One-shot timer that fires the parent's check-button click. It is cancelled when a result
     * arrives.
     */
    public Timer checkTimer;
    public TextView headingView;
    /**
     * Exactly two cards, built in onCreateView. Index = card number - 1 throughout.
     */
    public RelativeLayout[] cardLayouts;
    /**
     * Rows of {audio file name, tip}, in shuffled order. The array starts empty so that length
     * checks work before updateOptions runs.
     */
    public String[][] options;
    /**
     * Holds the correct answer's audio file name rather than an index, so it stays valid after the
     * rows are shuffled.
     */
    public String correctOption;
    /**
     * 1-based card number, or NO_CARD_SELECTED.
     */
    public int selectedCard;
    /**
     * Only meaningful while resultAvailable is true.
     */
    public boolean result;
    public boolean resultAvailable;
    /**
     * The card click listener acts only while this is false, and sets it on the first click it
     * acts on.
     */
    public boolean clickPending;
    /**
     * Screen density from onCreateView, used to turn the padding and icon constants into pixels.
     * It stays 0 until then.
     */
    public float density;
    /**
     * Key under which enableContinueButton nests its data bundle for the parent.
     */
    public String slideDataKey;
    /**
     * Either the argument value or "false". onCreateView makes the slide visible at once when it
     * equals "true".
     */
    public String calledFromQuiz;

    public CASlideMessageListener messageListener;
    // root view to support Dynamic font size
    public ViewGroup rootView;

    public PronunciationSlide() {
        options = new String[][]{};
        selectedCard = NO_CARD_SELECTED;
        density = 0;
    }

    /**
     * Nulling the field after cancel lets initiateAudioTimer start a fresh Timer, because a
     * cancelled Timer cannot schedule again.
     */
    public final void cancelAudioTimer() {
        Log.d("RCONDition", "1");
        if (audioTimer != null) {
            audioTimer.cancel();
            audioTimer = null;
        }
    }

    public final void disableCheckButton() {
        messageListener.disableCheckButton();
    }

    /**
     * Precondition: selectedCard is a valid 1-based card, since NO_CARD_SELECTED would give a
     * negative row index. The tip goes under tipCorrect or tipIncorrect depending on a
     * case-insensitive match with correctOption. For example, picking row {"b.mp3", "Listen
     * again"} while correctOption is "a.mp3" sends tipIncorrect="Listen again"; an empty tip sends
     * neither key.
     */
    public void enableCheckButton() {
        String selectedOption = options[getSelectedCard() - 1][AUDIO_INDEX];
        String tipOption = options[getSelectedCard() - 1][TIP_OPTION_INDEX];
        Log.d("PLMN", "tio ki value is " + tipOption);

        Log.d("FIPR", "inside enableCheckButton: correctOption is " + correctOption);
        Bundle data = new Bundle();
        data.putString("selectedOption", selectedOption);
        data.putString("correctOption", correctOption);
        if (mslideId != null) data.putString("slide_id", mslideId);
        if (!tipOption.equalsIgnoreCase("")) {
            if (selectedOption.equalsIgnoreCase(correctOption)) {
                data.putString("tipCorrect", tipOption);
            } else {
                data.putString("tipIncorrect", tipOption);
            }
        }
        // The Bundle overload also arms the check timer with zero delay, so selecting a card leads
        // straight to a check.
        enableCheckButton(data);
    }

    /**
     * Nesting under slideDataKey lets the parent tell which slide the data belongs to. "cleared"
     * carries the current result.
     */
    public void enableContinueButton() {
        Bundle data = new Bundle();

        data.putString("selectedOption", options[getSelectedCard() - 1][AUDIO_INDEX]);
        data.putString("correctOption", correctOption);
        data.putBoolean("cleared", result);
        Bundle dataBundle = new Bundle();
        dataBundle.putBundle(slideDataKey, data);

        enableContinueButton(dataBundle);
    }

    public final String getCorrectOption() {
        return correctOption;
    }

    public final CharSequence getHeading() {
        return headingView.getText();
    }

    /**
     * Turns "<left>…</left> … <right>…</right>" markup into one coloured span sequence. The tag
     * lengths 6, 7, 7 and 8 are used as offsets. For example, "Pick <left>ship</left> or
     * <right>sheep</right>." gives firstSpacePart "Pick ", leftHighlight "ship", rightRestState
     * "or", rightHighlight "sheep" and space2Part ".", and it renders as: Pick ship "or" sheep.
     * Both highlights use the same colour resource.
     */
    public final void setHeading(CharSequence heading) {
        boolean highlighted = false;
        try {
            String headingString = heading.toString();

            // Without an attached activity, ContextCompat.getColor has no context. Returning here
            // skips setting the heading entirely.
            if (!isAdded()) {
                return;
            }

            int leftStartTag, leftEndTag, rightStartTag, rightEndTag;
            String firstSpacePart, leftHighlight, rightRestState;
            SpannableString leftSS, rightSS;
            ForegroundColorSpan fcsRed = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));

            if (CAUtility.getTheme() == 1) {
                fcsRed = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
            }

            leftStartTag = headingString.indexOf("<left>");
            // The search starts past "<left>" (6 characters), so a closing tag is only matched
            // after the opening one.
            leftEndTag = headingString.indexOf("</left>", leftStartTag + 6);

            // Both left tags must be found; otherwise highlighted stays false and the heading goes
            // through Html.fromHtml as given.
            if (leftStartTag > -1 && leftEndTag > -1) {
                firstSpacePart = headingString.substring(0, leftStartTag);
                leftHighlight = headingString.substring(leftStartTag + 6, leftEndTag);
                leftSS = new SpannableString(leftHighlight);

                leftSS.setSpan(fcsRed, 0, leftSS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The offset +7 skips "</left>" when looking for "<right>", and the next +7 skips
                // "<right>" when looking for "</right>".
                rightStartTag = headingString.indexOf("<right>", leftEndTag + 7);
                rightEndTag = headingString.indexOf("</right>", rightStartTag + 7);

                if (rightStartTag > -1 && rightEndTag > -1) {
                    // The text between the two highlights is trimmed here and re-padded below, so
                    // the final spacing does not depend on the spaces in the source.
                    rightRestState = headingString.substring(leftEndTag + 7, rightStartTag).trim();
                    String space2Part = headingString.substring(rightEndTag + 8, headingString.length());
                    String rightHighlight = headingString.substring(rightStartTag + 7, rightEndTag);
                    rightSS = new SpannableString(rightHighlight);

                    if (!isAdded()) {
                        return;
                    }

                    ForegroundColorSpan fcsBlue = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));

                    if (CAUtility.getTheme() == 1) {
                        fcsBlue = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
                    }

                    rightSS.setSpan(fcsBlue, 0, rightSS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // The middle text is quoted when anything else in the heading is non-blank. It
                    // then gets a leading space if there is left-side text and a trailing space if
                    // there is right-side text. In the ship/sheep example, "or" becomes ' "or" '.
                    if (rightRestState.length() > 0) {
                        if (firstSpacePart.trim().length() > 0 || leftHighlight.trim().length() > 0
                                || rightHighlight.trim().length() > 0 || space2Part.trim().length() > 0) {
                            rightRestState = '"' + rightRestState + '"';
                        }
                        if (firstSpacePart.trim().length() > 0 || leftHighlight.trim().length() > 0) {
                            rightRestState = ' ' + rightRestState;
                        }
                        if (rightHighlight.trim().length() > 0 || space2Part.trim().length() > 0) {
                            rightRestState += ' ';
                        }
                    }

                    // TextUtils.concat keeps the ForegroundColorSpans of the SpannableString
                    // parts, which plain String concatenation would drop.
                    heading =
                            TextUtils.concat(
                                    firstSpacePart,
                                    leftSS,
                                    rightRestState,
                                    rightSS,
                                    space2Part
                            );
                    highlighted = true;
                }
            }
        } catch (Throwable t) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(t);
            }
        }

        // A heading without highlight tags goes through Html.fromHtml, so any HTML in it is
        // interpreted rather than shown literally. A highlighted heading keeps its colour spans.
        headingView.setText(highlighted ? heading : Html.fromHtml(heading.toString()));

        // The text colour depends only on the theme and overrides any colour from the markup path.
        if (CAUtility.getTheme() == 1) {
            headingView.setTextColor(ContextCompat.getColor(CAApplication.Companion.get(), R.color.white_alpha_87));
        } else {
            headingView.setTextColor(ContextCompat.getColor(CAApplication.Companion.get(), R.color.ca_blue));
        }

        // Handle small screens' Font-Size
        // Get the density for the current device screen
        DisplayMetrics metrics = new DisplayMetrics();
        // Below density 2.0 the heading starts at 18 and shrinks with length. It is measured on
        // the displayed text, with the tags removed when highlighted. For example, 160 characters
        // is > 150 but not > 175, giving size 15.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (metrics.density < 2.0) {
            // If the current device is small
            headingView.setTextSize(18);

            if (heading.length() > 175) {
                headingView.setTextSize(14);
            } else if (heading.length() > 150) {
                headingView.setTextSize(15);
            } else if (heading.length() > 125) {
                headingView.setTextSize(16);
            } else if (heading.length() > 100) {
                headingView.setTextSize(17);
            }
            // On small screens the card labels, padding and speaker icons are also redrawn here;
            // no click listeners are set. Each option index must have a card layout.
            for (int i = 0; i < options.length; i++) {
                ImageView img = cardLayouts[i].findViewById(R.id.image_card_image);
                TextView txt = cardLayouts[i].findViewById(R.id.image_card_text);
                txt.setText(Html.fromHtml("Option" + (i + 1)));

                int padding;

                // For example, density 1.5 gives 30 px padding in landscape or 75 px in portrait.
                padding = (int) (20 * density);
                if (isOrientationPortrait()) {
                    padding = (int) (50 * density);
                }

                img.setPadding(padding, padding, padding, padding);
                img.requestFocus();

                // Square speaker icon of 40 density-scaled units, for example 60×60 px at density
                // 1.5, tinted opaque with the fixed colour below.
                Bitmap bitmap = CAUtility.getBitmap(getResources(), R.drawable.ic_volume_up_black_24dp, (int) (40 * density), (int) (40 * density));
                Log.d("PronunciationIcon", "Set : " + i);
                img.setColorFilter(Color.argb(255, 43, 62, 80));
                img.setImageBitmap(bitmap);
            }
        } else {
            // On denser screens the thresholds run from 100 to 300 characters. For example, 260
            // characters gives size 15. At 100 or fewer, no size is set here and the view keeps
            // its current size.
            if (heading.length() > 300) {
                headingView.setTextSize(14);
            } else if (heading.length() > 250) {
                headingView.setTextSize(15);
            } else if (heading.length() > 225) {
                headingView.setTextSize(16);
            } else if (heading.length() > 200) {
                headingView.setTextSize(17);
            } else if (heading.length() > 175) {
                headingView.setTextSize(18);
            } else if (heading.length() > 150) {
                headingView.setTextSize(19);
            } else if (heading.length() > 125) {
                headingView.setTextSize(20);
            } else if (heading.length() > 100) {
                headingView.setTextSize(21);
            }
        }
    }

    /**
     * Takes a 0-based index, unlike the 1-based card numbers used elsewhere, and returns null when
     * the index is past the end.
     */
    public final String getOptionAtIndex(int index) {
        if (options != null && options.length > index) {
            return options[index][AUDIO_INDEX];
        } else {
            return null;
        }
    }

    public final String[][] getOptions() {
        return options;
    }

    public final boolean getResult() {
        Log.d("Pronun123", "getResult : " + result);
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

    /**
     * Same 0-based lookup as getOptionAtIndex, but returns the tip column.
     */
    public final String getTipAtIndex(int index) {
        if (options != null && options.length > index) {
            return options[index][TIP_OPTION_INDEX];
        } else {
            return null;
        }
    }

    /**
     * Works only while the slide is visible and keeps at most one pending autoplay. The Handler
     * binds to the calling thread's looper, so the Timer thread hands the sound work back to that
     * thread, where visibility is checked again. The call plays card 1 with replay and
     * unselectOnEnd set, so card 1 is highlighted while it sounds and its completion listener then
     * plays card 2.
     */
    public void initiateAudioTimer(long milliseconds) {
        if (!getVisiblity()) {
            return;
        }
        cancelAudioTimer();
        final Handler handler = new Handler();
        audioTimer = new Timer();
        audioTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!getVisiblity()) {
                            cancelAudioTimer();
                            return;
                        }
                        playQuestionSound(1, true, true);
                    }
                });
            }
        }, milliseconds);
    }

    /**
     * After 8 s, and every 8 s after that, each tick checks the selection. With no card picked, it
     * queues one tada per card on the same Timer, staggered by 100 ms (card 0 at 0 ms, card 1 at
     * 100 ms). Once a card is picked, the next tick cancels the timer.
     */
    public final void startCardCycleTimer() {
        if (cardCycleTimer != null) {
            cardCycleTimer.cancel();
            cardCycleTimer = null;
        }
        cardCycleTimer = new Timer();
        cardCycleTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    if (getSelectedCard() == NO_CARD_SELECTED) {
                        for (int k = 0; k < options.length; k++) {
                            final int cardIndex = k;
                            cardCycleTimer.schedule(
                                    new TimerTask() {
                                        @Override
                                        public void run() {
                                            try {
                                                // The task runs on the Timer thread.
                                                // playTadaAnimation posts to the card view, so the
                                                // animation itself runs on the UI thread.
                                                playTadaAnimation(cardLayouts[cardIndex]);
                                            } catch (Throwable t) {
                                                if (CAUtility.isDebugModeOn) {
                                                    CAUtility.printStackTrace(t);
                                                }
                                            }
                                        }
                                    },
                                    (k * 100)
                            );
                        }
                    } else {
                        cardCycleTimer.cancel();
                        cardCycleTimer = null;
                    }
                } catch (Throwable t) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(t);
                    }
                }
            }
        }, (long) (8 * 1000), (long) (8 * 1000));
    }

    /**
     * Cards are hidden first and bounce in at 100 ms, then 200 ms; onAnimationStart makes each one
     * visible again. The tada cycle starts right away but only fires after its first 8 s delay.
     */
    public void animateCards() {
        for (int i = 0; i < options.length; i++) {
            final RelativeLayout cardLayout = cardLayouts[i];
            cardLayout.setVisibility(View.INVISIBLE);
            bounceInCard(cardLayout, ((i + 1) * 100));
        }
        startCardCycleTimer();
    }

    public final boolean isResultAvailable() {
        return resultAvailable;
    }

    /**
     * postDelayed on the card view runs the animation on the UI thread after the given delay.
     * Clearing the animation on end stops the view from keeping the animation attached.
     */
    public final void bounceInCard(final RelativeLayout cardLayout, final long delay) {
        // Cards bounce in one after another
        cardLayout.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Animation bounceInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce_in_right);
                            bounceInAnimation.setAnimationListener(new CAAnimationListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    try {
                                        animation.reset();
                                        cardLayout.clearAnimation();
                                    } catch (Throwable t) {
                                        if (CAUtility.isDebugModeOn) {
                                            CAUtility.printStackTrace(t);
                                        }
                                    }
                                }

                                @Override
                                public void onAnimationStart(Animation animation) {
                                    try {
                                        cardLayout.setVisibility(View.VISIBLE);
                                    } catch (Throwable t) {
                                        if (CAUtility.isDebugModeOn) {
                                            CAUtility.printStackTrace(t);
                                        }
                                    }
                                }
                            });
                            cardLayout.startAnimation(bounceInAnimation);
                        } catch (Throwable t) {
                            if (CAUtility.isDebugModeOn) {
                                CAUtility.printStackTrace(t);
                            }
                        }
                    }
                },
                delay
        );
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            // Missing arguments leave calledFromQuiz null. A missing key gives "false".
            calledFromQuiz = getArguments().getString("CalledFromQuiz", "false");
        }
    }

    /**
     * Runs once the result banner has hidden. It does nothing when no card is selected. A correct
     * answer lets the parent continue. A wrong one wobbles the chosen card, and
     * WrongAnswerAnimationListener then marks it and resets the selection.
     */
    @Override
    public void onBannerHideAnimationEnded() {
        Log.d("FIPR", "selct called 3001");
        if (getSelectedCard() == NO_CARD_SELECTED) {
            return;
        }

        super.onBannerHideAnimationEnded();

        //Wobble image when user gets an incorrect result
        //Unselect the card if incorrect and allow user to try again
        if (!getResult()) {
            try {
                Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.wobble);
                Log.d("FIPR", "selct called 3002");
                shake.setAnimationListener(new WrongAnswerAnimationListener());

                cardLayouts[getSelectedCard() - 1].startAnimation(shake);
            } catch (Throwable t) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(t);
                }
            }
        } else {
            Log.d("FIPR", "selct called 3003");
            //Tell the parent that the slide is cleared
            messageListener.allowContinue();
        }
    }

    /**
     * The pending autoplay is cancelled first so that it cannot play over the clicked card. The
     * selection is stored before unselectAllCards and selectCard, which style by card number. With
     * no result yet, the check button is enabled, which triggers a check. With a correct result,
     * continue is enabled. With a wrong result, check is disabled.
     */
    public void onCardClicked(int option) {
        Log.d("RCONDition", "2");
        cancelAudioTimer();
        Log.d("FIPR", "In onCardClickec: " + option);
        setSelectedCard(option);
        unselectAllCards();
        Log.d("FIPR", "selcteCard called from onCardClicked: " + getSelectedCard() + " ; " + isResultAvailable());
        selectCard(getSelectedCard(), isResultAvailable());
        Log.d("FIBR", "playQuestionSound callled 12");
        playQuestionSound(option, false, false);
        Log.d("DKADFIPR", "100: " + isResultAvailable());
        if (!isResultAvailable()) {
            Log.d("DKADFIPR", "101");
            enableCheckButton();
        } else if (getResult()) {
            Log.d("DKADFIPR", "102");
            enableContinueButton();
        } else {
            Log.d("DKADFIPR", "103");
            disableCheckButton();
        }

        //Tablets: adjust card padding
        if (CAUtility.isTablet(getActivity())) {
            // Changing a background drawable can replace a view's padding with the drawable's own,
            // so the tablet padding of 10 density units is applied again after selectCard.
            cardLayouts[0].setPadding(0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())), 0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
            cardLayouts[1].setPadding(0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())), 0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is expected to hold image_card_1 and image_card_2, which become the only two
        // entries of cardLayouts.
        rootView = (ViewGroup) inflater.inflate(R.layout.slide_type_14, container, false);
        try {
            // The parent fragment must implement CASlideMessageListener. A failed cast is rethrown
            // with a readable message.
            messageListener = (CASlideMessageListener) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement CASlideMessageListener.");
        }

        headingView = rootView.findViewById(R.id.heading);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        density = dm.density;
        Log.d("FIPR", "Indide onCfreateView of PronunciationSlide");
        cardLayouts = new RelativeLayout[]{
                rootView.findViewById(R.id.image_card_1),
                rootView.findViewById(R.id.image_card_2),
        };

        // The theme-1 card background is used only when the parent reports the current slide as
        // not yet visited.
        if (CAUtility.getTheme() == 1 && !messageListener.isCurrentSlideVisited()) {
            cardLayouts[0].setBackgroundResource(R.drawable.text_card_theme1);
            cardLayouts[1].setBackgroundResource(R.drawable.text_card_theme1);
        } else {
            cardLayouts[0].setBackgroundResource(R.drawable.text_card);
            cardLayouts[1].setBackgroundResource(R.drawable.text_card);
        }

        //Tablets: adjust card padding
        if (CAUtility.isTablet(getActivity())) {
            cardLayouts[0].setPadding(0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())), 0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
            cardLayouts[1].setPadding(0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())), 0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
        }

        // Restoring before any setVisibility call means setupCards and the selection styling see
        // the saved options and result.
        if (savedInstanceState != null) {
            onRestoreSavedState(savedInstanceState);
        }
        //Tablets: set dynamic font size
        if (CAUtility.isTablet(getActivity())) {
            CAUtility.setFontSizeToAllTextView(getActivity(), rootView);
        }

        Log.d("ViewPagerToFrag", "Pronun CalledFromQuiz is " + calledFromQuiz);
        // When hosted from a quiz, nothing else makes the slide visible, so it is shown here,
        // which also runs setupCards.
        if (calledFromQuiz.equals("true")) {
            Log.d("ViewPagerToFrag", "Pronun if");
            setVisibility(true);
        }
        return rootView;
    }

    /**
     * Cancelling the timers stops them from touching views or the parent after the fragment is
     * gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (audioTimer != null) {
            audioTimer.cancel();
            audioTimer = null;
        }
        if (cardCycleTimer != null) {
            cardCycleTimer.cancel();
            cardCycleTimer = null;
        }
    }

    /**
     * Stops the pending autoplay and any playing sound. A failure in stop or release is swallowed
     * so that pausing cannot throw.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d("FIPR", "1");
        cancelAudioTimer();
        try {
            Log.d("FIPR", "2");
            if (mediaPlayer != null) {
                Log.d("FIPR", "3");
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            Log.d("FIPR", "4");
        }
        Log.d("FIPR", "5");
    }

    /**
     * Restores only when "mOptions" exists and comes back as a String[][]. The keys mirror
     * onSaveInstanceState.
     */
    public void onRestoreSavedState(Bundle savedInstanceState) {
        if (savedInstanceState.containsKey("mOptions") && savedInstanceState.get("mOptions") instanceof String[][]) {
            this.options = (String[][]) savedInstanceState.getSerializable("mOptions");
            correctOption = savedInstanceState.getString("mAnswer");
            Log.d("FIPR3", "restoreInstanceState: " + correctOption);
            result = savedInstanceState.getBoolean("mResult");
            resultAvailable = savedInstanceState.getBoolean("mResultAvailable");
            selectedCard = savedInstanceState.getInt("mSelectedCard");
            mslideId = savedInstanceState.getString("slideId");
        }
    }

    /**
     * Saves the options, correct answer, result flags, selection and slide id under the keys that
     * onRestoreSavedState reads.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mOptions", this.options);
        outState.putString("mAnswer", this.correctOption);
        Log.d("FIPR3", "savedInstanceState: " + correctOption);

        outState.putBoolean("mResultAvailable", this.resultAvailable);
        outState.putBoolean("mResult", this.result);
        outState.putInt("mSelectedCard", selectedCard);
        outState.putString("slideId", mslideId);
    }

    /**
     * option is a 1-based card number. Numbers past the last option are ignored. This is how the
     * replay chain ends: with a single option, the follow-up call for card 2 returns at this
     * check.
     */
    public void playQuestionSound(final int option, final boolean replay, final boolean unselectOnEnd) {
        if (option > options.length) {
            return;
        }
        try {
            // During autoplay the card being played is highlighted. PlaybackCompletionListener
            // removes the highlight when the sound ends.
            if (unselectOnEnd) {
                selectCard(option, false);
            }
            // Audio is read from the "Downloadable Lessons" folder under the app's internal files
            // directory, named by column 0 of the row.
            String fileName = options[option - 1][AUDIO_INDEX];
            Log.d("FIPR", "fileName is " + fileName);
            final ImageView view = cardLayouts[option - 1].findViewById(R.id.image_card_image);
            // A 600 ms pulse on the card's speaker image marks which card is sounding.
            // onCompletion clears it.
            view.clearAnimation();
            Animation audioAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.pulse);
            audioAnimation.setDuration(600);
            view.startAnimation(audioAnimation);
            Log.d("FIPR", "qw0 " + mediaPlayer);
            // The old player is stopped and released before a new one is created, so two cards
            // never sound at once. A stop failure is ignored so that the release still happens.
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }
            } catch (Exception e) {
            }
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }

            mediaPlayer = new MediaPlayer();
            String Downloadablefile = getActivity().getFilesDir() + "/Downloadable Lessons/" + fileName;

            mediaPlayer.setDataSource(Downloadablefile);
            // prepare() is synchronous, so start() is only reached once the file has loaded.
            mediaPlayer.prepare();

            mediaPlayer.start();

            mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this, view, unselectOnEnd, replay, option));

        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    public final void playSound(String fileName) {
        messageListener.playSound(fileName);
    }

    /**
     * Posting to the card view moves the work to the UI thread, which is required because callers
     * run on the cycle Timer's thread. The card is forced visible again when the tada ends.
     */
    public final void playTadaAnimation(final RelativeLayout cardLayout) {
        cardLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    cardLayout.clearAnimation();
                    Animation tadaAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.tada_step_20);
                    tadaAnimation.setAnimationListener(new CAAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            try {
                                animation.reset();
                                cardLayout.clearAnimation();
                                cardLayout.setVisibility(View.VISIBLE);
                            } catch (Throwable t) {
                                if (CAUtility.isDebugModeOn) {
                                    CAUtility.printStackTrace(t);
                                }
                            }
                        }
                    });
                    cardLayout.startAnimation(tadaAnimation);
                } catch (Throwable t) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(t);
                    }
                }
            }
        });
    }

    /**
     * Called by the parent with the check result and ignored when no card is selected. The pending
     * auto-check is cancelled, and the result is stored before selectCard so that the green or red
     * styling follows it. A correct answer enables continue and shows the check mark. A wrong
     * answer disables check, and the wobble happens later in onBannerHideAnimationEnded.
     */
    @Override
    public void quizResultAvailable(boolean result) {
        if (getSelectedCard() == NO_CARD_SELECTED) {
            return;
        }

        resetCheckTimer();
        resultAvailable = true;
        this.result = result;
        Log.d("FIPR", "selct called 2");
        selectCard(getSelectedCard(), isResultAvailable());

        if (getResult()) {
            enableContinueButton();
            //Show check mark
            ImageView rightImageView = cardLayouts[getSelectedCard() - 1].findViewById(R.id.rightImage);
            rightImageView.setVisibility(View.VISIBLE);
        }
        //Disable Check button when result is Incorrect
        else {
            disableCheckButton();
        }
    }

    public final void resetCheckTimer() {
        if (checkTimer != null) {
            checkTimer.cancel();
            checkTimer = null;
        }
    }

    /**
     * option is 1-based. Without a result the card gets the plain selected background for the
     * theme. With a result, both the background and the radio drawable switch to the green or red
     * set according to result.
     */
    public final void selectCard(int option, boolean isResultAvailable) {
        Log.d("FIPR", "Inside selectCard : " + option + " isREsultDep: " + isResultAvailable);
        int position = option - 1;
        int cardLayoutResId = R.drawable.text_card_selected;
        if (CAUtility.getTheme() == 1) {
            cardLayoutResId = R.drawable.text_card_selected_theme1;
        }
        RadioButton radioButton = cardLayouts[position].findViewById(R.id.image_card_radio_button);
        if (isResultAvailable) {
            int radioButtonResId;
            if (result) {
                cardLayoutResId = R.drawable.text_card_selected_correct;
                radioButtonResId = R.drawable.text_card_radio_button_ca_green;
            } else {
                cardLayoutResId = R.drawable.text_card_selected_incorrect;
                radioButtonResId = R.drawable.text_card_radio_button_ca_red;
            }
            radioButton.setButtonDrawable(radioButtonResId);
        }
        radioButton.setChecked(true);
        cardLayouts[position].setBackgroundResource(cardLayoutResId);
        //Tablets: adjust card padding
        if (CAUtility.isTablet(getActivity())) {
            cardLayouts[0].setPadding(0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())), 0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
            cardLayouts[1].setPadding(0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())), 0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
        }
    }

    /**
     * Only one check timer exists at a time. When it fires, the click is posted to headingView so
     * that the parent's click handler runs on the UI thread rather than the Timer thread.
     */
    public final void setCheckTimer(long milliseconds) {
        resetCheckTimer();
        checkTimer = new Timer();
        checkTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                headingView.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    //Same effect as clicking the check button
                                    messageListener.callOnClick("CALL_ON_CLICK_CHECK_BUTTON");
                                } catch (Throwable t) {
                                    if (CAUtility.isDebugModeOn) {
                                        CAUtility.printStackTrace(t);
                                    }
                                }
                            }
                        }
                );
            }
        }, milliseconds);
    }

    /**
     * Lets callers set both flags directly, without the restyling that quizResultAvailable
     * performs.
     */
    public final void setResult(boolean isResultAvailable, boolean result) {
        Log.d("Pronun123", "Val : " + isResultAvailable + " ; " + result);
        this.resultAvailable = isResultAvailable;
        this.result = result;
    }

    /**
     * On show, cards are rebuilt only once options exist, and a stored selection is restyled with
     * the same button logic as onCardClicked. The parent must be a CALessonFragment; when its auto
     * timer is on, a 15 s timer is started. On hide, the autoplay, the sound and any pulse
     * animations on the card images are stopped, and exceptions are swallowed.
     */
    @Override
    public void setVisibility(boolean visible) {
        super.setVisibility(visible);

        if (visible) {
            //Slide becomes visible
            if (options.length > 0) {
                setupCards();
                if (getSelectedCard() != NO_CARD_SELECTED) {
                    setSelectedCard(getSelectedCard());
                    unselectAllCards();
                    selectCard(getSelectedCard(), isResultAvailable());
                    if (!isResultAvailable()) {
                        enableCheckButton();
                    } else if (getResult()) {
                        enableContinueButton();

                        //Show check mark
                        ImageView rightImageView = cardLayouts[getSelectedCard() - 1].findViewById(R.id.rightImage);
                        rightImageView.setVisibility(View.VISIBLE);
                    }
                    //Disable Check button when result is Incorrect
                    else {
                        disableCheckButton();
                    }
                } else {
                    Log.d("FIPR", "ELseee ");
                }
            }
            slideIsVisible();
            if (CAUtility.isTablet(getActivity())) {
                CAUtility.setFontSizeToAllTextView(getActivity(), rootView);
            }

            if(((CALessonFragment) getParentFragment()).isAutoTimer()){
                ((CALessonFragment) getParentFragment()).startTimer(15*1000);
            }
        } else {
            try {
                Log.d("FIPR", "TRy");
                cancelAudioTimer();
                if (mediaPlayer != null) {
                    Log.d("FIPR", "not null");
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }

                for (int i = 0; i < cardLayouts.length; i++) {
                    Log.d("FIPR2", "Inside card " + i);
                    ImageView imageView = cardLayouts[i].findViewById(R.id.image_card_image);
                    if (imageView != null && imageView.getAnimation() != null) {
                        Log.d("FIPR2", "animation is cancelled for : " + i);
                        imageView.clearAnimation();
                    }
                }
            } catch (Exception e) {
                Log.d("FIPR", "catch");
            }
            Log.d("FIPR", "not visi");
        }
    }

    public abstract void slideIsVisible();

    /**
     * Sets up one card per option row: label, density-scaled padding, tinted speaker icon, and a
     * shared click listener on both the card and its radio button. The listener acts only while
     * clickPending is false and the parent does not report the slide as visited. option is
     * captured as k + 1, so each listener knows its 1-based card.
     */
    public final void setupCards() {
        Log.d("FIPR", "mOption  length is " + options.length);
        int k;
        for (k = 0; k < options.length; k++) {
            Log.d("FIPR", "mOption  is " + options[k]);
            final int option = k + 1;
            final ImageView img = cardLayouts[k].findViewById(R.id.image_card_image);
            TextView txt = cardLayouts[k].findViewById(R.id.image_card_text);
            txt.setText(Html.fromHtml("Option" + (k + 1)));

            int padding;

            padding = (int) (20 * density);
            if (isOrientationPortrait()) {
                padding = (int) (50 * density);
            }

            img.setPadding(padding, padding, padding, padding);
            img.requestFocus();
            Bitmap bitmap = CAUtility.getBitmap(getResources(), R.drawable.ic_volume_up_black_24dp, (int) (40 * density), (int) (40 * density));
            Log.d("FIPR", " setUpCard Set : " + k);
            img.setColorFilter(Color.argb(255, 43, 62, 80));

            img.setImageBitmap(bitmap);

            View.OnClickListener cardClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("FIPR", "Inside onClick");
                    if (!clickPending && !((CALessonFragment) getParentFragment()).isCurrentSlideVisited()) {
                        clickPending = true;
                        if (!isResultAvailable()) {
                            Log.d("FIPR", "Inside onClick - 2");
                            onCardClicked(option);
                        } else {
                            if (messageListener.isCurrentSlideVisited()) {
                                String selectedOption = options[option - 1][AUDIO_INDEX];
                                String correctOption = getCorrectOption();
                                String tipOption = options[option - 1][TIP_OPTION_INDEX];
                                String correctTip = null;
                                String incorrectTip = null;

                                if (!tipOption.equalsIgnoreCase("")) {
                                    if (selectedOption.equalsIgnoreCase(getCorrectOption())) {
                                        correctTip = tipOption;
                                    } else {
                                        incorrectTip = tipOption;
                                    }
                                }

                                Log.d("FIPR", "card is clicked on vbackPredsses");
                                playQuestionSound(option, false, false);
                                messageListener.showTipFeedback(
                                        selectedOption,
                                        correctOption,
                                        correctTip,
                                        incorrectTip
                                );
                            }
                        }
                    }
                }
            };
            Log.d("PronunciationSlide", "card onClick is Set : " + k);
            cardLayouts[k].setOnClickListener(cardClickListener);
            RadioButton radioButton = cardLayouts[k].findViewById(R.id.image_card_radio_button);
            radioButton.setOnClickListener(cardClickListener);

            if (CAUtility.getTheme() == 1) {
                radioButton.setButtonDrawable(R.drawable.ring_grey_c);
            } else {
                radioButton.setButtonDrawable(R.drawable.ring_grey_9);
            }
        }
        // k now equals options.length. Every card layout past the last option is hidden; for
        // example, with one option the second card is GONE.
        if(k < 4) {
            //Hide unused card layouts after the last option card
            for(int i = k; i < cardLayouts.length; i++) {
                cardLayouts[i].setVisibility(View.GONE);
            }
        }
        // With a result already known, all cards are dimmed to half opacity. Otherwise they get
        // the entrance animation, but only when DeviceUtility allows animation.
        if (isResultAvailable()) {
            for (int i = 0; i < cardLayouts.length; i++) {
                cardLayouts[i].setAlpha(0.5f);
            }
        } else {
            if (DeviceUtility.canAnimate(getActivity())) {
                animateCards();
            }
        }
    }

    public final void speakLearningLanguageText(String text) {
        messageListener.speakLearningLanguageWord(text);
    }

    public final void speakLearningLanguageText(String text, UtteranceProgressListener utteranceProgressListener) {
        messageListener.speakLearningLanguageWord(text, utteranceProgressListener);
    }

    public final void speakLearningLanguageText(String text, UtteranceProgressListener utteranceProgressListener, boolean useStreaming) {
        messageListener.speakLearningLanguageWord(text, utteranceProgressListener, useStreaming);
    }

    public final void speakLearningLanguageText(String text, boolean useStreaming) {
        messageListener.speakLearningLanguageWord(text, useStreaming);
    }

    /**
     * option is 1-based. The text spoken is column 0 of that row.
     */
    public final void speakLearningWord(int option) {
        messageListener.speakLearningLanguageWord(options[option - 1][AUDIO_INDEX]);
    }

    public final void speakLearningWord(int option, UtteranceProgressListener utteranceProgressListener) {
        messageListener.speakLearningLanguageWord(options[option - 1][AUDIO_INDEX], utteranceProgressListener);
    }

    /**
     * Releases the player and nulls it so that a later playQuestionSound starts fresh. Errors are
     * only logged.
     */
    public void stopAudio() {
        try {

            Log.d("123PronununciationSLide", "21: " + mediaPlayer);
            if (mediaPlayer != null) {
                Log.d("123PronununciationSLide", "31");
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            Log.d("123PronununciationSLide", "41");
        }
    }

    /**
     * Restores the default card background and grey radio ring for the current theme on every
     * option card.
     */
    public final void unselectAllCards() {
        Log.d("FIPR", "Inside unselectALlCards ");
        for (int i = 0; i < options.length; i++) {
            RadioButton radioButton = cardLayouts[i].findViewById(R.id.image_card_radio_button);
            radioButton.setChecked(false);
            if (CAUtility.getTheme() == 1) {
                cardLayouts[i].setBackgroundResource(R.drawable.text_card_theme1);
                radioButton.setButtonDrawable(R.drawable.ring_grey_c);
            } else {
                cardLayouts[i].setBackgroundResource(R.drawable.text_card);
                radioButton.setButtonDrawable(R.drawable.ring_grey_9);
            }
        }
        //Tablets: adjust card padding
        if (CAUtility.isTablet(getActivity())) {
            cardLayouts[0].setPadding(0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())), 0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
            cardLayouts[1].setPadding(0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())), 0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
        }
    }

    /**
     * Same as the three-argument form.
     */
    public final void updateOptions(String[][] options, int correctOption, boolean skipClearing, int fromPage) {
        updateOptions(options, correctOption, skipClearing);
    }

    /**
     * correctOption is 1-based. With skipClearing set and options already loaded, nothing changes.
     * An index past the end is logged and ignored. More than four rows are cut to two after moving
     * the correct row into slot 1; for example, 5 rows with correctOption 4 copy row 3 into row 1
     * and keep rows 0 and 1. The answer's file name is captured before shuffling, and the sounds
     * autoplay after 1 s.
     */
    public final void updateOptions(String[][] options, int correctOption, boolean skipClearing) {
        if (skipClearing && this.options.length > 0) {
            return;
        }

        if (options != null) {
            int adjustedCorrectOption = correctOption - 1;
            if (adjustedCorrectOption > options.length - 1) {
                CAUtility.printStackTrace(new ArrayIndexOutOfBoundsException("Correct-index is larger than options size"));
                return;
            }

            if (options.length > 4) {
                //Keep the correct option within the first two options
                if (adjustedCorrectOption > 1) {
                    options[1] = options[adjustedCorrectOption];
                    adjustedCorrectOption = 1;
                }
                options = Arrays.copyOf(options, 2);
            }
            this.correctOption = options[adjustedCorrectOption][AUDIO_INDEX];
            Log.d("FIPR3", "Value is : " + this.correctOption);
            this.options = options;
            //Shuffle
            CAUtility.shuffleArray(options);
            setupCards();
            initiateAudioTimer(1000);
        }
    }

    /**
     * Runs when a card's sound finishes. It clears that card's pulse, removes the autoplay
     * highlight, and for the first autoplay sound schedules the next card 1 s later.
     */
    public class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

        private final PronunciationSlide slide;
        private final ImageView cardImage;
        private final boolean unselectOnEnd;
        private final boolean replay;
        private final int cardNumber;

        /**
         * cardNumber is the 1-based card that just played. The flags are the ones that
         * playQuestionSound was called with.
         */
        PlaybackCompletionListener(PronunciationSlide slide, ImageView cardImage, boolean unselectOnEnd, boolean replay, int cardNumber) {
            this.slide = slide;
            this.cardImage = cardImage;
            this.unselectOnEnd = unselectOnEnd;
            this.replay = replay;
            this.cardNumber = cardNumber;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.d("FIPR", "animation Complete");
            cardImage.clearAnimation();
            if (unselectOnEnd) {
                slide.unselectAllCards();
            }
            if (replay) {
                Runnable replayQuestion = new ReplayQuestionSoundTask(this);
                // The Handler binds to the looper of the thread delivering onCompletion. The 1 s
                // delay leaves a pause between the two cards' sounds.
                new Handler().postDelayed(replayQuestion, 1000);
            }
        }

        /**
         * Plays the card after cardNumber with replay false, so the chain stops after one step.
         * unselectOnEnd receives replay, which is true whenever this task exists, so the second
         * card is also highlighted only while it sounds.
         */
        private class ReplayQuestionSoundTask implements Runnable {

            private final PlaybackCompletionListener playbackListener;

            ReplayQuestionSoundTask(PlaybackCompletionListener playbackListener) {
                this.playbackListener = playbackListener;
            }

            @Override
            public void run() {
                playbackListener.slide.playQuestionSound(playbackListener.cardNumber + 1, false, playbackListener.replay);
            }
        }
    }

    public final void enableContinueButton(Bundle checkboxData) {
        messageListener.enableContinueButton(checkboxData);
    }

    /**
     * The parent enables its check button and the tip button is disabled. A zero-delay check timer
     * then clicks check, so the answer is submitted as soon as a card is chosen.
     */
    public final void enableCheckButton(Bundle checkboxData) {
        Log.d("FIPR", "inside Enable");
        messageListener.enableCheckButton(checkboxData, false);
        setCheckTimer(0);
        //Disable tip button
        messageListener.disableTipButton();
    }

    /**
     * Drives the wrong-answer wobble. At the start, the chosen card gets the incorrect styling and
     * the wrong mark. At the end, the mark is hidden, the result and selection are cleared, and
     * the cards return to their default look so the learner can choose again. The tada cycle
     * restarts, since it cancels itself once a card is picked, and the parent is told it may
     * continue.
     */
    public class WrongAnswerAnimationListener extends CAAnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
            super.onAnimationStart(animation);

            try {
                Log.d("FIPR", "selct called 3");
                selectCard(getSelectedCard(), isResultAvailable());
                //Wrong Image
                ImageView rightImageView = cardLayouts[getSelectedCard() - 1].findViewById(R.id.wrongImage);
                rightImageView.setVisibility(View.VISIBLE);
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
                animation.setAnimationListener(null);
                animation.reset();
                // This runs before the selection is cleared, because it still needs selectedCard
                // to find the wobbled card.
                final RelativeLayout wrongAnswerCardLayout = cardLayouts[getSelectedCard() - 1];
                wrongAnswerCardLayout.clearAnimation();
                ImageView rightImageView = wrongAnswerCardLayout.findViewById(R.id.wrongImage);
                rightImageView.setVisibility(View.GONE);
                // Clearing resultAvailable and the selection returns the slide to its unanswered
                // state, which the card listener, onBannerHideAnimationEnded and
                // startCardCycleTimer all check.
                resultAvailable = false;
                setSelectedCard(NO_CARD_SELECTED);
                //unselect all cards
                for (int k = 0; k < options.length; k++) {
                    RadioButton radioButton = cardLayouts[k].findViewById(R.id.image_card_radio_button);
                    radioButton.setButtonDrawable(R.drawable.text_card_radio_button_ca_yellow_hover);
                    radioButton.setChecked(false);
                    if (CAUtility.getTheme() == 1) {
                        cardLayouts[k].setBackgroundResource(R.drawable.text_card_theme1);
                        radioButton.setButtonDrawable(R.drawable.ring_grey_c);
                    } else {
                        cardLayouts[k].setBackgroundResource(R.drawable.text_card);
                        radioButton.setButtonDrawable(R.drawable.ring_grey_9);
                    }
                }
                //Tablets: adjust card padding
                if (CAUtility.isTablet(getActivity())) {
                    cardLayouts[0].setPadding(0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())), 0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
                    cardLayouts[1].setPadding(0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())), 0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
                }
                if (DeviceUtility.canAnimate(getActivity())) {
                    startCardCycleTimer();
                }

                messageListener.allowContinue();
            } catch (Throwable t) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(t);
                }
            }
        }
    }
}
