/*
 * Provides the shared behaviour of a quiz slide that pairs a native video with up to four answer
 * cards. updateOptions loads {text, tip} rows into options, moves the correct row to a position
 * computed from the slide number, and has setupCards fill and animate the card views. Taps go
 * through onCardClicked, which enables the check button and at once queues an automatic check
 * press. When quizResultAvailable delivers the result, the cards are coloured, then dimmed by
 * restoreCardState, and timers stop. Video playback is handed to a lazily created CAVideoLayout,
 * and selection and result state survive recreation through the saved-instance Bundle.
 */
package com.sylenex.helloenglish.live.lessons.slides.base;

import android.content.Context;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.common.CAAnimationListener;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.DeviceUtility;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.lessons.common.CAVideoLayout;
import com.sylenex.helloenglish.live.lessons.lesson.CALesson;
import com.sylenex.helloenglish.live.lessons.lesson.CALessonFragment;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideMessageListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses must implement slideIsVisible, which setVisibility calls each time the slide becomes
 * visible, after the cards have been filled.
 */
public abstract class VideoNativePlayerSlideNew extends CASlide {

    /**
     * Sentinel for selectedCard meaning no card is chosen; it cannot collide with a real card
     * number, which runs from 1 to the number of options.
     */
    public static final int NO_CARD_SELECTED = -987654;
    //for arrayelements option 2 indices
    public static final int TEXT_INDEX = 0;
    /**
     * Column of an options row that holds the tip; enableCheckButton skips the tip when this entry
     * is empty, but it must not be null.
     */
    public static final int TIP_OPTION_INDEX = 1;

    /**
     * Filled by setHeading; setCheckTimer also uses it only as a handle to post work onto the UI
     * thread.
     */
    public TextView headingView;
    /**
     * Five key icons in the header; updateKeysVisibility hides the surplus ones and
     * updateKeysHeaderView greys the ones already used up.
     */
    public ImageView keyImage1;
    public ImageView keyImage2;
    public ImageView keyImage3;
    public ImageView keyImage4;
    public ImageView keyImage5;
    /**
     * Header row holding the key icons; it is shown only when the host is a CALesson and the
     * parent fragment has unitKeyFlowTagged set.
     */
    public LinearLayout keysHeaderRoot;
    /**
     * The parent fragment, cast in onCreateView; every check, continue, tip, sound and speech
     * request goes through it, so it must be set before any card is tapped.
     */
    public CASlideMessageListener messageListener;
    // Timer repeating the "Tada" animation while no card is selected
    public Timer animationTimer;
    // Timer that presses the check button automatically
    public Timer checkTimer;
    /**
     * Array of arrays of the text and tip for each card
     * {{"One", "TIP"},{"Two", ""}, {"Three", ""}, {"Four", ""}}
     */
    public String[][] options = new String[0][];

    /**
     * Text of the correct option, matched against card texts to find the correct card;
     * updateOptions sets it from the reordered rows and onRestoreSavedInstanceState restores it.
     */
    public String correctOption;

    /**
     * Set once quizResultAvailable has run; from then on card taps are ignored and setupCards
     * redraws the final state instead of animating.
     */
    public boolean resultAvailable;
    /**
     * Whether the answer was judged correct; it only has meaning while resultAvailable is true.
     */
    public boolean result;

    /**
     * Variable to know which card has been selected
     * Starts at 1, with "1" for the first card.
     */
    public int selectedCard = NO_CARD_SELECTED;

    /**
     * When false, cards are drawn at 0.54 alpha and a tap shows a toast unless videoPlayed is
     * true.
     */
    public boolean cardsEnabled = true;

    /**
     * Always four slots, one per card view in the layout, indexed by card number minus one; the
     * loops over options index into it by option position, so they rely on options having no more
     * rows than this.
     */
    public RelativeLayout[] cardLayouts;

    /**
     * Together with cardsEnabled, decides whether a tap on a disabled card is still accepted.
     */
    public boolean videoPlayed = false;

    public View mainView;

    /**
     * Video settings copied into videoLayout only when playVideo first creates it; changing them
     * afterwards does not reach an existing layout.
     */
    public String videoType;

    public String calledFromQuiz;

    public boolean isCrop = false;

    public float ratio;

    /**
     * Key under which enableContinueButton and showProPurchase nest their result Bundle.
     */
    public String slideDataKey;

    public int organization;

    /**
     * Created lazily by playVideo and reused; it stays null until the first play, so the other
     * methods check it before use.
     */
    public CAVideoLayout videoLayout;

    /**
     * Video path plus start and end times; onSuccess plays the video only when mVideoval is a
     * valid string.
     */
    public String mVideoval,mStartTimeVal,mEndTimeVal;

    /**
     * Inflated in onCreateView and handed to CAVideoLayout, which builds its views inside it.
     */
    public ViewGroup rootView;

    public String thumbnail = "";

    /**
     * Copied into videoLayout and kept across recreation through the saved-instance Bundle.
     */
    public boolean isShow;

