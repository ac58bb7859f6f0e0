package com.sylenex.helloenglish.live.lessons.slides.base;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.lessons.slides.base.data.SummaryData;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideMessageListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Lists text and translation pairs. The pairs are kept in saved state, so a recreated slide can
 * redraw them.
 */
public abstract class SummarySlide extends CASlide {

    public CASlideMessageListener listener;
    public ArrayList<SummaryData> summaryItems;

    /**
     * A linear layout container that holds all of the summary items
     */
    public LinearLayout summaryContainer;


    /**
     * Column positions within each summaryBlobArray row: translation at 0, text at 1.
     */
    public static final int SUMMARY_TEXT_INDEX = 1;
    public static final int SUMMARY_TRANSLATION_INDEX = 0;
    /**
     * Only the exact string "true" makes the slide start during onCreateView().
     */
    public String calledFromQuiz="false";

    /**
     * Once called, this method sets up the contents of this slide.
     */
    public abstract void slideIsVisible();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without arguments the slide is treated as not called from a quiz.
        if (getArguments() != null) {
            calledFromQuiz = getArguments().getString("CalledFromQuiz", "false");
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View thisView = inflater.inflate(R.layout.slide_type_09,
                container, false);

        try {
            listener = (CASlideMessageListener) getParentFragment();
        } catch(ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement CASlideMessageListener.");
        }

        // Extract layout elements
        summaryContainer = (LinearLayout) thisView.findViewById(R.id.summary);

        // Each creation starts with an empty list, which a saved state then replaces.
        summaryItems = new ArrayList<>();

        // Organize based on saved state
        if(savedInstanceState != null) {
            onRestoreSavedState(savedInstanceState);
        }

        if(CAUtility.isTablet(getActivity())) {
            CAUtility.setFontSizeToAllTextView(getActivity(),thisView);
        }

        Log.d("ViewPagerToFrag","JumbleSlide CalledFromQuiz is "+calledFromQuiz);
        if( calledFromQuiz.equals("true") ) {
            Log.d("ViewPagerToFrag","JumbleSlide if");

            // Starts the summary before the view is returned. summaryContainer and listener are
            // already set at this point.
            setVisibility(true);
        }

        return thisView;
    }

    /**
     * Restores the summary list from the saved state.
     * @param savedInstanceState
     */
    public void onRestoreSavedState(Bundle savedInstanceState) {
        summaryItems = savedInstanceState.getParcelableArrayList("mSummaryList");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("mSummaryList", summaryItems);
    }

    /**
     * Gets things going
     *
     * When the slide becomes visible, it populates the content from the summary list and calls
     * the slideIsVisible function.
     * @param isVisible
     */
    @Override
    public void setVisibility(boolean isVisible) {
        super.setVisibility(isVisible);
        if(isVisible) {
            startSummary();
        }
    }


    /**
     * This method adds a new summary view to the body of the linear layout.
     */
    public final LinearLayout addSummaryItem(String message, String words) {

        //Inflate a new summary box and add it as a child of summary_container linear layout
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE );
        // Inflated without attaching, then added explicitly, so the box can be returned to the
        // caller.
        LinearLayout summaryBox = (LinearLayout) inflater.inflate(R.layout.summary_box, summaryContainer, false);

        //Setup text view for learning language
        final TextView text = (TextView)summaryBox.findViewById(R.id.text);
        text.setText(message);

        //Setup text view for native language
        final TextView translation = (TextView)summaryBox.findViewById(R.id.translation);
        translation.setText(words);

        //Setup listener for translation boxes
        RelativeLayout translationBox = (RelativeLayout) summaryBox.findViewById(R.id.translation_box);
        translationBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap speaks the translation-box words and reveals the message text.
                onTranslationBoxClicked(words, text);
            }
        });

        //Add view to the summary container
        summaryContainer.addView(summaryBox);
        return summaryBox;
    }

    public final void onTranslationBoxClicked(String words, TextView message) {
        listener.speakLearningLanguageWord(words);
        showTranslation(message);
    }


    public final void showTranslation(TextView text) {
        text.setVisibility(View.VISIBLE);
        text.setAlpha(1.0f);

        // Each tap starts its own Timer. The text hides after 5000 ms plus a 1000 ms fade, about 6
        // s in all.
        final Timer timer = new Timer();
        final HideTranslationTask hideTask = new HideTranslationTask(this, text);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    hideTask.run();
                } finally {
                    timer.cancel();
                }
            }
        }, 5000);
    }

    /**
     * Enables continue, draws any stored items (for example restored ones), then hands over to the
     * subclass.
     */
    public final void startSummary() {

        // Let the user continue right away
        listener.enableContinueButton(null);

        // If the list is populated, now is the time to introduce it
        if(summaryItems.size() > 0) {
            populateSummaryItems();
        }
        slideIsVisible();
    }


    /**
     * This method updates the usual array that contains summary data.
     *
     * @param summaryBlobArray - A string array containing the summary information
     */
    public final void updateSummaryList(String[][] summaryBlobArray, boolean setSummaryFlag) {

        // If summary data is already present, keep it.
        if(setSummaryFlag && summaryItems.size() > 0) {
            // With the flag set, existing items are kept and the passed array is ignored.
            return;
        }

        // Clear all child views from summary view
        for(int i = summaryContainer.getChildCount() - 1; i >= 0; i--) {
            // Removing from the end keeps the remaining indices valid.
            summaryContainer.removeViewAt(i);
        }

        // Iterate over the summaryBlobArray to build the datamodel
        for(int i = 0; i < summaryBlobArray.length; i++) {
            // Every row needs at least two entries.
            String text = summaryBlobArray[i][SUMMARY_TEXT_INDEX];
            String translation = summaryBlobArray[i][SUMMARY_TRANSLATION_INDEX];

            // A row is dropped when its text is blank after trimming or its translation is empty.
            // The translation is not trimmed, so " " is kept.
            if(text.trim().length() > 0 && translation.length() > 0) {
                SummaryData summaryData = new SummaryData(text, translation);
                // Appends to the list; items already present stay and are drawn again.
                summaryItems.add(summaryData);
            }

        }

        // Views are rebuilt from the whole list.
        populateSummaryItems();
    }

    public final void populateSummaryItems() {

        // Iterate over the datamodel
        for (SummaryData summaryData : summaryItems) {
            String text = summaryData.getText();
            String translation = summaryData.getTranslation();

            // Create a visible summary item
            addSummaryItem(text, translation);
        }
    }

}
