/*
 * Builds a chat-style conversation from a dialogues array inside a container, alternating left and
 * right speech bubbles that grow in with staggered delays, and plays it through text-to-speech.
 * currentIndex marks the highlighted row (-1 when idle); speakNextDialogue highlights and speaks
 * that row, and the utterance listener installed by startSpeakingWholeConversation advances to the
 * next row after each finished line, while onClick speaks only the tapped one. stopSpeaking resets
 * the index, bumps speakingRun so already-posted steps drop out, and removes the listener. View
 * changes triggered by speech callbacks are posted through container.post.
 */
package com.sylenex.helloenglish.live.lessons.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.common.CAAnimationListener;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.common.tts.CATTSUtility;
import com.sylenex.helloenglish.live.common.tts.CAUtteranceProgressListener;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlide;

/**
 * This class implements conversation view. It takes a conversation array and a container
 */
public class CAConversation implements View.OnClickListener
{
    public Context context;
    /**
     * The exact text last sent to speech; utterance callbacks compare their id with it so that
     * only that utterance moves playback on.
     */
    public String currentSpeech;
    /**
     * Column indices into each dialogues row, e.g. dialogues[i][TRANSLATION] is the text shown
     * under bubble i.
     */
    public static final int WHO = 0, CONVERSATION = 1, TRANSLATION = 2;
    /**
     * Must be set before bubbles are added; addDialogueView reassigns it from inflate, which
     * returns this same group when attaching.
     */
    public ViewGroup container;
    /**
     * Row i is also assumed to be child i of container, which holds when loading starts on an
     * empty container.
     */
    public String dialogues[][];

    public interface ConversationListener
    {
        /**
         * Callback method that is called when a conversation button in this conversation widget is selected
         *
         * @param view     Clicked view
         * @param position Position of the conversation dialogue in a conversation array
         *                 that is clicked
         */
        void onConversationSelected(View view, int position);
    }

    /**
     * Stores index of a current index being spoken
     */
    public int currentIndex = -1;

    /**
     * Changes each time playback is stopped, so tasks queued earlier can tell they are out of date
     */
    private volatile int speakingRun;

    /**
     * Listener notified when a dialogue is selected
     */
    public ConversationListener listener;

    /**
     * Constructor that takes two parameters and sets into global variables for using in other methods:
     *
     * @param dialogues conversation array that is to be shown to user in a conversation container
     * @param context   {@link Context} object
     */
    public CAConversation(String dialogues[][], Context context)
    {
        // Only references are stored here; no views exist until loadConversations runs.
        this.dialogues = dialogues;
        this.context = context;
    }