    /**
     * Shows the final, read-only state of the cards: timers and video stop, every card slot drops
     * to half opacity, and after a wrong answer the correct card is marked green and the user's
     * stored wrong choice red. After a right answer, the colouring already applied by selectCard
     * stays as it is.
     */
    public final void restoreCardState() {

        stopSlideTimers();
        Log.d("SEtupPre","Else ");

        for (int i = 0; i < cardLayouts.length; i++) {
            cardLayouts[i].setAlpha(0.5f);
        }
        // In the callers shown, a result is already available when this runs, so false here means
        // a wrong answer.
        if(!getResult())
        {
            Log.d("SEtupPreDIS","geett ");
            setCorrectCard();
            setUserResponseCard();
        }

    }
    /**
     * Hides every card and bounces them in one after another, the first after 100 ms and each next
     * one 100 ms later, so four cards arrive at 100, 200, 300 and 400 ms. It then starts the
     * repeating shake that runs while no card is picked.
     */
    public final void animateCards() {
        for (int i = 0, size = options.length, delay = 100; i < size; i++, delay += 100) {
            RelativeLayout rl = cardLayouts[i];
            rl.setVisibility(View.INVISIBLE);
            animateCardIn(rl, delay);
        }
        //  Scheduling tada animation after every 8sec
        scheduleCardAnimation(8000L);
    }

