package com.sylenex.helloenglish.live.lessons.slides.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylenex.helloenglish.live.lessons.slides.slide.CASlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideMessageListener;

/**
 * Fake or dummy slide.
 */
public final class DummySlide extends CASlide {

    public CASlideMessageListener mSlideMessageListener;

    /**
     * Initializes the view of this fragment.
     * <p>
     * Here it checks whether the parent fragment is implementing CASlideMessageListener or not.
     *
     * @return The view of this fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent must implement CASlideMessageListener. It is checked here so setVisibility
        // can use it later.
        try {
            mSlideMessageListener = (CASlideMessageListener) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement CASlideMessageListener.");
        }
        // Uses CASlide's default view, since this slide has no layout of its own.
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void setVisibility(boolean isVisible) {
        super.setVisibility(isVisible);
        if (isVisible) {
            // Continue is enabled on every show, because the slide has nothing to complete.
            mSlideMessageListener.enableContinueButton(null);
        }
    }


}
