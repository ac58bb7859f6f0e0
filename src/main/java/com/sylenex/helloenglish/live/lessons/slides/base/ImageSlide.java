/*
 * Fragment slide that shows one tip image, loaded with Glide into a zoomable PhotoView.
 * setTipContent turns rows of strings into ImageTipData, splitting each row's text around an img
 * tag into leading text, image path and trailing text, and then renders. setupUserInterface draws
 * only the first tip, and setVisibility re-renders whenever the slide appears. The tips survive
 * recreation under the key mTips: they are saved in onSaveInstanceState and read back in
 * onActivityCreated.
 */
package com.sylenex.helloenglish.live.lessons.slides.base;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.lessons.slides.base.data.ImageTipData;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideMessageListener;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;

/**
 * This Fragment Carries an Image along with text. It is used for Slide Type 20.
 * The tip text may contain the address of the image in an &lt;img src='...'/&gt; tag;
 * [0] holds the text, with [2] used when [0] is not valid.
 */
public abstract class ImageSlide extends CASlide {
    /**
     * Column positions within a tip row; setTipContent reads columns 0 and 2 by literal value.
     */
    public static final int TIP_EXPLANATION_INDEX = 2;
    public static final int TIP_EXAMPLE_LEFT_INDEX = 0;
    public static final int TIP_EXAMPLE_RIGHT_INDEX = 1;
    public static final String BASE_PATH = "https://storage.googleapis.com/hello-quiz-user-uploads/";
    public View rootView;
    public PhotoView slideImage;
    public ArrayList<ImageTipData> tipData;
    /**
     * Set in onCreateView from the parent fragment and used by setVisibility to enable the
     * continue button.
     */
    public CASlideMessageListener messageListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restoring here, after the view exists, lets a later setVisibility(true) render the saved
        // tips.
        if (savedInstanceState != null)
            onRestoreSavedState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.slide_type_20, container, false);
        try {
            messageListener = (CASlideMessageListener) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement CASlideMessageListener.");
        }
        slideImage = (PhotoView) rootView.findViewById(R.id.slideImage);

        if (CAUtility.isTablet(getActivity())) {
            CAUtility.setFontSizeToAllTextView(getActivity(), rootView);

        }
        return rootView;
    }


    /**
     * Render the Image & Contents for the Slide.
     */
    public final synchronized void setupUserInterface() {
        // Only the first tip is rendered; setTipContent always stores at least one tip when it
        // stores any.
        ImageTipData _tempTipData = tipData.get(0);
        if (CAUtility.isValidString(_tempTipData.mImage)) {
            DisplayMetrics metrics = CAUtility.getMetrics(getActivity());
            if (metrics != null) {
                // Values starting with http are loaded as they are; anything else is a path under
                // BASE_PATH, so a.png becomes BASE_PATH followed by a.png.
                String url = _tempTipData.mImage.startsWith("http") ? _tempTipData.mImage
                        : BASE_PATH + _tempTipData.mImage;
                // override asks Glide for an image sized to the screen's width and height in
                // pixels.
                Glide.with(this).load(url).override(metrics.widthPixels, metrics.heightPixels).into(slideImage);
            }
        }
    }

    /*
    when the fragment is visible then set the image and content
     */
    @Override
    public void setVisibility(boolean isVisible) {
        super.setVisibility(isVisible);
        if (isVisible) {
            // With no tips nothing is drawn, but continue is still enabled and the subclass hook
            // still runs.
            if (tipData != null) {
                setupUserInterface();
            }
            messageListener.enableContinueButton(null);
            slideIsVisible();
        }
    }

    /**
     * Restore state for tip slide
     */
    public void onRestoreSavedState(Bundle savedstate) {
        tipData = savedstate.getParcelableArrayList("mTips");

    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
        savedState.putParcelableArrayList("mTips", tipData);
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
    }

    @Override
    public void playVideoAgain(String s) {
        super.playVideoAgain(s);
    }

    /**
     * Updates the Tips Data.
     *
     * @param tipContent    Tip array content
     * @param dontOverwrite keep the existing tips if they are already set
     */
    public final void setTipContent(String[][] tipContent, boolean dontOverwrite) {
        // Once tips exist, a call with dontOverwrite set keeps them untouched.
        if (dontOverwrite && tipData != null)
            return;
        // Null or empty input leaves tipData as it was, possibly null.
        if (tipContent != null && tipContent.length != 0) {
            tipData = new ArrayList<ImageTipData>();
            for (int i = 0; i < tipContent.length; i++) {
                // When column 0 is not a valid string, the text in column 2 is used instead.
                String text = tipContent[i][0];
                if(!CAUtility.isValidString(text)){
                    text = tipContent[i][2];
                }
                // For "Hi <img src='a.png'/> bye", place is 3, so the first text is "Hi ", the
                // image becomes a.png after its prefix is stripped, and the last text is " bye".
                int place =  text.indexOf("<img src");
                ImageTipData jTip = new ImageTipData();
                if(place>=0){
                    jTip.mFirstText = text.substring(0,place);
                    String imagePart = text.substring(place);
                    int start = imagePart.indexOf("'/>");
                    jTip.mImage = imagePart.substring(0,start);
                    jTip.mLastText = imagePart.replace(jTip.mImage,"");
                    jTip.mLastText = jTip.mLastText.replace("'/>","");
                    jTip.mImage = jTip.mImage.replace("<img src='","");
                }else {
                    jTip.mFirstText = text;
                }
                tipData.add(jTip);
            }
            // Renders at once, so the image starts loading even before the slide becomes visible.
            setupUserInterface();
        }
    }

    /**
     * Hook run each time the slide is shown, after the continue button is enabled.
     */
    public abstract void slideIsVisible();

}