    /**
     * Any previous shake timer is cancelled first, so only one runs. The task first fires after
     * duration ms and then every duration ms. Each run shakes all cards while nothing is selected,
     * and the first run after a selection cancels the timer for good.
     */
    public final void scheduleCardAnimation(long duration) {
        if (animationTimer != null) {
            animationTimer.cancel();
            animationTimer = null;
        }
        animationTimer = new Timer();
        animationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // Checked on every tick, so the shaking stops within one period after a card
                    // is chosen; with the 8000 ms used by animateCards, that is at most about 8 s.
                    if (getSelectedCard() == NO_CARD_SELECTED) {
                        for (int k = 0; k < options.length; k++) {
                            final int cardIndex = k;

                            // Each card gets a one-shot task delayed by k * 100 ms, so the
                            // cards shake in turn at 0, 100, 200 and 300 ms. These tasks run on
                            // the timer thread, which is why playTadaAnimation posts to the view.
                            animationTimer.schedule(new TimerTask() {

                                @Override
                                public void run() {
                                    try {

                                        playTadaAnimation(cardLayouts[cardIndex]);

                                    } catch (Throwable t) {
                                        if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(t);
                                    }
                                }
                            }, k * 100);
                        }
                    } else {
                        // Cancelling inside its own task ends the repeating schedule;
                        // stopSlideTimers does the same from outside.
                        animationTimer.cancel();
                        animationTimer = null;
                    }

                } catch (Throwable t) {
                    if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(t);
                }
            }
        }, duration, duration);
    }

    /**
     * Posts to the card's UI thread because the shake tasks come from a Timer thread. Clearing any
     * running animation first lets a new shake replace an unfinished one instead of stacking on
     * it.
     */
    public final void playTadaAnimation(final RelativeLayout rl) {
        rl.post(new Runnable() {

            @Override
            public void run() {
                try {
                    rl.clearAnimation();
                    Animation anim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.tada_step_20);
                    anim1.setAnimationListener(new CAAnimationListener() {

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            try {

                                animation.reset();
                                rl.clearAnimation();
                                // Makes the card visible after the shake, so a card still hidden
                                // by animateCards ends up shown.
                                rl.setVisibility(View.VISIBLE);
                            } catch (Throwable t) {
                                if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(t);
                            }
                        }

                    });
                    rl.startAnimation(anim1);
                } catch (Throwable t) {
                    if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(t);
                }
            }
        });
    }

    /**
     * Shows the first numberKeys icons and hides the rest, capped at five; for example, 3 shows
     * keys 1 to 3 and hides 4 and 5. Zero or a negative count matches no branch and leaves every
     * icon as it was.
     */
    public final void updateKeysVisibility(int numberKeys) {
        if (numberKeys > 4) {
            keyImage1.setVisibility(View.VISIBLE);
            keyImage2.setVisibility(View.VISIBLE);
            keyImage3.setVisibility(View.VISIBLE);
            keyImage4.setVisibility(View.VISIBLE);
            keyImage5.setVisibility(View.VISIBLE);
        } else if (numberKeys > 3) {
            keyImage1.setVisibility(View.VISIBLE);
            keyImage2.setVisibility(View.VISIBLE);
            keyImage3.setVisibility(View.VISIBLE);
            keyImage4.setVisibility(View.VISIBLE);
            keyImage5.setVisibility(View.GONE);
        } else if (numberKeys > 2) {
            keyImage1.setVisibility(View.VISIBLE);
            keyImage2.setVisibility(View.VISIBLE);
            keyImage3.setVisibility(View.VISIBLE);
            keyImage4.setVisibility(View.GONE);
            keyImage5.setVisibility(View.GONE);
        } else if (numberKeys > 1) {
            keyImage1.setVisibility(View.VISIBLE);
            keyImage2.setVisibility(View.VISIBLE);
            keyImage3.setVisibility(View.GONE);
            keyImage4.setVisibility(View.GONE);
            keyImage5.setVisibility(View.GONE);
        } else if (numberKeys > 0) {
            keyImage1.setVisibility(View.VISIBLE);
            keyImage2.setVisibility(View.GONE);
            keyImage3.setVisibility(View.GONE);
            keyImage4.setVisibility(View.GONE);
            keyImage5.setVisibility(View.GONE);
        }
    }

    public final void disableCheckButton() {

        messageListener.disableCheckButton();
    }
    /**
     * Stops the shake timer, the automatic check timer and any playing video; restoreCardState and
     * onDestroyView call it. Exceptions are printed only in debug mode, so teardown carries on.
     */
    public final void stopSlideTimers() {
        try {
            if (animationTimer != null) {
                animationTimer.cancel();
                animationTimer = null;
            }
            resetCheckTimer();

            if (videoLayout != null) {
                videoLayout.stopVideo();
            }

        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) e.printStackTrace();
        }
    }
    /**
     * Hook for subclasses, called from setVisibility(true) after the cards are set up and before
     * the parent's auto timer starts.
     */
    public abstract void slideIsVisible();

    /**
     * Builds the check request for the selected card and passes it on. selectedCard must be a real
     * 1-based card number, since the option row is read at selectedCard minus 1. A non-empty tip
     * is sent as tipCorrect when the card text equals correctOption ignoring case, and as
     * tipIncorrect otherwise.
     */
    public void enableCheckButton() {

        String selectedCardTxt = options[getSelectedCard() - 1][TEXT_INDEX];
        String TipTxt = options[getSelectedCard() - 1][TIP_OPTION_INDEX];

        Bundle checkExtras = new Bundle();
        checkExtras.putString("selectedOption", selectedCardTxt);
        checkExtras.putString("correctOption", correctOption);
        // slide_id is added only when the slide has an id, so receivers may find the key missing.
        if(mslideId != null){
            checkExtras.putString("slide_id", mslideId);
        }
        if(!TipTxt.equalsIgnoreCase("")) {
            if (correctOption.equalsIgnoreCase(selectedCardTxt))
                checkExtras.putString("tipCorrect", TipTxt);
            else
                checkExtras.putString("tipIncorrect", TipTxt);
        }
        enableCheckButton(checkExtras);
    }

    /**
     * Sends the chosen option text, the correct one and whether it was cleared, nested under
     * slideDataKey; like enableCheckButton, it needs selectedCard to point at a real card.
     */
    public void enableContinueButton() {

        Bundle continueExtras = new Bundle();
        continueExtras.putString("selectedOption", options[getSelectedCard() - 1][TEXT_INDEX]);
        continueExtras.putString("correctOption", correctOption);
        continueExtras.putBoolean("cleared", result);
        Bundle slideDataExtras = new Bundle();
        slideDataExtras.putBundle(slideDataKey, continueExtras);
        enableContinueButton(slideDataExtras);
    }

    public final String getCorrectOption() {
        return correctOption;
    }

    public final CharSequence getHeading() {
        return headingView.getText();
    }

    /**
     * Takes a 0-based index, unlike the 1-based card numbers, and returns null when the index is
     * past the last option.
     */
    public final String getOptionAtIndex(int index) {
        return (options != null && options.length > index) ? options[index][TEXT_INDEX] : null;
    }

    public final String[][] getOptions() {
        return options;
    }

    public final boolean getResult() {
        return result;
    }

    public final int getSelectedCard() {
        return selectedCard;
    }

    public final String getSlideDataKey() {

        return slideDataKey;
    }

    /**
     * Same 0-based rule as getOptionAtIndex, but reads the tip column.
     */
    public final String getTipAtIndex(int index) {
        return (options != null && options.length > index) ? options[index][TIP_OPTION_INDEX] : null;
    }

    public final boolean isResultAvailable() {
        return resultAvailable;
    }

    /**
     * After delay ms, plays the bounce-in animation on the card. The card is made visible when the
     * animation starts, so it is not seen in its end position before the bounce begins. When the
     * animation ends it is cleared, so later shakes start from a clean state.
     */
    public final void animateCardIn(final RelativeLayout rl, long delay) {
        rl.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Animation fadeInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce_in_right);
                    fadeInAnim.setAnimationListener(new CAAnimationListener() {

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            try {

                                animation.reset();
                                rl.clearAnimation();
                            } catch (Throwable t) {
                                if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(t);
                            }
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                            try {

                                rl.setVisibility(View.VISIBLE);
                            } catch (Throwable t) {
                                if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(t);
                            }
                        }
                    });
                    rl.startAnimation(fadeInAnim);
                } catch (Throwable t) {
                    if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(t);
                }
            }
        }, delay);
    }

    /**
     * Reads the fragment arguments: organization defaults to 0 and CalledFromQuiz to the string
     * "false". onCreateView compares calledFromQuiz with "true", which relies on the value read
     * here.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (getArguments() != null) {
            Bundle extras = bundle;
            organization = extras.getInt("organization",0);
            calledFromQuiz = getArguments().getString("CalledFromQuiz", "false");
        }
    }

    /**
     * Stores the 1-based card number, clears every card's highlight and highlights the new one.
     * Before a result, enableCheckButton sends the choice and, through setCheckTimer(0), at once
     * queues a press of the check button. After a right result it offers continue; after a wrong
     * one it keeps check disabled. Card taps call this only while no result is available.
     */
    public void onCardClicked(int cardNumber) {

        // Called when a card is pressed

        setSelectedCard(cardNumber);

        unselectAllCards();
        selectCard(cardNumber, isResultAvailable());

        if (!isResultAvailable())
            enableCheckButton();
        else if (getResult()) {
            enableContinueButton();
        } else {
            // Result available and was incorrect
            disableCheckButton();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(
                R.layout.slide_type_video_native, container, false);
        Log.d("VideoNativeSlide","onCreateVide");

        try {
            // The parent fragment, not the activity, must implement CASlideMessageListener;
            // otherwise the cast fails and is rethrown with a message naming the activity.
            messageListener = (CASlideMessageListener) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement CASlideMessageListener.");
        }
        mainView = rootView.findViewById(R.id.mainView);
        headingView = (TextView) rootView.findViewById(R.id.heading);

        keyImage1 = (ImageView) rootView.findViewById(R.id.fkey1IV);
        keyImage2 = (ImageView) rootView.findViewById(R.id.fkey2IV);
        keyImage3 = (ImageView) rootView.findViewById(R.id.fkey3IV);
        keyImage4 = (ImageView) rootView.findViewById(R.id.fkey4IV);
        keyImage5 = (ImageView) rootView.findViewById(R.id.fkey5IV);
        keysHeaderRoot = (LinearLayout) rootView.findViewById(R.id.keysFragTopRootView);

        // Both casts expect the parent to be a CALessonFragment. The key header is prepared only
        // when the activity is a CALesson and the parent flags the unit key flow, and the icons
        // are sized to maxAttempts.
        if (getActivity() instanceof CALesson && (((CALessonFragment)getParentFragment()).unitKeyFlowTagged))
        {
            Log.d("VideoHarts","Inside keysFragTopRootView VIS ");
            keysHeaderRoot.setVisibility(View.VISIBLE);
            updateKeysVisibility(((CALessonFragment)getParentFragment()).maxAttempts);
            updateKeysHeaderView();
        }

        // Exactly four card views exist in the layout, which sets the upper bound on how many
        // options can be shown.
        cardLayouts = new RelativeLayout[4];
        cardLayouts[0] = (RelativeLayout) rootView.findViewById(R.id.text_card_1);
        cardLayouts[1] = (RelativeLayout) rootView.findViewById(R.id.text_card_2);
        cardLayouts[2] = (RelativeLayout) rootView.findViewById(R.id.text_card_3);
        cardLayouts[3] = (RelativeLayout) rootView.findViewById(R.id.text_card_4);

        // Restoring here, before the cards are filled, lets setVisibility and setupCards below see
        // the saved options, selection and result.
        if (savedInstanceState != null) {
            onRestoreSavedInstanceState(savedInstanceState);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float dpi = getResources().getDisplayMetrics().density;

        // On tablets, the text sizes of all text views in the slide are adjusted by the shared
        // utility.
        if (CAUtility.isTablet(getActivity())) {
            CAUtility.setFontSizeToAllTextView(getActivity(), rootView);
        }


        Log.d("", "ImageTwoOption CalledFromQuiz is " + calledFromQuiz);
        // When opened from a quiz, the slide is shown at once, which fills the cards and calls
        // slideIsVisible.
        if (calledFromQuiz.equals("true")) {
            Log.d("ViewPagerToFrag", "ImageTwoOption if");
            setVisibility(true);
        }

        return rootView;
    }

    /**
     * Stops the video as the fragment goes away; the timers were already stopped in onDestroyView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoLayout != null) {
            videoLayout.stopVideo();

        }

    }

    /**
     * Timers stop here because their tasks touch card views that are being released.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopSlideTimers();
    }

    /**
     * Restores only when mOptions exists and is a String[][]; otherwise every field keeps its
     * current value, for example selectedCard staying NO_CARD_SELECTED. The keys match those
     * written in onSaveInstanceState.
     */
    public void onRestoreSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState.containsKey("mOptions") && (savedInstanceState.get("mOptions") instanceof String[][])) {
            options = (String[][]) savedInstanceState.getSerializable("mOptions");
            correctOption = savedInstanceState.getString("mAnswer");

            resultAvailable = savedInstanceState.getBoolean("mResultAvailable");
            result = savedInstanceState.getBoolean("mResult");
            selectedCard = savedInstanceState.getInt("mSelectedCard");

            organization = savedInstanceState.getInt("organization");
            isShow = savedInstanceState.getBoolean("isShow");
        }
    }

    /**
     * Saves exactly the fields that onRestoreSavedInstanceState reads, under the same keys; the
     * String[][] is stored as a Serializable.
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
        outState.putBoolean("isShow", isShow);
    }

    /**
     * On stop, the video is halted and the replay layout shown, so returning to the slide presents
     * replay rather than continuing playback.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (videoLayout != null) {
            videoLayout.stopVideo();
            videoLayout.showReplayLayout();
        }

    }

    /**
     * When the slide has a valid video path, success disables check and plays the video with
     * autoplay off; with no video only the inherited handling runs.
     */
    @Override
    public void onSuccess() {
        super.onSuccess();
        if(CAUtility.isValidString(mVideoval))
        {
            disableCheckButton();
            playVideo(false);
        }
    }

    @Override
    public void onSwipeOut() {
        super.onSwipeOut();
    }

    public final void playSound(String soundName) {
        messageListener.playSound(soundName);
    }

    /**
     * Does nothing when the fragment is not attached. On the first call it builds the
     * CAVideoLayout inside rootView and copies in the video path, times, type, crop, ratio, isShow
     * and the lesson height from the parent. It calls setViews once; later calls reuse that layout
     * and only start playback.
     */
    public final void playVideo(boolean isAutoPlay) {
        Log.d("VideoNativeSlide", "playAudio");
        if (!isAdded())
            return;
        if (videoLayout == null) {
            videoLayout = new CAVideoLayout(this, rootView);
            videoLayout.endTime = mEndTimeVal;
            videoLayout.startTime = mStartTimeVal;
            videoLayout.videoType = videoType;
            videoLayout.isCrop = isCrop;
            videoLayout.ratio = ratio;
            videoLayout.isShow = isShow;
            videoLayout.videoPath = mVideoval;
            videoLayout.lessonHeight = ((CALessonFragment)getParentFragment()).getLessonViewHeight();

            videoLayout.setViews();


        }
        videoLayout.playVideo(isAutoPlay);
    }

    /**
     * Replays only when a layout exists; before the first playVideo call only the inherited
     * behaviour runs.
     */
    @Override
    public void playVideoAgain(String selectedOption) {
        super.playVideoAgain(selectedOption);
        if (videoLayout != null) {
            videoLayout.playVideoAgain(selectedOption);
        }
    }

    /**
     * If the user picked nothing, the card whose text matches correctOption ignoring case is
     * selected, so the right answer gets shown. Then the check timer stops, the result is stored
     * and the chosen card is coloured green or red. On a right answer, continue is enabled, the
     * tick shown and the word spoken unless the IS_TTS_SOUND_ON preference, which defaults to
     * true, is off. restoreCardState runs last.
     */
    @Override
    public void quizResultAvailable(boolean slideResult) {
        // Called when result is available


        if (getSelectedCard() == NO_CARD_SELECTED) {
            for (int i = 0; i < options.length; i++) {
                if (options[i][TEXT_INDEX].equalsIgnoreCase(correctOption)) {
                    selectedCard = i + 1;
                    break;
                }
            }
        }

        // Stops a pending automatic check press so it cannot fire after the result is in.
        resetCheckTimer();

        resultAvailable = true;
        result = slideResult;
        //SHOW RIGHT Or WRONG
        if (getSelectedCard() != NO_CARD_SELECTED) {
            selectCard(getSelectedCard(), isResultAvailable());
        }
        if (getResult()) {
            enableContinueButton();
            if (getSelectedCard() != NO_CARD_SELECTED) {
                ((ImageView) cardLayouts[getSelectedCard() - 1].findViewById(R.id.rightImage)).setVisibility(View.VISIBLE);
                if (Preferences.get(getActivity(), "IS_TTS_SOUND_ON", true))
                    speakLearningWord(getSelectedCard());
            }
        } else {
            // Result available and was incorrect
            disableCheckButton();
        }
        restoreCardState();
    }

    /**
     * Cancelling and nulling makes repeated calls harmless, so setCheckTimer can always reset
     * first.
     */
    public final void resetCheckTimer() {
        if (checkTimer != null) {
            checkTimer.cancel();
            checkTimer = null;
        }
    }

    /**
     * Takes a 1-based card number and decrements it to index cardLayouts. Without showResult the
     * card gets the plain selected background, with a theme 1 variant. With showResult, the result
     * field picks green or red for both background and radio button, whatever the theme.
     */
    public final void selectCard(int cardNumber, boolean showResult) {

        cardNumber--;

        int selectedCardResource = R.drawable.text_card_selected;
        if(CAUtility.getTheme()==1)
            selectedCardResource = R.drawable.text_card_selected_theme1;

        RadioButton rb = (RadioButton) cardLayouts[cardNumber].findViewById(R.id.text_card_radio_button);
        if (showResult) {
            if (result) {
                selectedCardResource = R.drawable.text_card_selected_correct;
                rb.setButtonDrawable(R.drawable.text_card_radio_button_ca_green);
            } else {
                selectedCardResource = R.drawable.text_card_selected_incorrect;
                rb.setButtonDrawable(R.drawable.text_card_radio_button_ca_red);
            }
        }
        rb.setChecked(true);

        cardLayouts[cardNumber].setBackgroundResource(selectedCardResource);
    }

    /**
     * After duration ms, a Timer thread posts a press of the check button onto the UI thread
     * through headingView. enableCheckButton calls it with 0, so the press happens as soon as the
     * post runs. Resetting first keeps at most one press pending.
     */
    public final void setCheckTimer(long duration) {
        resetCheckTimer();
        checkTimer = new Timer();
        checkTimer.schedule(new TimerTask() {
            @Override
            public void run() {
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
        }, duration);
    }

    /**
     * Finds the first card whose text equals correctOption exactly, case included, and marks it
     * green with the tick image. If no card matches, nothing changes; errors while marking are
     * printed, not thrown.
     */
    public final void setCorrectCard() {
        Log.d("UserREs", "setCorrectCard is ");
        int correctCard = -1;
        for (int i = 0; i < options.length; i++) {
            String text = options[i][TEXT_INDEX];
            Log.d("UserREs", "setCorrectCard is text "+text);
            if (text.equals(correctOption)) {
                correctCard = i;
                break;
            }
        }
        Log.d("UserREs", "setCorrectCard fdis index "+correctCard);
        Log.d("SEtupPreDIS", "index "+correctCard);
        if (correctCard != -1) {
            try {
                RadioButton rb = (RadioButton) cardLayouts[correctCard].findViewById(R.id.text_card_radio_button);
                rb.setButtonDrawable(R.drawable.text_card_radio_button_ca_green);
                cardLayouts[correctCard].setBackgroundResource(R.drawable.text_card_selected_correct);
                ((ImageView) cardLayouts[correctCard].findViewById(R.id.rightImage)).setVisibility(View.VISIBLE);
            }catch (Exception e)
            {
                Log.d("SEtupPreDIS", "CATHCHCHC");
              CAUtility.printStackTrace(e);
            }
        }
    }

    /**
     * Builds a red span for the text inside a <left>…</left> pair and another for an optional
     * following <right>…</right> pair, and quotes the text between the two pairs. Without both
     * pairs, or on any exception, the text is used unchanged and goes through Html.fromHtml, so
     * such a heading may also carry HTML markup.
     */
    public final void setHeading(CharSequence text) {

        // Set to the unchanged input on every fallback path, so the reference test below can tell
        // built spans from the raw text.
        CharSequence finalText;
        try {
            String tempText=text.toString();
            if(!isAdded())
                return;
            ForegroundColorSpan redColor = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red));
            if(CAUtility.getTheme()==1)
                redColor=new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
            String leftTag="<left>";
            String righttag="</left>";
            // If the opening tag is missing, indexOf gives -1 and the closing search starts at
            // index 5, where it may still find a tag, so both positions are checked below.
            int posToBeginLeftTag=tempText.indexOf(leftTag);
            String tempText2 = tempText;
            int posToEndLeftTag=tempText2.indexOf(righttag,posToBeginLeftTag+leftTag.length());
            if(posToBeginLeftTag>-1 && posToEndLeftTag>-1)
            {
                String textBeforeLeftTag = tempText2.substring(0, posToBeginLeftTag);
                String innerText = tempText2.substring(posToBeginLeftTag + leftTag.length(), posToEndLeftTag);
                SpannableString redStr1 = new SpannableString(innerText);
                redStr1.setSpan(redColor, 0, redStr1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                String leftTag2="<right>";
                String righttag2="</right>";
                int posToBeginLeftTag2=tempText2.indexOf(leftTag2,posToEndLeftTag+righttag.length());
                String tempText3=tempText2;
                int posToEndLeftTag2=tempText3.indexOf(righttag2,posToBeginLeftTag2+leftTag2.length());
                // Example: "<left>cat</left> means <right>gato</right>" gives red "cat", a middle
                // part trimmed to "means", and red "gato"; the rules below quote the middle and
                // add a space on each side, so the heading reads cat "means" gato with both outer
                // words red.
                if(posToBeginLeftTag2>-1 && posToEndLeftTag2 >-1)
                {
                    String textBetweenTags = tempText3.substring(posToEndLeftTag+righttag.length(),posToBeginLeftTag2).trim();
                    String innerText2 = tempText3.substring(posToBeginLeftTag2 + leftTag2.length(), posToEndLeftTag2);
                    SpannableString redStr2 = new SpannableString(innerText2);

                    if (!isAdded())
                        return;
                    ForegroundColorSpan redColor2 = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red));
                    if(CAUtility.getTheme()==1)
                        redColor2=new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
                    redStr2.setSpan(redColor2, 0, redStr2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    String textAfterRightTag = tempText3.substring(posToEndLeftTag2 + righttag2.length(), tempText3.length());
                    // Quotes are added only if some other part has text; a space goes before the
                    // quoted part when text precedes it, and after it when text follows it.
                    if(textBetweenTags.length()>0 ) {
                        if (textBeforeLeftTag.trim().length() > 0 || innerText.trim().length() > 0 || innerText2.trim().length() > 0 || textAfterRightTag.trim().length() > 0)
                            textBetweenTags = "\"" + textBetweenTags + "\"";
                        if (textBeforeLeftTag.trim().length() > 0 || innerText.trim().length() > 0)
                            textBetweenTags = " " + textBetweenTags;
                        if (innerText2.trim().length() > 0 || textAfterRightTag.trim().length() > 0)
                            textBetweenTags = textBetweenTags +" ";
                    }

                    finalText=TextUtils.concat(textBeforeLeftTag,redStr1,textBetweenTags,redStr2,textAfterRightTag);
                } else {
                    finalText = text;
                }
            } else {
                finalText = text;
            }
        } catch (Throwable t){
            CAUtility.printStackTrace(t);
            finalText = text;
        }

        // The reference comparison is true only when spans were built; the raw text path goes
        // through Html.fromHtml instead.
        headingView.setText(finalText != text ? finalText : Html.fromHtml(finalText.toString()));
        DisplayMetrics metrics = new DisplayMetrics();
        if (!isAdded())
            return;
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Screens below density 2 start the heading at 18 sp and shrink it by one step per 25
        // characters past 100, down to 14 past 175; for example, 160 characters gives 15. Option
        // texts on such screens are fixed at 15. The length is that of finalText, so on the
        // Html.fromHtml path any tags count toward it.
        if (metrics.density < 2) {
            headingView.setTextSize(18);
            if (finalText.length() > 175) {
                headingView.setTextSize(14);
            } else if (finalText.length() > 150) {
                headingView.setTextSize(15);
            } else if (finalText.length() > 125) {
                headingView.setTextSize(16);
            } else if (finalText.length() > 100) {
                headingView.setTextSize(17);
            }
            //option text changes: as text length increases and words counts per option increases, font size should be reduced to 15 for all options
            for (int k = 0; k < options.length; k++) {
                TextView optionText = (TextView) cardLayouts[k].findViewById(R.id.text_card_text);
                optionText.setTextSize(15);
            }
        } else {
            // Denser screens keep the default size up to 100 characters, then step down from 21
            // past 100 to 14 past 300; for example, 160 characters gives 19.
            if (finalText.length() > 300) {
                headingView.setTextSize(14);
            } else if (finalText.length() > 250) {
                headingView.setTextSize(15);
            } else if (finalText.length() > 225) {
                headingView.setTextSize(16);
            } else if (finalText.length() > 200) {
                headingView.setTextSize(17);
            } else if (finalText.length() > 175) {
                headingView.setTextSize(18);
            } else if (finalText.length() > 150) {
                headingView.setTextSize(19);
            } else if (finalText.length() > 125) {
                headingView.setTextSize(20);
            } else if (finalText.length() > 100) {
                headingView.setTextSize(21);
            }
        }

    }

    /**
     * Sets both flags without touching any view; quizResultAvailable is the path that also redraws
     * the cards.
     */
    public final void setResult(boolean isResultAvailable, boolean slideResult) {
        resultAvailable = isResultAvailable;
        result = slideResult;
    }

    public final void setSelectedCard(int cardNumber) {
        selectedCard = cardNumber;
    }

    public final void setSlideDataKey(String s) {

        slideDataKey = s;
    }

    /**
     * Reads the answer the parent stored for this slide id. If none is stored, or it equals
     * correctOption, nothing is drawn, since setCorrectCard already marks the correct card.
     * Otherwise the first card whose text matches exactly is marked red with the cross image.
     */
    public final void setUserResponseCard() {

        Log.d("UserREs", "setUserResponseCard is ");

        CALessonFragment parentFragment = (CALessonFragment) getParentFragment();
        String userResponse;
        userResponse = parentFragment.mResponses.get(mslideId);
        if(TextUtils.isEmpty(userResponse))
            return;
        Log.d("UserREs", "setUserResponseCard is mRes "+userResponse);
        if(!userResponse.equals(correctOption)) {
            int index = -1;
            for (int i = 0; i < options.length; i++) {
                String text = options[i][TEXT_INDEX];
                Log.d("UserREs", "text is "+text);
                if (text.equals(userResponse)) {
                    index = i;
                    break;
                }
            }
            Log.d("UserREs", "index is "+index);
            if (index != -1) {
                RadioButton rb = (RadioButton) cardLayouts[index].findViewById(R.id.text_card_radio_button);
                rb.setButtonDrawable(R.drawable.text_card_radio_button_ca_red);
                ((ImageView) cardLayouts[index].findViewById(R.id.wrongImage)).setVisibility(View.VISIBLE);
                cardLayouts[index].setBackgroundResource(R.drawable.text_card_selected_incorrect);
            }
        }
    }

    /**
     * Forwards visibility to the video layout when one exists. Becoming visible fills the cards if
     * options are loaded, calls slideIsVisible, and starts the parent's auto timer with 15000 when
     * it is on. Becoming hidden stops the video.
     */
    @Override
    public void setVisibility(boolean visibility) {
        super.setVisibility(visibility);
       if(videoLayout!=null)
       {
        videoLayout.setVisibility(visibility);
       }

        if (visibility) {

            if (options.length > 0) {
                setupCards();
            }
            slideIsVisible();
            if (((CALessonFragment) getParentFragment()).isAutoTimer()) {
                ((CALessonFragment) getParentFragment()).startTimer(15000);
            }
        } else {
            if(videoLayout!=null)
            {
                videoLayout.stopVideo();
            }
        }
    }

    /**
     * Fills one card per option with its 1-based number and text, and attaches one click listener
     * to both the card and its radio button, so either tap behaves the same. Without a result, the
     * cards bounce in if the device allows animation and otherwise just stay visible; with a
     * result, the final coloured state is redrawn.
     */
    public final void setupCards() {

        final int answerCardMargin = CAUtility.dpToPx(15, getActivity());
        for (int i = 0, size = options.length; i < size; i++) {
            cardLayouts[i].setVisibility(View.VISIBLE);

            final TextView cardOption = (TextView) cardLayouts[i].findViewById(R.id.text_card_text);
            String optionName=options[i][TEXT_INDEX];
            if(!cardsEnabled){

                    cardLayouts[i].setAlpha(0.54f);
            }
            else{
                cardLayouts[i].setAlpha(1.0f);
            }
            TextView tv=(TextView)cardLayouts[i].findViewById(R.id.optionNumber);
            final int number=i+1;
            tv.setText(number+"");
            cardOption.setText(optionName);

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on disabled cards are accepted only after the video has played.
                    if (!cardsEnabled && !videoPlayed) {
                        CAUtility.showToast("Watch the video to answer!");
                    } else {
                        // Once resultAvailable is set, the tap falls through and does nothing.
                        if (!resultAvailable) {
                            //When result isn't available
                            if (getSelectedCard() == number) {
                                // User selecting already selected card so treat as check
                                messageListener.callOnClick("CALL_ON_CLICK_CHECK_BUTTON");
                            } else {
                                onCardClicked(number);
                            }
                        }
                    }
                }
            };

            cardLayouts[i].setOnClickListener(onClickListener);

            RadioButton rb = (RadioButton) cardLayouts[i].findViewById(R.id.text_card_radio_button);
            rb.setOnClickListener(onClickListener);

        }
        if (!isResultAvailable()) {
            if(!isAdded())
                return;
            if(DeviceUtility.canAnimate(getActivity()))
                animateCards();
        }else{
            restoreCardState();
        }

    }

    /**
     * Offers continue without a chosen card, sending "not_selected" as the option, so unlike
     * enableContinueButton it needs no valid selectedCard.
     */
    public void showProPurchase() {
        Bundle continueExtras = new Bundle();
        continueExtras.putString("selectedOption", "not_selected");
        continueExtras.putString("correctOption", correctOption);
        continueExtras.putBoolean("cleared", result);
        Bundle slideDataExtras = new Bundle();
        slideDataExtras.putBundle(slideDataKey, continueExtras);
        enableContinueButton(slideDataExtras);
    }

    public final void speakLearningLanguageText(String text) {

        messageListener.speakLearningLanguageWord(text);

    }

    /**
     * Takes a 1-based card number and speaks that card's text.
     */
    public final void speakLearningWord(int textIndex) {

        String text = options[textIndex - 1][TEXT_INDEX];

        speakLearningLanguageText(text);

    }

    /**
     * Resets only the cards that back options to the plain background and unchecked radio; slots
     * beyond options.length are left alone.
     */
    public final void unselectAllCards() {

        for (int i = 0, size = options.length; i < size; i++) {
            RadioButton rb = (RadioButton) cardLayouts[i].findViewById(R.id.text_card_radio_button);
            rb.setChecked(false);
            cardLayouts[i].setBackgroundResource(R.drawable.text_card);
        }
    }

    /**
     * Greys the keys already used up. With keysVisible = maxAttempts - incorrectAttempt - 1, each
     * key whose 0-based index is above keysVisible is tinted grey and the rest are cleared. For
     * maxAttempts 3 and one wrong attempt, keysVisible is 1, so the third key turns grey. Only the
     * first five indices map to icons.
     */
    public void updateKeysHeaderView() {
        for (int i = 0; i < ((CALessonFragment)getParentFragment()).maxAttempts; i++) {
            ImageView currentKeyIV = null;
            if (i == 0) {
                currentKeyIV = keyImage1;
            } else if (i == 1) {
                currentKeyIV = keyImage2;
            } else if (i == 2) {
                currentKeyIV = keyImage3;
            } else if (i == 3) {
                currentKeyIV = keyImage4;
            } else if (i == 4) {
                currentKeyIV = keyImage5;
            }

            final int keysVisible = ((CALessonFragment)getParentFragment()).maxAttempts - ((CALessonFragment)getParentFragment()).incorrectAttempt - 1;

            if (currentKeyIV!=null) {
                if (i > keysVisible) {
                    currentKeyIV.setColorFilter(ContextCompat.getColor(getActivity(), R.color.grey_d));
                } else {
                    currentKeyIV.setColorFilter(ContextCompat.getColor(getActivity(), R.color.transparent));
                }
            }
        }


    }

    /**
     * Loads new option rows and sets correctOption; with updateOnlyIfEmpty, existing options are
     * kept. answerNumber is 1-based. The correct row is moved to a position derived from the slide
     * number, so its place does not depend on where the data put it, and then the cards are
     * rebuilt.
     */
    public final void updateOptions(String[][] newOptions, int answerNumber, boolean updateOnlyIfEmpty) {

        if (updateOnlyIfEmpty && options.length > 0) {
            return;
        }

        if (newOptions != null) {
            int answerIndex = answerNumber - 1;//so we can use index

            if (answerIndex > newOptions.length - 1) {
                CAUtility.printStackTrace(new IndexOutOfBoundsException("Correct-index is larger than options size"));
            }

            // Example: slide number 3 with four options gives (9 + 4.5) % 4 = 1.5, which is
            // truncated to position 1.
            long slideNumber = ((CALessonFragment)getParentFragment()).getSlideNumber();

            // Position of the correct option derived from the slide number
            int newPosition = (int) (((double) (slideNumber * slideNumber) + slideNumber * 1.5) % newOptions.length);

            // Example: with [A, B, C, D], C correct at index 2 and target 1, A is copied, C is
            // placed at 1, then B and D follow, giving [A, C, B, D] and answerIndex 1. If the
            // target is the last slot, the loop never reaches it, and the line after the loop puts
            // the correct row there.
            if (newPosition < newOptions.length && answerIndex != newPosition) {
                //Move correct option [from answerIndex] to newPosition
                String[] tempOption = newOptions[answerIndex];
                String[][] tmp = new String[newOptions.length][];
                boolean swappedOptions = false;
                int x = 0;
                for (int j = 0; j < newOptions.length; j++) {
                    if (j != answerIndex) {//skiping correct to be altered
                        if (x == newPosition) {
                            //at target
                            tmp[x] = tempOption;//adding correct at target
                            x++;
                            swappedOptions = true;
                        }
                        tmp[x++] = newOptions[j];//adding other options sequentially
                    }
                }
                if (!swappedOptions) {
                    tmp[x] = tempOption;//target is the last position
                }
                newOptions = tmp;
                answerIndex = newPosition;//preserving form of correct answer index
            }

            // When no move was needed, answerIndex still points at the correct row of the original
            // array.
            correctOption = newOptions[answerIndex][TEXT_INDEX];
            options = newOptions;

            // The cards are rebuilt right away, so the card views must already exist.
            setupCards();
        }
    }

    /**
     * The parent enables continue without its animation.
     */
    public final void enableContinueButton(Bundle extras) {

        messageListener.enableContinueButtonWithoutAnimation(extras);
    }

    /**
     * Enables check through the parent, then schedules a check press with no delay and disables
     * the tip button.
     */
    public final void enableCheckButton(Bundle extras) {

        messageListener.enableCheckButton(extras, true, false);

        setCheckTimer(0);

        messageListener.disableTipButton();
    }

    @Override
    public void onBannerHideAnimationEnded() {
        // Not needed in this slide
    }
}
