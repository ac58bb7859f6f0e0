/*
 * Shows a list of word entries (a word, a jelly state, a meaning and a tip) as rows the learner
 * can listen to, read and open tips for. rebuildJellyRows builds one row per entry and collects
 * the rows' listen buttons, which a 3-second timer can tap in turn. The red-and-yellow jelly path
 * counts the red entries read and enables the continue button once all are read. In portrait, word
 * popups open inline and scroll the text to fit. Landscape popups and all tips go to the parent
 * fragment, which must implement both listener interfaces. A video path replaces the monster and
 * the tip box.
 */
package com.sylenex.helloenglish.live.lessons.slides.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.app.CAApplication;
import com.sylenex.helloenglish.live.common.CAAnimationListener;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.lessons.common.CARedJellyPopup;
import com.sylenex.helloenglish.live.lessons.common.CATipPopup;
import com.sylenex.helloenglish.live.lessons.common.CAVideoLayout;
import com.sylenex.helloenglish.live.lessons.lesson.CALessonFragment;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideMessageListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses supply slideIsVisible and load data through updateJellies. The parent fragment
 * receives the popup and continue-button calls.
 */
public abstract class JellySlide extends CASlide implements CARedJellyPopup.CARedJellyPopupMessageListener, CATipPopup.CATipPopupMessageListener {

    /**
     * Read in onAttach as "true" or "false". When it is "true", onCreateView makes the slide
     * visible at once.
     */
    public String calledFromQuiz;
    public boolean isShow;
    /**
     * Video path. Wherever CAUtility.isValidString accepts it, the slide runs in video mode: the
     * monster and tip box are hidden, the continue button is enabled without animation, and rows
     * are not auto-played.
     */
    public String mVideoval;
    /**
     * Copied into the video layout only when playVideo first creates it.
     */
    public String mStartTimeVal = "0", mEndTimeVal;
    public boolean isCrop;
    public float ratio;
    public String videoType;
    /**
     * Column positions inside each jellyEntries row. JELLY_TYPE_INDEX holds the text of
     * JellyHandler.RED_JELLY or YELLOW_JELLY, for example "-1" for an unread red entry.
     */
    public static final int WORD_INDEX = 0, JELLY_TYPE_INDEX = 1, MEANING_TEXT = 2, TIP_INDEX = 3;
    /**
     * Key in the lesson preferences file, not per slide. So the tip box stays up only on the first
     * slide ever shown, and setVisibility hides it on every later showing.
     */
    public static final String HAS_SHOWN_TIP_STORAGE_KEY = "HAS_SHOWN_JELLY_TIP";

    /**
     * Starts empty so that the length checks in updateJellies and setVisibility work before any
     * data is loaded.
     */
    public String[][] jellyEntries = new String[0][];
    /**
     * readCounter counts red entries opened by the learner. redCounterMax is the red total added
     * up in updateJellies. The continue button is enabled once the first reaches the second.
     */
    public int readCounter, redCounterMax;
    /**
     * Listen buttons in entry order, refilled by each rebuildJellyRows call. The auto-play timer
     * taps them by index.
     */
    public ArrayList<ImageView> jellyViews = new ArrayList<>();
    /**
     * Index of the next row the auto-play timer will tap. Any value above zero keeps
     * initiatePopupOpenTimer from starting. Hiding or pausing sets it to the row count, and
     * nothing in this class sets it back to zero.
     */
    public int wordPlayedCount = 0;

    public ViewGroup rootView;
    public LinearLayout textViewport;
    public ScrollView jellyScrollView;
    public TextView nextJellyButton;
    public RelativeLayout viewport;
    public RelativeLayout redCandyPopupBackground; //triggers when red jelly is pressed in portrait
    public ImageView listenWholeTextButton;
    public RelativeLayout redCandyPopup; //contains the red text box for portrait
    public TextView wordView, meaningView, equalsToView;
    public View redCandyArrow;
    public MediaPlayer audioPlayer;
    public ArrayList<String> audioFiles;
    public LinearLayout tipButtonLayout, tipBox;
    public ImageView monsterView;
    public View mainView;
    /**
     * True while a tip-box scale animation runs, so animateScaleLayout ignores taps until it ends.
     */
    public boolean isAnimating;

    public boolean hasPlayedFullText;
    public CASlideMessageListener slideListener;
    public CAJellySlideMessageListener jellyListener;
    /**
     * Created on the first playVideo call and reused afterwards.
     */
    public CAVideoLayout videoLayout;

    /**
     * Drives automatic row playback. Row touches, tip taps, hiding, pausing and destruction all
     * cancel it.
     */
    public Timer popupTimer;

    /**
     * Implemented by the parent fragment, which onCreateView casts to this type. Landscape word
     * popups and all tips are shown through it.
     */
    public interface CAJellySlideMessageListener {
        public void showTipPopup(String[] tipText, CATipPopup.CATipPopupMessageListener listener);

        /**
         * correctTextFound receives whether any red entry is still unread.
         */
        public void showRedJellyPopup(CharSequence word, CharSequence meaning, String tipText, boolean correctTextFound, CARedJellyPopup.CARedJellyPopupMessageListener listener);

        public void closeRedPopup();
    }

