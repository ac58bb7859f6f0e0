/*
 * Base fragment for a lesson slide that shows a heading, an image and two text option cards, one
 * of which the learner picks. Subclasses fill it through setHeading, setImageFile or
 * setImageResource, and updateOptions. updateOptions trims the options to two, moves the correct
 * one to a slot derived from the slide number and calls setupCards to fill, size and animate the
 * cards. A card tap calls onCardClicked, which marks the card and hands a bundle to the parent
 * fragment through CASlideMessageListener; the verdict is delivered to quizResultAvailable. A
 * wrong answer wobbles the card when onBannerHideAnimationEnded runs and then clears the selection
 * for another try. Two Timer fields drive the automatic check click and the idle shake of
 * unselected cards, and onDestroyView cancels both.
 */
package com.sylenex.helloenglish.live.lessons.slides.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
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

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses must implement slideIsVisible, which setVisibility calls each time the slide becomes
 * visible.
 */
public abstract class ImageTwoOptionsSlide extends CASlide {

    /**
     * Sentinel for selectedCard meaning nothing is picked; real selections are 1-based card
     * numbers, so every array access subtracts one.
     */
    public static final int NO_CARD_SELECTED = -987654;
    /**
     * Column holding the option text within each options row; column TIP_OPTION_INDEX holds the
     * tip shown for that option.
     */
    public static final int TEXT_INDEX = 0;
    public static final int TIP_OPTION_INDEX = 1;
    /**
     * Empty until updateOptions or a state restore fills it; setVisibility skips card setup while
     * it is empty, and updateOptions called with ifEmpty keeps a non-empty one.
     */
    public String[][] options = new String[0][];
    public int selectedCard = NO_CARD_SELECTED;
    /**
     * resultAvailable and result say whether the current selection has been judged and, if so,
     * whether it was right; both are saved across recreation.
     */
    public boolean resultAvailable;
    /**
     * Text of the correct option after updateOptions has reordered the rows; compared ignoring
     * case with the selected text to choose the tip key.
     */
    public String correctOption;
    public boolean result;
    public CASlideMessageListener slideMessageListener;
    /**
     * Pending automatic check click; replaced by setCheckTimer and cancelled by resetCheckTimer.
     */
    public Timer checkTimer;
    public TextView headingView;
    public ImageView imageView;
    /**
     * Holds exactly two card containers, indexed 0 and 1; loops over options.length index into it,
     * so options must not exceed two rows, which updateOptions enforces.
     */
    public RelativeLayout[] cardLayouts;
    /**
     * Repeating timer behind the idle shake; startIdleAnimation replaces it.
     */
    public Timer animationTimer;
    public String slideDataKey;
    public ImageLoadTask imageLoadTask;
    /**
     * Set by the first accepted card tap; while it stays true, further taps are ignored.
     */
    public boolean inputLocked;
    /**
     * Passed to CAUtility.triviaAdClicked together with lessonNum when the image is tapped; set by
     * setImageFile.
     */
    public String triviaAdUrl;

    public int lessonNum;
    public int organization;
    public String calledFromQuiz;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        // CalledFromQuiz arrives as the text "true" or "false", defaulting to "false", and
        // onCreateView compares it as a string.
        if (getArguments() != null) {
            organization = bundle.getInt("organization", 0);
            calledFromQuiz = getArguments().getString("CalledFromQuiz", "false");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.slide_type_11, container, false);

        // The parent fragment, not the activity, must implement CASlideMessageListener; a mismatch
        // is rethrown with a message naming the activity.
        try {
            slideMessageListener = (CASlideMessageListener) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement CASlideMessageListener.");
        }

        headingView = rootView.findViewById(R.id.heading);

        // Theme 1 uses translucent white heading text; any other theme uses the blue heading
        // colour.
        if (CAUtility.getTheme() == 1) {
            headingView.setTextColor(ContextCompat.getColor(CAApplication.Companion.get(), R.color.white_alpha_87));
        } else {
            headingView.setTextColor(ContextCompat.getColor(CAApplication.Companion.get(), R.color.ca_blue));
        }

