/*
 * An abstract lesson slide fragment that shows a heading and rows of word chips, which the learner
 * toggles on or off. The selection is kept as JSON text in optionsJson. populateOptions stores the
 * words and answers and builds an all-unselected optionsJson. Chips are laid out by
 * setupUserInterface, then renderOptions, then addOption, which wraps chips into rows no wider
 * than maxWidth. This first layout waits until the slide is visible and the current row has a
 * width (onBecameVisible), and layoutMeasured keeps it from running twice. Each tap rewrites
 * optionsJson and sends Check or Continue bundles to the parent fragment through
 * CASlideMessageListener, while quizResultAvailable records the outcome and counts attempts.
 */
package com.sylenex.helloenglish.live.lessons.slides.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply slideIsVisible, which onBecameVisible calls once the chips are laid out.
 */
public abstract class SuccinctSlide extends CASlide {

    /**
     * Stored in the "SyleNex Lessons" preferences file and set once by setHasShownTip.
     */
    public static final String HAS_SHOWN_TIP_STORAGE_KEY = "HAS_SHOWN_JUMBLE_TIP";
    /**
     * Set by quizResultAvailable or setResultAvailable; once true, renderOptions offers Continue
     * instead of Check.
     */
    public boolean resultAvailable;
    /**
     * Read from the fragment arguments in onAttach with "false" as the default; when it is "true",
     * onCreateView marks the slide visible right away.
     */
    public String calledFromQuiz;
    /**
     * Option words in display order; index i matches the i-th object in optionsJson and the tag of
     * the i-th chip.
     */
    public String[] options;
    /**
     * Key under which enableContinueButton nests its result bundle for the parent.
     */
    public String slideDataKey;
    public ViewGroup rootView;
    public TextView headingView;
    /**
     * JSON array text such as [{"cat":false},{"dog":true}], one single-key object per option,
     * keyed by the lowercased word; rewritten on every chip tap.
     */
    public String optionsJson;
    /**
     * Vertical holder of chip rows; the first child is the row created in onCreateView or
     * populateOptions.
     */
    public LinearLayout optionContainer;
    /**
     * The row addOption is filling; createNewOptionSet replaces it when a chip no longer fits.
     */
    public LinearLayout currentOptionSet;
    /**
     * Row width in pixels, read from currentOptionSet in onBecameVisible and used as the budget
     * for every new row.
     */
    public int maxWidth;
    //view to limit the area that can be interacted by touch events
    public View overlayView;
    /**
     * Set by onBecameVisible so that neither the layout listener nor setVisibility runs the first
     * layout again.
     */
    public boolean layoutMeasured;
    /**
     * Pixels still free on the current row; reset to maxWidth by renderOptions and
     * createNewOptionSet and reduced by each added chip.
     */
    public int remainingWidth;
    public CASlideMessageListener messageListener;
    public boolean result;
    public String[] correctAnswers;
    /**
     * Incremented by each quizResultAvailable; from 1 the check bundle carries the correct-answer
     * tip, and from 2 onBecameVisible enables Continue.
     */
    public int tryCount = 0;
    /**
     * Set when a non-animated add wraps to a new row; the next non-animated add then counts no
     * gap, may be narrowed to the row width, and clears it.
     */
    public boolean wrapPending = false;
    public TextView tipHintView;
    /**
     * True from a chip tap until the one-second reset timer fires.
     */
    public boolean userInteracted;
    public boolean tipBoxAnimating;
    /**
     * Both timers are cancelled in onDestroy so their background threads stop with the fragment.
     */
    public Timer resetTimer;
    public Timer pendingTimer;
    public ArrayList<View> pendingViews = new ArrayList<>();
    /**
     * Set at the end of setupUserInterface; EqualHeightListener does nothing until then.
     */
    public boolean uiReady;

    public SuccinctSlide() {
        // Starts empty so the options.length checks in onBecameVisible and populateOptions work
        // before any options are set.
        options = new String[] {};
    }