    /**
     * Handles a tap on one jelly TextView. getRedJelly and getYellowJelly give each view its own
     * instance, so mIsWorkingOnClick guards only that view's clicks.
     */
    public class JellyWordClickHandler extends JellyHandler {
        @Override
        public void onClick(View v) {
            // Ignores a re-entrant click on this view while its previous click is still being
            // handled.
            if (mIsWorkingOnClick) {
                return;
            }
            mIsWorkingOnClick = true;

            TextView jelly = (TextView) v;
            // Flat position of the tapped view, counted row by row to match jellyEntries order.
            // Example: with rows of 3 and 2 jellies, the second jelly of the second row gives 3 +
            // 1 = 4.
            int indexInEntries = 0;
            LinearLayout lr = null;
            for (int i = 0; i < textViewport.getChildCount(); i++) {
                LinearLayout row = (LinearLayout) textViewport.getChildAt(i);
                for (int j = 0; j < row.getChildCount(); j++) {
                    if (v == row.getChildAt(j)) {
                        setSelectedJelly(indexInEntries);
                        lr = row;
                        break;
                    } else {
                        indexInEntries++;
                    }
                }
                // Ends the outer loop once the row holding the view has been found.
                if (lr != null) {
                    break;
                }
            }

            String word = jellyEntries[getSelectedJelly()][JellySlide.WORD_INDEX];
            String jellyType = jellyEntries[getSelectedJelly()][JellySlide.JELLY_TYPE_INDEX];
            String meaning = jellyEntries[getSelectedJelly()][JellySlide.MEANING_TEXT];
            String hint = jellyEntries[getSelectedJelly()][JellySlide.TIP_INDEX];

            // Every word tap hides the tip box. The tip button appears only when the entry has tip
            // text.
            tipBox.setVisibility(View.INVISIBLE);
            tipButtonLayout.setVisibility(View.GONE);
            if (hint.length() > 0)
                tipButtonLayout.setVisibility(View.VISIBLE);


            // The monster stays hidden in video mode.
            if (!CAUtility.isValidString(mVideoval)) {
                monsterView.setVisibility(View.VISIBLE);
            }

            wordView.setText(Html.fromHtml(word));
            // With no meaning, the word is centred alone. Otherwise it is right-aligned beside the
            // equals sign and the meaning.
            if (meaning.equalsIgnoreCase("")) {
                wordView.setGravity(Gravity.CENTER);
                equalsToView.setVisibility(View.GONE);
                meaningView.setVisibility(View.GONE);
            } else {
                wordView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                equalsToView.setVisibility(View.VISIBLE);
                meaningView.setVisibility(View.VISIBLE);
                meaningView.setText(Html.fromHtml(meaning));
            }

            //checktts preference value from sharedpref if not set then default value true
            if (Preferences.get(getActivity(), "IS_TTS_SOUND_ON", true)) {
                slideListener.speakLearningLanguageWord(wordView.getText().toString());
            }


            // Arrow position inside the popup background, taken to share its origin with
            // textViewport. x is the jelly's centre less 20 dp, and y is the jelly's bottom edge.
            int xPos = -1;
            int yPos = -1;
            if (isOrientationPortrait()) {
                xPos = textViewport.getLeft() + lr.getLeft() + jelly.getLeft() + jelly.getWidth() / 2 - CAUtility.dpToPx(20, getActivity());
                yPos = textViewport.getTop() + lr.getTop() + jelly.getTop() + jelly.getHeight();
                // If the space under the jelly cannot hold the popup plus half the arrow, the text
                // first slides up by the shortfall. Example: background 800, y 700, popup 150,
                // arrow 20 gives 100 < 160, so the offset is 60 and the popup opens at y 640,
                // leaving exactly 160 below.
                if (redCandyPopupBackground.getHeight() - yPos < (redCandyPopup.getHeight() + redCandyArrow.getHeight() / 2)) {
                    int offset = yPos + (redCandyPopup.getHeight() + redCandyArrow.getHeight() / 2 - redCandyPopupBackground.getHeight());
                    Animation scrollAnimation = new TranslateAnimation(0, 0, 0, -offset);
                    scrollAnimation.setDuration(250);
                    // Fill-after holds the text where the slide ends until JellyScrollListener
                    // moves its margin for real.
                    scrollAnimation.setFillAfter(true);
                    scrollAnimation.setAnimationListener(new JellyScrollListener(this, xPos, yPos - offset, offset));
                    textViewport.startAnimation(scrollAnimation);
                } else {
                    showPopup(xPos, yPos);
                }
            }

            // Taken before the swap so the yellow jelly goes into the same slot in the row.
            int itemPositionIndex = lr.indexOfChild(jelly);
            // On the first read, the entry is rewritten as yellow, so it counts once and later
            // taps skip this block.
            if (jellyType.equalsIgnoreCase(String.valueOf(RED_JELLY))) {
                readCounter++;
                jellyEntries[getSelectedJelly()][JELLY_TYPE_INDEX] = String.valueOf(YELLOW_JELLY);
                // Continue is enabled when the reads reach the red total. In video mode it is
                // enabled without animation.
                if (readCounter >= redCounterMax) {
                    if (CAUtility.isValidString(mVideoval)) {
                        slideListener.enableContinueButtonWithoutAnimation(null);
                    } else {
                        slideListener.enableContinueButton(null);
                    }
                }
                // Stops the rubber-band animation that animateRedJelly set on this view before the
                // view is dropped.
                jelly.clearAnimation();
                // getYellowJelly changes the red jelly's own params object to wrap content and
                // reuses it. The HTML text is parsed again for the new view.
                TextView yellowJelly = getYellowJelly((LinearLayout.LayoutParams) jelly.getLayoutParams());
                yellowJelly.setText(Html.fromHtml(jelly.getText().toString()));
                lr.removeView(jelly);
                lr.addView(yellowJelly, itemPositionIndex);

                // Pulses the next entry only if it is still red. Because the flat order runs row
                // by row, its view is the next child in this row or else the first child of the
                // next row.
                if (getSelectedJelly() < jellyEntries.length - 1 && jellyEntries[getSelectedJelly() + 1][JellySlide.JELLY_TYPE_INDEX].equalsIgnoreCase(String.valueOf(RED_JELLY))) {
                    TextView nextJelly = null;
                    if (itemPositionIndex + 1 < lr.getChildCount()) {
                        //then next jelly is on the same row as the one just clicked
                        nextJelly = (TextView) lr.getChildAt(itemPositionIndex + 1);
                    } else { //otherwise it's on the next row down
                        //these are numbered from 0
                        int lrPosInViewportIndex = textViewport.indexOfChild(lr);
                        if (lrPosInViewportIndex + 1 < textViewport.getChildCount()) {
                            //there is a next row down
                            LinearLayout nextRow = (LinearLayout) textViewport.getChildAt(lrPosInViewportIndex + 1);
                            nextJelly = (TextView) nextRow.getChildAt(0);
                        }
                    }

                    if (nextJelly != null) {//there may be no next jelly
                        animateRedJelly(nextJelly);
                    }
                }
            }

            // Scans every entry, not just the tapped one. When no red entry remains, the next
            // button's animation is cleared and the button hidden.
            boolean isJellyLeftToRead = false;
            for (String[] jellyEntry : jellyEntries) {
                if (jellyEntry[JELLY_TYPE_INDEX].equals(String.valueOf(RED_JELLY))) {
                    isJellyLeftToRead = true;
                    break;
                }
            }

            if (!isJellyLeftToRead) {
                nextJellyButton.clearAnimation();
                nextJellyButton.setVisibility(View.GONE);
            }

            // In landscape, the parent fragment shows the popup and is told whether red entries
            // remain.
            if (isOrientationLandscape()) {
                jellyListener.showRedJellyPopup(word, meaning, hint, isJellyLeftToRead, JellySlide.this);
            }
            // Cleared at the end so the next tap on this view is handled.
            mIsWorkingOnClick = false;
        }

