/*
 * The view turns on uniform auto-sizing in its constructor, so the platform shrinks the text size
 * until the text fits inside the view.
 */
package com.sylenex.helloenglish.live.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

/**
 * A TextView whose text shrinks evenly to fit the view's bounds.
 */
public class CAAutoResizeTextView extends AppCompatTextView {

    public CAAutoResizeTextView(Context context) {
        this(context, null);
    }

    public CAAutoResizeTextView(Context context, AttributeSet attrs) {
        // Uses the platform's TextView style as the default, so the view is styled like a plain
        // TextView.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CAAutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The shorter constructors chain here, so every construction path turns auto-sizing on.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }
}