    /**
     * Joins the option words whose flag is true, in option order, each preceded by a space.
     * Example: options [Cat, Dog] with [{"cat":false},{"dog":true}] gives " Dog". The object at
     * index i is looked up under options[i] lowercased, so the array must stay parallel to
     * options. Malformed JSON leaves an empty array and an empty result.
     */
    public final String getSelectedOptions(String Json) {
        JSONArray resArr = new JSONArray();
        try {
            resArr = new JSONArray(Json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("setTAG", "resArr is " +resArr);
        String response =  "";
        for(int i=0; i<resArr.length(); i++){
            try {
                JSONObject obj = resArr.getJSONObject(i);
                // The original casing goes into the result, while the lowercased form matches the
                // keys written by buildOptionsJson.
                String values = options[i];
                String keyToCheck = options[i].toLowerCase(Locale.US);

                // An object without the expected key adds nothing to the result.
                if(obj.has(keyToCheck)) {
                    try {
                        if (obj.getBoolean(keyToCheck)) {
                            Log.d("setTAG", "TRUE");
                            response += " "+values;
                            Log.d("setTAG", "updates response is " +response);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Log.d("setTAG", "response is " +response);

        return response;
    }

    /**
     * Runs the first layout once the row has a width. It records maxWidth, builds the chips if
     * there are options, marks the tip as shown on the first visit ever, then lets the subclass
     * react. It is called from the layout listener in onCreateView and from setVisibility.
     */
    public final void onBecameVisible() {

        Log.d("SuccSlide", "4");
        // Set before any chips are added, so the layout changes they cause do not re-enter this
        // method through the listener.
        layoutMeasured = true;
        // renderOptions copies this into remainingWidth as the budget for the first row.
        maxWidth = currentOptionSet.getWidth();

        if (options.length > 0) {
            Log.d("SuccSlide", "5");
            setupUserInterface();
        }

        Log.d("SuccSlide", "6");
        // The flag lives in SharedPreferences, so it is written only once across all slides and
        // launches.
        boolean hasShownTip = getHasShownTipStatus();
        if (hasShownTip) {

            Log.d("SuccSlide", "7");
        } else {
            Log.d("SuccSlide", "8");
            setHasShownTip();
        }

        Log.d("SuccSlide", "9");
        slideIsVisible();

        // After two checked attempts the learner may move on, whatever the last result was.
        if(tryCount>=2) {
            Log.d("SuccSlide", "10");
            enableContinueButton();
        }
    }

    /**
     * Adds one chip to the current row, or wraps to a new row when the chip and its gap exceed
     * remainingWidth. position becomes the chip's tag, which the click listener uses to find its
     * JSON object, and diff is the animation start delay in milliseconds.
     */
    public final void addOption(String option, boolean isAnimate, long diff, boolean isSelected, int position) {

        TextView textView = getOptionTextView(option, position);
        // Selected chips are fully opaque and unselected ones are dimmed.
        if(isSelected) {
            textView.setAlpha(1.0f);
        } else {
            textView.setAlpha(0.54f);
        }
        // A 15dp gap separates chips on the same row.
        int maxDiff = CAUtility.dpToPx(15, getActivity());
        int width = getTextViewWidth(textView);

        // The gap is counted unless this is the first chip of an animated row, or a non-animated
        // add right after a wrap. Example: with maxWidth 600 and a 40px gap, a 200px first chip
        // counts 200 and leaves 400; a 150px second chip counts 190 and leaves 210.
        if ((isAnimate && currentOptionSet.getChildCount() > 0) || (!isAnimate && !wrapPending) || currentOptionSet.getChildCount() > 0) {
            width += maxDiff;
        }

        if (width <= remainingWidth) {
            //this optionList can fit in the remaining area
            if (currentOptionSet.getChildCount() > 0) {
                // Only chips after the first one on a row get the gap, as a left margin.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(maxDiff, 0, 0, 0);
                textView.setLayoutParams(params);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                textView.setLayoutParams(params);
            }
        } else {
            // Applies when the row is still empty, so a new row would not help.
            if ((isAnimate && currentOptionSet.getChildCount() == 0) || (!isAnimate && wrapPending)) {
                //this view can't fit on the option set but width of one view is as much as current full line
                textView.setWidth(remainingWidth);
                // remainingWidth drops to 0, so the next chip always wraps.
                width = remainingWidth;
            } else {
                //not enough space remaining on the current option set
                createNewOptionSet();
                width -= maxDiff;

                if (!isAnimate) {
                    wrapPending = true;
                }
            }
        }

        remainingWidth -= width;

        // Only animated adds attach the view; a non-animated add just advances the width
        // bookkeeping.
        if (isAnimate) {
            currentOptionSet.addView(textView);
            // A slide being revisited shows its chips without the slide-in.
            boolean fromQuizActivity = ((CALessonFragment) getParentFragment()).isCurrentSlideVisited();
            if (DeviceUtility.canAnimate(getActivity()) && !fromQuizActivity) {
                //animate only when device is capable of animations
                long startOffset = Long.valueOf(diff);
                // The slide starts at the gap between the chip's current right edge and the row
                // width, and is delayed by diff.
                animateSlideIn(textView, maxWidth - textView.getRight(), startOffset);
            }
        } else {
            wrapPending = false;
        }
    }

    /**
     * Resets the row budget and adds a chip for each option with a 100 ms stagger per index. On a
     * revisit, selection comes from the stored answer; otherwise it comes from optionsJson.
     * Afterwards the parent is told to offer Check or Continue.
     */
    public final void renderOptions() {

        remainingWidth = maxWidth;

        Log.d("SuccSlide", "299");
        JSONArray optObj = new JSONArray();
        try {
            optObj = new JSONArray(optionsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("IJKPH"," enable check Button optObj is : "+optObj);

        boolean backTraversalOn = messageListener.isCurrentSlideVisited();
        if(backTraversalOn) {
            String ansKey = correctAnswers[0];
            String[] answersKeysArr	= String.valueOf(ansKey).split(" ");
            for(int i=0; i<answersKeysArr.length; i++) {
                Log.d("BackSuccinct", "tokens is " + answersKeysArr[i]);
            }
            int indx = 0;
            for (int i = 0; i < options.length; i++) {
                if (indx < answersKeysArr.length) {
                    Log.d("BackSuccinct", i + " indx: " +indx);
                    String keyToCheck = options[i].toLowerCase(Locale.US);
                    Log.d("BackSuccinct", " keyToCheck: " + keyToCheck);
                    String ansKeyVal = answersKeysArr[indx].toLowerCase(Locale.US);
                    Log.d("BackSuccinct", " ansKeyVal: " + ansKeyVal);
                    if (keyToCheck.equals(ansKeyVal)) {
                        Log.d("BackSuccinct", " Equal ");
                        indx++;
                        // The chip shows the lowercased key in upper case, so the tap handler can
                        // lowercase it back to the key.
                        addOption(keyToCheck.toUpperCase(Locale.US), true, i * 100, true, i);
                    } else {
                        Log.d("BackSuccinct", "NOT a  Equal ");
                        addOption(keyToCheck.toUpperCase(Locale.US), true, i * 100, false, i);
                    }
                }
            }
            Log.d("SuccSlide", "backTraversal answer is "+ansKey);
        } else {
            Log.d("123SuccinctSlide", "NOT isAlready visited");
            // First visit: each chip's state comes from the object at the same index, and options
            // whose key is missing get no chip.
            for (int i = 0; i < options.length; i++) {
                try {
                    JSONObject optBool = optObj.getJSONObject(i);
                    String keyToCheck = options[i].toLowerCase(Locale.US);
                    if (optBool.has(keyToCheck)) {
                        try {
                            boolean isSelected = optBool.getBoolean(keyToCheck);
                            addOption(options[i].toUpperCase(Locale.US), true, i * 100, isSelected, i);
                            Log.d("SuccSlide", "25: " + i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        Log.d("SuccSlide", "val res : "+resultAvailable);
        // Without a result the learner can still check; once a result exists the slide offers
        // Continue.
        if(!resultAvailable) {
            Log.d("SuccSlide", "27");
            enableCheckButton();
        } else {
            Log.d("SuccSlide", "28");
            enableContinueButton();
        }
    }

    /**
     * Restarts a one-second countdown after each tap, so the state is cleared only one second
     * after the last tap. The task runs on the Timer's own thread, not the UI thread.
     */
    public final void scheduleReset() {

        cancelReset();
        resetTimer = new Timer();
        resetTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                pendingViews.clear();
                userInteracted = false;
            }
        }, 1000);
    }

    public final void createNewOptionSet() {

        // The budget is reset before the isAdded check, so it is reset even when a detached
        // fragment returns early without adding a row.
        remainingWidth = maxWidth;

        if(!isAdded()) {
            return;
        }
        currentOptionSet = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.draggable_view_set, optionContainer, false);
        LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if(!isAdded()) {
            return;
        }
        // The 8dp top margin matches the first row built in onCreateView.
        newParams.topMargin = CAUtility.dpToPx(8, getActivity());
        currentOptionSet.setLayoutParams(newParams);

        optionContainer.addView(currentOptionSet);
    }

    public final void cancelReset() {

        if (resetTimer != null) {
            resetTimer.cancel();
            resetTimer = null;
        }
    }

    /**
     * Sends the parent the current selection string, the accepted answers and the slide id when
     * known. After at least one checked attempt it also adds a tip quoting correctAnswers[0].
     */
    public void enableCheckButton() {

        Log.d("SuccSlide", "Insidee enableCheckButton");
        Bundle res = new Bundle();
        String resString = getSelectedOptions(optionsJson);
        res.putString("selectedOption", resString);
        res.putStringArray("correctOption", correctAnswers);

        if(mslideId != null) {
            res.putString("slide_id", mslideId);
        }
        if (tryCount>=1) {
            res.putString("tipIncorrect","Correct Answer is " + "\"" + correctAnswers[0] + "\"");
        }

        Log.d("SuccSlide", "4:: "+resString);
        enableCheckButton(res);
    }

    /**
     * Nests the selection, the answers and the pass flag under slideDataKey, so the parent
     * receives them keyed by this slide.
     */
    public void enableContinueButton() {

        String slideDataKey = getSlideDataKey();

        Bundle res = new Bundle();

        String optionsString = getSelectedOptions(optionsJson);

        res.putString("selectedOption", optionsString);
        res.putStringArray("correctOption", correctAnswers);
        res.putBoolean("cleared", getResult());

        Bundle bundle = new Bundle();
        bundle.putBundle(slideDataKey, res);
        enableContinueButton(bundle);

    }

    /**
     * Reports true when the fragment is detached, so onBecameVisible skips writing; otherwise it
     * reads the stored flag, which defaults to false.
     */
    public final boolean getHasShownTipStatus() {

        Log.d("SuccSlide", "12");
        if(!isAdded()) {
            return true;
        }
        SharedPreferences preferences = getActivity().getSharedPreferences("SyleNex Lessons", Context.MODE_PRIVATE);
        Log.d("SuccSlide", "Has tip val : "+preferences.getBoolean(HAS_SHOWN_TIP_STORAGE_KEY, false));
        return preferences.getBoolean(HAS_SHOWN_TIP_STORAGE_KEY, false);
    }

    public final CharSequence getHeading() {

        return headingView.getText();
    }

    /**
     * Inflates one chip, colored by theme: theme 1 gets a yellow background with blue text, and
     * any other theme gets purple with white text. On a revisited slide the chip gets no
     * listeners, so it cannot be toggled.
     */
    public TextView getOptionTextView(final String option, int pos) {

        TextView optionTextView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.succinct_slide_text_view, currentOptionSet, false);

        if(CAUtility.getTheme()==1) {
            optionTextView.setBackgroundColor(ContextCompat.getColor(CAApplication.Companion.get(), R.color.ca_yellow));
            optionTextView.setTextColor(ContextCompat.getColor(CAApplication.Companion.get(), R.color.ca_blue));
        } else {
            optionTextView.setTextColor(ContextCompat.getColor(CAApplication.Companion.get(), R.color.white));
            optionTextView.setBackgroundColor(ContextCompat.getColor(CAApplication.Companion.get(), R.color.ca_purple));
        }

        optionTextView.setText(option);

        if (CAUtility.isTablet(getActivity())) {
            optionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        }

        boolean fromQuizActivity = ((CALessonFragment) getParentFragment()).isCurrentSlideVisited();
        if(fromQuizActivity) {
            optionTextView.setAlpha(0.5f);
        }

        Log.d("OptionClick", " Succ mRes : "+resultAvailable+" isVisi: "+fromQuizActivity);
        if(!fromQuizActivity) {
            Log.d("OptionClick", " SUcc Inside condifition ");
            OptionClickListener onClickListener = new OptionClickListener();
            // The click listener holds the toggle logic, and TouchClickListener invokes it on the
            // first down or move touch instead of waiting for release.
            optionTextView.setOnClickListener(onClickListener);

            Log.d("SetTAG", "pos is " + pos);
            // The tag is the option's index into optionsJson, read back in OptionClickListener.
            optionTextView.setTag(pos);

            optionTextView.setOnTouchListener(new TouchClickListener(optionTextView, onClickListener));

        }

        return optionTextView;
    }

    public final boolean getResult() {

        return this.result;
    }

    public final String getSlideDataKey() {

        return this.slideDataKey;
    }

    public final boolean isResultAvailable() {

        return this.resultAvailable;
    }

    /**
     * Hides the view until its delayed start, so it does not flash at its final place during the
     * offset. It then slides horizontally from distance pixels to 0 over 500 ms with an overshoot,
     * and clears the animation at the end.
     */
    public final void animateSlideIn(final View view, int distance, long diff) {

        view.setVisibility(View.INVISIBLE);

        Animation anim = new TranslateAnimation(distance, 0.0f, 0.0f, 0.0f);
        anim.setInterpolator(new OvershootInterpolator());
        anim.setDuration(500);
        anim.setStartOffset(diff);
        anim.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                animation.reset();
                view.clearAnimation();
            }
        });

        view.startAnimation(anim);
    }

    /**
     * Builds the all-unselected state, one object per option keyed by the lowercased word.
     * Example: [Cat, Dog] gives [{"cat":false},{"dog":false}]. Entries are positional, so a
     * duplicate word still gets its own object.
     */
    public final String buildOptionsJson(String[] optionss) {

        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < optionss.length; i++) {
            JSONObject obj = new JSONObject();
            String keyKLocale = optionss[i].toLowerCase(Locale.US);
            try {
                obj.put(keyKLocale, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(obj);
        }
        String b = jsonArray.toString();
        Log.d("SetTAG", "b is "+b);

        return b;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (getArguments() != null) {
            // This runs before onCreateView, which reads calledFromQuiz.
            calledFromQuiz = getArguments().getString("CalledFromQuiz", "false");
        }
    }

    @Override
    public void onBannerHideAnimationEnded() {
        super.onBannerHideAnimationEnded();

        if (result) {
            // Continue is allowed whether the answer was right or wrong.
            messageListener.allowContinue();
        } else {
            messageListener.allowContinue();
        }
    }

    /**
     * Inflates the layout, binds to the parent fragment as CASlideMessageListener, and creates the
     * first row. It then waits for a layout in which that row has a width before building any
     * chips.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = (ViewGroup) inflater.inflate(R.layout.slide_type_15, container, false);
        Log.d("SuccSlide", "1");

        try {
            // The parent fragment must implement CASlideMessageListener; otherwise the cast fails
            // and is rethrown with an explanatory message.
            messageListener = (CASlideMessageListener) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement CASlideMessageListener.");
        }

        //taking over all touch events for this fragment so that no child view consumes them
        overlayView = rootView.findViewById(R.id.overlay);
        overlayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //do nothing
                }
            });

        headingView = (TextView) rootView.findViewById(R.id.heading);
        optionContainer = (LinearLayout) rootView.findViewById(R.id.draggable_option);

        tipHintView = (TextView) rootView.findViewById(R.id.tipHintForTab);

        // This row lets the layout listener measure a width; populateOptions later removes it and
        // starts a new one.
        currentOptionSet = (LinearLayout) inflater.inflate(R.layout.draggable_view_set, optionContainer, false);
        LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        newParams.topMargin = CAUtility.dpToPx(8, getActivity());
        currentOptionSet.setLayoutParams(newParams);

        optionContainer.addView(currentOptionSet);

        //measuring currentOptionSet layout
        optionContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // Fires onBecameVisible once, on the first layout after the slide is marked
                // visible and the row has a width.
                if (getVisiblity() && currentOptionSet.getWidth() > 0 && !layoutMeasured) {
                    onBecameVisible();
                }
            }
        });

        if (savedInstanceState != null) {
            // Restores options and results before setVisibility below can lay them out.
            onRestoreSavedState(savedInstanceState);
        }

        if (CAUtility.isTablet(getActivity())) {
            CAUtility.setFontSizeToAllTextView(getActivity(), rootView);
        }

        Log.d("ViewPagerToFrag", "Succ CalledFromQuiz is "+ calledFromQuiz);

        // Slides opened from a quiz are made visible at once instead of waiting for the pager.
        if(calledFromQuiz.equals("true")) {
            Log.d("ViewPagerToFrag", "Succ if");
            setVisibility(true);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops both timers so no TimerTask runs after the fragment is gone.
        if (pendingTimer != null) {
            pendingTimer.cancel();
            pendingTimer = null;
        }
        if (resetTimer != null) {
            resetTimer.cancel();
            resetTimer = null;
        }
    }

    /**
     * Reads the keys written by onSaveInstanceState; the two methods must stay in step.
     */
    public void onRestoreSavedState(Bundle savedInstanceState) {

        options = savedInstanceState.getStringArray("options");
        optionsJson = savedInstanceState.getString("originalOptions");
        correctAnswers = savedInstanceState.getStringArray("answer");
        resultAvailable = savedInstanceState.getBoolean("resultAvailable");
        Log.d("OptionClick", "restored res val: "+resultAvailable);
        result = savedInstanceState.getBoolean("result");

        tryCount = savedInstanceState.getInt("mTryCount");

        //slide id
        mslideId = savedInstanceState.getString("slideId");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putStringArray("options", options);
        outState.putString("originalOptions", optionsJson);
        outState.putStringArray("answer", correctAnswers);
        Log.d("OptionClick", "Saved res val: "+resultAvailable);
        outState.putBoolean("resultAvailable", resultAvailable);
        outState.putBoolean("result", result);

        outState.putInt("mTryCount", tryCount);

        //Slide ID
        outState.putString("slideId", mslideId);
    }

    /**
     * Hook that onBecameVisible calls after the chips are laid out and the tip flag is handled.
     */
    public abstract void slideIsVisible();

    /**
     * Sets the words and answers and rebuilds the chips. With doNotTouchIfPopulated, a slide that
     * already has options, for example after a restore, keeps them. Otherwise all rows are
     * removed, a new row is started, optionsJson is reset to all unselected, and the layout runs
     * at once with the current maxWidth.
     */
    public final void populateOptions(String[] optionss, String answers[], boolean doNotTouchIfPopulated) {

        Log.d("SuccSlide", "14");
        for(int i=0; i<optionss.length; i++){
            Log.d("SuccSlide", i+" 14 Val : "+optionss[i]);
        }

        if (doNotTouchIfPopulated && this.options.length > 0) {
            //not touching options as they must have already been set
            Log.d("SuccSlide", "15");
            return;
        }

        Log.d("SuccSlide", "16");
        // Cleared first so the options are empty while the rows are being rebuilt.
        options = new String[]{};

        //clearing option container
        for (int index = optionContainer.getChildCount() - 1; index >= 0; index--) {
            optionContainer.removeViewAt(index);
        }

        Log.d("SuccSlide", "17");
        createNewOptionSet();

        correctAnswers = answers;
        options = optionss;

        // Any previous selection is discarded here.
        optionsJson = buildOptionsJson(optionss);

        Log.d("SuccSlide", "18");

        Log.d("SuccSlide", "19");
        setupUserInterface();
    }

    @Override
    public void quizResultAvailable(boolean correct) {

        resultAvailable = true;
        Log.d("SuccSlide", "result 1");
        result = correct;
        tryCount++;

        if (result) {
            enableContinueButton();
        }
    }

    public final void setHasShownTip() {

        Log.d("SuccSlide", "11");
        if(!isAdded()) {
            return;
        }
        SharedPreferences preferences = getActivity().getSharedPreferences("SyleNex Lessons", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(HAS_SHOWN_TIP_STORAGE_KEY, true);
        // commit writes synchronously, so the flag is stored before the method returns.
        editor.commit();
    }

    public final void setHeading(CharSequence text) {

        Log.d("SuccSlide", "13");
        CharSequence headingText;
        try {
            String textString = text.toString();
            if(!isAdded()) {
                return;
            }
            ForegroundColorSpan leftColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
            if(CAUtility.getTheme()==1) {
                leftColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
            }
            int leftTagIndex = textString.indexOf("<left>");
            // 6 is the length of "<left>", so leftTextStart is the first character inside the tag.
            int leftTextStart = leftTagIndex + 6;
            int leftEndIndex = textString.indexOf("</left>", leftTextStart);
            // Both left tags must be present; otherwise the raw text is shown.
            if (leftTagIndex > -1 && leftEndIndex > -1) {
                String beforeLeft = textString.substring(0, leftTagIndex);
                String leftText = textString.substring(leftTextStart, leftEndIndex);
                SpannableString coloredLeft = new SpannableString(leftText);
                coloredLeft.setSpan(leftColorSpan, 0, coloredLeft.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Adding 7, the length of "</left>", moves the index past the closing tag, so the
                // middle text starts right after it.
                leftEndIndex += 7;
                int rightTagIndex = textString.indexOf("<right>", leftEndIndex);
                // 7 is the length of "<right>".
                int rightTextStart = rightTagIndex + 7;
                int rightEndIndex = textString.indexOf("</right>", rightTextStart);
                // If the right pair is missing, the heading falls back to the unmodified text.
                if (rightTagIndex > -1 && rightEndIndex > -1) {
                    String middleText = textString.substring(leftEndIndex, rightTagIndex).trim();
                    String rightText = textString.substring(rightTextStart, rightEndIndex);
                    SpannableString coloredRight = new SpannableString(rightText);
                    if(!isAdded()) {
                        return;
                    }
                    ForegroundColorSpan rightColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
                    coloredRight.setSpan(CAUtility.getTheme()==1
                            ? new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha))
                            : rightColorSpan, 0, coloredRight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // 8 is the length of "</right>", so afterRight starts right after the closing
                    // tag.
                    rightEndIndex += 8;
                    String afterRight = textString.substring(rightEndIndex, textString.length());
                    if (middleText.length() > 0) {
                        //quote the text between the two colored parts when anything surrounds it
                        if (beforeLeft.trim().length() > 0 || leftText.trim().length() > 0 || rightText.trim().length() > 0
                                || afterRight.trim().length() > 0) {
                            middleText = "\"" + middleText + "\"";
                        }
                        if (beforeLeft.trim().length() > 0 || leftText.trim().length() > 0) {
                            middleText = " " + middleText;
                        }
                        if (rightText.trim().length() > 0 || afterRight.trim().length() > 0) {
                            middleText = middleText + " ";
                        }
                    }
                    headingText = TextUtils.concat(beforeLeft, coloredLeft, middleText, coloredRight, afterRight);
                } else {
                    headingText = text;
                }
            } else {
                headingText = text;
            }
        } catch (Throwable throwable) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(throwable);
            }
            headingText = text;
        }

        // Only unchanged text goes through Html.fromHtml. The spanned result is set as it is,
        // because converting it to a String would drop the color spans. The check is by reference.
        headingView.setText(headingText != text ? headingText : Html.fromHtml(headingText.toString()));

        if(CAUtility.getTheme()==1) {
            headingView.setTextColor(ContextCompat.getColor(CAApplication.Companion.get(), R.color.white_alpha_87));
        } else {
            headingView.setTextColor(ContextCompat.getColor(CAApplication.Companion.get(), R.color.ca_blue));
        }
        try {
            if (Pattern.compile("[\u0600-\u06FF\uFB50-\uFDFF\uFE70-\uFEFF]").matcher(headingText).find()) {
                //text contains Arabic
                headingView.setGravity(Gravity.RIGHT);
            }
        } catch (Throwable throwable) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(throwable);
            }
        }
    }

    /**
     * Lets the parent set the result state directly, without counting an attempt.
     */
    public final void setResultAvailable(boolean resultAvail, boolean isPass) {

        this.resultAvailable = resultAvail;
        this.result = isPass;
    }

    public final void setSlideDataKey(String dataKey) {

        this.slideDataKey = dataKey;
    }

    @Override
    public void setVisibility(boolean visible) {
        super.setVisibility(visible);

        Log.d("SuccSlide", "3");
        boolean fromQuizActivity = ((CALessonFragment) getParentFragment()).isCurrentSlideVisited();
        if (visible && ((currentOptionSet.getWidth() > 0 && !layoutMeasured) || fromQuizActivity)) {

            if(fromQuizActivity) {
                //reset slide to default state
                for (int index = optionContainer.getChildCount() - 1; index > 0; index--) {
                    optionContainer.removeViewAt(index);
                }

                currentOptionSet = (LinearLayout) optionContainer.getChildAt(0);
                currentOptionSet.removeAllViews();

                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) optionContainer.getLayoutParams();
                // Lets the container shrink or grow to fit the rebuilt rows.
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                optionContainer.requestLayout();
            } else {
                // On a first visit the parent may start a 15000 ms countdown.
                boolean isAutoTimer = ((CALessonFragment) getParentFragment()).isAutoTimer();

                if(isAutoTimer) {
                    ((CALessonFragment) getParentFragment()).startTimer(15000);
                }
            }

            onBecameVisible();
        }
    }

    /**
     * Registers the equal-height listener and shows the tablet hint when there are at most 8
     * options. On a revisit it rebuilds options, then renders the chips and sets uiReady.
     */
    public final void setupUserInterface() {

        Log.d("SuccSlide", "20");
        ViewTreeObserver vto = currentOptionSet.getViewTreeObserver();
        // A listener is added on every call, and each one removes itself once a positive row
        // height is seen.
        vto.addOnGlobalLayoutListener(new EqualHeightListener(currentOptionSet));

        boolean backTraversal = ((CALessonFragment) getParentFragment()).isCurrentSlideVisited();

        JSONArray opObj = new JSONArray();
        try {
            opObj = new JSONArray(optionsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("SetTAG", "opObj is "+opObj);

        if(CAUtility.isTablet(getActivity())) {
            // The hint is shown only on tablets and only when there are 8 or fewer options.
            if(opObj.length()<=8) tipHintView.setVisibility(View.VISIBLE);
        }

        Log.d("SuccSlide", "22: "+backTraversal);
        // On a revisit, options is replaced by a new array holding the same words in the same
        // order. For the word-boundary match, the answer and each option are trimmed, lowercased
        // and stripped of the listed punctuation.
        if (backTraversal) {

            String selectedLocalKeys[] = new String[]{};
            String answerKey = correctAnswers[0].trim().toLowerCase();
            answerKey = answerKey.replaceAll("[\u2018\u2019\u201c\u201d''\"\"\u2019'\u300c\u300d,;\\.\\?\u00bf!\u00a1\u2012\u2013\u2014\u2015\u2010-\u3002\u3001\u30fc\uff01\uff1f\u200e\u200f]", "");

            JSONArray obj = new JSONArray();
            try {
                obj = new JSONArray(this.optionsJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("SuccSlideNew",  "obb ki value is "+obj);

            for (int i = 0; i < options.length; i++) {
                String keyWithSpace = options[i];
                String key = keyWithSpace;

                Log.d("SuccSlide", "key is "+key);

                String optionKeyValue = options[i];

                Log.d("SuccSlideNew", "Option ki value is "+optionKeyValue);

                optionKeyValue = optionKeyValue.trim().toLowerCase();
                optionKeyValue = optionKeyValue.replaceAll("[\u2018\u2019\u201c\u201d''\"\"\u2019'\u300c\u300d,;\\.\\?\u00bf!\u00a1\u2012\u2013\u2014\u2015\u2010-\u3002\u3001\u30fc\uff01\uff1f\u200e\u200f]", "");

                String patternString = "\\b" + optionKeyValue + "\\b";
                Pattern pattern = Pattern.compile(patternString, Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(answerKey);
                matcher.find();

                Log.d("SuccSlideNew", "101: ; length is "+selectedLocalKeys.length);
                selectedLocalKeys = Arrays.copyOf(selectedLocalKeys, selectedLocalKeys.length + 1);
                selectedLocalKeys[selectedLocalKeys.length - 1] = key;
            }
            options = selectedLocalKeys;
            Log.d("SuccSlideNew",  "201 length : "+options.length);
        }

        Log.d("SuccSlide", "23");

        renderOptions();
        Log.d("SuccSlide", "24");
        // Set last so EqualHeightListener waits until the chips exist.
        uiReady = true;
    }

    public final void toggleTipBox() {
        // tipBoxAnimating blocks a second start while an animation is running.
        if (tipBoxAnimating) {
            return;
        }

        // Scales from 0 to full size over 250 ms, anchored at the right edge and 65% of the way
        // down the view.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.65f);
        scaleAnimation.setDuration(250);
        scaleAnimation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                tipBoxAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tipBoxAnimating = false;
            }
        });
    }

    public final void enableContinueButton(Bundle result) {

        // Passes the bundle to the parent fragment, which owns the buttons.
        messageListener.enableContinueButton(result);

    }

    public final void enableCheckButton(Bundle result) {

        Log.d("SuccSlide", "5");
        messageListener.enableCheckButton(result, false);
    }

    /**
     * Toggles the tapped chip's flag in optionsJson, located by the chip's tag index, and updates
     * its opacity. It then re-sends the check bundle, speaks the word if text-to-speech is on, and
     * disables the tip button.
     */
    public class OptionClickListener extends BaseClickListener {

        @Override
        public void onClick(View view) {

            userInteracted = true;

            // Every tap restarts the one-second window during which userInteracted stays true.
            scheduleReset();
            TextView selectedOpt = (TextView) view;
            // The tag is the index set in getOptionTextView.
            int getTag = (int) view.getTag();

            Log.d("SetTAG","getTag pos is "+getTag);

            Log.d("SetTAG","Click 1");
            JSONArray newArr = new JSONArray();
            try {
                newArr = new JSONArray(optionsJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.d("SetTAG", "newArr is " +newArr);

            // The chip shows the word in upper case; lowercasing it gives the key written by
            // buildOptionsJson, for example "CAT" becomes "cat".
            String text = selectedOpt.getText().toString().toLowerCase(Locale.US);
            Log.d("SetTAG", "text is " +text);

            try {
                JSONObject newObj = newArr.getJSONObject(getTag);
                Log.d("SetTAG", "newObj is "+newObj);

                // An existing flag is flipped, and a missing key is added as unselected.
                if(newObj.has(text)){
                    if(newObj.getBoolean(text)) {
                        newObj.put(text, false);
                        selectedOpt.setAlpha(0.5f);
                    } else {
                        newObj.put(text, true);
                        selectedOpt.setAlpha(1.0f);
                    }
                } else {
                    newObj.put(text, false);
                    selectedOpt.setAlpha(0.5f);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // newArr is a parsed copy, so the change is written back to optionsJson.
            optionsJson = newArr.toString();
            Log.d("SetTAG", "Updated newArr is " +newArr);
            enableCheckButton();

            //audio to be played
            if (Preferences.get(getActivity(), "IS_TTS_SOUND_ON", true)) {
                messageListener.speakLearningLanguageWord(((TextView) view).getText().toString().toLowerCase(Locale.US));
            }

            int optionContainerHeight = currentOptionSet.getHeight();
            int optionViewWidth = selectedOpt.getWidth();

            LinearLayout.LayoutParams optionViewLayoutParams = (LinearLayout.LayoutParams) selectedOpt.getLayoutParams();

            Log.d("SuccSlideNew", "2");

            messageListener.disableTipButton();
        }
    }

    /**
     * After layout, makes every row as tall as the first row so the rows line up. It removes
     * itself from the observed view once a positive height is found.
     */
    public class EqualHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {

        public View layoutView;

        public EqualHeightListener(View layoutView) {

            this.layoutView = layoutView;
        }

        @Override
        public void onGlobalLayout() {

            // Skips layouts that happen before renderOptions has added chips.
            if (!uiReady) {
                return;
            }

            // -1 means no height has been read yet. The first row's height is copied to
            // every later row, and a first-row height of 0 stops the pass.
            int height = -1;

            for (int index = 0; index < optionContainer.getChildCount(); index++) {
                View currentSet = optionContainer.getChildAt(index);

                if (height == -1) {
                    height = currentSet.getHeight();

                    if (height == 0) {
                        break;
                    }
                } else {
                    ((LinearLayout.LayoutParams) currentSet.getLayoutParams()).height = height;
                    currentSet.requestLayout();
                }
            }

            if (height > 0) {
                //removing this listener only once a valid height has been found
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // removeOnGlobalLayoutListener exists from API 16 (Jelly Bean); older versions
                    // only provide removeGlobalOnLayoutListener.
                    layoutView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    layoutView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        }
    }

    /**
     * Common base type for chip click listeners; OptionClickListener extends it.
     */
    public abstract class BaseClickListener implements View.OnClickListener {

    }

    /**
     * Turns the first down or move touch on a chip into a click and consumes that event. It
     * detaches itself at that moment, so later touches on the chip reach the normal click
     * listener.
     */
    public class TouchClickListener implements View.OnTouchListener {

        public View.OnClickListener clickListener;
        public View view;

        public TouchClickListener(View view, View.OnClickListener clickListener) {

            this.clickListener = clickListener;
            this.view = view;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            try {
                if ((event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)) {
                    // Disable touch listener. Otherwise, it would be
                    // called on every event while your finger is moving
                    view.setOnTouchListener(null);
                    clickListener.onClick(view);
                    return true;
                }
            } catch (Throwable e) {
                if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
            }
            // Other actions, such as up or cancel, are not consumed.
            return false;
        }
    }
}
