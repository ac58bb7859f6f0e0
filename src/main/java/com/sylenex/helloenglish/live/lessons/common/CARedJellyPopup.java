/*
 * Shows a full-screen modal popup with a word, its optional translation, and next, listen and tip
 * controls. The constructor inflates the layout, wires each control to the listener and builds the
 * PopupWindow. `show()` fills in and sizes the text, displays the popup centred and reports that
 * it opened. `dismiss()` closes it and reports that it closed. Tapping the popup's background
 * dismisses it, while the three controls only pass their taps on to the listener.
 */
package com.sylenex.helloenglish.live.lessons.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylenex.helloenglish.live.R;

public class CARedJellyPopup {
    // declaring variables
    public View anchorView;
    public PopupWindow popupWindow;
    public RelativeLayout popupLayout;
    public TextView wordView, meaningView, equalsSignView, nextArrow;
    public Activity activity;
    public LinearLayout listenLayout, tipsLayout;
    public CARedJellyPopupMessageListener messageListener;

    /**
     * Callbacks for the red jelly popup's events.
     */
    public  interface CARedJellyPopupMessageListener {
        void onRedJellyPopupClosed();
        void onRedJellyPopupOpened();
        void onNextButtonClicked();
        void onListenButtonClicked();
        void onTipButtonClicked();
    }

    /**
     * Initialises the popup window for red jelly.
     */
    public CARedJellyPopup(Activity activity, View anchorView, CARedJellyPopupMessageListener messageListener) {
        this.anchorView = anchorView;
        this.activity = activity;
        this.messageListener = messageListener;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The anchor is passed as the parent only so the inflated root gets matching layout
        // params, and attachToRoot is false so nothing is added to it; the cast means the anchor
        // must be a ViewGroup.
        popupLayout = (RelativeLayout) inflater.inflate(R.layout.popup_red_jelly, (ViewGroup) anchorView, false);
        popupLayout.setVisibility(View.VISIBLE);
        // Taps on the next arrow, listen layout and tips layout go to their own listeners, so only
        // taps elsewhere on the popup reach this dismiss.
        popupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        nextArrow = popupLayout.findViewById(R.id.next_jelly);
        nextArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CARedJellyPopup.this.messageListener.onNextButtonClicked();
            }
        });

        // The arrow animation starts here, at construction, and keeps running until `show()`
        // clears it for a hidden arrow.
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.arrow_left_right);
        nextArrow.startAnimation(anim);

        wordView = popupLayout.findViewById(R.id.word);
        equalsSignView = popupLayout.findViewById(R.id.equals_to_sign);
        meaningView = popupLayout.findViewById(R.id.meaning);

        Typeface robotoLight = Typeface.create("sanse-serif-condensed", Typeface.NORMAL);
        listenLayout = popupLayout.findViewById(R.id.listen_layout);
        TextView listenText = listenLayout.findViewById(R.id.listen_text);
        listenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CARedJellyPopup.this.messageListener.onListenButtonClicked();
            }
        });

        tipsLayout = popupLayout.findViewById(R.id.tips_layout);
        TextView tipText = tipsLayout.findViewById(R.id.tip_text);
        tipsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CARedJellyPopup.this.messageListener.onTipButtonClicked();
            }
        });

        // The popup takes the content area's width and height as they are when the constructor
        // runs, and it is created focusable.
        View content = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        int width = content.getWidth();
        int height = content.getHeight();

        /**
         * Create a new popup window
         */
        popupWindow = new PopupWindow(popupLayout, width, height, true);
    }

    /**
     * Setting popupWindow to null makes a second call do nothing, so onRedJellyPopupClosed fires
     * at most once per instance.
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
            messageListener.onRedJellyPopupClosed();
        }
    }

    /**
     * Returns whether the popup window is currently showing.
     */
    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void show(CharSequence checkedText, CharSequence translation, String tips, boolean isListenButtonVisible) {
        wordView.setText(checkedText);
        // The text size in dp depends on length: under 12 characters gives 22, 12 to 24 gives 18,
        // and 25 or more gives 14; for example, a 15-character word gives 18.
        int size = 22;
        if (checkedText.length() >= 25) {
            size = 14;
        } else if (checkedText.length() >= 12) {
            size = 18;
        }

        // With no translation, the word is centred on its own; otherwise it is right-aligned so it
        // sits against the equals sign and meaning.
        if (translation == null || translation.length() == 0) {
            wordView.setGravity(Gravity.CENTER);
            equalsSignView.setVisibility(View.GONE);
            meaningView.setVisibility(View.GONE);
        } else {
            wordView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            meaningView.setText(translation);

            // The translation can only shrink the size; for example, word size 18 with a
            // 30-character translation gives min(14, 18) = 14, and both views share that size.
            if (translation.length() >= 25) {
                size = Math.min(14, size);
            } else if (translation.length() >= 12) {
                size = Math.min(18, size);
            }
        }

        meaningView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        wordView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);

        // `tips` must be non-null; an empty string hides the tips button and any other string
        // shows it.
        tipsLayout.setVisibility(View.GONE);
        if (tips.length() > 0) {
            tipsLayout.setVisibility(View.VISIBLE);
        }


        // When the flag is false, the arrow's looping animation is cleared before the arrow is
        // hidden.
        if (!isListenButtonVisible) {
            nextArrow.clearAnimation();
            nextArrow.setVisibility(View.GONE);
        }

        // The popup is centred with no offset in the window that holds the anchor, and then the
        // listener is told it opened.
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        messageListener.onRedJellyPopupOpened();


    }
}
