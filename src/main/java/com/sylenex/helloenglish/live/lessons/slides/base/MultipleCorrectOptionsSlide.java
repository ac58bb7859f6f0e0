/*
 * Runs a quiz slide in which the learner picks any number of up to four option cards under a
 * heading, then the lesson checks the picks and shows right and wrong choices. updateOptions turns
 * 1-based correct indices into correct option texts, stores the options, and builds the cards
 * through setupCards; setVisibility(true) builds them again and may start the parent's auto timer.
 * Each click toggles a card, updates selectedCards, writes the chosen texts as JSON into the
 * parent CALessonFragment's mResponses, and refreshButtonState then tells the message listener
 * which button to enable. quizResultAvailable records the outcome and showAnswers colours the
 * cards. A repeating Timer plays a tada animation until a result exists. onCreateView must run
 * first, because it binds the cards and the listener.
 */
package com.sylenex.helloenglish.live.lessons.slides.base;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.UtteranceProgressListener;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.app.CAApplication;
import com.sylenex.helloenglish.live.common.CAAnimationListener;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.DeviceUtility;
import com.sylenex.helloenglish.live.lessons.lesson.CALessonFragment;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideMessageListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

/**
 * Base slide with a heading and up to four option cards, several of which may be correct.
 */
public abstract class MultipleCorrectOptionsSlide extends CASlide {
    public static final int NO_CARD_SELECTED = -987654;
    /**
     * Each options row is a String array: column 0 holds the option text that is shown, saved and
     * compared, and column 1 holds the tip returned by getTipAtIndex.
     */
    public static final int TEXT_INDEX = 0;
    public static final int TIP_OPTION_INDEX = 1;
    /**
     * Card positions in the order they were picked, kept as decimal strings such as "2", the same
     * form that onSaveInstanceState stores with putStringArrayList.
     */
    public ArrayList<String> selectedCards = new ArrayList<>();
    /**
     * Four card layouts bound in onCreateView; card i shows options[i], and cards past
     * options.length are hidden by setupCards.
     */
    public RelativeLayout[] cards;
    public TextView headingView;
    /**
     * Stays empty until updateOptions or a restore fills it; its length decides how many cards are
     * filled, animated and clickable.
     */
    public String[][] options = new String[0][];
    /**
     * Correct answers are kept as option texts, not positions, so every later check matches by
     * text. Null until updateOptions or a restore sets it.
     */
    public ArrayList<String> correctOptions;
    public ViewGroup rootView;
    public boolean optionSelectedOnce;
    /**
     * Set by quizResultAvailable or setResult; once true, card clicks are ignored, the tada timer
     * stops itself and the auto timer is not started.
     */
    public boolean resultAvailable;
    public boolean result;
    /**
     * Key under which enableContinueButton nests its data bundle.
     */
    public String slideDataKey;
    public Timer timer;
    /**
     * True gives a timeout based on text length and makes the speakLearningLanguageText helpers do
     * nothing; false gives a fixed 15 second timeout and lets them speak.
     */
    public boolean isTextSlide = true;
    public CASlideMessageListener messageListener;
    /**
     * Read from the fragment arguments in onAttach, defaulting to "false"; when it is "true",
     * onCreateView makes the slide visible straight away.
     */
    public String CalledFromQuiz;

    /**
     * Hook called by setVisibility(true) after the cards have been filled, so subclasses see
     * populated cards.
     */
    public abstract void slideIsVisible();

