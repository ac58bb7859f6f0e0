/*
 * Subclasses WebView only to change the soft keyboard's action button. Whenever an input
 * connection to a page field is created, the button is forced to Next. The four constructors just
 * pass through, so the view can be built in code or inflated from a layout.
 */
package com.sylenex.helloenglish.live.common;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection conn = super.onCreateInputConnection(outAttrs);
        if (outAttrs != null) {
            // replace any IME action with "next"
            outAttrs.imeOptions &= ~EditorInfo.IME_ACTION_GO;
            outAttrs.imeOptions &= ~EditorInfo.IME_ACTION_SEARCH;
            outAttrs.imeOptions &= ~EditorInfo.IME_ACTION_SEND;
            outAttrs.imeOptions &= ~EditorInfo.IME_ACTION_DONE;
            outAttrs.imeOptions &= ~EditorInfo.IME_ACTION_NONE;
            // The action codes share the low three bits, so the masks above clear bits 0–2; for
            // example, Done (6) becomes 0 and then Next (5) is set. Flags above those bits are
            // kept.
            outAttrs.imeOptions |= EditorInfo.IME_ACTION_NEXT;
        }
        return conn;
    }
}
