/*
 * Shows a fill-in-the-blank question with up to four option cards and drives the pick, check and
 * result cycle for one lesson slide. A subclass supplies the two halves of the question through
 * setTextViews and raw option rows through updateOptions. updateOptions moves the correct row to a
 * position derived from the slide number, turns the rows into DropdownData and lays out the cards
 * with setupCards. The first tap locks in a choice, records the response in the parent
 * CALessonFragment and, through a zero-delay check timer, presses the parent's check button. The
 * parent then answers through quizResultAvailable, which styles the correct and wrong cards. Two
 * java.util.Timer fields, one for the repeating nudge animation and one for the check, are
 * cancelled in showResultCards and onDestroy.
 */
package com.sylenex.helloenglish.live.lessons.slides.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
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
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.app.CAApplication;
import com.sylenex.helloenglish.live.common.CAAnimationListener;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.DeviceUtility;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.lessons.lesson.CALessonFragment;
import com.sylenex.helloenglish.live.lessons.slides.base.data.DropdownData;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideMessageListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

// Base fragment for slides where one of several option cards fills the blank in a question
public abstract class DropdownSlide extends CASlide {

    /**
     * Parsed option cards; list position i maps to cardViews[i] and to the number label i + 1.
     * Stays null until updateOptions builds it or saved state restores it.
     */
    public ArrayList<DropdownData> options;
    /**
     * Always holds exactly four entries, created in onCreateView; cards beyond options.size() stay
     * GONE because setupCards only makes the first options.size() visible.
     */
    public RelativeLayout[] cardViews;    // card_1 to card_4
    /**
     * Local flag only; isResultAvailable also treats the slide as answered when the parent
     * fragment reports it as already visited.
     */
    public boolean resultAvailable;
    public boolean result;
    /**
     * -1 means no choice yet. The card click handler accepts a choice only while this is -1, so
     * the first tap locks the answer until the fragment is recreated.
     */
    public int selectedIndex = -1;
    /**
     * Copied from the "organization" argument (default 0) and carried through saved state.
     */
    public int organization;
    public String slideDataKey;
    /**
     * Column positions inside each raw option row given to updateOptions. Column 0 becomes the
     * card text and columns 1 onward become the DropdownData extra data, so raw column 1 is what
     * getDataAt(0) returns as the tip.
     */
    public static final int OPTIONS_TEXT_INDEX = 0;
    public static final int OPTIONS_TIP_INDEX = 1;
    /**
     * Text of the correct row after updateOptions has moved it. setCorrectCard and
     * setUserResponseCard compare it by exact text; quizResultAvailable and enableCheckButton
     * compare it ignoring case.
     */
    public String correctOption;
    public boolean visitedBefore;
    /**
     * Set the first time a correct result is handled, so the correct-answer speech runs at most
     * once per fragment instance.
     */
    public boolean spokenResult;
    /**
     * One-shot timer that presses the check button; replaced on every setCheckTimer call.
     */
    public Timer checkTimer;
    public TextView headingView;
    public TextView questionView;
    /**
     * Question text before and after the blank; updateQuestionText joins them around a run of
     * underscores.
     */
    public String text1, text2;
    /**
     * String flag from the arguments; only the exact value "true" makes onCreateView show the
     * slide immediately.
     */
    public String calledFromQuiz;
    public CASlideMessageListener messageListener;
    /**
     * Repeating timer behind the nudge animation started by scheduleAutoSelect; cancelled once a
     * card is selected or results are shown.
     */
    public Timer timer;
    public ViewGroup rootView;

    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;

    }

    /**
     * Subclass hook called by setVisibility(true) after the cards and question text have been
     * rebuilt.
     */
    public abstract void slideIsVisible();

    @Override
    public void onSwipeOut() {
        super.onSwipeOut();
    }

    @Override
    public void onBannerHideAnimationEnded() {
    }

    public final void setHeading(CharSequence heading) {
        headingView.setText(heading);
    }

    /**
     * With dontUpdate true, texts that are already set (both non-null) are kept and the view is
     * not redrawn; otherwise both parts are replaced and the question is rebuilt at once, so
     * questionView must already be inflated.
     */
    public final void setTextViews(String text1, String text2, boolean dontUpdate) {
        if (dontUpdate && this.text1 != null && this.text2 != null) return;
        this.text1 = text1;
        this.text2 = text2;

        updateQuestionText();
    }

    /**
     * Only records the outcome; card styling changes only when markCardSelected or showResultCards
     * runs afterwards.
     */
    public final void setResultAvailable(boolean available, boolean isCorrect) {
        this.result = isCorrect;
        this.resultAvailable = available;
    }

    public final String getSlideDataKey() {
        return this.slideDataKey;
    }

    public final void setSlideDataKey(String key) {
        this.slideDataKey = key;
    }

    /**
     * Builds a horizontal, centred row that fills the parent's width and is 50 dp tall. Returns
     * null when the fragment is detached, because getActivity is needed for the dp conversion.
     */
    public final LinearLayout getTextSet() {
        if (!isAdded()) return null;
        LinearLayout textSet = new LinearLayout(getActivity());
        textSet.setOrientation(LinearLayout.HORIZONTAL);
        textSet.setGravity(Gravity.CENTER);

        if (!isAdded()) return textSet;
        LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                CAUtility.dpToPx(50, getActivity()));
        textSet.setLayoutParams(ilp);

        return textSet;
    }

    public final String getAnswer() {
        return this.correctOption;
    }

    /**
     * Precondition: selectedIndex must already point into options, because the chosen text is read
     * from it before any styling. The text is stored in the parent's mResponses under mslideId,
     * and setUserResponseCard later reads it back to mark a wrong answer.
     */
    public final void markCardSelected(RelativeLayout view) {
        // Remember the user's response for this slide
        String userResponse = options
                .get(getSelectedIndex()).getText();

        ((CALessonFragment) getParentFragment())
                .mResponses
                .put(mslideId, userResponse);
        // Default highlight for a plain selection; it is replaced below by the green or red
        // variant when a result is known.
        int backgroundResource = R.drawable.text_card_selected;
        if (CAUtility.getTheme() == 1) {
            backgroundResource = R.drawable.text_card_selected_theme1;
        }
        RadioButton radioButton = (RadioButton) view.findViewById(R.id.text_card_radio_button);
        TextView textView = (TextView) view.findViewById(R.id.text_card_text);
        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
        // Once a result exists, the selected card shows it directly: green background and radio
        // drawable for a correct answer, red for a wrong one.
        if (isResultAvailable()) {
            if (getResult()) {
                backgroundResource = R.drawable.text_card_selected_correct;
                radioButton.setButtonDrawable(R.drawable.text_card_radio_button_ca_green);
            } else {
                backgroundResource = R.drawable.text_card_selected_incorrect;
                radioButton.setButtonDrawable(R.drawable.text_card_radio_button_ca_red);
            }
        }
        view.setBackgroundResource(backgroundResource);
        radioButton.setChecked(true);

        // On tablets, vertical padding is 10 dp turned into pixels by the screen density; for
        // example, density 2.0 gives 20 px top and bottom. It is set again here because changing
        // the background drawable can replace the padding.
        if (CAUtility.isTablet(getActivity())) {
            view.setPadding(0, (int) (CAUtility.getDensity(CAApplication.Companion.get()) * 10), 0, (int) (CAUtility.getDensity(CAApplication.Companion.get()) * 10));
        }
    }

    /**
     * Restores the unselected look for the current theme: theme 1 uses the dark card with a light
     * grey ring and translucent white text, and other themes use the plain card with blue text.
     */
    public final void resetCardStyle(RelativeLayout view) {
        int backgroundResource = R.drawable.text_card;
        view.setBackgroundResource(backgroundResource);
        RadioButton radioButton = (RadioButton) view.findViewById(R.id.text_card_radio_button);
        radioButton.setChecked(false);
        TextView textView = (TextView) view.findViewById(R.id.text_card_text);
        if (CAUtility.getTheme() == 1) {
            view.setBackgroundResource(R.drawable.text_card_theme1);
            radioButton.setButtonDrawable(R.drawable.ring_grey_c);
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
        } else {
            view.setBackgroundResource(R.drawable.text_card);
            radioButton.setButtonDrawable(R.drawable.ring_grey_9);
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));

        }


        if (CAUtility.isTablet(getActivity())) {
            view.setPadding(0, (int) (CAUtility.getDensity(CAApplication.Companion.get()) * 10), 0, (int) (CAUtility.getDensity(CAApplication.Companion.get()) * 10));
        }

    }

    /**
     * Passing delay 0 means the check click fires right after a choice is made, so picking a card
     * effectively submits it; the listener's tip button is disabled at the same time.
     */
    public final void enableCheckButton(Bundle slide) {
        messageListener.enableCheckButton(slide, true);
        setCheckTimer(0);
        messageListener.disableTipButton();
    }

    public final boolean getResult() {
        return result;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * True when either the parent fragment says this slide was already visited or a result has
     * been delivered through quizResultAvailable or setResultAvailable.
     */
    public final boolean isResultAvailable() {
        return ((CALessonFragment) getParentFragment()).isCurrentSlideVisited() || resultAvailable;
    }

    /**
     * Precondition: selectedIndex must not be -1, since the index goes straight into options.get.
     */
    public final String getSelectedText() {
        return options.get(getSelectedIndex()).getText();
    }

    public final void enableContinueButton(Bundle slide) {
        messageListener.enableContinueButton(slide);
    }

    /**
     * Cancels any pending check first, so repeated calls leave at most one scheduled press.
     */
    public final void setCheckTimer(long delay) {
        resetCheckTimer();
        checkTimer = new Timer();
        checkTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // TimerTask runs on the Timer's background thread, so the
                                    // click is posted to the heading view's UI thread. Any error
                                    // from the listener is caught and printed instead of ending
                                    // that thread.
                                    headingView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                messageListener.callOnClick("CALL_ON_CLICK_CHECK_BUTTON");
                                            } catch (Throwable t) {
                                                CAUtility.printStackTrace(t);
                                            }
                                        }
                                    });
                                }
                            },
                delay);
    }

    public final void resetCheckTimer() {
        if (checkTimer != null) {
            checkTimer.cancel();
            checkTimer = null;
        }
    }

    public final void disableCheckButton() {
        messageListener.disableCheckButton();
    }

    public final void speakCorrectAnswer() {
    }

    public final void speakLearningWord(int index) {
    }

    /**
     * Builds "text1 ______ text2". For example, "I" and "home" give "I ______ home", which is 13
     * characters long. A non-empty transliteration is appended in parentheses, and the appended
     * part from index 13 to the end is coloured lighter.
     */
    public final void updateQuestionText() {
        String sequence = text1 + " ______ " + text2;
        String spellText = CAUtility.getTransLiteratedString(sequence);
        int chineseStringLength = sequence.length();
        int blueColor = ContextCompat.getColor(getActivity(), R.color.ca_blue_20_lighter);
        // Theme 1 draws the transliteration in translucent white instead of light blue.
        if (CAUtility.getTheme() == 1) {
            blueColor = ContextCompat.getColor(getActivity(), R.color.white_alpha_54);
        }
        if (!TextUtils.isEmpty(spellText)) {
            String temp = sequence + "(" + spellText + " )";
            int totalStringLength = temp.length();
            Log.d("TRASNLSLSAL", "HEA LENGTH " + chineseStringLength + ";" + totalStringLength +
                    ";" + sequence + ";" + spellText);
            ForegroundColorSpan blueForegroundColorSpan_1 = new ForegroundColorSpan(blueColor);

            SpannableString spannableString = new SpannableString(temp);

            spannableString.setSpan(blueForegroundColorSpan_1, chineseStringLength, totalStringLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            questionView.setText(spannableString);
        } else {
            // Without a transliteration the joined text is parsed as HTML, so markup inside text1
            // or text2 is rendered as formatting.
            questionView.setText(Html.fromHtml(sequence));
        }
    }

    /**
     * Returns the first extra data entry of the selected option, which updateOptions took from raw
     * column 1; same precondition on selectedIndex as getSelectedText.
     */
    public final String getSelectedTip() {
        return options.get(getSelectedIndex()).getDataAt(0);
    }

    /**
     * Static route into onCardClicked, used by the anonymous click listener in setupCards.
     */
    public static void cardClick(DropdownSlide dropdownSlide, int cardId) {
        dropdownSlide.onCardClicked(cardId);
    }

    /**
     * cardId is 1-based. Every one of the four cards is visited: the matching one gets the
     * selected style and all others, hidden ones included, are reset.
     */
    public final void onCardClicked(int cardId) {
        for (int i = 0; i < cardViews.length; i++) {
            if ((cardId - 1) == i) {
                markCardSelected(cardViews[i]);
            } else {
                resetCardStyle(cardViews[i]);
            }
        }
        // Stops here if detached, because the density and tablet checks and the check-button
        // bundle need the activity.
        if (!isAdded()) return;
        if (CAUtility.isTablet(getActivity())) {
            cardViews[0].setPadding(0, (int) (CAUtility.getDensity(CAApplication.Companion.get()) * 10), 0, (int) (CAUtility.getDensity(CAApplication.Companion.get()) * 10));
            cardViews[1].setPadding(0, (int) (CAUtility.getDensity(CAApplication.Companion.get()) * 10), 0, (int) (CAUtility.getDensity(CAApplication.Companion.get()) * 10));
            cardViews[2].setPadding(0, (int) (CAUtility.getDensity(CAApplication.Companion.get()) * 10), 0, (int) (CAUtility.getDensity(CAApplication.Companion.get()) * 10));
            cardViews[3].setPadding(0, (int) (CAUtility.getDensity(CAApplication.Companion.get()) * 10), 0, (int) (CAUtility.getDensity(CAApplication.Companion.get()) * 10));
        }
        // Builds the bundle for the current selection and, through the zero-delay timer, presses
        // check.
        enableCheckButton();
    }

    /**
     * Allows one second for every 10 characters of heading, question and option texts, with a
     * floor of 7 seconds. For example, 30 + 60 + 40 = 130 characters gives 13, so 13000 ms; 50
     * characters gives 5, which is raised to 7, so 7000 ms.
     */
    public final int computeTimerDuration() {
        int headingLength = headingView.getText().toString().length();
        int questionLength = questionView.getText().toString().length();
        int optionsLength = 0;
        for (int i = 0; i < options.size(); i++) {
            optionsLength = optionsLength + options.get(i).getText().length();
        }
        int timer = Math.round((float) (headingLength + questionLength + optionsLength) * 1.0f / 10f * 1.0f);
        int finalTimer = Math.max(timer, 7);
        if (CAUtility.isDebugModeOn) {
            Toast.makeText(getActivity(), "DropDownSlide " +
                            "headingLength = " + headingLength + "\n" +
                            "questionLength = " + questionLength + "\n" +
                            "OptionLength = " + (optionsLength) + "\n" +
                            "timer = " + timer + "\n" +
                            "finalTimer = " + finalTimer,
                    Toast.LENGTH_LONG).show();
        }
        return finalTimer * 1000;
    }

    /**
     * Hides each used card and bounces them in one after another, 100 ms apart: card 1 at 100 ms,
     * card 2 at 200 ms, and so on. It then starts the nudge cycle, with the first nudge after 8
     * seconds.
     */
    public void animateCards() {
        for (int i = 0; i < options.size(); i++) {
            cardViews[i].setVisibility(View.INVISIBLE);
            animateCardBounce(cardViews[i], (i + 1) * 100);
        }
        scheduleAutoSelect(8 * 1000);
    }

    /**
     * Fills and shows the first options.size() cards; needs options and cardViews set and at most
     * four options. The listeners it attaches read selectedIndex and the parent fragment when
     * tapped.
     */
    public final void setupCards() {
        for (int i = 0; i < options.size(); i++) {
            cardViews[i].setVisibility(TextView.VISIBLE);
            TextView textView = (TextView) cardViews[i].findViewById(R.id.text_card_text);
            TextView optionNumberView = (TextView) cardViews[i].findViewById(R.id.optionNumber);
            // Captured by the click listener below, so each listener knows its own 1-based card
            // number.
            int position = i + 1;
            optionNumberView.setText(position + "");
            String text = options.get(i).getText();
            String spellText = CAUtility.getTransLiteratedString(text);
            textView.setText(text);
            int blueColor = ContextCompat.getColor(getActivity(), R.color.ca_blue_20_lighter);
            if (CAUtility.getTheme() == 1) {
                cardViews[i].setBackgroundResource(R.drawable.text_card_theme1);
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
                blueColor = ContextCompat.getColor(getActivity(), R.color.white_alpha_54);
            } else {
                cardViews[i].setBackgroundResource(R.drawable.text_card);
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
                blueColor = ContextCompat.getColor(getActivity(), R.color.ca_blue_20_lighter);
            }
            // When a transliteration exists, it is appended in parentheses and only that appended
            // part is coloured with the theme's lighter colour, in the same way as
            // updateQuestionText.
            if (!TextUtils.isEmpty(spellText)) {
                String temp = text
                        + "(" + spellText
                        + " )";
                int chineseStringLength = text.length();
                int totalStringLength = temp.length();
                Log.d("TRASNLSLSAL", "LENGTH " + chineseStringLength + ";" + totalStringLength +
                        ";" + text + ";" + temp);
                ForegroundColorSpan blueForegroundColorSpan_1 = new ForegroundColorSpan(blueColor);

                SpannableString spannableString = new SpannableString(temp);

                spannableString.setSpan(blueForegroundColorSpan_1, chineseStringLength, totalStringLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString);
            }

            // One listener per card, shared by the card and its radio button so that tapping
            // either gives the same result.
            View.OnClickListener cardClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No reaction at all while the parent fragment reports this slide as already
                    // visited.
                    if (((CALessonFragment) getParentFragment()).isCurrentSlideVisited())
                        return;

                    // After a correct result, a tap no longer changes the choice; when the
                    // listener reports the slide visited, it instead asks for tip feedback about
                    // the tapped option.
                    if (isResultAvailable() && getResult()) {
                        if ((getMessageListener(DropdownSlide.this).isCurrentSlideVisited())) {
                            String optionClicked = getOptions(DropdownSlide.this).get(position - 1).getText();
                            String correctOption = getCorrectOption(DropdownSlide.this);
                            String correctTip = getOptions(DropdownSlide.this).get(position - 1).getDataAt(0);
                            String incorrecTip = null;
                            // The tapped option's first data entry is the tip. An empty tip sends
                            // neither tip; a non-empty one goes out as the incorrect tip when the
                            // tapped text differs from the correct option ignoring case, and as
                            // the correct tip otherwise.
                            if (!correctTip.equalsIgnoreCase("")) {
                                if (!optionClicked.equalsIgnoreCase(getCorrectOption(DropdownSlide.this))) {
                                    incorrecTip = correctTip;
                                    correctTip = null;
                                }
                            } else {
                                correctTip = null;
                            }
                            Log.d("RKHP", "values" + optionClicked + "; " + correctOption + "; " + correctTip + "; " + incorrecTip);
                            getMessageListener(DropdownSlide.this).showTipFeedback(optionClicked, correctOption, correctTip, incorrecTip);
                        }
                    } else {
                        // The index must be set before cardClick, because markCardSelected and
                        // enableCheckButton read the selected option from it.
                        if (getSelectedIndex() == -1) {
                            setSelectedIndex(position - 1);
                            cardClick(DropdownSlide.this, position);
                        }
                    }
                }
            };

            RadioButton radioButton = (RadioButton) cardViews[i].findViewById(R.id.text_card_radio_button);
            radioButton.setOnClickListener(cardClickListener);
            if (CAUtility.getTheme() == 1) {
                radioButton.setButtonDrawable(R.drawable.ring_grey_c);
            } else {
                radioButton.setButtonDrawable(R.drawable.ring_grey_9);

            }
            cardViews[i].setOnClickListener(cardClickListener);
        }

        // Fresh slides get the entry animation when the device allows it; answered slides skip
        // straight to the result view, which also cancels any timers.
        if (!isResultAvailable()) {
            if (!isAdded()) return;
            if (DeviceUtility.canAnimate(getActivity())) {
                animateCards();
            }
        } else {
            showResultCards();
        }

    }

    /**
     * Cancels both timers, dims all four cards to half opacity, then draws the correct card in
     * green and, if the stored response was wrong, that card in red on top.
     */
    public final void showResultCards() {
        cancelTimers();
        for (int i = 0; i < cardViews.length; i++) {
            cardViews[i].setAlpha(0.5f);
        }

        setCorrectCard();

        setUserResponseCard();

    }

    /**
     * Reads the response that markCardSelected stored for this slide. It does nothing when no
     * response exists or the response is the correct option, because setCorrectCard already styled
     * that card.
     */
    public final void setUserResponseCard() {

        Log.d("UserREs", "setUserResponseCard is ");
        String mRes = ((CALessonFragment) getParentFragment()).mResponses.get(mslideId);
        if (TextUtils.isEmpty(mRes))
            return;
        Log.d("UserREs", "setUserResponseCard is mRes " + mRes);
        if (mRes.equals(correctOption))
            return;
        int index = -1;
        String text;
        // Uses the first option whose text matches the stored response exactly; if none matches,
        // index stays -1 and nothing is marked.
        for (int i = 0; i < options.size(); i++) {
            text = options.get(i).getText();
            Log.d("UserREs", "text is " + text);
            if (text.equals(mRes)) {
                index = i;
                break;
            }
        }
        Log.d("UserREs", "index is " + index);

        if (index != -1) {
            RadioButton radioButton = (RadioButton) cardViews[index].findViewById(R.id.text_card_radio_button);
            radioButton.setButtonDrawable(R.drawable.text_card_radio_button_ca_red);
            ((ImageView) cardViews[index].findViewById(R.id.wrongImage)).setVisibility(View.VISIBLE);
            cardViews[index].setBackgroundResource(R.drawable.text_card_selected_incorrect);

        }
    }

    /**
     * Finds the first option whose text equals correctOption exactly, and gives that card the
     * green radio drawable, the right-answer icon and the correct background.
     */
    public final void setCorrectCard() {
        Log.d("UserREs", "setCorrectCard is ");

        int index = -1;
        String text;
        for (int i = 0; i < options.size(); i++) {
            text = options.get(i).getText();
            Log.d("UserREs", "setCorrectCard is text " + text);
            if (text.equals(correctOption)) {
                index = i;
                break;
            }
        }
        Log.d("UserREs", "setCorrectCard fdis index " + index);

        if (index != -1) {
            RadioButton radioButton = (RadioButton) cardViews[index].findViewById(R.id.text_card_radio_button);
            radioButton.setButtonDrawable(R.drawable.text_card_radio_button_ca_green);
            ((ImageView) cardViews[index].findViewById(R.id.rightImage)).setVisibility(View.VISIBLE);
            cardViews[index].setBackgroundResource(R.drawable.text_card_selected_correct);

        }
        if (index != -1) {
            RadioButton radioButton = (RadioButton) cardViews[index].findViewById(R.id.text_card_radio_button);
            radioButton.setButtonDrawable(R.drawable.text_card_radio_button_ca_green);
            ((ImageView) cardViews[index].findViewById(R.id.rightImage)).setVisibility(View.VISIBLE);
            cardViews[index].setBackgroundResource(R.drawable.text_card_selected_correct);
        }
    }

    /**
     * Runs on the card's UI queue. It clears any running animation before starting the tada
     * animation, and at the end resets it and leaves the card visible.
     */
    public final void playTadaAnimation(RelativeLayout cardView) {
        cardView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    cardView.clearAnimation();
                    if (!isAdded()) return;

                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.tada_step_20);
                    animation.setAnimationListener(new CAAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            try {
                                animation.reset();
                                cardView.clearAnimation();
                                cardView.setVisibility(View.VISIBLE);
                            } catch (Throwable t) {
                                if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(t);
                            }
                        }
                    });
                    cardView.startAnimation(animation);
                } catch (Throwable t) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(t);
                    }
                }
            }
        });
    }

    // Repeatedly shakes the cards until the user picks one
    public final void scheduleAutoSelect(long interval) {
        // Only one nudge timer may exist; the previous one is cancelled before a new one is
        // created.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        timer = new Timer();
        // The first run comes after interval ms, then again every 8 seconds. The task runs on the
        // Timer thread, so all view work is posted to the main looper.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // While nothing is selected, every used card gets a tada animation, staggered
                    // 100 ms apart by card order.
                    if (getSelectedIndex() == -1) {
                        for (int i = 0; i < getOptions(DropdownSlide.this).size(); i++) {
                            final int cardIndex = i + 1;

                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        playCardTada(DropdownSlide.this, getCardViews(DropdownSlide.this)[cardIndex - 1]);
                                    } catch (Throwable t) {
                                        if (CAUtility.isDebugModeOn) {
                                            CAUtility.printStackTrace(t);
                                        }
                                    }
                                }
                            }, i * 100);
                        }

                    } else {
                        // Once a choice exists, the timer stops itself and clears the field, so
                        // later cancelTimers calls find nothing to cancel.
                        getTimer(DropdownSlide.this).cancel();
                        setTimer(DropdownSlide.this, null);
                    }

                } catch (Throwable t) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(t);
                    }
                }
            }
        }, interval, 8 * 1000);
    }

    /**
     * Starts the bounce-in animation after i ms. The card, hidden by animateCards, becomes visible
     * only when the animation actually starts, so it never shows in its final place before sliding
     * in.
     */
    public final void animateCardBounce(final RelativeLayout cardView, long i) {
        cardView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isAdded()) return;

                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce_in_right);
                    animation.setAnimationListener(new CAAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            try {
                                animation.reset();
                                cardView.clearAnimation();
                            } catch (Throwable t) {
                                if (CAUtility.isDebugModeOn) {
                                    CAUtility.printStackTrace(t);
                                }
                            }
                        }

                        @Override
                        public void onAnimationStart(Animation arg0) {
                            try {
                                cardView.setVisibility(View.VISIBLE);
                            } catch (Throwable t) {
                                if (CAUtility.isDebugModeOn)
                                    CAUtility.printStackTrace(t);
                            }
                        }
                    });
                    cardView.startAnimation(animation);
                } catch (Throwable t) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(t);
                    }
                }
            }
        }, i);
    }

    /**
     * Arguments are read at attach time so that they are known before onCreateView checks
     * calledFromQuiz; without arguments, both fields keep their previous values.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (getArguments() != null) {
            organization = getArguments().getInt("organization", 0);
            calledFromQuiz = getArguments().getString("CalledFromQuiz", "false");
        }
    }

    /**
     * Inflates the slide layout, wires the parent fragment as the message listener, hides and
     * themes the four cards, restores saved state, and shows the slide at once when it was opened
     * from a quiz.
     */
    public
    @Override
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.slide_type_06, container, false);

        try {
            // If the fragment is already detached, the bare layout is returned with no listener or
            // view fields set.
            if (!isAdded()) return rootView;
            // The parent fragment must implement CASlideMessageListener; otherwise a
            // ClassCastException with an explanatory message is thrown.
            messageListener = (CASlideMessageListener) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement CASlideMessageListener.");
        }
        headingView = (TextView) rootView.findViewById(R.id.heading);
        questionView = (TextView) rootView.findViewById(R.id.questionText);
        if (CAUtility.getTheme() == 1) {
            questionView.setTextColor(ContextCompat.getColor(CAApplication.Companion.get(), R.color.white_alpha_87));
        }
        cardViews = new RelativeLayout[4];
        cardViews[0] = (RelativeLayout) rootView.findViewById(R.id.card_1);
        cardViews[1] = (RelativeLayout) rootView.findViewById(R.id.card_2);
        cardViews[2] = (RelativeLayout) rootView.findViewById(R.id.card_3);
        cardViews[3] = (RelativeLayout) rootView.findViewById(R.id.card_4);

        // All cards start GONE; setupCards later reveals only as many as there are options.
        cardViews[0].setVisibility(View.GONE);
        cardViews[1].setVisibility(View.GONE);
        cardViews[2].setVisibility(View.GONE);
        cardViews[3].setVisibility(View.GONE);
        if (CAUtility.getTheme() == 1) {
            cardViews[0].setBackgroundResource(R.drawable.text_card_theme1);
            cardViews[1].setBackgroundResource(R.drawable.text_card_theme1);
            cardViews[2].setBackgroundResource(R.drawable.text_card_theme1);
            cardViews[3].setBackgroundResource(R.drawable.text_card_theme1);
        } else {
            cardViews[0].setBackgroundResource(R.drawable.text_card);
            cardViews[1].setBackgroundResource(R.drawable.text_card);
            cardViews[2].setBackgroundResource(R.drawable.text_card);
            cardViews[3].setBackgroundResource(R.drawable.text_card);

        }

        if (CAUtility.isTablet(getActivity())) {
            cardViews[0].setPadding(0, (int) (CAUtility.getDensity(CAApplication.Companion.get()) * 10), 0, (int) (CAUtility.getDensity(CAApplication.Companion.get()) * 10));
            cardViews[1].setPadding(0, (int) (CAUtility.getDensity(CAApplication.Companion.get()) * 10), 0, (int) (CAUtility.getDensity(CAApplication.Companion.get()) * 10));
            cardViews[2].setPadding(0, (int) (CAUtility.getDensity(CAApplication.Companion.get()) * 10), 0, (int) (CAUtility.getDensity(CAApplication.Companion.get()) * 10));
            cardViews[3].setPadding(0, (int) (CAUtility.getDensity(CAApplication.Companion.get()) * 10), 0, (int) (CAUtility.getDensity(CAApplication.Companion.get()) * 10));
        }
        // Restores fields before any view filling, so setVisibility below can rebuild cards and
        // question from the restored data.
        if (savedInstanceState != null) {
            onRestoreSavedState(savedInstanceState);
        }
        if (!isAdded()) return rootView;

        if (CAUtility.isTablet(getActivity())) {
            if (!isAdded()) return rootView;

            CAUtility.setFontSizeToAllTextView(getActivity(), rootView);
        }

        Log.d("ViewPagerToFrag", "Dropdown CalledFromQuiz is " + calledFromQuiz);
        // Quiz hosts show the slide directly instead of waiting for a visibility call, so cards
        // and question are built here.
        if (calledFromQuiz.equals("true")) {
            Log.d("ViewPagerToFrag", "Dropdown if");
            setVisibility(true);

        }

        return rootView;
    }

    /**
     * Timers must be stopped here, because their tasks post into views and call the listener after
     * the fragment is gone.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        cancelTimers();
    }

    /**
     * Cancels and clears both timers; calling it when none exist does nothing.
     */
    public final void cancelTimers() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        if (null != checkTimer) {
            checkTimer.cancel();
            checkTimer = null;
        }
    }

    /**
     * Reads the same keys that onSaveInstanceState writes; the selected index comes from the
     * "selectedOption" key.
     */
    public void onRestoreSavedState(Bundle state) {
        correctOption = state.getString("correctOption");
        options = state.getParcelableArrayList("textOptions");
        resultAvailable = state.getBoolean("resultAvailable");
        result = state.getBoolean("result");
        selectedIndex = state.getInt("selectedOption");
        text1 = state.getString("mText1");
        text2 = state.getString("mText2");
        organization = state.getInt("organization");
        mslideId = state.getString("slideId");
    }

    /**
     * Stores the question parts, options, correct text, selection and result flags so that
     * onRestoreSavedState can rebuild the slide.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selectedOption", selectedIndex);
        outState.putParcelableArrayList("textOptions", options);
        outState.putString("correctOption", correctOption);
        outState.putBoolean("resultAvailable", resultAvailable);
        outState.putBoolean("result", result);

        outState.putString("mText1", text1);
        outState.putString("mText2", text2);
        outState.putInt("selectedIndex", getSelectedIndex());

        outState.putInt("organization", organization);
        outState.putString("slideId", mslideId);
    }

    @Override
    public void quizResultAvailable(boolean result) {
        // Fall back to the correct option when nothing was selected
        if (getSelectedIndex() == -1) {
            for (int i = 0; i < options.size(); i++) {
                if (options.get(i).getText().equalsIgnoreCase(correctOption)) {
                    setSelectedIndex(i);
                    break;
                }
            }
        }
        // The pending automatic check press is cancelled, because the result has now arrived.
        resetCheckTimer();
        resultAvailable = true;
        this.result = result;
        if (getSelectedIndex() != -1) {
            // Because of the fallback above, a slide with no user choice still shows the correct
            // card as selected; markCardSelected also stores that text as the response.
            markCardSelected(cardViews[getSelectedIndex()]);
        }
        // A correct result enables continue, marks the selected card with the right-answer icon
        // and, once per instance, may speak the answer when the sound preference is on (default
        // on).
        if (this.result) {
            enableContinueButton();
            if (getSelectedIndex() != -1) {
                ((ImageView) cardViews[getSelectedIndex()].findViewById(R.id.rightImage)).setVisibility(View.VISIBLE);
                if (!visitedBefore && !spokenResult) {
                    spokenResult = true;
                    // A detached fragment returns here, before showResultCards runs.
                    if (!isAdded()) return;
                    if (Preferences.get(getActivity(), "IS_TTS_SOUND_ON", true)) {
                        speakCorrectAnswer();
                    }
                }
            }
        } else {
            // A wrong result disables the check button.
            disableCheckButton();
        }
        // Runs last so that dimming and correct/wrong highlighting override the selection styling
        // applied above.
        showResultCards();
    }

    /**
     * On becoming visible, rebuilds cards and question text from whatever data is loaded, runs the
     * subclass hook, adjusts tablet fonts, and may start the parent's lesson timer.
     */
    @Override
    public void setVisibility(boolean visible) {
        super.setVisibility(visible);
        if (visible) {
            if (options != null) {
                setupCards();
            }
            if (text1 != null && text2 != null) {
                updateQuestionText();
            }
            slideIsVisible();
            if (CAUtility.isTablet(getActivity())) {
                if (!isAdded()) return;
                CAUtility.setFontSizeToAllTextView(getActivity(), rootView);
            }
            // The parent's auto timer is started only for unanswered slides, with the length from
            // computeTimerDuration in milliseconds.
            if (((CALessonFragment) getParentFragment()).isAutoTimer() && !resultAvailable) {
                ((CALessonFragment) getParentFragment()).startTimer(computeTimerDuration());
            }
        }
    }

    /**
     * Needs a selection, since getSelectedText indexes options with selectedIndex.
     */
    public void enableContinueButton() {
        Bundle slide = new Bundle();
        slide.putString("selectedOption", getSelectedText());
        slide.putString("correctOption", correctOption);
        slide.putBoolean("cleared", result);
        slide.putInt("selectedIndex", getSelectedIndex());
        Bundle slideData = new Bundle();
        // The slide's result is nested under slideDataKey inside the outer bundle.
        slideData.putBundle(slideDataKey, slide);
        enableContinueButton(slideData);
    }

    /**
     * Requires a selection, and a non-null correctOption whenever the selected tip is non-empty.
     */
    public void enableCheckButton() {
        String selectedText = getSelectedText();
        String selectedTip = getSelectedTip();
        Bundle slide = new Bundle();
        slide.putString("selectedOption", selectedText);
        slide.putString("correctOption", correctOption);
        slide.putInt("selectedIndex", getSelectedIndex());
        if (mslideId != null) {
            slide.putString("slide_id", mslideId);
        }
        // A tip is sent only when it is non-empty; it goes under "tipCorrect" when the trimmed
        // correct option matches the selection ignoring case, and under "tipIncorrect" otherwise.
        if (selectedTip.length() > 0) {
            if (correctOption.trim().equalsIgnoreCase(selectedText)) {
                slide.putString("tipCorrect", selectedTip);
            } else {
                slide.putString("tipIncorrect", selectedTip);
            }
        }
        enableCheckButton(slide);
    }

    /**
     * Loads the options, then sizes the text by screen density and question length. The last
     * parameter is not read here.
     */
    public final void updateOptions(String[][] optionSet, int correctIndex, boolean noShuffle,
                                    int setBlueColum) {
        updateOptions(optionSet, correctIndex, noShuffle);
        CharSequence question = questionView.getText();
        DisplayMetrics metrics = new DisplayMetrics();
        if (!isAdded()) return;
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Below density 2 (for example 1.5), the heading and question are set to 18 sp and the
        // question shrinks 1 sp for every 25 characters past 100; for example, 160 characters is
        // over 150 and gives 15 sp. Option texts are fixed at 15 sp.
        if (metrics.density < 2) {
            headingView.setTextSize(18);
            questionView.setTextSize(18);
            if (question.length() > 175) {
                questionView.setTextSize(14);
            } else if (question.length() > 150) {
                questionView.setTextSize(15);
            } else if (question.length() > 125) {
                questionView.setTextSize(16);
            } else if (question.length() > 100) {
                questionView.setTextSize(17);
            }
            for (int i = 0; i < options.size(); i++) {
                ((TextView) cardViews[i].findViewById(R.id.text_card_text)).setTextSize(15);
            }
        } else {
            // At density 2 and above, the same 25-character steps run from 21 sp just past 100
            // characters down to 14 sp past 300; for example, 260 characters gives 15 sp.
            if (question.length() > 300) {
                questionView.setTextSize(14);
            } else if (question.length() > 250) {
                questionView.setTextSize(15);
            } else if (question.length() > 225) {
                questionView.setTextSize(16);
            } else if (question.length() > 200) {
                questionView.setTextSize(17);
            } else if (question.length() > 175) {
                questionView.setTextSize(18);
            } else if (question.length() > 150) {
                questionView.setTextSize(19);
            } else if (question.length() > 125) {
                questionView.setTextSize(20);
            } else if (question.length() > 100) {
                questionView.setTextSize(21);
            }
        }
    }

    /**
     * correctIndex is 1-based. When firstTime is true and options already exist, or the set is
     * null or empty, no cards are built and only the parent's shuffleOptionNTip is called when
     * sound is enabled.
     */
    public final void updateOptions(String[][] optionSet, int correctIndex, boolean firstTime) {
        if ((firstTime && options != null) || optionSet == null || optionSet.length == 0) {
            if (((CALessonFragment) getParentFragment()).isSoundEnabled()) {
                ((CALessonFragment) getParentFragment()).shuffleOptionNTip();
            }
            return;
        }
        // Converts to 0-based; the second copy is the index that follows the correct row if it is
        // moved.
        int dbAssignedCorretOptionIndex = correctIndex - 1;
        int duplicateAssignedCorretOptionIndex = dbAssignedCorretOptionIndex;
        String[][] newSet = optionSet;
        // Move the correct option to a position derived from the slide number
        long currentSlideNo = ((CALessonFragment) getParentFragment()).getSlideNumber();
        double dbSlideNumber = currentSlideNo;
        // The target is (n*n + n*1.5) mod row count, truncated to an int. For example, slide 3
        // with 4 rows gives 13.5 mod 4 = 1.5, so position 1.
        int random = (int) ((currentSlideNo * currentSlideNo + dbSlideNumber * 1.5)
                % optionSet.length);
        // When the target differs from the correct row's position, the correct row is taken out
        // and inserted at the target. With correct position 2 and target 1, rows [A, B, C, D]
        // become [A, C, B, D].
        if (random < optionSet.length && dbAssignedCorretOptionIndex != random) {
            String[] temp = optionSet[duplicateAssignedCorretOptionIndex];
            String[][] optionsSetCopy = new String[optionSet.length][];
            boolean inserted = false;
            int ni = 0;
            // Copies the rows except the correct one, slotting the correct row in when the write
            // position reaches the target.
            for (int oi = 0; oi < optionSet.length; oi++) {
                if (oi == dbAssignedCorretOptionIndex) {
                    continue;
                }
                if (ni == random) {
                    optionsSetCopy[ni++] = temp;
                    inserted = true;
                }
                optionsSetCopy[ni++] = optionSet[oi];
            }
            // When the target is the last position, the loop ends before reaching it, so the
            // correct row is placed at the end here.
            if (!inserted) {
                optionsSetCopy[ni] = temp;
            }
            duplicateAssignedCorretOptionIndex = random;
            newSet = optionsSetCopy;
        }
        // Reads the correct text from the rearranged set, so correctOption always matches the card
        // the user will see.
        correctOption = newSet[duplicateAssignedCorretOptionIndex][OPTIONS_TEXT_INDEX];
        // Options are rebuilt from scratch, replacing any earlier list.
        options = new ArrayList<DropdownData>();
        String[] internalOptions = {""};
        if (!isAdded()) return;
        DropdownData def = new DropdownData(getResources().getString(R.string.dropdown_default_text), internalOptions);
        for (int i = 0; i < newSet.length; i++) {
            // Each row's first column becomes the text and the remaining columns become its data
            // array; a one-column row gets an empty array.
            String[] internalOptions2 = new String[newSet[i].length - 1];
            for (int j = 0; j < newSet[i].length - 1; j++) {
                internalOptions2[j] = newSet[i][j + 1];
            }
            if (!isAdded()) return;
            DropdownData dd = new DropdownData(newSet[i][0], internalOptions2);
            options.add(dd);
        }
        if (!isAdded()) return;
        // Cards are laid out right away, which also starts the entry animation or the result view.
        setupCards();

        // Failures from the parent's shuffle step are caught and printed only in debug mode, so
        // the cards built above stay in place.
        try {
            if (((CALessonFragment) getParentFragment()).isSoundEnabled()) {
                ((CALessonFragment) getParentFragment()).shuffleOptionNTip();
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) e.printStackTrace();
        }
    }

    /**
     * Static accessors used by the anonymous listener and timer classes above to reach this
     * slide's fields.
     */
    public static ArrayList<DropdownData> getOptions(DropdownSlide dropdownSlide) {
        return dropdownSlide.options;

    }

    public static String getCorrectOption(DropdownSlide dropdownSlide) {
        return dropdownSlide.correctOption;
    }

    public static CASlideMessageListener getMessageListener(DropdownSlide dropdownSlide) {
        return dropdownSlide.messageListener;
    }

    public static RelativeLayout[] getCardViews(DropdownSlide dropdownSlide) {
        return dropdownSlide.cardViews;
    }

    public static void playCardTada(DropdownSlide dropdownSlide, RelativeLayout relativeLayout) {
        dropdownSlide.playTadaAnimation(relativeLayout);
    }

    public static Timer getTimer(DropdownSlide dropdownSlide) {
        return dropdownSlide.timer;
    }

    /**
     * Replaces the nudge timer reference and returns the new value; the nudge task passes null to
     * clear it.
     */
    public static Timer setTimer(DropdownSlide dropdownSlide, Timer timer) {
        dropdownSlide.timer = timer;
        return dropdownSlide.timer;

    }


    public static TextView getHeadingView(DropdownSlide dropdownSlide) {
        return dropdownSlide.headingView;
    }


    /**
     * Inflates the spinner layout for the given row without attaching it, sized 180 by 50 dp with
     * an 8 dp left margin. Returns null when detached, because inflation needs the activity.
     */
    public final RelativeLayout getDropdown(LinearLayout textSet) {
        if (!isAdded()) return null;
        LayoutInflater infl =
                (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout dropDownRel = (RelativeLayout) infl.inflate(R.layout.spinner, textSet,
                false);
        if (!isAdded()) return dropDownRel;
        int height = CAUtility.dpToPx(50, getActivity());
        if (!isAdded()) return dropDownRel;
        int width = CAUtility.dpToPx(180, getActivity());
        LinearLayout.LayoutParams olp = new LinearLayout.LayoutParams(width, height);
        if (!isAdded()) return dropDownRel;
        olp.leftMargin = CAUtility.dpToPx(8, getActivity());
        dropDownRel.setLayoutParams(olp);
        return dropDownRel;

    }
}