    /**
     * Chooses one of three button states: no result yet enables Check with the current selection,
     * a correct result enables Continue, and a wrong result disables Check. The buttons change
     * even when the fragment is detached; only the padding step needs it to be attached.
     */
    public final void refreshButtonState() {
        if (!isResultAvailable()) {
            enableCheckButton();
        } else if (getResult()) {
            enableContinueButton();
        } else {
            disableCheckButton();
        }
        if (!isAdded()) {
            return;
        }
        // On tablets every card gets 10 dp of top and bottom padding, for example 20 px at density
        // 2.0. It is reapplied here because callers such as onCardClicked change card backgrounds
        // just before this runs.
        if (CAUtility.isTablet(getActivity())) {
            cards[0].setPadding(0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())), 0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
            cards[1].setPadding(0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())), 0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
            cards[2].setPadding(0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())), 0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
            cards[3].setPadding(0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())), 0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
        }
    }

    /**
     * Hides each used card and bounces it in with a 100 ms stagger, so card 0 starts at 100 ms and
     * card 3 at 400 ms; the repeating tada then begins after 8 seconds.
     */
    public void animateCards() {
        for (int i = 0; i < options.length; i++) {
            cards[i].setVisibility(View.INVISIBLE);

            // The card becomes visible again in the bounce's onAnimationStart, so it stays hidden
            // until its own delay has passed.
            bounceInCard(cards[i], (i + 1) * 100);
        }

        scheduleCardAnimation(8000);
    }

    /**
     * The timer is stopped first so that no tada plays over the answers. All four cards are dimmed
     * to half alpha, correct cards are marked next, and the user's wrong picks last;
     * setUserResponseCard skips correct texts, so the two marking steps never restyle the same
     * card.
     */
    public final void showAnswers() {
        cancelTimer();

        for (int i = 0; i < cards.length; i++) {
            cards[i].setAlpha(0.5f);
        }

        setCorrectCard();

        setUserResponseCard();
    }

    /**
     * Returns milliseconds. For text slides the time is the total text length divided by 10,
     * rounded, raised to at least 7, then doubled. For example, a 45-character heading plus 80
     * characters of options gives 12.5, which rounds to 13, so the result is 26000 ms. Very short
     * text gives 7 × 2, or 14000 ms.
     */
    public final int calculateTimeout() {
        int time;

        if (isTextSlide) {
            int headingLength = headingView.getText().toString().length();
            int optionLength = 0;
            for (int i = 0; i < options.length; i++) {
                // Option texts are trimmed before they are counted, but the heading is counted as
                // shown.
                optionLength += options[i][TEXT_INDEX].trim().length();
            }

            // Multiplying by 1f forces float division, and Math.round on a float returns an int,
            // rounding halves up.
            int timer = Math.round((headingLength + optionLength) * 1f / 10 * 1);

            time = Math.max(timer, 7) * 2;

            if (CAUtility.isDebugModeOn) {
                Toast.makeText(getActivity(), "MultipleCorrectOptionsSlide headingLength = " + headingLength + "\noptionLength = " + optionLength + "\ntimer = " + timer + "\nfinalTimer = " + time, Toast.LENGTH_LONG).show();
            }
        } else {
            // Listening slides always get 15 seconds, whatever the text length.
            time = 15;

            if (CAUtility.isDebugModeOn) {
                Toast.makeText(getActivity(), "MultipleCorrectOptionsListeningSlide Time : " + time, Toast.LENGTH_LONG).show();
            }
        }

        return time * 1000;
    }

    /**
     * Replaces any running timer so only one exists. The first run comes after delay, then one
     * every 8000 ms on the Timer's background thread; UI work is handed to the card views through
     * postDelayed.
     */
    public final void scheduleCardAnimation(long delay) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // resultAvailable is checked on every tick, so once an answer exists the timer
                    // cancels itself on the next run.
                    if (!resultAvailable) {
                        for (int i = 0; i < options.length; i++) {
                            // A final copy of the loop index is needed for the anonymous Runnable.
                            final int index = i;
                            // Posted to the card's view; animateTada posts the animation to the
                            // card's view so the UI is touched only on the main thread.
                            cards[index].postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        animateTada(cards[index]);
                                    } catch (Throwable throwable) {
                                        if (CAUtility.isDebugModeOn) {
                                            CAUtility.printStackTrace(throwable);
                                        }
                                    }
                                }
                            }, i * 100);
                        }
                    } else {
                        timer.cancel();
                        timer = null;
                    }
                } catch (Throwable throwable) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(throwable);
                    }
                }
            }
        }, delay, 8000);
    }


    public final void disableCheckButton() {
        messageListener.disableCheckButton();
    }

    /**
     * Posts to the layout so the animation starts on the main thread. Any running animation is
     * cleared first so the tada restarts instead of overlapping. The isAdded check guards the
     * getActivity call that loads the animation.
     */
    public final void animateTada(final RelativeLayout layout) {
        layout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    layout.clearAnimation();

                    if (!isAdded()) {
                        return;
                    }

                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.tada_step_20);

                    animation.setAnimationListener(new CAAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            try {
                                animation.reset();
                                layout.clearAnimation();
                                // Makes the card visible when the tada ends, so a card still
                                // hidden by animateCards is shown after one tada.
                                layout.setVisibility(View.VISIBLE);
                            } catch (Throwable throwable) {
                                if (CAUtility.isDebugModeOn) {
                                    CAUtility.printStackTrace(throwable);
                                }
                            }
                        }
                    });

                    layout.startAnimation(animation);
                } catch (Throwable throwable) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(throwable);
                    }
                }
            }
        });
    }

    /**
     * Builds a flat bundle with the selected positions, their option texts in the same order, the
     * correct texts and, when known, the slide id, and then hands it to the listener.
     */
    public void enableCheckButton() {
        ArrayList<String> selectedOptions = new ArrayList<>();

        for (int i = 0; i < selectedCards.size(); i++) {
            // Each stored position string is parsed back into an index into options, so options
            // must still be the array the cards were built from.
            selectedOptions.add(options[Integer.valueOf(selectedCards.get(i))][TEXT_INDEX]);
        }

        Bundle data = new Bundle();
        data.putStringArrayList("selectedIndex", getSelectedCard());
        data.putStringArrayList("selectedOption", selectedOptions);
        data.putStringArrayList("correctOption", correctOptions);

        if (mslideId != null)
            data.putString("slide_id", mslideId);

        enableCheckButton(data);
    }

    /**
     * Builds the same data as enableCheckButton plus "cleared" set to result, but nests it under
     * slideDataKey, and it adds no slide id.
     */
    public void enableContinueButton() {
        ArrayList<String> selectedOptions = new ArrayList<>();

        for (int i = 0; i < selectedCards.size(); i++) {
            selectedOptions.add(options[Integer.valueOf(selectedCards.get(i))][TEXT_INDEX]);
        }

        Bundle data = new Bundle();
        data.putStringArrayList("selectedIndex", getSelectedCard());
        data.putStringArrayList("selectedOption", selectedOptions);
        data.putStringArrayList("correctOption", correctOptions);
        data.putBoolean("cleared", result);

        Bundle bundle = new Bundle();
        bundle.putBundle(slideDataKey, data);

        enableContinueButton(bundle);
    }

    /**
     * Saves the selected option texts, not their positions, as a JSON array string in the parent's
     * mResponses under mslideId; for example, picks "2" and then "0" give [text of options[2],
     * text of options[0]]. setUserResponseCard later matches by these texts. Any failure, such as
     * a parent that is not a CALessonFragment, is only printed in debug mode.
     */
    public final void saveResponses() {
        try {
            JSONArray jsonArray = new JSONArray();
            for (String i : selectedCards) {
                jsonArray.put(options[Integer.valueOf(i)][TEXT_INDEX]);
            }

            ((CALessonFragment) getParentFragment()).mResponses.put(mslideId, jsonArray.toString());
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Safe to call repeatedly; nulling the field lets scheduleCardAnimation and the timer's own
     * check see that no timer is running.
     */
    public final void cancelTimer() {
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

    public final ArrayList<String> getCorrectOption() {
        return correctOptions;
    }

    public final CharSequence getHeading() {
        return headingView.getText();
    }

    /**
     * Returns null when i is at or past the end of options; a negative i throws.
     */
    public final String getOptionAtIndex(int i) {
        return options != null && options.length > i ? options[i][TEXT_INDEX] : null;
    }

    public final String[][] getOptions() {
        return options;
    }

    public final boolean getResult() {
        return result;
    }

    public final ArrayList<String> getSelectedCard() {
        return selectedCards;
    }

    public final String getSlideDataKey() {
        return slideDataKey;
    }

    /**
     * Same bounds rule as getOptionAtIndex, and every row must have at least two entries or
     * reading column 1 throws.
     */
    public final String getTipAtIndex(int i) {
        return options != null && options.length > i ? options[i][TIP_OPTION_INDEX] : null;
    }

    /**
     * Puts the card back in its unchecked look for the current theme: theme 1 uses a 0.5-alpha
     * icon and white text, and the other theme uses 0.8 alpha and blue text. It then removes the
     * position, saves the remaining picks and refreshes the buttons.
     */
    public final void deselectCard(int position) {
        ImageView imageView = cards[position].findViewById(R.id.text_card_check_button);
        imageView.setImageResource(R.drawable.uncheck_button);
        TextView textView = cards[position].findViewById(R.id.text_card_text);

        if (CAUtility.getTheme() == 1) {
            cards[position].setBackgroundResource(R.drawable.text_card_theme1);
            imageView.setAlpha(0.5f);
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
        } else {
            cards[position].setBackgroundResource(R.drawable.text_card);
            imageView.setAlpha(0.8f);
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
        }

        // Removes by string value, so position 2 removes "2"; if the position is absent, nothing
        // changes.
        selectedCards.remove("" + position);

        saveResponses();

        refreshButtonState();
    }

    /**
     * Waits for the delay on the layout's own handler, then plays the bounce-in; the isAdded check
     * stops the getActivity call once the fragment is detached.
     */
    public final void bounceInCard(final RelativeLayout layout, long delay) {
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isAdded()) {
                        return;
                    }

                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce_in_right);

                    animation.setAnimationListener(new CAAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            try {
                                animation.reset();

                                layout.clearAnimation();
                            } catch (Throwable throwable) {
                                if (CAUtility.isDebugModeOn) {
                                    CAUtility.printStackTrace(throwable);
                                }
                            }
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                            try {
                                layout.setVisibility(View.VISIBLE);
                            } catch (Throwable throwable) {
                                if (CAUtility.isDebugModeOn) {
                                    CAUtility.printStackTrace(throwable);
                                }
                            }
                        }
                    });

                    layout.startAnimation(animation);
                } catch (Throwable throwable) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(throwable);
                    }
                }
            }
        }, delay);
    }

    /**
     * True when the parent reports the current slide as already visited, or when this slide has
     * its own result, so a revisited slide goes straight to showing answers. The cast throws if
     * the parent is not a CALessonFragment.
     */
    public final boolean isResultAvailable() {
        Log.d("SEtupPre", "isOptionSelectedOnce " + optionSelectedOnce + ": " + ((CALessonFragment) getParentFragment()).isCurrentSlideVisited() + " : " + resultAvailable);
        return ((CALessonFragment) getParentFragment()).isCurrentSlideVisited() || resultAvailable;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            // Read in onAttach, which runs before onCreateView, where the value is used.
            CalledFromQuiz = getArguments().getString("CalledFromQuiz", "false");
        }
    }

    /**
     * The order matters: the position is recorded and saved first, the card is restyled next, and
     * refreshButtonState then builds the button bundle with the new pick included.
     */
    public void onCardClicked(int position) {
        setSelectedCard(position);
        selectCard(position, isResultAvailable());

        refreshButtonState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent fragment must implement CASlideMessageListener; a failed cast is rethrown
        // with a clearer message.
        rootView = (ViewGroup) inflater.inflate(R.layout.slide_type_18, container, false);
        try {
            // When the fragment is detached, the view is returned before the cards are bound, so
            // cards stays null.
            if (!isAdded()){
                return rootView;
            }
            messageListener = (CASlideMessageListener) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement CASlideMessageListener.");
        }

        headingView = rootView.findViewById(R.id.heading);
        cards = new RelativeLayout[4];
        cards[0] = rootView.findViewById(R.id.card_1);
        cards[1] = rootView.findViewById(R.id.card_2);
        cards[2] = rootView.findViewById(R.id.card_3);
        cards[3] = rootView.findViewById(R.id.card_4);
        // The theme 1 background is used only on unvisited slides; a visited slide starts with the
        // default card background.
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
        if (!isAdded()){
            return rootView;
        }
        if (CAUtility.isTablet(getActivity())){
            cards[0].setPadding(0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())), 0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
            cards[1].setPadding(0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())), 0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
            cards[2].setPadding(0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())), 0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
            cards[3].setPadding(0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())), 0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
        }

        // Restoring happens before the quiz check below, so setVisibility builds the cards from
        // the restored options.
        if (savedInstanceState != null) {
            onRestoreSavedState(savedInstanceState);
        }
        if (!isAdded()){
            return rootView;
        }
        // In quiz mode the slide shows itself at once instead of waiting for an outside
        // setVisibility(true).
        if (CalledFromQuiz.equals("true")) {
            setVisibility(true);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops the tada timer so no animation posts go to views that are gone.
        cancelTimer();
    }

    /**
     * Fields are restored only when "mOptions" is present and holds a String[][]; otherwise every
     * field keeps its current value. The keys match onSaveInstanceState.
     */
    public void onRestoreSavedState(Bundle savedInstanceState) {
        if (savedInstanceState.containsKey("mOptions") && savedInstanceState.get("mOptions") instanceof String[][]) {
            options = (String[][]) savedInstanceState.getSerializable("mOptions");
            correctOptions = savedInstanceState.getStringArrayList("mAnswer");
            result = savedInstanceState.getBoolean("mResult");
            resultAvailable = savedInstanceState.getBoolean("mResultAvailable");
            selectedCards = savedInstanceState.getStringArrayList("mSelectedCard");
            mslideId = savedInstanceState.getString("slideId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // A String[][] can be stored with putSerializable because Java arrays of Serializable
        // elements are Serializable.
        outState.putSerializable("mOptions", options);
        outState.putStringArrayList("mAnswer", correctOptions);
        outState.putBoolean("mResultAvailable", resultAvailable);
        outState.putBoolean("mResult", result);
        outState.putStringArrayList("mSelectedCard", selectedCards);
        outState.putString("slideId", mslideId);
    }

    @Override
    public void onSwipeOut() {
        super.onSwipeOut();
    }

    public final void playSound(String resId) {
        messageListener.playSound(resId);
    }

    /**
     * If the user picked nothing, every position whose text is correct is added to selectedCards;
     * for example, options cat, dog, sun with correct cat and sun give ["0","2"]. These picks are
     * not saved to mResponses, so setUserResponseCard marks nothing as wrong for them.
     */
    @Override
    public void quizResultAvailable(boolean val) {
        if (getSelectedCard().size() == 0) {
            for (int i = 0; i < options.length; i++) {
                String key = options[i][TEXT_INDEX];
                if (correctOptions.contains(key)) {
                    selectedCards.add("" + i);
                }
            }
        }

        resultAvailable = true;

        result = val;

        // showAnswers runs after result is set, so the cards are coloured for the final outcome.
        showAnswers();
    }

    @SuppressWarnings("ConstantConditions")
    public final void selectCard(int position, boolean isResultAvailable) {
        int res;

        if (CAUtility.getTheme() == 1) {
            res = R.drawable.text_card_selected_theme1;
        } else {
            res = R.drawable.text_card_selected;
        }

        ImageView imageView = cards[position].findViewById(R.id.text_card_check_button);
        imageView.setImageResource(R.drawable.select_option);
        TextView textView = cards[position].findViewById(R.id.text_card_text);
        if (!isAdded()){
            return;
        }
        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
        cards[position].setBackgroundResource(res);
        if (!isAdded()){
            return;
        }
        if (CAUtility.isTablet(getActivity())) {
            cards[0].setPadding(0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())), 0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
            cards[1].setPadding(0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())), 0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
            cards[2].setPadding(0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())), 0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
            cards[3].setPadding(0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())), 0, (int) (10 * CAUtility.getDensity(CAApplication.Companion.get())));
        }
    }

    /**
     * Marks every card whose text is in correctOptions with the checked icon and the correct
     * background; because the match is by text, shuffled positions do not matter.
     */
    public final void setCorrectCard() {
        for (int i = 0; i < options.length; i++) {
            String key = options[i][TEXT_INDEX];
            if (correctOptions.contains(key)) {
                ImageView imageView = cards[i].findViewById(R.id.text_card_check_button);
                imageView.setImageResource(R.drawable.checked_button);
                cards[i].setBackgroundResource(R.drawable.text_card_selected_correct);
            }
        }
    }

    /**
     * Looks for a <left>…</left> part and a later <right>…</right> part, colours both red and
     * quotes the text between them. For "Pick <left>big</left> and <right>small</right> words" the
     * parts are "Pick ", "big", "and", "small" and " words", which gives Pick big "and" small
     * words, with big and small in red.
     */
    public final void setHeading(CharSequence heading) {
        CharSequence transformedText;

        try {
            String str = heading.toString();
            if (!isAdded()){
                return;
            }
            ForegroundColorSpan fcsRed = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
            if (CAUtility.getTheme() == 1) {
                if (!isAdded()){
                    return;
                }
                fcsRed = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
            }
            int left_indexOfStart = str.indexOf("<left>");
            // The search for the closing tag starts after "<left>", which is 6 characters long;
            // "</left>" and "<right>" are 7 characters and "</right>" is 8, which gives the
            // offsets used below.
            int left_indexOfEnd = str.indexOf("</left>", left_indexOfStart + 6);
            if (left_indexOfStart > -1 && left_indexOfEnd > -1) {
                String prefix, start_tag, mid, end_tag, suffix;
                prefix = str.substring(0, left_indexOfStart);
                start_tag = str.substring(left_indexOfStart + 6, left_indexOfEnd);
                SpannableString spannableString = new SpannableString(start_tag);
                spannableString.setSpan(fcsRed, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                int right_indexOfStart = str.indexOf("<right>", left_indexOfEnd + 7);
                int right_indexofEnd = str.indexOf("</right>", right_indexOfStart + 7);
                if (right_indexOfStart > -1 && right_indexofEnd > -1) {
                    mid = str.substring(left_indexOfEnd + 7, right_indexOfStart).trim();
                    end_tag = str.substring(right_indexOfStart + 7, right_indexofEnd);
                    SpannableString spannableString2 = new SpannableString(end_tag);
                    if (!isAdded()){
                        return;
                    }
                    ForegroundColorSpan fcsRed1 = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
                    if (CAUtility.getTheme() == 1) {
                        if (!isAdded()){
                            return;
                        }
                        fcsRed1 = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
                    }
                    spannableString2.setSpan(fcsRed1, 0, spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    suffix = str.substring(right_indexofEnd + 8, str.length());
                    Log.d("NITTHI", "23: " + suffix);
                    if (!isAdded()){
                        return;
                    }
                    // The middle text is quoted only when some other part is non-blank, and it is
                    // padded with a space on each side that has text next to it.
                    if (mid.length() > 0) {
                        if (prefix.trim().length() > 0 || start_tag.trim().length() > 0 || end_tag.trim().length() > 0 || suffix.trim().length() > 0) {
                            mid = "\"" + mid + "\"";
                        }
                        if (prefix.trim().length() > 0 || start_tag.trim().length() > 0) {
                            mid = " " + mid;
                        }
                        if (end_tag.trim().length() > 0 || suffix.trim().length() > 0) {
                            mid = mid + " ";
                        }
                    }
                    // TextUtils.concat keeps the red spans, so the result is a Spanned.
                    transformedText = TextUtils.concat(prefix, spannableString, mid, spannableString2, suffix);
                } else {
                    // If only the left pair is found, the heading is used unchanged, tags
                    // included.
                    transformedText = heading;
                }
            } else {
                transformedText = heading;
            }
        } catch (Throwable throwable) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(throwable);
            }

            // Any failure while parsing falls back to the raw heading.
            transformedText = heading;
        }

        int color;

        // A non-empty transliteration is appended as "(text )" and tinted from the end of the
        // heading to the end of the string. Without one, an untagged heading is read as HTML.
        String transliteratedString = CAUtility.getTransLiteratedString("" + transformedText);

        // Theme 1 uses white text with a dimmer white for the appended part; the other theme uses
        // blue with a lighter blue.
        if (CAUtility.getTheme() == 1) {
            headingView.setTextColor(ContextCompat.getColor(CAApplication.Companion.get(), R.color.white_alpha_87));
            color = ContextCompat.getColor(getActivity(), R.color.white_alpha_54);
        } else {
            headingView.setTextColor(ContextCompat.getColor(CAApplication.Companion.get(), R.color.ca_blue));
            color = ContextCompat.getColor(getActivity(), R.color.ca_blue_20_lighter);
        }

        if (!TextUtils.isEmpty(transliteratedString)) {
            String f = transformedText + "(" + transliteratedString + " )";

            //tint the appended transliteration
            int firstStart = transformedText.length();
            int firstEnd = f.length();
            ForegroundColorSpan fcsBlack = new ForegroundColorSpan(color);
            // Example: "Hello" with transliteration "xyz" becomes "Hello(xyz )", tinted from 5 to
            // 11. The builder keeps any red spans from the tag parsing, while f is used only for
            // its length.
            Spannable spannable = new SpannableStringBuilder(transformedText).append("(" + transliteratedString + " )");
            spannable.setSpan(fcsBlack, firstStart, firstEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            headingView.setText(spannable);

        } else {
            // Spanned text from the tag parsing is shown as it is; plain text is passed through
            // Html.fromHtml.
            headingView.setText(transformedText instanceof Spanned ? transformedText : Html.fromHtml(transformedText.toString()));
        }

        DisplayMetrics metrics = new DisplayMetrics();

        if (!isAdded()){
            return;
        }

        // The size rules depend on screen density, and they measure the heading before any
        // transliteration is added.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // On screens below density 2, the heading starts at 18 sp and shrinks by 1 sp for each 25
        // characters past 100, down to 14 sp; a 160-character heading gets 15 sp. Option text is
        // fixed at 15 sp.
        if (metrics.density < 2) {
            headingView.setTextSize(18);

            if (transformedText.length() > 175) {
                headingView.setTextSize(14);
            } else if (transformedText.length() > 150) {
                headingView.setTextSize(15);
            } else if (transformedText.length() > 125) {
                headingView.setTextSize(16);
            } else if (transformedText.length() > 100) {
                headingView.setTextSize(17);
            }

            for (int i = 0; i < options.length; i++) {
                TextView textView = cards[i].findViewById(R.id.text_card_text);
                textView.setTextSize(15);
            }
        } else {
            // On denser screens the layout size is kept up to 100 characters; beyond that the size
            // steps down from 21 sp to 14 sp, so 260 characters gives 15 sp.
            if (transformedText.length() > 300) {
                headingView.setTextSize(14);
            } else if (transformedText.length() > 250) {
                headingView.setTextSize(15);
            } else if (transformedText.length() > 225) {
                headingView.setTextSize(16);
            } else if (transformedText.length() > 200) {
                headingView.setTextSize(17);
            } else if (transformedText.length() > 175) {
                headingView.setTextSize(18);
            } else if (transformedText.length() > 150) {
                headingView.setTextSize(19);
            } else if (transformedText.length() > 125) {
                headingView.setTextSize(20);
            } else if (transformedText.length() > 100) {
                headingView.setTextSize(21);
            }
        }
    }

    /**
     * Only sets the two fields; nothing is redrawn and the buttons do not change until the caller
     * refreshes them.
     */
    public final void setResult(boolean resultAvailable, boolean result) {
        this.resultAvailable = resultAvailable;
        this.result = result;
    }

    /**
     * Does not add duplicates, but saves the responses even when the position was already present.
     */
    public final void setSelectedCard(int position_selected) {
        if (!selectedCards.contains("" + position_selected)) {
            selectedCards.add("" + position_selected);
        }

        saveResponses();
    }

    public final void setSlideDataKey(String dataKey) {
        slideDataKey = dataKey;
    }

    /**
     * Reads the JSON written by saveResponses and keeps only the picked texts that are not
     * correct. For example, a saved ["cat","dog"] with correct ["cat"] leaves "dog", and that card
     * gets the wrong icon, a red tint and the incorrect background. It returns early when nothing
     * was saved or every pick was correct.
     */
    public final void setUserResponseCard() {
        String response = ((CALessonFragment) getParentFragment()).mResponses.get(mslideId);
        if (TextUtils.isEmpty(response)) return;

        ArrayList<String> keys = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(response);

            for (int i = 0; i < jsonArray.length(); i++) {
                String option = jsonArray.optString(i);
                if (correctOptions.contains(option)) continue;
                keys.add(option);
            }

            if (keys.size() == 0) return;

            float density = getResources().getDisplayMetrics().density;

            for (int i = 0; i < options.length; i++) {
                if (keys.contains(options[i][TEXT_INDEX])) {
                    ImageView imageView = cards[i].findViewById(R.id.text_card_check_button);
                    imageView.setImageResource(R.drawable.check_button);
                    // The check icon gets 2 dp of padding on every side, converted to pixels with
                    // the display density.
                    imageView.setPadding((int) (2 * density), (int) (2 * density), (int) (2 * density), (int) (2 * density));

                    ImageView wrongImage = cards[i].findViewById(R.id.wrongImage);
                    wrongImage.setImageResource(R.drawable.wrong_button);
                    wrongImage.setColorFilter(ContextCompat.getColor(getActivity(), R.color.ca_red));
                    wrongImage.setVisibility(View.VISIBLE);

                    cards[i].setBackgroundResource(R.drawable.text_card_selected_incorrect);
                }
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setVisibility(boolean visibility) {
        super.setVisibility(visibility);
        // On show, the cards are built only when options exist, then the subclass hook runs and
        // tablets get their font sizing. The parent's auto timer starts only when there is no
        // result yet. Hiding only calls super.
        if (visibility) {
            if (options.length > 0) {
                setupCards();
            }
            slideIsVisible();

            if (!isAdded()){
                return;
            }

            if (CAUtility.isTablet(getActivity())){
                if (!isAdded()){
                    return;
                }
                CAUtility.setFontSizeToAllTextView(getActivity(), rootView);
            }

            if (((CALessonFragment) getParentFragment()).isAutoTimer() && !resultAvailable) {
                ((CALessonFragment) getParentFragment()).startTimer(calculateTimeout());
            }
        }
    }

    /**
     * Returns early when the card views have not been bound.
     */
    public final void setupCards() {

        if (cards[0] ==null){
            return;
        }

        int i = 0;
        for (; i < options.length; i++) {
            final int index = i;
            // The tag records whether a card is selected: 0 is unselected and 1 is selected, and
            // the click listener toggles between them. Each call resets every used card to 0.
            cards[i].setTag(0);
            TextView textView = cards[i].findViewById(R.id.text_card_text);
            String key = options[i][TEXT_INDEX];
            // Like the heading, a non-empty transliteration is appended as "(text )" and tinted
            // from the end of the option text.
            String f, s = CAUtility.getTransLiteratedString("" + key);
            if (!TextUtils.isEmpty(s)) {
                f = key + "(" + s + " )";
            } else {
                f = key;
            }
            // When a transliteration exists, this HTML-rendered text is replaced below by the raw
            // string with the tint span.
            textView.setText(Html.fromHtml(f));

            int color;

            if (CAUtility.getTheme() == 1) {
                if (!isAdded()){
                    return;
                }

                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
                color = ContextCompat.getColor(getActivity(), R.color.white_alpha_54);
                // Only theme 1 resets the card background here; the other theme keeps whatever
                // background the card already has.
                cards[i].setBackgroundResource(R.drawable.text_card_theme1);
            } else {
                if (!isAdded()){
                    return;
                }

                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
                color = ContextCompat.getColor(getActivity(), R.color.ca_blue_20_lighter);
            }

            if (!TextUtils.isEmpty(s)) {
                int firstStart = key.length();
                int firstEnd = f.length();
                ForegroundColorSpan fcsBlack = new ForegroundColorSpan(color);
                Spannable spannable = new SpannableString(f);
                spannable.setSpan(fcsBlack, firstStart, firstEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                textView.setText(spannable);
            }

            cards[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing once the slide has been visited or a result exists, so
                    // answers can't be changed after checking.
                    if (((CALessonFragment) getParentFragment()).isCurrentSlideVisited() || resultAvailable){
                        return;
                    }
                    // The first click stops the tada timer and selects the card; a second click
                    // deselects it.
                    if ((int)cards[index].getTag() != 1) {
                        cancelTimer();
                        onCardClicked(index);
                        cards[index].setTag(1);
                    } else {
                        deselectCard(index);
                        cards[index].setTag(0);
                    }
                }
            });
        }

        // Hides the unused slots. In landscape with two or fewer options, the view that contains
        // card 3 is hidden as a whole.
        if (i < 4) {
            if (isOrientationLandscape() && i <= 2) {
                View row = (View) cards[2].getParent();
                row.setVisibility(View.GONE);
            }

            // Carries on from the first unused index, so only the cards beyond options.length are
            // hidden.
            for (; i < 4; i++) {
                cards[i].setVisibility(View.GONE);
            }
        }

        // An unanswered slide animates its cards when the device allows animation; an answered one
        // shows the answers at once.
        if (!isResultAvailable()) {
            if (!isAdded()){
                return;
            }
            if (DeviceUtility.canAnimate(getActivity())){
                animateCards();
            }
        } else {
            showAnswers();
        }
    }

    /**
     * Every speakLearningLanguageText overload speaks only on non-text slides; on text slides it
     * does nothing.
     */
    public final void speakLearningLanguageText(String text) {
        if (!isTextSlide) {
            messageListener.speakLearningLanguageWord(text);
        }
    }

    public final void speakLearningLanguageText(String text, boolean shouldTransliterate) {
        if (!isTextSlide) {
            messageListener.speakLearningLanguageWord(text, shouldTransliterate);
        }
    }

    public final void speakLearningLanguageText(String text, UtteranceProgressListener utteranceProgressListener) {
        if (!isTextSlide) {
            messageListener.speakLearningLanguageWord(text, utteranceProgressListener);
        }
    }

    public final void speakLearningLanguageText(String text, UtteranceProgressListener utteranceProgressListener, boolean shouldTransliterate) {
        if (!isTextSlide) {
            messageListener.speakLearningLanguageWord(text, utteranceProgressListener, shouldTransliterate);
        }
    }

    /**
     * Forwards only the first three arguments to the three-argument overload.
     */
    public final void updateOptions(String[][] mOptions, JSONArray correctIndex, boolean shuffleOption, int tipIndex) {
        this.updateOptions(mOptions, correctIndex, shuffleOption);
    }

    public final void updateOptions(String[][] mOptions, JSONArray correctIndex, boolean shuffleOption) {
        // A shuffle request made when options are already loaded only calls the parent's
        // shuffleOptionNTip when its sound is enabled, then returns without reading mOptions.
        if (shuffleOption && options.length > 0) {
            try {
                if (((CALessonFragment) getParentFragment()).isSoundEnabled()) {
                    ((CALessonFragment) getParentFragment()).shuffleOptionNTip();
                }
            } catch (Exception e) {
                if (CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
            }

            return;
        }

        if (mOptions != null) {
            // Only the count is checked: more correct indices than options are logged and the
            // update is aborted. An index of 0 or one past the last option still throws here.
            if (correctIndex.length() > mOptions.length) {
                CAUtility.printStackTrace(new ArrayIndexOutOfBoundsException("Correct-index is larger than options size"));
                return;
            }

            correctOptions = new ArrayList<>();

            for (int i = 0; i < correctIndex.length(); i++) {
                // correct indices are 1-based
                int index = correctIndex.optInt(i) - 1;

                // Example: indices [1,3] on rows cat, dog, sun give ["cat","sun"].
                correctOptions.add(mOptions[index][TEXT_INDEX]);
            }

            // The correct texts are captured before the array is passed to CAUtility.shuffleArray,
            // so any reordering leaves them valid.
            options = mOptions;
            CAUtility.shuffleArray(mOptions);

            setupCards();

            if (((CALessonFragment) getParentFragment()).isSoundEnabled()) {
                ((CALessonFragment) getParentFragment()).shuffleOptionNTip();
            }
        }
    }

    /**
     * Enabling Check also disables the tip button.
     */
    public final void enableCheckButton(Bundle bundle) {
        messageListener.enableCheckButton(bundle, true);
        messageListener.disableTipButton();
    }

    public final void enableContinueButton(Bundle bundle) {
        messageListener.enableContinueButton(bundle);
    }

    public final void speakLearningWord(int i) {

    }

    public final void speakLearningWord(int i, UtteranceProgressListener utteranceProgressListener) {

    }

    @Override
    public void onBannerHideAnimationEnded() {

    }
}
