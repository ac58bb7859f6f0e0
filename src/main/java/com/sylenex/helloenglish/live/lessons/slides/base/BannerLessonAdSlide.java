/*
 * Fragment slide that reserves an area for a banner ad inside a lesson and keeps the host
 * activity's top strip in step with whether the slide is showing. The host activity is cast to
 * InteractWithLesson in onAttach and receives the strip show and hide calls. The parent fragment
 * is cast to CASlideMessageListener in onCreateView and has its continue button enabled. Because
 * slideIsVisible uses views and listeners bound in those two callbacks, setVisibility(true) must
 * come after both.
 */
package com.sylenex.helloenglish.live.lessons.slides.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.lessons.lesson.CALessonFragment;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideMessageListener;

public class BannerLessonAdSlide extends CASlide {

    public volatile int isBannerAdLoaded=0;

    public TextView upgradeButton;
    /**
     * Host activity, set in onAttach; setVisibility uses it to hide the top strip while this slide
     * shows and to restore the strip when the slide hides.
     */
    public InteractWithLesson lessonListener;
    public CASlideMessageListener mSlideMessageListener;

    /**
     * Called when a fragment is first attached to its context.
     * {@link #onCreate(Bundle)} will be called after this.
     *
     * @param context host that must implement {@link InteractWithLesson}
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement InteractWithLesson fails here at attach time with a
            // descriptive ClassCastException, before any view is built.
            lessonListener = (InteractWithLesson) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ChangeLessonActivityLayoutFromNativeAd");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        Log.d("BannerSlideDebug", "inside banner slide");
        View rootView = layoutInflater.inflate(R.layout.slide_banner_lesson_ad, viewGroup, false);

        ProgressBar adProgress = (ProgressBar) rootView.findViewById(R.id.ad_progress);

        TextView tvAd = (TextView) rootView.findViewById(R.id.bannerLessonAdTV);
        RelativeLayout rl = (RelativeLayout) rootView.findViewById(R.id.adRV);
        upgradeButton = (TextView) rootView.findViewById(R.id.upgradeButton);

        // OR-ing in the underline flag keeps whatever paint flags the text view already has.
        upgradeButton.setPaintFlags(upgradeButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Starts hidden, and slideIsVisible hides it again each time the slide appears.
        upgradeButton.setVisibility(View.GONE);

        try {
            // The parent fragment must implement CASlideMessageListener; slideIsVisible relies on
            // this field to enable the continue button.
            mSlideMessageListener = (CASlideMessageListener) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement CASlideMessageListener.");
        }

        try {
            CALessonFragment lf = (CALessonFragment) getParentFragment();
            lf.getLessonNumber();
            lf.getTaskType();
        } catch (Exception e) {
        }
        loadNewBannerAd();
        return rootView;
    }

    @Override
    public void setVisibility(boolean isVisible) {
        super.setVisibility(isVisible);

        Log.d("BannerSlideDebug", "setVisi: "+isVisible);
        if (isVisible) {
            Log.d("BannerSlideDebug", " if etVisi");
            // slide is visible to user
            slideIsVisible();
        } else {
            // Leaving the slide brings the top strip back, undoing the hide done in
            // slideIsVisible.
            lessonListener.showTopStripForBannerAd();
        }
    }

    /**
     * Requires onCreateView to have run, since it uses upgradeButton and mSlideMessageListener
     * from there, and a parent fragment that is a CALessonFragment.
     */
    public void slideIsVisible(){

        upgradeButton.setVisibility(View.GONE);
        lessonListener.hideTopStripForBannerAd();
        CALessonFragment lf = (CALessonFragment) getParentFragment();
        lf.isCurrentSlideVisited();
        // Continue is enabled on every showing, with no interaction needed first.
        mSlideMessageListener.enableContinueButton(null);

    }

    /**
     * Interface to talk with the activity which holds banner lesson slide
     */
    public interface InteractWithLesson {
        void hideTopStripBg();

        void showTopStripBg();

        void showTopStripForBannerAd();

        void hideTopStripForBannerAd();

        void clickContinueButton();

        void clickBackButton();
    }

    public void loadNewBannerAd(){}

}
