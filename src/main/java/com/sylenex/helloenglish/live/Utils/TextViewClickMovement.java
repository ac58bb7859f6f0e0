/*
 * Every touch on the TextView goes through onTouchEvent, which keeps the widget and its text, then
 * feeds the event to a GestureDetector. The detector's callbacks find the URLSpan under the finger
 * with getLinkAt and report it to the listener. Those callbacks rely on the widget and buffer that
 * the latest touch stored.
 */
package com.sylenex.helloenglish.live.Utils;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Hands taps on a TextView's links and long presses on the TextView to a listener instead of
 * opening the links.
 */
public class TextViewClickMovement extends LinkMovementMethod {

    public enum LinkType {
        WEB_URL
    }

    public interface OnTextViewClickMovementListener {
        /**
         * linkText is the link's address.
         */
        void onLinkClicked(String linkText, LinkType linkType);

        /**
         * text is the address of the link pressed, or the TextView's whole text.
         */
        void onLongClick(String text);
    }

    private final OnTextViewClickMovementListener listener;
    private final GestureDetector gestureDetector;
    private TextView widget;
    private Spannable buffer;

    public TextViewClickMovement(OnTextViewClickMovementListener listener, Context context) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent event) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                // A tap away from any link reports nothing.
                URLSpan link = getLinkAt(event);
                if (link != null) {
                    TextViewClickMovement.this.listener.onLinkClicked(link.getURL(), LinkType.WEB_URL);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent event) {
                URLSpan link = getLinkAt(event);
                // A long press away from a link reports the whole text.
                TextViewClickMovement.this.listener.onLongClick(link != null ? link.getURL() : buffer.toString());
            }
        });
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // These are kept in fields because the long press fires later from the detector's own
        // timer, outside this call.
        this.widget = widget;
        this.buffer = buffer;
        gestureDetector.onTouchEvent(event);
        // Returning true consumes every event, so the link handling of LinkMovementMethod never
        // runs.
        return true;
    }

    private URLSpan getLinkAt(MotionEvent event) {
        // Moves the touch point from view to text coordinates by removing padding and adding
        // scroll: x=50, padding 16, scroll 0 gives 34.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        // There is no layout before the view has been measured.
        if (layout == null) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        // A zero-width range returns the spans that cover that character; if several overlap, the
        // first one is used.
        URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
        return links.length > 0 ? links[0] : null;
    }
}
