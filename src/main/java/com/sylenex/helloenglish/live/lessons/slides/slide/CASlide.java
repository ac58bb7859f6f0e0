/*
 * Base Fragment for lesson slides that supplies overridable hooks with default behavior. It tracks
 * an option count and a visibility flag, and offers text-measuring and orientation helpers. The
 * option count survives recreation because onSaveInstanceState stores it under the key
 * numberOfOptions and onCreate reads it back when a saved Bundle exists.
 */
package com.sylenex.helloenglish.live.lessons.slides.slide;

import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class CASlide extends Fragment {

    /**
     * Returns true unless a subclass overrides it.
     */
    public boolean canCheckAnswers() {
        return true;
    }

    public int numberOfOptions;
    public boolean visible;
    public String mslideId;
    public int slideCoins;

    public boolean isHideTopStrip() {
        return false;
    }

    /**
     * These hooks are empty so that subclasses override only the ones they need.
     */
    public void onSuccess() {
    }

    public void onBannerHideAnimationEnded() {
    }

    public void onSwipeOut() {
    }

    public void playVideoAgain(String videoUrl) {}

    public void quizResultAvailable(boolean bResult) {}

    public int getNumberOfOptions() {
        return numberOfOptions;
    }

    public final int getTextViewWidth(TextView tv) {

        Rect bounds = new Rect();
        String text = tv.getText().toString();
        Paint textPaint = tv.getPaint();
        textPaint.getTextBounds(text, 0, tv.getText().length(), bounds);
        // Uses the tight glyph bounds of the current text, not its advance width, then adds left
        // and right padding.
        return bounds.width() + tv.getPaddingLeft() + tv.getPaddingRight();
    }

    public boolean getVisiblity() {
        return visible;
    }

    public final boolean isOrientationLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public final boolean isOrientationPortrait() {
        // getResources needs an attached fragment, so an unattached slide reports not portrait
        // instead of throwing.
        if (!isAdded()) return false;
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public final int measureText(TextView tv) {
        Rect bounds = new Rect();
        String text = tv.getText().toString();
        Paint textPaint = tv.getPaint();
        textPaint.getTextBounds(text, 0, tv.getText().length(), bounds);
        // Returns the advance width from Paint.measureText, without padding.
        return (int) textPaint.measureText(tv.getText().toString());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a fresh start the count stays at 0 until setNumberOfOptions is called.
        if (savedInstanceState != null)
            numberOfOptions = savedInstanceState.getInt("numberOfOptions");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("numberOfOptions", numberOfOptions);
    }

    public void setNumberOfOptions(int length) {
        numberOfOptions = length;
    }

    public void setVisibility(boolean val) {
        visible = val;
    }
}