        imageView = rootView.findViewById(R.id.image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CAUtility.triviaAdClicked(getActivity(), triviaAdUrl, lessonNum);
            }
        });

        cardLayouts = new RelativeLayout[2];
        cardLayouts[0] = (RelativeLayout) rootView.findViewById(R.id.text_card_1);
        cardLayouts[1] = (RelativeLayout) rootView.findViewById(R.id.text_card_2);

        // Theme 1 card backgrounds apply only while the slide has not been visited; otherwise the
        // default card drawable is used.
        if (CAUtility.getTheme() == 1 && !slideMessageListener.isCurrentSlideVisited()) {
            cardLayouts[0].setBackgroundResource(R.drawable.text_card_theme1);
            cardLayouts[1].setBackgroundResource(R.drawable.text_card_theme1);
        } else {
            cardLayouts[0].setBackgroundResource(R.drawable.text_card);
            cardLayouts[1].setBackgroundResource(R.drawable.text_card);
        }

        // Restoring before any setVisibility call lets setVisibility rebuild the cards with the
        // saved selection and result.
        if (savedInstanceState != null) {
            onRestoreSavedInstanceState(savedInstanceState);
        }

        if (CAUtility.isTablet(getActivity())) {
            CAUtility.setFontSizeToAllTextView(getActivity(), rootView);
        }
        Log.d("ViewPagerToFrag", "ImageTwoOption CalledFromQuiz is "+calledFromQuiz);
        // When hosted from a quiz the slide is made visible at creation, which builds the cards
        // and may start the parent's timer straight away.
        if(calledFromQuiz.equals("true")){
            Log.d("ViewPagerToFrag", "ImageTwoOption if");
            setVisibility(true);
        }
        return rootView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both timers run tasks on their own threads that post into the views, so they are stopped
        // once the views are gone.
        try {
            if (animationTimer != null) {
                animationTimer.cancel();
                animationTimer = null;
            }
            resetCheckTimer();
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }


    public void onRestoreSavedInstanceState(Bundle savedInstanceState) {
        // State is restored only when the saved options are a String[][]; otherwise every field
        // keeps its current value. Keys mirror onSaveInstanceState.
        if (savedInstanceState.containsKey("mOptions") && savedInstanceState.get("mOptions") instanceof String[][]) {
            options = (String[][]) savedInstanceState.getSerializable("mOptions");
            correctOption = savedInstanceState.getString("mAnswer");
            resultAvailable = savedInstanceState.getBoolean("mResultAvailable");
            result = savedInstanceState.getBoolean("mResult");
            selectedCard = savedInstanceState.getInt("mSelectedCard");
            organization = savedInstanceState.getInt("organization");
            mslideId = savedInstanceState.getString("slideId");
            lessonNum = savedInstanceState.getInt("lessonNum");
        }
    }

    /**
     * mslideId and lessonNum are saved with the answer state so enableCheckButton and the image
     * click still have them after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putSerializable("mOptions", options);
        savedInstanceState.putString("mAnswer", correctOption);
        savedInstanceState.putBoolean("mResultAvailable", resultAvailable);
        savedInstanceState.putBoolean("mResult", result);
        savedInstanceState.putInt("mSelectedCard", selectedCard);
        savedInstanceState.putInt("organization", organization);
        savedInstanceState.putString("slideId", mslideId);
        savedInstanceState.putInt("lessonNum", lessonNum);
    }

    /**
     * Schedules one automatic check click after delay milliseconds; any earlier pending one is
     * cancelled first so that only one fires.
     */
    public final void setCheckTimer(long delay) {

        resetCheckTimer();

        checkTimer = new Timer();
        checkTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on a background thread, so the click is posted to the heading
                // view to run on the UI thread; failures there are only printed.
                headingView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            slideMessageListener.callOnClick("CALL_ON_CLICK_CHECK_BUTTON");
                        } catch (Throwable t) {
                            CAUtility.printStackTrace(t);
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
     * Renders a heading that may mark a right and a wrong form with <left>...</left> and
     * <right>...</right>. For "Choose <left>cat</left> - <right>dog</right>" the parts are text
     * "Choose ", correct "cat", dash "-", incorrect "dog" and rest "", giving Choose cat "-" dog
     * with cat and dog coloured.
     */
    public final void setHeading(CharSequence heading) {

        try {
            String headStr = heading.toString();

            // A detached fragment returns here without touching the view.
            if (!isAdded()) {
                return;
            }

            ForegroundColorSpan fSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red));
            if (CAUtility.getTheme() == 1) {
                fSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
            }

            // Text inside <left>...</left> and <right>...</right> is coloured red
            int openIndex = headStr.indexOf("<left>");
            // The closing tag is searched from just past "<left>" (6 characters), so a closing tag
            // placed before the opening one is not matched.
            int closeIndex = headStr.indexOf("</left>", openIndex + 6);

            // Without both tag pairs, or if parsing throws, control falls through to the HTML path
            // at the end of the method.
            if (openIndex > -1 && closeIndex > -1) {
                String text = headStr.substring(0, openIndex);
                String correct = headStr.substring(openIndex + 6, closeIndex);
                SpannableString correctSpannableStr = new SpannableString(correct);
                correctSpannableStr.setSpan(fSpan, 0, correctSpannableStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // 7 is the length of "</left>", so leftEnd points at the first character after it.
                int leftEnd = closeIndex + 7;
                openIndex = headStr.indexOf("<right>", leftEnd);
                closeIndex = headStr.indexOf("</right>", openIndex + 7);

                if (openIndex > -1 && closeIndex > -1) {
                    // Whatever sits between the two tagged parts becomes the separator; it is
                    // trimmed here and re-spaced below.
                    String dash = headStr.substring(leftEnd, openIndex).trim();
                    String incorrect = headStr.substring(openIndex + 7, closeIndex);
                    SpannableString inCorrectSpannableStr = new SpannableString(incorrect);

                    if (!isAdded()) {
                        return;
                    }

                    fSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red));
                    if (CAUtility.getTheme() == 1) {

                        if (!isAdded()) {
                            return;
                        }

                        fSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
                    }

                    inCorrectSpannableStr.setSpan(fSpan, 0, inCorrectSpannableStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // 8 skips "</right>"; everything after it is plain trailing text.
                    String rest = headStr.substring(closeIndex + 8, headStr.length());
                    // The separator is quoted when any other part has visible text, gets a leading
                    // space only when something non-blank precedes it and a trailing space only
                    // when something non-blank follows it.
                    if (dash.length() > 0) {
                        if (text.trim().length() > 0 || correct.trim().length() > 0 || incorrect.trim().length() > 0 || rest.trim().length() > 0) {
                            dash = "\"" + dash + "\"";
                        }
                        if (text.trim().length() > 0 || correct.trim().length() > 0) {
                            dash = " " + dash;
                        }
                        if (incorrect.trim().length() > 0 || rest.trim().length() > 0) {
                            dash += " ";
                        }
                    }
                    // Plain strings and spannables are joined with TextUtils.concat so the colour
                    // spans survive in the result.
                    heading = TextUtils.concat(text, correctSpannableStr, dash, inCorrectSpannableStr, rest);
                    headingView.setText(heading);
                    return;
                }
            }
        } catch (Throwable t) {
            CAUtility.printStackTrace(t);
        }

        // Otherwise the heading is trimmed and then parsed as HTML, so any other markup in it is rendered.
        heading = heading != null ? heading.toString().trim() : null;

        headingView.setText(Html.fromHtml(heading.toString()));

    }

    /**
     * Decodes the image from the given string off the UI thread and stores triviaAdUrl for the
     * image click handler.
     */
    public final void setImageFile(String charSequence, String triviaAdUrl) {
        imageLoadTask = new ImageLoadTask();
        imageLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, charSequence, imageView);
        this.triviaAdUrl = triviaAdUrl;
    }

    /**
     * Same as setImageFile but decodes a drawable resource id, and leaves triviaAdUrl unchanged.
     */
    public final void setImageResource(int resId) {
        imageLoadTask = new ImageLoadTask();
        imageLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resId, imageView);
    }

    public final void setSlideDataKey(String slideDataKey) {
        this.slideDataKey = slideDataKey;
    }

    public final String getSlideDataKey() {
        return slideDataKey;
    }

    public final void setSelectedCard(int position) {
        selectedCard = position;
    }

    public final String getCorrectOption() {
        return correctOption;
    }

    public final int getSelectedCard() {
        return selectedCard;
    }

    /**
     * Takes the option rows and the 1-based position of the correct one, keeps two rows with the
     * correct one among them and moves it to a slot picked from the slide number. With ifEmpty
     * set, options that are already loaded stay unchanged; a null array changes nothing.
     */
    public final void updateOptions(String[][] allOptions, int selectedPosition, boolean ifEmpty) {

        if (ifEmpty && options.length > 0) {
            return;
        }

        // An out-of-range correct position is only logged; the method carries on with it.
        if (allOptions != null && selectedPosition - 1 > allOptions.length - 1) {
            CAUtility.printStackTrace(new IndexOutOfBoundsException("Correct-index is larger than options size"));
        }

        if (allOptions != null) {
            if (allOptions.length > 2) {
                // A correct row at index 2 or later overwrites row 1 of the caller's array,
                // dropping that distractor, and becomes position 2 before the array is cut to two
                // rows.
                if (selectedPosition - 1 > 1) {//keep the correct option within the first two
                    allOptions[1] = allOptions[selectedPosition - 1];
                    selectedPosition = 2;
                }
                allOptions = Arrays.copyOf(allOptions, 2);
            }

            // Position for the correct option, derived from the slide number
            long slideNumber = ((CALessonFragment) getParentFragment()).getSlideNumber();
            // With two options: slide 1 gives (1 + 1.5) % 2 = 0.5, cast to 0; slide 2 gives (4 +
            // 3) % 2 = 1; slide 3 gives 13.5 % 2 = 1.5, cast to 1. The correct slot therefore
            // depends on the slide, not on the order of the data.
            int formulaVal = (int) ((slideNumber * slideNumber + 1.5 * slideNumber) % allOptions.length);

            // Rebuilds the rows with the correct row removed and reinserted at formulaVal, keeping
            // the others in order. With two rows, correct at position 1 and formulaVal 1, row 1
            // moves to index 0 and, since loopCount never equalled formulaVal inside the loop, the
            // correct row is placed at index 1 afterwards.
            if (formulaVal < allOptions.length && selectedPosition - 1 != formulaVal) {
                String[] temp = allOptions[selectedPosition - 1];
                String[][] newAllOptions = new String[allOptions.length][];
                int loopCount = 0;
                boolean matchDone = false;

                for (int i = 0; i < allOptions.length; i++) {

                    if (i != selectedPosition - 1) {
                        if (loopCount == formulaVal) {
                            newAllOptions[loopCount] = temp;
                            loopCount++;
                            matchDone = true;
                        }

                        newAllOptions[loopCount] = allOptions[i];
                        loopCount++;
                    }
                }

                // The loop only inserts the correct row before a remaining row, so a target slot
                // at the very end is filled here.
                if (!matchDone) {
                    newAllOptions[loopCount] = temp;
                }
                allOptions = newAllOptions;
                selectedPosition = formulaVal + 1;
            }

            // Only the text column of the correct row is kept for later comparison.
            correctOption = allOptions[selectedPosition - 1][0];
            options = allOptions;
            setupCards();
        }
    }

    /**
     * index is 0-based here; null is returned when options is null or index is past the end.
     */
    public final String getOptionAtIndex(int index) {
        String result = null;
        if (options != null && options.length > index) {
            result = options[index][TEXT_INDEX];
        }
        return result;
    }

    /**
     * Same bounds rule as getOptionAtIndex, reading the tip column.
     */
    public final String getTipAtIndex(int index) {
        String result = null;
        if (options != null && options.length > index) {
            result = options[index][TIP_OPTION_INDEX];
        }
        return result;
    }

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

    public final CharSequence getHeading() {
        return headingView.getText();
    }

    public final Drawable getImage() {
        return imageView.getDrawable();
    }

    public final String[][] getOptions() {
        return options;
    }

    /**
     * When the slide becomes visible, rebuilds the cards and, if a card was selected, re-applies
     * its highlight and the button state matching the stored result: check enabled when not yet
     * judged, continue plus tick when right, check disabled when wrong.
     */
    @Override
    public void setVisibility(boolean isVisible) {

        super.setVisibility(isVisible);

        if (isVisible) {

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
                        ((ImageView) cardLayouts[getSelectedCard() - 1].findViewById(R.id.rightImage)).setVisibility(View.VISIBLE);
                    } else {
                        disableCheckButton();
                    }

                }

            }

            slideIsVisible();

            // With the parent's auto timer on, a 15000 ms timer is started only while no result
            // exists.
            if (((CALessonFragment) getParentFragment()).isAutoTimer()) {
                if (!resultAvailable) {
                    ((CALessonFragment) getParentFragment()).startTimer(15000);
                }
            }

        }
    }

    /**
     * Fills each card with its option text and number, applies theme colours and tap handlers, and
     * shrinks the text until every option fits. The detached optionText view copies card 1's text
     * size, size and padding and serves only for measuring.
     */
    public final void setupCards() {

        int maxTextSize;
        TextView optionText = cardLayouts[0].findViewById(R.id.text_card_text);
        maxTextSize = (int) optionText.getTextSize();

        optionText = new TextView(getActivity());
        optionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
        optionText.setLayoutParams(new ViewGroup.LayoutParams(cardLayouts[0].findViewById(R.id.text_card_text).getWidth(), cardLayouts[0].findViewById(R.id.text_card_text).getHeight()));
        int paddingLeft = cardLayouts[0].findViewById(R.id.text_card_text).getPaddingLeft();
        int paddingRight = cardLayouts[0].findViewById(R.id.text_card_text).getPaddingRight();
        int paddingTop = cardLayouts[0].findViewById(R.id.text_card_text).getPaddingTop();
        int paddingBottom = cardLayouts[0].findViewById(R.id.text_card_text).getPaddingBottom();
        optionText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        // Text is not shrunk below 15 dp converted to pixels.
        int minTextSize = CAUtility.dpToPx(15, getActivity());

        for (int i = 0; i < options.length; i++) {

            TextView textView = cardLayouts[i].findViewById(R.id.text_card_text);
            String option = options[i][TEXT_INDEX];
            if (option != null) {
                option = option.trim();
            }
            String trimmedText = option;
            textView.setText(Html.fromHtml(option));

            final int optionNumber = i + 1;
            TextView optionNum = cardLayouts[i].findViewById(R.id.optionNumber);
            optionNum.setText(optionNumber + "");

            if (CAUtility.getTheme() == 1) {
                // Colours need the activity, so a detached fragment stops setup partway.
                if (!isAdded()) {
                    return;
                }
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
                cardLayouts[i].setBackgroundResource(R.drawable.text_card_theme1);
            } else {
                if (!isAdded()) {
                    return;
                }
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
            }

            int viewWidth = textView.getWidth() - paddingLeft - paddingRight;
            int viewHeight = textView.getHeight() - paddingTop - paddingBottom;

            // maxTextSize carries over between options and only decreases, so after the loop it
            // fits the longest option and is then applied to both cards. Before layout the height
            // is 0, viewHeight is not positive and nothing shrinks.
            while (true) {
                if (viewHeight <= 0) {
                    break;
                }
                // Each pass lowers the size by one pixel and re-measures the wrapped height at the
                // available width.
                if ((CAUtility.getHeightOfMultiLineText(trimmedText, optionText, viewWidth) > viewHeight) && maxTextSize > minTextSize) {
                    optionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, --maxTextSize);
                } else {
                    break;
                }
            }

            View.OnClickListener onClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Taps are ignored on a visited slide and once inputLocked is set. Tapping the
                    // card that is already selected requests a check; tapping another card selects
                    // it.
                    if (!inputLocked && !((CALessonFragment) getParentFragment()).isCurrentSlideVisited()) {

                        inputLocked = true;

                        if (!resultAvailable) {

                            if (getSelectedCard() == optionNumber) {
                                slideMessageListener.callOnClick("CALL_ON_CLICK_CHECK_BUTTON");
                            } else {
                                onCardClicked(optionNumber);
                            }

                        }

                    }

                }

            };

            // Card and radio button share one handler, so a tap on either counts.
            cardLayouts[i].setOnClickListener(onClickListener);
            RadioButton radioButton = (RadioButton) cardLayouts[i].findViewById(R.id.text_card_radio_button);
            radioButton.setOnClickListener(onClickListener);
            if (CAUtility.getTheme() == 1) {
                radioButton.setButtonDrawable(R.drawable.ring_grey_c);
            } else {
                radioButton.setButtonDrawable(R.drawable.ring_grey_9);
            }

        }

        for (int i = 0; i < cardLayouts.length; i++) {
            TextView optText = (TextView) cardLayouts[i].findViewById(R.id.text_card_text);
            optText.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
        }

        // After judging, the cards are dimmed to 0.5 alpha and the chosen one to 0.8; otherwise
        // they bounce in where the device allows animation.
        if (isResultAvailable()) {
            for (int i = 0; i < cardLayouts.length; i++) {
                cardLayouts[i].setAlpha(0.5f);
                if (i == getSelectedCard() - 1) {
                    cardLayouts[i].setAlpha(0.8f);
                }
            }
        } else {
            if (!isAdded()) {
                return;
            }
            if (DeviceUtility.canAnimate(getActivity())) {
                animateCards();
            }
        }

    }

    /**
     * Builds the data the parent needs for the check button: the selected text, the correct text,
     * the slide id when set, and the selected option's tip. The local correctOption holds the
     * selected option's text and shadows the field, which is read through this.
     */
    public void enableCheckButton() {
        String correctOption = options[getSelectedCard() - 1][TEXT_INDEX];
        String correctOptionTip = options[getSelectedCard() - 1][TIP_OPTION_INDEX];
        Bundle data = new Bundle();
        data.putString("selectedOption", correctOption);
        data.putString("correctOption", this.correctOption);
        if (this.mslideId != null) {
            data.putString("slide_id", this.mslideId);
        }
        // An empty tip adds no tip key; otherwise it goes under tipCorrect or tipIncorrect
        // depending on whether the selected text equals the correct text ignoring case.
        if (!correctOptionTip.equalsIgnoreCase("")) {
            if (this.correctOption.equalsIgnoreCase(correctOption)) {
                data.putString("tipCorrect", correctOptionTip);
            } else {
                data.putString("tipIncorrect", correctOptionTip);
            }
        }
        enableCheckButton(data);
    }

    public final void disableCheckButton() {
        slideMessageListener.disableCheckButton();
    }

    /**
     * setCheckTimer(0) fires the check click as soon as the timer thread runs, so selecting a card
     * triggers the check without a second tap; the tip button is disabled at the same time.
     */
    public final void enableCheckButton(Bundle data) {
        slideMessageListener.enableCheckButton(data, true);
        setCheckTimer(0);
        slideMessageListener.disableTipButton();
    }

    /**
     * The result data is nested in an outer bundle under slideDataKey, which setSlideDataKey
     * supplies.
     */
    public void enableContinueButton() {
        Bundle data = new Bundle();
        data.putString("selectedOption", options[getSelectedCard() - 1][TEXT_INDEX]);
        data.putString("correctOption", this.correctOption);
        data.putBoolean("cleared", result);
        Bundle dataWithSlideDataKey = new Bundle();
        dataWithSlideDataKey.putBundle(slideDataKey, data);
        enableContinueButton(dataWithSlideDataKey);
    }

    public final void enableContinueButton(Bundle data) {
        slideMessageListener.enableContinueButton(data);
    }

    /**
     * position is the 1-based card number.
     */
    public final void speakLearningWord(int position) {
        slideMessageListener.speakLearningLanguageWord(options[position - 1][TEXT_INDEX]);
    }

    public final void speakLearningLanguageText(String text) {
    }

    /**
     * Hides each card and bounces it in after (i + 1) × 100 ms, so card 1 appears at 100 ms and
     * card 2 at 200 ms, then arms the idle shake.
     */
    public final void animateCards() {

        int delay;
        for (int i = 0; i < options.length; i++) {

            final RelativeLayout view = cardLayouts[i];
            view.setVisibility(View.INVISIBLE);
            delay = ((i + 1) * 100);

            bounceCardIn(view, delay);

        }

        startIdleAnimation(8000);

    }

    public final void bounceCardIn(final RelativeLayout view, long delay) {
        // Posting through the card view delays the start and runs the animation on the UI thread;
        // the card turns visible when the animation starts.
        view.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {

                    Animation bounceAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce_in_right);
                    bounceAnim.setAnimationListener(new CAAnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            try {
                                view.setVisibility(View.VISIBLE);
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
                                view.clearAnimation();
                            } catch (Throwable t) {
                                if (CAUtility.isDebugModeOn) {
                                    CAUtility.printStackTrace(t);
                                }
                            }
                        }

                    });

                    view.startAnimation(bounceAnim);
                } catch (Throwable t) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(t);
                    }
                }
            }

        }, delay);
    }

    /**
     * position is 1-based. Without a result the card gets the theme's selected drawable; with a
     * result both card and radio button turn green for right or red for wrong.
     */
    public final void selectCard(int position, boolean showResult) {

        int selectedLayoutID = (CAUtility.getTheme() == 1) ? R.drawable.text_card_selected_theme1 : R.drawable.text_card_selected;

        RadioButton r = (RadioButton) cardLayouts[position - 1].findViewById(R.id.text_card_radio_button);
        if (showResult) {
            int radioBtnLayoutID;

            if (result) {
                selectedLayoutID = R.drawable.text_card_selected_correct;
                radioBtnLayoutID = R.drawable.text_card_radio_button_ca_green;
            } else {
                selectedLayoutID = R.drawable.text_card_selected_incorrect;
                radioBtnLayoutID = R.drawable.text_card_radio_button_ca_red;
            }

            r.setButtonDrawable(radioBtnLayoutID);
        }

        r.setChecked(true);
        cardLayouts[position - 1].setBackgroundResource(selectedLayoutID);

    }

    /**
     * Returns every card to the theme's unselected look; a detached fragment stops the loop before
     * text colours are set.
     */
    public final void unselectAllCards() {

        for (int i = 0; i < options.length; i++) {

            RadioButton r = (RadioButton) cardLayouts[i].findViewById(R.id.text_card_radio_button);
            r.setChecked(false);
            TextView textView = cardLayouts[i].findViewById(R.id.text_card_text);

            if (CAUtility.getTheme() == 1) {
                cardLayouts[i].setBackgroundResource(R.drawable.text_card_theme1);
                r.setButtonDrawable(R.drawable.ring_grey_c);
                if (!isAdded()) {
                    return;
                }
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
            } else {
                cardLayouts[i].setBackgroundResource(R.drawable.text_card);
                r.setButtonDrawable(R.drawable.ring_grey_9);
                if (!isAdded()) {
                    return;
                }
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
            }

        }

    }

    /**
     * Called for a tap on a card other than the selected one; with no result yet this leads to
     * enableCheckButton and its immediate check click.
     */
    public void onCardClicked(int position) {

        setSelectedCard(position);
        unselectAllCards();
        selectCard(position, isResultAvailable());

        if (!isResultAvailable()) {
            enableCheckButton();
        } else if (getResult()) {
            enableContinueButton();
        } else {
            disableCheckButton();
        }

    }

    /**
     * A result with no selected card is ignored. Otherwise the pending check click is cancelled,
     * the result stored and the card recoloured; a right answer enables continue, shows the tick
     * and speaks the option when the IS_TTS_SOUND_ON preference is on (default true), while a
     * wrong one disables the check button.
     */
    @Override
    public void quizResultAvailable(boolean result) {

        if (getSelectedCard() == NO_CARD_SELECTED) {
            return;
        }
        resetCheckTimer();

        resultAvailable = true;
        this.result = result;

        selectCard(getSelectedCard(), isResultAvailable());

        if (getResult()) {
            enableContinueButton();
            ((ImageView) cardLayouts[getSelectedCard() - 1].findViewById(R.id.rightImage)).setVisibility(View.VISIBLE);
            if (Preferences.get(getActivity(), "IS_TTS_SOUND_ON", true)) {
                speakLearningWord(getSelectedCard());
            }
        } else {
            disableCheckButton();
        }

    }

    /**
     * Leaving the slide restarts the idle shake timer.
     */
    @Override
    public void onSwipeOut() {
        super.onSwipeOut();
        startIdleAnimation(0);
    }

    /**
     * Replaces any running idle timer with one that first fires after 8000 ms and then every 8000
     * ms. Each run shakes every card, card i after i × 100 ms through its own one-shot Timer,
     * while no card is selected; once one is, the repeating timer cancels itself.
     */
    public final void startIdleAnimation(long duration) {

        if (animationTimer != null) {
            animationTimer.cancel();
            animationTimer = null;
        }

        animationTimer = new Timer();
        animationTimer.schedule(new TimerTask() {

            @Override
            public void run() {

                try {

                    if (getSelectedCard() == NO_CARD_SELECTED) {

                        for (int i = 0; i < options.length; i++) {

                            final int index = i;
                            final Timer tadaTimer = new Timer();
                            tadaTimer.schedule(new TimerTask() {

                                @Override
                                public void run() {
                                    try {
                                        playTadaOnCard(cardLayouts[index]);
                                    } catch (Throwable t) {
                                        if (CAUtility.isDebugModeOn) {
                                            CAUtility.printStackTrace(t);
                                        }
                                    } finally {
                                        // Each one-shot timer cancels itself after its single run
                                        // so its thread ends.
                                        tadaTimer.cancel();
                                    }
                                }

                            }, i * 100);

                        }

                    } else {

                        animationTimer.cancel();
                        animationTimer = null;

                    }

                } catch (Throwable t) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(t);
                    }
                }

            }

        }, 8000, 8000);

    }

    public final void playTadaOnCard(final RelativeLayout view) {

        // Timer threads must not touch views, so the shake is posted to the UI thread; any running
        // animation is cleared first.
        view.post(new Runnable() {

            @Override
            public void run() {
                try {
                    view.clearAnimation();
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.tada_step_20);
                    anim.setAnimationListener(new CAAnimationListener() {

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            try {
                                animation.reset();
                                view.clearAnimation();
                                view.setVisibility(View.VISIBLE);
                            } catch (Throwable t) {
                                if (CAUtility.isDebugModeOn) {
                                    CAUtility.printStackTrace(t);
                                }
                            }
                        }

                    });
                    view.startAnimation(anim);
                } catch (Throwable s) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(s);
                    }
                }
            }

        });

    }

    /**
     * Hook run by setVisibility each time the slide becomes visible, after the cards have been
     * rebuilt.
     */
    public abstract void slideIsVisible();

    /**
     * Does nothing without a selected card. After a wrong answer it wobbles the selected card,
     * silently skipping an out-of-range selection, and WrongAnswerAnimationListener then resets
     * the slide for another try; after a right answer it lets the parent continue.
     */
    @Override
    public void onBannerHideAnimationEnded() {

        if (getSelectedCard() == NO_CARD_SELECTED) {
            return;
        }

        super.onBannerHideAnimationEnded();

        if (!getResult()) {

            try {
                Animation wrongAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.wobble);
                wrongAnimation.setAnimationListener(new WrongAnswerAnimationListener());
                cardLayouts[getSelectedCard() - 1].startAnimation(wrongAnimation);
            } catch (ArrayIndexOutOfBoundsException ignored) {
            }

        } else {
            slideMessageListener.allowContinue();
        }
    }

    /**
     * Drives the wrong-answer wobble: at the start the card shows the red result look,
     * struck-through text and the cross image; at the end all of that is undone, the result and
     * selection are cleared and every card returns to its unselected theme look, ready for a new
     * pick.
     */
    public class WrongAnswerAnimationListener extends CAAnimationListener {

        public WrongAnswerAnimationListener() {
        }

        @Override
        public void onAnimationStart(Animation animation) {

            super.onAnimationStart(animation);

            selectCard(getSelectedCard(), isResultAvailable());
            RelativeLayout layout = cardLayouts[getSelectedCard() - 1];
            TextView tv = (TextView) layout.findViewById(R.id.text_card_text);
            tv.setPaintFlags(tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            ((ImageView) layout.findViewById(R.id.wrongImage)).setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {

            super.onAnimationEnd(animation);

            animation.setAnimationListener(null);
            animation.reset();

            RelativeLayout layout = cardLayouts[getSelectedCard() - 1];
            layout.clearAnimation();
            TextView tv = (TextView) layout.findViewById(R.id.text_card_text);
            tv.setPaintFlags(tv.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            ((ImageView) layout.findViewById(R.id.wrongImage)).setVisibility(View.GONE);

            // Clearing resultAvailable and selectedCard lets a tap select and check again, and
            // lets the idle shake run.
            resultAvailable = false;
            setSelectedCard(NO_CARD_SELECTED);

            for (int i = 0; i < options.length; i++) {

                cardLayouts[i].setBackgroundResource(R.drawable.text_card);
                RadioButton btn = (RadioButton) cardLayouts[i].findViewById(R.id.text_card_radio_button);
                btn.setButtonDrawable(R.drawable.text_card_radio_button_ca_yellow_hover);
                btn.setChecked(false);
                TextView textView = cardLayouts[i].findViewById(R.id.text_card_text);

                if (CAUtility.getTheme() == 1) {
                    cardLayouts[i].setBackgroundResource(R.drawable.text_card_theme1);
                    btn.setButtonDrawable(R.drawable.ring_grey_c);
                    if (!isAdded()) {
                        return;
                    }
                    textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
                } else {

                    cardLayouts[i].setBackgroundResource(R.drawable.text_card);
                    btn.setButtonDrawable(R.drawable.ring_grey_9);

                    if (!isAdded()) {
                        return;
                    }
                    textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
                }

            }

            // The idle shake is rearmed only where animation is allowed; the parent is then told
            // that continuing is allowed.
            if (DeviceUtility.canAnimate(getActivity())) {
                startIdleAnimation(8000);
            }

            slideMessageListener.allowContinue();

        }

    }

    public final void playSound(String description) {
        slideMessageListener.playSound(description);
    }

    /**
     * Loads a bitmap off the UI thread. params[0] is either a String handed to CAUtility.getBitmap
     * or an Integer resource id, and params[1] is the target ImageView; any other type, or any
     * failure, yields null.
     */
    public class ImageLoadTask extends AsyncTask<Object, Void, Bitmap> {

        public WeakReference<ImageView> imageViewRef;

        @Override
        public Bitmap doInBackground(Object... params) {

            try {
                // The view is held weakly so a pending load does not keep a discarded view alive.
                imageViewRef = new WeakReference<>((ImageView) params[1]);
                if (imageViewRef == null || imageViewRef.get() == null) {
                    return null;
                }

                // The view's current size is the decode target; before layout both values are 0.
                int reqWidth = imageViewRef.get().getWidth();
                int reqHeight = imageViewRef.get().getHeight();

                if (params[0] instanceof String) {
                    return CAUtility.getBitmap((String) params[0], null, reqWidth, reqHeight);
                } else if (params[0] instanceof Integer) {
                    return CAUtility.getBitmap(getResources(), (int) params[0], reqWidth, reqHeight);
                }
            } catch (Throwable t) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(t);
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Bitmap b) {

            // Runs on the UI thread; the bitmap is set only when one was produced and the view
            // still exists.
            if (b != null && imageViewRef != null && imageViewRef.get() != null) {
                imageViewRef.get().setImageBitmap(b);
            }

        }

    }
}