        @Override
        public void showPopup(int x, int y) {
            redCandyPopupBackground.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams arrowLayoutParams = (RelativeLayout.LayoutParams) redCandyArrow.getLayoutParams();
            arrowLayoutParams.leftMargin = x;
            arrowLayoutParams.topMargin = y;
            redCandyArrow.setLayoutParams(arrowLayoutParams);
            RelativeLayout.LayoutParams redCandyPopupParams = (RelativeLayout.LayoutParams) redCandyPopup.getLayoutParams();
            if ((x + CAUtility.dpToPx(58, getActivity()) + redCandyArrow.getWidth() / 2) > redCandyPopup.getWidth()) {
                redCandyPopupParams.leftMargin = x + CAUtility.dpToPx(58, getActivity()) + redCandyArrow.getWidth() / 2 - redCandyPopup.getWidth();
            } else {
                redCandyPopupParams.leftMargin = CAUtility.dpToPx(5, getActivity());
            }

            redCandyPopup.setLayoutParams(redCandyPopupParams);
        }
    }

    /**
     * Runs after the text slides up for a portrait popup: it makes the layout match the slide,
     * then lets the handler open the popup at the adjusted height.
     */
    public class JellyScrollListener extends CAAnimationListener {

        public int popupTop;
        public int popupLeft;
        public int scrollOffset;
        public JellyHandler mHandler;

        public JellyScrollListener(JellyHandler handler, int xPos, int yPos, int offset) {
            mHandler = handler;
            popupLeft = xPos;
            popupTop = yPos;
            scrollOffset = offset;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // A fill-after translate only moves the drawing. Clearing it and lowering topMargin by
            // the offset moves the view itself, so touches line up with what is drawn.
            animation.reset();
            textViewport.clearAnimation();
            RelativeLayout.LayoutParams scrollLayoutParams = (RelativeLayout.LayoutParams) textViewport.getLayoutParams();
            scrollLayoutParams.topMargin -= scrollOffset;
            textViewport.setLayoutParams(scrollLayoutParams);

            // The default scrollAnimationEnded opens the popup at the stored position.
            mHandler.scrollAnimationEnded(popupLeft, popupTop, scrollOffset);
        }

        @Override
        public void onAnimationStart(Animation animation) {
            mHandler.scrollAnimationStarted();
        }
    }

    /**
     * Base for jelly click handlers. RED_JELLY and YELLOW_JELLY are stored as text in each entry's
     * JELLY_TYPE_INDEX column. JellyScrollListener calls the two scroll hooks.
     */
    public abstract class JellyHandler implements OnClickListener {
        public static final int RED_JELLY = -1;
        public static final int YELLOW_JELLY = -2;
        public boolean mIsWorkingOnClick;

        public abstract void showPopup(int x, int y);

        /**
         * Hook with no default action, for subclasses that react when the text starts sliding.
         */
        public void scrollAnimationStarted() {

        }

        public void scrollAnimationEnded(int popupLeft, int popupTop, int scrollOffset) {
            showPopup(popupLeft, popupTop);
        }
    }

    /**
     * Set by JellyWordClickHandler, read by the selection getters below, and 0 until the first
     * tap.
     */
    public int selectedJellyIndex;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Arguments are optional. When present, a missing CalledFromQuiz key reads as "false".
        Bundle args = getArguments();
        if (args != null) {
            calledFromQuiz = args.getString("CalledFromQuiz", "false");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.slide_type_02, container, false);

        Log.d("DEBUGNS", "onCrateView ");

        // The parent fragment must implement both listener interfaces. Otherwise a
        // ClassCastException naming the activity is thrown.
        try {
            slideListener = (CASlideMessageListener) getParentFragment();
        } catch (ClassCastException e) {
            Log.d("DEBUGNS", "onCrateView  CT! ");

            throw new ClassCastException(getActivity().toString()
                    + " must implement CASlideMessageListener.");
        }

        try {
            jellyListener = (CAJellySlideMessageListener) getParentFragment();
        } catch (ClassCastException e) {
            Log.d("DEBUGNS", "onCrateView  CT 2 ");
            throw new ClassCastException(getActivity().toString()
                    + " must implement CAJellySlideMessageListener.");
        }

