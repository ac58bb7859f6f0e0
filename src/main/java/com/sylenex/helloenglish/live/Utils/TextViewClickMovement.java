package com.sylenex.helloenglish.live.Utils;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Hands taps on a TextView's links and long presses on the TextView to a listener instead of
 * opening the links.
 */
public class TextViewClickMovement extends LinkMovementMethod {

    public enum LinkType {
        WEB_URL,
        EMAIL_ADDRESS,
        PHONE,
        NONE
    }

    public interface OnTextViewClickMovementListener {
        /**
         * linkText is the link's address: a web address, "mailto:..." or "tel:...".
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
                URLSpan link = getLinkAt(event);
                if (link != null) {
                    String url = link.getURL();
                    TextViewClickMovement.this.listener.onLinkClicked(url, getLinkType(url));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent event) {
                URLSpan link = getLinkAt(event);
                TextViewClickMovement.this.listener.onLongClick(link != null ? link.getURL() : buffer.toString());
            }
        });
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        this.widget = widget;
        this.buffer = buffer;
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private URLSpan getLinkAt(MotionEvent event) {
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
        return links.length > 0 ? links[0] : null;
    }

    private static LinkType getLinkType(String url) {
        if (url == null) {
            return LinkType.NONE;
        }
        if (url.startsWith("mailto:") || Patterns.EMAIL_ADDRESS.matcher(url).matches()) {
            return LinkType.EMAIL_ADDRESS;
        }
        if (url.startsWith("tel:") || Patterns.PHONE.matcher(url).matches()) {
            return LinkType.PHONE;
        }
        if (Patterns.WEB_URL.matcher(url).matches()) {
            return LinkType.WEB_URL;
        }
        return LinkType.NONE;
    }
}