    /**
     * This method dims the background of a conversation speech bubble
     *
     * @param index index of a conversation speech bubble in a conversation container,holding all the speech bubbles
     */
    public void deemphasizeDialog(int index)
    {
        try {
            // An index without a child throws here; the catch below swallows it and nothing is
            // restyled.
            View child = container.getChildAt(index);
            View tipView = child.findViewById(R.id.tip_content);
            final TextView tipTextView = (TextView) tipView.findViewById(R.id.conversation_text);
            ImageView listenIcon = (ImageView) tipView.findViewById(R.id.listen_icon);

            ImageView speechBubbleArrow = (ImageView) child.findViewById(R.id.speech_bubble_arrow);
            // The arrow flip is the opposite of emphasizeDialog: even (left) bubbles get -1 here
            // and 1 when emphasized.
            if (index % 2 == 0) {
                speechBubbleArrow.setScaleX(-1f);
            } else {
                speechBubbleArrow.setScaleX(1f);
            }
            // Three styles: theme 1, theme 2 and a default for any other value.
            if (CAUtility.getTheme() == 1) {
                speechBubbleArrow.setColorFilter(Color.parseColor("#45596c"));
                tipTextView.setTextColor(ContextCompat.getColor(context, R.color.white_alpha_87));
                tipView.setBackgroundResource(R.drawable.conversation_tip_theme1);
            }
            else if (CAUtility.getTheme() == 2) {
                speechBubbleArrow.setColorFilter(ContextCompat.getColor(this.context, R.color.grey_e));
                tipTextView.setTextColor(ContextCompat.getColor(context, R.color.ca_blue));
                tipView.setBackgroundResource(R.drawable.conversation_tip_theme2);
                listenIcon.setColorFilter(ContextCompat.getColor(context, R.color.ca_blue));
            }
            else {
                speechBubbleArrow.setColorFilter(Color.parseColor("#ffffff"));
                tipTextView.setTextColor(ContextCompat.getColor(context, R.color.ca_blue));
                tipView.setBackgroundResource(R.drawable.conversation_tip);
            }

            final TextView l = (TextView) child.findViewById(R.id.conversation_translation);
            l.clearAnimation();
            // The translation fades out over 1000 ms and is then set INVISIBLE, not GONE, so the
            // bubble keeps its height; cancel ends in the same state.
            l.animate().alpha(0f).setDuration(1000).setListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationCancel(Animator animation)
                {
                    super.onAnimationCancel(animation);
                    l.clearAnimation();
                    l.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    l.clearAnimation();
                    l.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationStart(Animator animation)
                {
                    super.onAnimationStart(animation);
                    l.setVisibility(View.VISIBLE);
                }
            });
        } catch (Throwable t) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(t);
            }
        }
    }

    /**
     * This method emphasizes the background of a conversation speech bubble
     *
     * @param index index of a conversation speech bubble in a conversation container,holding all the speech bubbles
     */
    public void emphasizeDialog(int index)
    {
        try {
            // Expects the container's grandparent to be the ScrollView; otherwise the cast throws,
            // the catch swallows it and nothing is highlighted.
            ScrollView scrollContainer = (ScrollView) container.getParent().getParent();
            View child = container.getChildAt(index);
            // Positions are in scroll content pixels with a 5 px margin. Example: container top
            // 100, child bottom 600 gives 705; scrollY 200 and height 400 give a visible bottom of
            // 600, so it scrolls down by 105.
            int dialogBottom = container.getTop() + child.getBottom() + 5;
            int containerTop = scrollContainer.getScrollY();
            int containerBottom = containerTop + scrollContainer.getHeight();
            int scrollTo = dialogBottom - containerBottom;
            if (scrollTo > 0) {
                //Scroll down
                scrollContainer.smoothScrollBy(0, scrollTo);
            } else {
                // Reached only when the bubble's bottom is visible. Example: child top 150 gives
                // 245; with scrollY 300 the bubble's top is hidden by 55, so it scrolls up by 55.
                int dialogTop = container.getTop() + child.getTop() - 5;
                scrollTo = containerTop - dialogTop;
                if (scrollTo > 0) {
                    //scroll up
                    scrollContainer.smoothScrollBy(0, -1 * scrollTo);
                }
            }

            View tipView = child.findViewById(R.id.tip_content);
            final TextView tipTextView = (TextView) tipView.findViewById(R.id.conversation_text);
            ImageView listenIcon = (ImageView) tipView.findViewById(R.id.listen_icon);
            if (CAUtility.getTheme() == 1) {
                tipView.setBackgroundResource(R.drawable.conversation_tip_selected_theme1);
            }
            else if (CAUtility.getTheme() == 2) {
                tipView.setBackgroundResource(R.drawable.conversation_tip_selected_theme2);
            }
            else {
                tipView.setBackgroundResource(R.drawable.conversation_tip_selected);
            }
            ImageView speechBubbleArrow = (ImageView) child.findViewById(R.id.speech_bubble_arrow);
            if (index % 2 == 0) {
                speechBubbleArrow.setScaleX(1f);
            } else {
                speechBubbleArrow.setScaleX(-1f);
            }
            if (CAUtility.getTheme() == 1) {
                speechBubbleArrow.setColorFilter(Color.parseColor("#3b5064"));
                tipTextView.setTextColor(ContextCompat.getColor(context, R.color.white_alpha_87));
                listenIcon.setColorFilter(ContextCompat.getColor(context, R.color.white_alpha_87));
            }
            else if (CAUtility.getTheme() == 2) {
                speechBubbleArrow.setColorFilter(ContextCompat.getColor(this.context, R.color.grey_a));
                tipTextView.setTextColor(ContextCompat.getColor(context, R.color.white));
                listenIcon.setColorFilter(ContextCompat.getColor(context, R.color.white));
            }
            else {
                speechBubbleArrow.setColorFilter(Color.parseColor("#e9e9e9"));
                speechBubbleArrow.setAlpha(1f);
                tipTextView.setTextColor(ContextCompat.getColor(context, R.color.ca_blue));
                listenIcon.setColorFilter(ContextCompat.getColor(context, R.color.ca_blue));
            }
            // The translation is shown at full opacity at once, undoing any earlier fade from
            // deemphasizeDialog.
            TextView l = (TextView) child.findViewById(R.id.conversation_translation);
            l.clearAnimation();
            l.setVisibility(View.VISIBLE);
            l.setAlpha(1);
        } catch (Throwable t) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(t);
            }
        }
    }

    /**
     * @param convo       conversation speech to be shown in a conversation bubble
     * @param translation translation of a conversation speech
     * @param startOnLeft whether to show a speech bubble on left side ?
     * @param delay       delay in milliseconds prior to showing a new speech bubble in a conversation container
     *
     * @return returns a newly created conversation speech bubble
     */
    public final View addDialogueView(String convo, final String translation, boolean startOnLeft, long delay)
    {
        // Returns null without a context; loadConversations checks the result for null before
        // using it.
        if(context == null){
            return null;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (startOnLeft) {
            // With attachToRoot true, inflate appends the new bubble as the last child and returns
            // the container, so lastIndex below picks the new bubble.
            container = (ViewGroup) inflater.inflate(R.layout.conversation_left_tip, container, true);
        }
        else {
            container = (ViewGroup) inflater.inflate(R.layout.conversation_right_tip, container, true);
        }
        int lastIndex = container.getChildCount() - 1;
        View child = container.getChildAt(lastIndex);
        final View tipView = child.findViewById(R.id.conversation);
        // Taps on the bubble go to onClick, which speaks just this dialogue.
        tipView.setOnClickListener(this);
        final TextView tipTextView = (TextView) child.findViewById(R.id.conversation_text);
        tipTextView.setText(convo);
        ImageView speechBubbleArrow = (ImageView) container.findViewById(R.id.speech_bubble_arrow);

        if (CAUtility.getTheme() == 1) {
            speechBubbleArrow.setColorFilter(Color.parseColor("#45596c"));
            tipTextView.setTextColor(ContextCompat.getColor(context, R.color.white_alpha_87));
            tipView.findViewById(R.id.tip_content).setBackgroundResource(R.drawable.conversation_tip_theme1);
            ImageView listenIcon = (ImageView) container.findViewById(R.id.listen_icon);
            listenIcon.setColorFilter(ContextCompat.getColor(context, R.color.white_alpha_87));
        }
        else if (CAUtility.getTheme() == 2) {
            speechBubbleArrow.setColorFilter(ContextCompat.getColor(this.context, R.color.grey_e));
            tipTextView.setTextColor(ContextCompat.getColor(context, R.color.ca_blue));
            tipView.findViewById(R.id.tip_content).setBackgroundResource(R.drawable.conversation_tip_theme2);
            ImageView listenIcon = (ImageView) container.findViewById(R.id.listen_icon);
            listenIcon.setColorFilter(ContextCompat.getColor(context, R.color.ca_blue));
        }
        else {
            speechBubbleArrow.setColorFilter(ContextCompat.getColor(this.context, R.color.white));
            tipTextView.setTextColor(ContextCompat.getColor(context, R.color.ca_blue));
            tipView.findViewById(R.id.tip_content).setBackgroundResource(R.drawable.conversation_tip);
            ImageView listenIcon = (ImageView) container.findViewById(R.id.listen_icon);
            listenIcon.setColorFilter(ContextCompat.getColor(context, R.color.ca_blue));
        }


        // The translation is set now but shown only when the bubble is emphasized.
        TextView translationView = (TextView)child.findViewById(R.id.conversation_translation);
        translationView.setText(translation);
        // On tablets every text view in the bubble gets its font size adjusted through CAUtility.
        if(CAUtility.isTablet(context)){
            CAUtility.setFontSizeToAllTextView(context,child);
        }

        // The bubble is returned at once, while its appearance waits for the delay.
        animateDialogueIn(tipView, startOnLeft, delay);
        return child;
    }

    /**
     * This method animates a conversation speech bubble into view
     *
     * @param view        conversation speech container
     * @param startOnLeft whether to show a speech container starting on left side of a screen
     * @param delay       delay in milliseconds prior to showing a new speech bubble in a conversation container
     *
     */
    public final void animateDialogueIn(View view, boolean startOnLeft, long delay)
    {
        // Hidden first, so the bubble is not seen at full size before its delayed animation
        // starts.
        view.setVisibility(View.INVISIBLE);
        final View v = view;

        // This value is passed as the X pivot: 0 for left bubbles and 1 for right ones, so each
        // grows out from its own side; the Y pivot is fixed at 75% of the height.
        float pivotY = 0;
        if (!startOnLeft) {
            pivotY = 1f;
        }
        ScaleAnimation growAnim = new ScaleAnimation(0, 1f, 0, 1f, Animation.RELATIVE_TO_SELF, pivotY, Animation.RELATIVE_TO_SELF, .75f);
        growAnim.setDuration(150);
        // The start offset staggers bubbles; visibility is turned on only when growth begins.
        growAnim.setStartOffset(delay);
        growAnim.setAnimationListener(new CAAnimationListener() {

            @Override
            public void onAnimationStart(Animation animation)
            {
                super.onAnimationStart(animation);
                v.setVisibility(View.VISIBLE);
            }
        });
        v.startAnimation(growAnim);
    }

    /**
     * This method add a conversation array to a conversation speech container
     *
     * @param container        conversation speech container
     * @param conversationlistener callback notified when a dialogue is selected
     *
     */
    public void loadConversations(ViewGroup container, ConversationListener conversationlistener)
    {
        // The container and listener are kept for later clicks, highlighting and playback.
        this.container = container;
        listener = conversationlistener;
        // Even rows go on the left and odd rows on the right, each 100 ms later than the one
        // before: row 3 appears after 300 ms.
        for (int i = 0; i < dialogues.length; i++) {
            // Loading stops early if the context is gone; rows already added stay.
            if(context == null){
                return;
            }
            View childView = null;
            if (i % 2 == 0) {
                childView = addDialogueView(dialogues[i][CONVERSATION], dialogues[i][TRANSLATION], true, 100 * i);
            } else {
                childView = addDialogueView(dialogues[i][CONVERSATION], dialogues[i][TRANSLATION], false, 100 * i);
            }
            // The theme styling is applied to views looked up inside the returned bubble itself.
            if (childView != null) {
                TextView tipTextView = (TextView) childView.findViewById(R.id.conversation_text);
                ImageView speechBubbleArrow = (ImageView) childView.findViewById(R.id.speech_bubble_arrow);
                if (CAUtility.getTheme() == 1) {
                    speechBubbleArrow.setColorFilter(Color.parseColor("#45596c"));
                    tipTextView.setTextColor(ContextCompat.getColor(context, R.color.white_alpha_87));
                    childView.findViewById(R.id.tip_content).setBackgroundResource(R.drawable.conversation_tip_theme1);
                    ImageView listenIcon = (ImageView) childView.findViewById(R.id.listen_icon);
                    listenIcon.setColorFilter(ContextCompat.getColor(context, R.color.white_alpha_87));
                }
                else if (CAUtility.getTheme() == 2) {
                    speechBubbleArrow.setColorFilter(ContextCompat.getColor(context, R.color.grey_e));
                    tipTextView.setTextColor(ContextCompat.getColor(context, R.color.ca_blue));
                    childView.findViewById(R.id.tip_content).setBackgroundResource(R.drawable.conversation_tip_theme2);
                    ImageView listenIcon = (ImageView) childView.findViewById(R.id.listen_icon);
                    listenIcon.setColorFilter(ContextCompat.getColor(context, R.color.ca_blue));
                }
                else {
                    speechBubbleArrow.setColorFilter(ContextCompat.getColor(context, R.color.white));
                    tipTextView.setTextColor(ContextCompat.getColor(context, R.color.ca_blue));
                    childView.findViewById(R.id.tip_content).setBackgroundResource(R.drawable.conversation_tip);
                    ImageView listenIcon = (ImageView) childView.findViewById(R.id.listen_icon);
                    listenIcon.setColorFilter(ContextCompat.getColor(context, R.color.ca_blue));
                }
            }
        }
        // Sound defaults to on when the preference was never set; with it off the conversation is
        // shown but not played.
        if (Preferences.get(context, "IS_TTS_SOUND_ON", true)) {
            startSpeakingWholeConversation();
        }
    }

    /**
     * On to onClickListener. A callback method that is called when a conversation speech bubble is clicked during
     * listening to whole conversation
     */
    @Override
    public void onClick(View view)
    {
        // Stopping first removes any whole-conversation listener, dims the previous bubble and
        // bumps speakingRun, so pending steps of an earlier playback are dropped.
        stopSpeaking();
        View parent = (View) view.getParent();
        // Assumes the clicked view sits directly inside a container child; otherwise the index is
        // -1 and speakNextDialogue just stops.
        currentIndex = container.indexOfChild(parent);
        // This listener only stops after the tapped line, so a tap plays one dialogue and does not
        // continue the conversation.
        CATTSUtility.setOnUtteranceProgressListener(new CAUtteranceProgressListener() {
            @Override
            public void onDone(String utteranceId)
            {
                super.onDone(utteranceId);
                if (utteranceId.equals(currentSpeech)){
                    container.post(new Runnable() {
                        public void run() {
                            stopSpeaking();
                        }
                    });
                }
            }
            @Override
            public void onError(String utteranceId)
            {
                super.onError(utteranceId);
                if (utteranceId.equals(currentSpeech)){
                    container.post(new Runnable() {
                        public void run() {
                            stopSpeaking();
                        }
                    });
                }
            }
        });

        speakNextDialogue();
        // The listener comes from loadConversations; the click is reported after speech has
        // started.
        listener.onConversationSelected(view, currentIndex);
    }

    /**
     * This method removes a conversation array from the conversation container
     *
     * @param containerLayout a conversation container having all conversation speech bubble
     */
    public int removeConversations(ViewGroup containerLayout)
    {
        // A null layout counts as zero removals.
        if (containerLayout == null) {
            return 0;
        }
        int view_count = 0;
        // Removing from the last child down keeps the remaining indexes valid; the returned count
        // equals the former child count. Speech state and currentIndex are not touched.
        for (int i = containerLayout.getChildCount() - 1; i >= 0; i--) {
            containerLayout.removeViewAt(i);
            view_count++;
        }
        return view_count;
    }

    /**
     * This method emphasizes and speaks a next speech bubble in a conversation container
     */
    public void speakNextDialogue()
    {
        // An out-of-range index ends playback; this is how whole-conversation playback finishes
        // once the index passes the last row.
        if (currentIndex < 0 || currentIndex >= dialogues.length) {
            stopSpeaking();
            return;
        }
        String dialogue = dialogues[currentIndex][CONVERSATION];
        // When a colon appears after position 0, speech starts at that colon, colon included: "A:
        // Hi" speaks ": Hi". A colon at position 0 or none speaks the whole line.
        int firstColonIndex = dialogue.indexOf(':');
        // The bubble is highlighted even when sound is off.
        emphasizeDialog(currentIndex);
        if (Preferences.get(context, "IS_TTS_SOUND_ON", true)) {
            if (firstColonIndex > 0) {
                // currentSpeech is set to the same text that is spoken, so the callbacks can match
                // it.
                currentSpeech = dialogue.substring(firstColonIndex, dialogue.length());
                CATTSUtility.speakLearningLanguageWord(dialogue.substring(firstColonIndex, dialogue.length()));
            }
            else {
                currentSpeech = dialogue;
                CATTSUtility.speakLearningLanguageWord(dialogue);
            }
        }
    }


    /**
     * This method emphasizes and speaks a whole conversation container consisting of multiple speech bubble
     */
    public void startSpeakingWholeConversation()
    {
        // Ignored while a dialogue is active, so repeated calls do not restart playback.
        if (currentIndex > -1) {
            return;
        }
        currentIndex = 0;
        CATTSUtility.setOnUtteranceProgressListener(new CAUtteranceProgressListener() {
            @Override
            public void onDone(String utteranceId)
            {
                super.onDone(utteranceId);
                if (!utteranceId.equals(currentSpeech))
                    return;
                // The run number is captured before the 400 ms pause; a stopSpeaking during the
                // pause or before the post executes changes it, and the posted step then does
                // nothing.
                final int run = speakingRun;
                try {
                    // Sleeps on the callback's thread to leave a 400 ms gap between lines.
                    Thread.sleep(400);
                    container.post(new Runnable() {
                        public void run() {
                            if (run != speakingRun || currentIndex < 0) {
                                return;
                            }
                            CASlide slide = null;
                            try{
                                // The listener is treated as the hosting slide when it is a
                                // CASlide; a failed cast leaves slide null and playback simply
                                // continues.
                                slide = (CASlide) listener;
                            }
                            catch (ClassCastException e){
                                if(CAUtility.isDebugModeOn) {
                                    CAUtility.printStackTrace(e);
                                }
                            }
                            // Stop when the hosting slide is no longer shown, otherwise move on to the next dialogue
                            if(slide != null && (slide.isRemoving() || slide.isDetached() || !slide.isAdded() || !slide.getVisiblity())) {
                                // Playback ends here by resetting the index and dimming the
                                // bubble; unlike stopSpeaking, this leaves the speech listener
                                // installed and speakingRun unchanged.
                                int index = currentIndex;
                                currentIndex = -1;
                                if (index >= 0 && index < dialogues.length) {
                                    deemphasizeDialog(index);
                                }
                            }
                            else{
                                deemphasizeDialog(currentIndex);
                                // After the last row the index equals dialogues.length, so
                                // speakNextDialogue stops playback.
                                currentIndex++;
                                speakNextDialogue();
                            }
                        }
                    });
                } catch (Throwable e) {
                    container.post(new Runnable() {
                        public void run() {
                            stopSpeaking();
                        }
                    });

                    if(CAUtility.isDebugModeOn){
                        CAUtility.printStackTrace(e);
                    }
                }
            }

            @Override
            public void onError(String utteranceId)
            {
                super.onError(utteranceId);
                // A speech error on the current line ends the whole playback.
                if (utteranceId.equals(currentSpeech)){
                    container.post(new Runnable() {
                        public void run() {
                            stopSpeaking();
                        }
                    });
                }
            }
        });
        speakNextDialogue();
    }

    /**
     * This method deemphasizes and stops speaking a conversation container
     */
    public void stopSpeaking()
    {
        // The index is saved before the reset so the right bubble can be dimmed; the bounds check
        // skips dimming when nothing was active.
        int currentSpeaking = currentIndex;
        currentIndex = -1;
        // Changing the run number makes any step already posted by startSpeakingWholeConversation
        // return without acting.
        speakingRun++;
        // The listener is removed before speech is stopped, so stopping does not send callbacks
        // into this object.
        CATTSUtility.removeOnUtteranceProgressListener();
        CATTSUtility.stopSpeakingLearningLanguageWords();
        if (currentSpeaking >= 0 && currentSpeaking < dialogues.length) {
            deemphasizeDialog(currentSpeaking);
        }
    }
}
