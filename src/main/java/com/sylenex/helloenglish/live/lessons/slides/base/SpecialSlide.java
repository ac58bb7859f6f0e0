/*
 * Base for slides whose Continue button is enabled as soon as they become visible. onCreateView
 * takes the parent fragment as CASlideMessageListener, and each later setVisibility(true) uses it.
 */
package com.sylenex.helloenglish.live.lessons.slides.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylenex.helloenglish.live.lessons.slides.slide.CASlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideMessageListener;

public abstract class SpecialSlide extends CASlide {

    public CASlideMessageListener mSlideMessageListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            // A parent fragment of another type fails view creation with ClassCastException.
            mSlideMessageListener = (CASlideMessageListener) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement CASlideMessageListener.");
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void setVisibility(boolean isVisible) {
        super.setVisibility(isVisible);
        if(isVisible) {
            // Relies on onCreateView having set the listener first; called earlier, this throws
            // NullPointerException.
            mSlideMessageListener.enableContinueButton(null);
        }
    }


}