        mainView = rootView.findViewById(R.id.mainView);
        jellyScrollView = (ScrollView) rootView.findViewById(R.id.jellyScrollView);
        viewport = (RelativeLayout) rootView.findViewById(R.id.viewport);
        textViewport = (LinearLayout) rootView.findViewById(R.id.text_viewport);
        listenWholeTextButton = (ImageView) rootView.findViewById(R.id.listen_whole_text_button);

        if (CAUtility.getTheme() == 2) {
            listenWholeTextButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.ca_blue_20_lighter));
        }

        // Dims the button to 80% while a finger is down or moving. Returning false lets the click
        // listener still run playText.
        listenWholeTextButton.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)) {
                    listenWholeTextButton.setAlpha(0.8f);
                } else {
                    listenWholeTextButton.setAlpha(1.0f);
                }
                return false;
            }
        });

        listenWholeTextButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                playText();
            }
        });

        // Tapping the dimmed area outside the popup closes it and recentres the text.
        redCandyPopupBackground = (RelativeLayout) rootView.findViewById(R.id.red_candy_popup_background);
        redCandyPopupBackground.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                closeRedJellyPopup();
            }
        });

        redCandyPopup = (RelativeLayout) rootView.findViewById(R.id.red_candy_popup);
        // The popup takes its own taps, recolouring its three texts blue.
        redCandyPopup.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isAdded()) {
                    return;
                }
                wordView.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
                equalsToView.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
                meaningView.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
            }
        });

        nextJellyButton = (TextView) rootView.findViewById(R.id.next_jelly);
        nextJellyButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onNextButtonClicked();
            }
        });

        // The arrow animation keeps running until JellyWordClickHandler clears it once no red
        // entry remains.
        Animation leftRight = AnimationUtils.loadAnimation(getActivity(), R.anim.arrow_left_right);
        nextJellyButton.startAnimation(leftRight);

        wordView = (TextView) rootView.findViewById(R.id.word);
        equalsToView = (TextView) rootView.findViewById(R.id.equals_to_sign);
        meaningView = (TextView) rootView.findViewById(R.id.meaning);

        // Only the portrait layout has the arrow. Elsewhere it stays null, which
        // closeRedJellyPopup checks.
        if (isOrientationPortrait()) {
            redCandyArrow = rootView.findViewById(R.id.red_candy_popup_arrow);
        }
        Typeface condensedTypeface = Typeface.create("sanse-serif-condensed", Typeface.NORMAL);

        tipBox = (LinearLayout) rootView.findViewById(R.id.tip_content_box);

        // A monster tap grows the tip box. Taps on the main view or the box shrink it.
        // animateScaleLayout decides from the box's current visibility.
        monsterView = (ImageView) rootView.findViewById(R.id.monster);
        monsterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                animateScaleLayout(tipBox, true);
            }
        });
        mainView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                animateScaleLayout(tipBox, false);
            }
        });

        tipBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                animateScaleLayout(tipBox, false);
            }
        });

        // Restoring after tipBox is found lets the saved visibility be applied to it. Restoring
        // before the checks below means a restored mVideoval switches on video mode.
        if (savedInstanceState != null) {
            onRestoreSavedState(savedInstanceState);
        }
        Log.d("ViewPagerToFrag", "JellySlide CalledFromQuiz is " + calledFromQuiz);

        // A slide opened from a quiz is shown at once instead of waiting for a visibility call.
        if (calledFromQuiz.equals("true")) {
            Log.d("ViewPagerToFrag", "JellySlide if");
            setVisibility(true);
        }

        // Video mode: the monster and tip box are hidden, and the centring rule is removed from
        // the scroll view (passing 0 clears a RelativeLayout rule).
        if (CAUtility.isValidString(mVideoval)) {
            monsterView.setVisibility(View.GONE);
            tipBox.setVisibility(View.GONE);
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) jellyScrollView.getLayoutParams();
            rlp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        }
        return rootView;
    }

    /**
     * Reads the flag from the private lesson preferences. It gives false when the fragment is
     * detached, which setVisibility treats as a first showing.
     */
    public final boolean getHasShownTipStatus() {
        if (!isAdded()) {
            return false;
        }
        SharedPreferences preferences = getActivity().getSharedPreferences("SyleNex Lessons", Context.MODE_PRIVATE);
        return preferences.getBoolean(HAS_SHOWN_TIP_STORAGE_KEY, false);
    }

    /**
     * commit writes at once. Does nothing when detached.
     */
    public final void setHasShownTip() {
        if (!isAdded()) {
            return;
        }
        SharedPreferences preferences = getActivity().getSharedPreferences("SyleNex Lessons", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(HAS_SHOWN_TIP_STORAGE_KEY, true);
        editor.commit();
    }

    @Override
    public void onRedJellyPopupOpened() {

    }

    @Override
    public void onNextButtonClicked() {
        boolean hasFoundRed = false;
        int count = 0;
        for (int k = 0; k < textViewport.getChildCount(); k++) {
            LinearLayout lr = (LinearLayout) textViewport.getChildAt(k);
            for (int v = 0; v < lr.getChildCount(); v++) {
                if (jellyEntries[count][JellySlide.JELLY_TYPE_INDEX].equalsIgnoreCase(String.valueOf(JellyHandler.RED_JELLY))) {
                    // callOnClick exists from API 15. Older devices use performClick.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        lr.getChildAt(v).callOnClick();
                    } else {
                        lr.getChildAt(v).performClick();
                    }
                    hasFoundRed = true;
                    break;
                }
                count++;
            }
            if (hasFoundRed) {
                break;
            }
        }
        if (!hasFoundRed) {
            closeRedJellyPopup();
        }
    }

    @Override
    public void onTipPopupClosed() {

    }

    @Override
    public void onRedJellyPopupClosed() {

    }

    public final void closeRedJellyPopup() {
        // Portrait recentres the text and hides the local popup, with null checks for a missing
        // arrow or background. Landscape asks the parent fragment to close its popup.
        if (isOrientationPortrait()) {
            if (redCandyArrow != null) {
                scrollTextViewportToCenter(redCandyArrow.getTop());
            }
            if (redCandyPopupBackground != null) {
                redCandyPopupBackground.setVisibility(View.GONE);
            }
        } else {
            jellyListener.closeRedPopup();
        }
    }

    @Override
    public void onListenButtonClicked() {
        // Speaks the word of the currently selected entry through the parent fragment.
        String wordToSpeak = jellyEntries[getSelectedJelly()][JellySlide.WORD_INDEX];
        slideListener.speakLearningLanguageWord(wordToSpeak);
    }

    /**
     * Sets textViewport's top margin so the estimated text height sits centred in the viewport,
     * animating the move. Estimate: 44 dp per row (getTextSet's row height) plus 80 dp. Example:
     * at 88 and 160 px, 5 rows in 1000 px give 600 and a margin of 200.
     */
    public final void scrollTextViewportToCenter(int jellyTopInRel) {
        int scrollViewHeight = viewport.getHeight();

        int textViewportHeight = (CAUtility.dpToPx(44, getActivity()) * textViewport.getChildCount()) + CAUtility.dpToPx(80, getActivity());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textViewport.getLayoutParams();
        layoutParams.topMargin = (scrollViewHeight - textViewportHeight) / 2;

        // The translate ends at zero offset, and setLayoutParams commits the new margin when the
        // animation ends.
        TranslateAnimation translate = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -(layoutParams.topMargin - textViewport.getTop()), Animation.ABSOLUTE, 0);
        translate.setDuration(250);
        translate.setFillAfter(true);

        translate.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                animation.reset();
                textViewport.clearAnimation();
                textViewport.setLayoutParams(layoutParams);
            }
        });
        textViewport.startAnimation(translate);
    }

    /**
     * Builds one row for red and yellow jellies: horizontal, centred, full width, 44 dp tall with
     * a 5 dp gap above.
     */
    public final LinearLayout getTextSet() {
        LinearLayout lr = new LinearLayout(getActivity());
        lr.setOrientation(LinearLayout.HORIZONTAL);
        lr.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lrParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CAUtility.dpToPx(44, getActivity()));
        lrParams.topMargin = CAUtility.dpToPx(5, getActivity());
        lr.setLayoutParams(lrParams);
        return lr;
    }

    /**
     * Builds the view for one unread entry, with larger text in landscape and its own click
     * handler.
     */
    public final TextView getRedJelly(LinearLayout.LayoutParams params) {
        TextView view = new TextView(getActivity());
        view.setBackgroundResource(R.drawable.jelly_red);
        view.setLayoutParams(params);
        view.setPadding(20, 0, 20, 0);

        if (isOrientationLandscape()) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25f);
        } else {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        }

        view.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(new JellyWordClickHandler());
        return view;
    }

    /**
     * Builds the view that replaces a red jelly once it is read. Setting wrap content changes the
     * passed params object itself.
     */
    public final TextView getYellowJelly(LinearLayout.LayoutParams params) {
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.width = LinearLayout.LayoutParams.WRAP_CONTENT;

        TextView view = new TextView(getActivity());
        view.setBackgroundResource(R.drawable.jelly_green_dotted_underline);
        view.setLayoutParams(params);
        view.setPadding(5, 0, 5, 0);

        if (isOrientationLandscape()) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25f);
        } else {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        }

        view.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(new JellyWordClickHandler());
        // On tablets, CAUtility rescales the font.
        if (CAUtility.isTablet(getActivity())) {
            CAUtility.setFontSizeToAllTextView(getActivity(), view);
        }
        return view;
    }

    /**
     * Plays the rubber_band animation on the jelly and starts it again from its end listener, so
     * the pulse repeats with a 100 ms lead each round while the fragment stays attached.
     */
    public final void animateRedJelly(final TextView jelly) {
        if (!isAdded()) {
            return;
        }
        int startOffset = 100;
        Animation fade = AnimationUtils.loadAnimation(getActivity(), R.anim.rubber_band);
        fade.setAnimationListener(new CAAnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                animateRedJelly(jelly);
            }
        });

        fade.setStartOffset(startOffset);
        // setAnimation queues the animation for the view's next draw rather than starting it
        // directly.
        jelly.setAnimation(fade);
    }

    /**
     * Called at the end of a showing, after rows are rebuilt.
     */
    public abstract void slideIsVisible();

    @Override
    public void onTipButtonClicked() {
        // Stops auto-play first so the timer does not keep tapping listen buttons behind the tip
        // popup.
        cancelPopupTimer();
        String[] tipText = new String[]{jellyEntries[getSelectedJelly()][JellySlide.TIP_INDEX]};
        showTipPopup(tipText);
    }

    /**
     * The selection getters read the entry at selectedJellyIndex and need it below
     * jellyEntries.length.
     */
    public final int getSelectedJelly() {
        return selectedJellyIndex;
    }

    public final String getSelectedWord() {
        return jellyEntries[getSelectedJelly()][JellySlide.WORD_INDEX];
    }

    public final String getSelectedJellyType() {
        return jellyEntries[getSelectedJelly()][JellySlide.JELLY_TYPE_INDEX];
    }

    public final String getSelectedMeaning() {
        return jellyEntries[getSelectedJelly()][JellySlide.MEANING_TEXT];
    }

    public final String getSelectedTip() {
        return jellyEntries[getSelectedJelly()][JellySlide.TIP_INDEX];
    }

    public final void setSelectedJelly(int selectedJelly) {
        this.selectedJellyIndex = selectedJelly;
    }

    /**
     * When shouldRebuild is true and entries are already loaded, returns and keeps the current
     * entries and counters. Otherwise it takes the new array, drops blank words, adds one to
     * redCounterMax per red entry and rebuilds rows. The blank-dropping shift writes into the
     * caller's array.
     */
    public final void updateJellies(String[][] jellies, boolean shouldRebuild) {
        if (shouldRebuild && jellyEntries.length > 0) {
            return;
        }

        for (int i = 0; i < textViewport.getChildCount(); i++) {
            textViewport.removeViewAt(i);
        }
        jellyEntries = jellies;
        // Example: words "a", " ", "b" with "b" red. At i = 1 the blank is found, "b" shifts into
        // place, the copy keeps 2 entries, i returns to 1, and "b" then adds one to redCounterMax.
        for (int i = 0; i < jellyEntries.length; i++) {
            if (jellyEntries[i][WORD_INDEX].trim().length() == 0) {
                // drop the blank entry by shifting the following entries one place left
                String[][] oJellyEntries = jellyEntries;
                for (int j = i + 1; j < jellyEntries.length; j++) {
                    oJellyEntries[j - 1] = jellyEntries[j];
                }
                jellyEntries = Arrays.copyOf(oJellyEntries, jellyEntries.length - 1);
                // the entry shifted into this position still has to be checked
                i--;
            } else if (jellyEntries[i][JELLY_TYPE_INDEX].equalsIgnoreCase(String.valueOf(JellyHandler.RED_JELLY))) {
                redCounterMax++;
            }
        }

        rebuildJellyRows();
    }

    /**
     * Replaces all rows with one inflated row per entry. jellyViews is rebuilt so index i is the
     * listen button of entry i.
     */
    public final void rebuildJellyRows() {
        textViewport.removeAllViews();

        jellyViews = new ArrayList<>();

        int jellyWidth = textViewport.getWidth();
        int textPieceLeftPadding = textViewport.getPaddingLeft();
        int textPieceRightPadding = textViewport.getPaddingRight();

        for (int i = 0; i < jellyEntries.length; i++) {
            // Stops if the fragment is detached mid-loop, since getActivity then gives no context.
            if (!isAdded()) {
                break;
            }
            View slideRow = LayoutInflater.from(getActivity()).inflate(R.layout.listitem_jelly_slide_row, textViewport, false);
            ImageView listenToTextWait = (ImageView) slideRow.findViewById(R.id.listen_word);
            TextView wordTextView = (TextView) slideRow.findViewById(R.id.word);
            TextView meaningTextView = (TextView) slideRow.findViewById(R.id.meaning);
            TextView wordTipTextView = (TextView) slideRow.findViewById(R.id.word_tip);

            // Theme 1 lightens the row texts, and theme 2 gives the tip button a blue circle.
            if (CAUtility.getTheme() == 1) {
                wordTextView.setTextColor(ContextCompat.getColor(CAApplication.Companion.get(), R.color.white_alpha_87));
                meaningTextView.setTextColor(ContextCompat.getColor(CAApplication.Companion.get(), R.color.white_alpha_87));

                TextView equalTextView = (TextView) slideRow.findViewById(R.id.equal);
                equalTextView.setTextColor(ContextCompat.getColor(CAApplication.Companion.get(), R.color.white_alpha_87));
            } else if (CAUtility.getTheme() == 2) {
                wordTipTextView.setBackgroundResource(R.drawable.circle_blue);
                wordTipTextView.setTextColor(ContextCompat.getColor(CAApplication.Companion.get(), R.color.white));
            }
            wordTextView.setText(Html.fromHtml(jellyEntries[i][JellySlide.WORD_INDEX]));
            meaningTextView.setText(Html.fromHtml(jellyEntries[i][JellySlide.MEANING_TEXT]));

            final int index = i;
            // A real touch on a listen button cancels auto-play so the learner takes over.
            // Auto-play's callOnClick does not pass through touch listeners, so its own taps leave
            // the timer running.
            listenToTextWait.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (popupTimer != null) {
                        try {
                            popupTimer.cancel();
                            popupTimer = null;
                        } catch (Exception e) {

                        }
                    }
                    return false;
                }
            });
            listenToTextWait.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!isAdded()) {
                        return;
                    }

                    // play the local audio file for this row when there is one
                    if (audioFiles != null && index < audioFiles.size()) {
                        playAudioAtIndex(index);
                    } else {
                        // Without a local file, falls back to speech, and only when the sound
                        // preference is on (default true).
                        if (Preferences.get(getActivity(), "IS_TTS_SOUND_ON", true)) {
                            slideListener.speakLearningLanguageWord(jellyEntries[index][JellySlide.WORD_INDEX]);
                        }
                    }
                }
            });

            String tipText = jellyEntries[i][JellySlide.TIP_INDEX];
            // With no tip, the tip button is invisible but keeps its space. Otherwise it is shown
            // and wired to this entry's tip.
            wordTipTextView.setVisibility(View.INVISIBLE);
            if (tipText.length() > 0) {
                wordTipTextView.setVisibility(View.VISIBLE);
                final int tipIndex = i;
                wordTipTextView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String[] tipText = new String[]{jellyEntries[tipIndex][JellySlide.TIP_INDEX]};
                        showTipPopup(tipText);
                    }
                });
            }
            jellyViews.add(listenToTextWait);

            textViewport.addView(slideRow);
        }
        // The listen-all button appears only outside video mode.
        if (!CAUtility.isValidString(mVideoval)) {
            listenWholeTextButton.setVisibility(View.VISIBLE);
        }
    }

    public final void playText() {
        hasPlayedFullText = true;
        String concatenatedWords = "";
        for (String[] word : jellyEntries) {
            concatenatedWords += word[WORD_INDEX] + " ";
        }
        slideListener.speakLearningLanguageWord(concatenatedWords);
    }

    /**
     * A null check lets it be called repeatedly.
     */
    public final void cancelPopupTimer() {
        if (popupTimer != null) {
            popupTimer.cancel();
            popupTimer = null;
        }
    }

    // after the given delay, plays the rows one by one every 3 seconds
    public void initiatePopupOpenTimer(long delay, final boolean warning) {
        // Starts only on a visible slide whose rows have not been auto-played or marked played by
        // hiding or pausing.
        if (!getVisiblity()) {
            return;
        }

        if (wordPlayedCount > 0) {
            return;
        }

        cancelPopupTimer();
        // Timer ticks run on the timer's own thread. This Handler, made on the calling thread,
        // posts each step back there so views are touched on that thread.
        final Handler handler = new Handler();
        popupTimer = new Timer();
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        System.out.println("jdoe getVisiblity(): " + getVisiblity() + " / " + wordPlayedCount + " / " + jellyViews.size());
                        // Each tick rechecks visibility and bounds. Example: a 300 ms delay with 3
                        // rows taps at 300, 3300 and 6300 ms, then the count reaches 3 and the
                        // timer is cancelled.
                        if (!getVisiblity() || jellyViews.size() <= wordPlayedCount) {
                            cancelPopupTimer();
                            return;
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            // Tapping a listen button reuses its click listener: local audio when
                            // there is a file, speech otherwise.
                            jellyViews.get(wordPlayedCount).callOnClick();
                        } else {
                            jellyViews.get(wordPlayedCount).performClick();
                        }
                        wordPlayedCount++;
                        if (jellyViews.size() <= wordPlayedCount) {
                            cancelPopupTimer();
                        }
                    }
                });

            }
        };
        // Repeats every 3000 ms regardless of how long each clip plays.
        popupTimer.schedule(timerTask, delay, 3000);
    }

    /**
     * Tips always go through the parent fragment, in both orientations. This slide receives the
     * close callback.
     */
    public final void showTipPopup(String[] tipText) {
        jellyListener.showTipPopup(tipText, this);
    }

    @Override
    public void setVisibility(boolean isVisible) {
        super.setVisibility(isVisible);
        Log.d("DEBUGNS", "setVsiis " + isVisible);

        if (videoLayout != null) {
            videoLayout.setVisibility(isVisible);
        }
        if (isVisible) {
            // Auto-play runs only when the parent lesson reports sound as not enabled and there is
            // no video. Its first tick is posted 300 ms later, by which point the rebuild below
            // has refilled jellyViews.
            if (getActivity() != null && !((CALessonFragment) getParentFragment()).isSoundEnabled() && !CAUtility.isValidString(mVideoval)) {
                Log.d("DEBUGNS", "setVsiis  IFF");
                initiatePopupOpenTimer(300, true);
            }
            // hide the play text button in case of video
            if (CAUtility.isValidString(mVideoval)) {
                listenWholeTextButton.setVisibility(View.GONE);
            }
            // Continue is enabled on every showing, without animation in video mode.
            if (CAUtility.isValidString(mVideoval)) {
                slideListener.enableContinueButtonWithoutAnimation(null);
            } else {
                slideListener.enableContinueButton(null);
            }
            // Rows are rebuilt on each showing when entries exist, which also renews jellyViews.
            if (jellyEntries.length > 0) {
                rebuildJellyRows();
            }
            slideIsVisible();

            // The first slide ever shown keeps its tip box and records the flag. Later showings
            // hide the box.
            if (getHasShownTipStatus()) {
                tipBox.setVisibility(View.INVISIBLE);
            } else {
                setHasShownTip();
            }

            if (CAUtility.isTablet(getActivity())) {
                CAUtility.setFontSizeToAllTextView(getActivity(), rootView);
            }
        } else {
            stopAudio();
            // Setting the count to the row count makes a running tick cancel itself and blocks
            // later initiatePopupOpenTimer calls whenever there is at least one row.
            wordPlayedCount = jellyViews.size();
            cancelPopupTimer();
            System.out.println("jdoe wordPlayedCount: " + wordPlayedCount);
            if (videoLayout != null) {
                videoLayout.stopVideo();
            }
        }
    }

    /**
     * Stops and releases the player and drops the reference. Exceptions are swallowed and printed
     * only in debug mode.
     */
    public final void stopAudio() {
        try {
            if (audioPlayer != null) {
                audioPlayer.stop();
                audioPlayer.release();
                audioPlayer = null;
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets both popup texts to the given sp size. The null checks allow calls before the views
     * exist.
     */
    public void lowerFontSizeInPopup(int fontSize) {
        if (wordView != null) {
            wordView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }
        if (meaningView != null) {
            meaningView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }
    }

    /**
     * Plays audioFiles[index] from the "Downloadable Lessons" folder in the app's internal files
     * dir, after stopping any earlier player and pausing video. prepare blocks until the file is
     * ready, and any failure is swallowed.
     */
    public final void playAudioAtIndex(int index) {
        try {
            stopAudio();
            if (videoLayout != null) {
                videoLayout.pauseVideo();
            }
            audioPlayer = new MediaPlayer();
            String path = getActivity().getFilesDir() + "/Downloadable Lessons/" + audioFiles.get(index);
            audioPlayer.setDataSource(path);

            audioPlayer.prepare();
            audioPlayer.start();
            audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scales the layout around a point at its right edge, 75% of the way down, over 250 ms, and
     * toggles its visibility when the animation ends.
     */
    public final void animateScaleLayout(final LinearLayout layout, final boolean isVisible) {
        if (isAnimating) {
            return;
        }
        Animation anim;
        // A GONE layout is left as it is.
        if (layout.getVisibility() == View.GONE) {
            return;
        }
        // Only an INVISIBLE layout grows, and only when asked to show. A VISIBLE layout shrinks,
        // whatever isVisible says.
        if (layout.getVisibility() == View.INVISIBLE) {
            if (!isVisible) {
                return;
            }

            anim = new ScaleAnimation(
                    0f, 1f, // Start and end values for the X axis scaling
                    0f, 1f, // Start and end values for the Y axis scaling
                    Animation.RELATIVE_TO_SELF, 1f, // Pivot point of X scaling
                    Animation.RELATIVE_TO_SELF, 0.75f); // Pivot point of Y scaling
        } else {
            anim = new ScaleAnimation(
                    1f, 0f, // Start and end values for the X axis scaling
                    1f, 0f, // Start and end values for the Y axis scaling
                    Animation.RELATIVE_TO_SELF, 1f, // Pivot point of X scaling
                    Animation.RELATIVE_TO_SELF, 0.75f); // Pivot point of Y scaling
        }

        anim.setDuration(250);

        anim.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Set when the animation starts, and cleared in onAnimationEnd.
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The end state toggles the visibility. VISIBLE becomes INVISIBLE and anything
                // else becomes VISIBLE.
                if (layout.getVisibility() == View.VISIBLE) {
                    layout.setVisibility(View.INVISIBLE);
                } else {
                    layout.setVisibility(View.VISIBLE);
                }
                isAnimating = false;
            }
        });

        layout.startAnimation(anim);
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        // In video mode, success plays the video with isCheckAnswerClicked false.
        if (CAUtility.isValidString(mVideoval)) {
            playVideo(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the audio player and stops the timer along with the fragment.
        stopAudio();

        if (popupTimer != null) {
            popupTimer.cancel();
            popupTimer = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The video stops with the view.
        if (videoLayout != null) {
            videoLayout.stopVideo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausing marks the rows played and stops the timer, as hiding does.
        wordPlayedCount = jellyViews.size();
        cancelPopupTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the video and, when isShow is set, shows its replay controls.
        if (videoLayout != null) {
            videoLayout.stopVideo();
            if (isShow) {
                videoLayout.showReplayLayout();
            }
        }
    }


    /**
     * Bundle keys for the state saved and restored below.
     */
    private static final String M_TEXTS_STATE = "mTexts";
    private static final String M_READ_COUNTER_STATE = "mReadCounter";
    private static final String M_RED_COUNTER_MAX_STATE = "mRedCounterMax";
    private static final String M_HAS_PLAYED_FULL_TEXT_STATE = "mHasPlayedFullText";
    private static final String M_TIP_BOX_VISIBILITY = "mTipBoxVisibility";
    private static final String M_SLIDE_ID = "slideId";
    private static final String M_IS_SHOW = "isShow";
    private static final String M_VIDEO_VAL = "mVideoval";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the entries with their read state, so yellow entries stay yellow. It also saves
        // the counters, tip-box visibility, slide id, isShow and the video path. tipBox must
        // already be found.
        outState.putSerializable(M_TEXTS_STATE, jellyEntries);
        outState.putInt(M_READ_COUNTER_STATE, readCounter);
        outState.putInt(M_RED_COUNTER_MAX_STATE, redCounterMax);
        outState.putBoolean(M_HAS_PLAYED_FULL_TEXT_STATE, hasPlayedFullText);
        outState.putInt(M_TIP_BOX_VISIBILITY, tipBox.getVisibility());
        outState.putString(M_SLIDE_ID, mslideId);
        outState.putBoolean(M_IS_SHOW, isShow);
        outState.putString(M_VIDEO_VAL, mVideoval);
    }

    /**
     * Called from onCreateView. It restores nothing unless the saved entries are a String[][];
     * otherwise every field is restored together.
     */
    public void onRestoreSavedState(Bundle bundle) {
        if (bundle.containsKey(M_TEXTS_STATE)) {
            if (!(bundle.get(M_TEXTS_STATE) instanceof String[][])) {
                return;
            }
            jellyEntries = (String[][]) bundle.getSerializable(M_TEXTS_STATE);
            readCounter = bundle.getInt(M_READ_COUNTER_STATE);
            redCounterMax = bundle.getInt(M_RED_COUNTER_MAX_STATE);
            hasPlayedFullText = bundle.getBoolean(M_HAS_PLAYED_FULL_TEXT_STATE);
            tipBox.setVisibility(bundle.getInt(M_TIP_BOX_VISIBILITY));

            mslideId = bundle.getString(M_SLIDE_ID);
            isShow = bundle.getBoolean(M_IS_SHOW);
            mVideoval = bundle.getString(M_VIDEO_VAL);
        }
    }

    /**
     * Stops audio first. The first call builds the video layout from the current fields, and later
     * calls reuse it, so later field changes do not reach it.
     */
    public void playVideo(boolean isCheckAnswerClicked) {
        stopAudio();
        if (videoLayout == null) {
            videoLayout = new CAVideoLayout(this, rootView);
            videoLayout.isCrop = isCrop;
            videoLayout.ratio = ratio;
            videoLayout.isShow = isShow;
            videoLayout.videoPath = mVideoval;
            videoLayout.videoType = videoType;
            videoLayout.startTime = mStartTimeVal;
            videoLayout.endTime = mEndTimeVal;
            videoLayout.lessonHeight = ((CALessonFragment) getParentFragment()).getLessonViewHeight();
            videoLayout.setViews();
        }
        videoLayout.playVideo(isCheckAnswerClicked);
    }

    @Override
    public void playVideoAgain(String imageOrVideoPath) {
        // Forwards a replay request to the video layout when one exists.
        super.playVideoAgain(imageOrVideoPath);
        if (videoLayout != null) {
            videoLayout.playVideoAgain(imageOrVideoPath);
        }
    }
}
