package com.sylenex.helloenglish.live.lessons.slides.base;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.lessons.common.CAConversation;
import com.sylenex.helloenglish.live.lessons.lesson.CALessonFragment;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideMessageListener;

/**
 * To include the conversation, located at the center of the slide
 */
public abstract class DialogSlide extends CASlide implements CAConversation.ConversationListener {

    public CASlideMessageListener messageListener;
    public TextView headingView;
    public LinearLayout conversationPlatform;
    public TextView listenWholeTextButton;
    /**
     * This starts empty rather than null, and every length check relies on that.
     * onRestoreSavedState only replaces it with a stored String[][].
     */
    public String[][] conversations = new String[][]{};
    public CAConversation conversation;
    public String calledFromQuiz;

    /**
     * get heading content of dialog slide
     */
    public final CharSequence getHeading() {
        return headingView.getText();
    }

    /**
     * Builds the conversation lazily, then emphasizes one dialog and de-emphasizes the rest. With
     * no dialogs and nothing rendered, the call fails inside the try and is only logged in debug
     * mode.
     */
    public void callNextDialog(int selectedPos)
    {
        try {
            Log.i("DialogTesting","callNextDialog mConversation = "+conversation);
            if (conversation==null&& conversations.length>0)
                setupConversation();
            conversation.emphasizeDialog(selectedPos);


            // For 3 dialogs and selectedPos 1, dialogs 0 and 2 are de-emphasized.
            for (int i=0;i<conversations.length;i++)
            {
                if (i!=selectedPos)
                    conversation.deemphasizeDialog(i);
            }
        }
        catch (Exception e)
        {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
    }

    /**
     * Set heading content for dialog slide
     */
    public final void setHeading(CharSequence headingText) {
        // The heading is read as HTML, so markup in it is rendered. It needs headingView, which
        // exists only after onCreateView.
        headingView.setText(Html.fromHtml(headingText.toString()));
    }

    /**
     * Callback when parent activity or fragment has attached this fragment
     *
     * @param context the context being attached
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Defaults to "false" when the key is absent. onCreateView reads this value, so the slide
        // must be given arguments.
        if (getArguments() != null)
            calledFromQuiz= getArguments().getString("CalledFromQuiz", "false");
    }

    /**
     * Callback when the conversation is selected
     *
     * @param conversationView view which corresponds to selected conversation
     * @param index            serial number, which defines the position of the conversation
     */
    @Override
    public void onConversationSelected(View conversationView, int index) {
        // The parent must be a CALessonFragment. The dialog index is passed through as the voice
        // to play.
        CALessonFragment lessonFragment = (CALessonFragment) getParentFragment();
        lessonFragment.playButtonVoice(index);
    }

    /**
     * Initialize the view of the fragment
     *
     * @param inflater           instance of LayoutInflater
     * @param container          root view where this fragment's view to be added as a child view.
     * @param savedInstanceState to save the current state of the fragment.
     * @return The view of the fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("DialogTesting","updateConversation onCreateView called");
        View rootView = inflater.inflate(R.layout.slide_type_10, container, false);
        try {
            messageListener = (CASlideMessageListener) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement CASlideMessageListener.");
        }
        headingView = (TextView) rootView.findViewById(R.id.heading);
        conversationPlatform = (LinearLayout) rootView.findViewById(R.id.convesation_platform);
        listenWholeTextButton = (TextView) rootView.findViewById(R.id.listen_whole_text_button);

        UnderlineSpan underlineSpan = new UnderlineSpan();
        SpannableString spannableString = new SpannableString(listenWholeTextButton.getText());
        // The span covers the whole label, from 0 to its length.
        spannableString.setSpan(underlineSpan,0,spannableString.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        listenWholeTextButton.setText(spannableString);
        listenWholeTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The listen button does nothing until there is at least one dialog.
                if(getConversations(DialogSlide.this) !=null && getConversations(DialogSlide.this).length>0)
                {
                    // A detached fragment has no activity, and the preference read below needs
                    // one.
                    if(!isAdded()) return;
                    // With TTS on, the whole conversation is spoken. With it off, this takes the
                    // same path as selecting dialog 0.
                    if(Preferences.get(getActivity(), "IS_TTS_SOUND_ON", true))
                    {
                        try {
                            getConversation(DialogSlide.this).startSpeakingWholeConversation();
                        }
                        catch (Throwable e)
                        {
                            // Speech failures are swallowed, and only printed in debug mode.
                            if (CAUtility.isDebugModeOn)
                                CAUtility.printStackTrace(e);
                        }
                    }
                    else {
                        onConversationSelected(null,0);
                    }
                }
            }
        });

        // Restores dialogs and slide id before the quiz path below may show the slide.
        if (savedInstanceState != null)
            onRestoreSavedState(savedInstanceState);

        if (CAUtility.isTablet(getActivity())) {
            CAUtility.setFontSizeToAllTextView(getActivity(), rootView);

        }
        Log.d("ViewPagerToFrag","DIalogSlide CalledFromQuiz is "+calledFromQuiz);
        // When hosted from a quiz, the slide marks itself visible as soon as its view is built.
        if (calledFromQuiz.equals("true"))
        {
            Log.d("ViewPagerToFrag","DIalogSlide if");
            setVisibility(true);
        }
        return rootView;
    }

    /**
     * Static accessors, used by the click listener through DialogSlide.this.
     */
    public static String[][] getConversations(DialogSlide obj) {
        return obj.conversations;
    }
    public static CAConversation getConversation(DialogSlide obj) {
        return obj.conversation;
    }

    /**
     * Update the conversation of this Dialog slide
     *
     * @param conversation    content of conversations
     * @param dontOverwriteIt keep the existing conversations if there are any
     */
    public final void updateConversation(String[][] conversation, boolean dontOverwriteIt) {
        Log.i("DialogTesting","updateConversation conversations = "+conversation);
        Log.i("DialogTesting","updateConversation mConversations.length = "+ conversations.length);
        Log.i("DialogTesting","updateConversation conversations.length = "+ conversation.length);
        // With dontOverwriteIt true, a non-empty current list is kept. An empty input never
        // replaces the list. For example, 2 dialogs stay as they are when dontOverwriteIt is true,
        // while passing false with 3 new dialogs replaces and re-renders them.
        if (!dontOverwriteIt || this.conversations.length <= 0) {
            if (conversation != null && conversation.length != 0) {
                this.conversations = conversation;

                Log.i("DialogTesting","before mConversation = "+this.conversation);
                // Rendering needs conversationPlatform, so this must run after onCreateView.
                setupConversation();
                Log.i("DialogTesting","after mConversation = "+this.conversation);
            }
        }
    }



    /**
     * Called to restore the saved state.
     *
     * @param savedInstanceState to save the current state of the fragment.
     */
    public void onRestoreSavedState(Bundle savedInstanceState) {
        // The type check stops a missing or differently typed value from replacing the array. The
        // keys must match onSaveInstanceState.
        if (savedInstanceState.containsKey("mConversations") && savedInstanceState.get("mConversations") instanceof String[][])
            conversations = (String[][]) savedInstanceState.getSerializable("mConversations");
        mslideId = savedInstanceState.getString("slideId");
    }

    /**
     * Called to save the state of the fragment.
     *
     * @param outState to save the current state of the fragment.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onRestoreSavedState.
        outState.putSerializable("mConversations", conversations);
        outState.putString("slideId", mslideId);
    }

    /**
     * Set the visibility to true or false for this slide
     *
     * @param isVisible boolean
     */
    @Override
    public void setVisibility(boolean isVisible) {
        super.setVisibility(isVisible);
        if (isVisible) {
            // Continue is enabled as soon as the slide shows, without waiting for any interaction.
            messageListener.enableContinueButton(null);
            Log.i("DialogTesting","mConversations = "+conversations);
            Log.i("DialogTesting","mConversations.length = "+conversations.length);
            // Dialogs are rebuilt on every show, so a returning user gets a fresh CAConversation.
            if (conversations.length > 0)
                setupConversation();
            slideIsVisible();
        }
        else {
            if (conversation!=null)
            {
                // Speech is stopped when the slide is hidden, so it does not continue behind the
                // next slide.
                conversation.stopSpeaking();
            }
        }
        Log.i("DialogTesting","visiblilty mConversation = "+conversation);
    }

    /**
     * Called when the slide becomes visible
     */
    public abstract void slideIsVisible();

    /**
     * Render the conversation of this slide.
     */
    public final void setupConversation() {
        // A new CAConversation is made on each call. The remove step runs before loading every
        // time, because this method runs on every show.
        conversation = new CAConversation(conversations, getActivity());
        conversation.removeConversations(conversationPlatform);
        conversation.loadConversations(conversationPlatform, this);
    }

}
