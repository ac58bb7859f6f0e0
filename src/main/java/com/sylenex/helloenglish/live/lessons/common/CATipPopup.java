package com.sylenex.helloenglish.live.lessons.common;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.lessons.lesson.CALessonFragment;

/**
 * UI part to show tip popup
 */
public class CATipPopup {
    /**
     * Callback for when the tip popup is closed.
     */
    public interface CATipPopupMessageListener {
        void onTipPopupClosed();
    }

    public View anchorView;
    public PopupWindow popupWindow;
    public CATipPopupMessageListener listener;
    public CALessonFragment lessonFragment;

    /**
     * Builds one text row per tip, in array order. tips must be non-null; an empty array gives a
     * popup with no rows. The fragment must be attached, because getActivity() is used throughout.
     */
    public CATipPopup(CALessonFragment lessonFragment, View anchorView, String[] tips, CATipPopupMessageListener listener) {
        this.anchorView = anchorView;
        this.lessonFragment = lessonFragment;
        this.listener = listener;

        // The size is taken once from the activity content area. It is 0 if that view has not been
        // laid out yet.
        final View content = lessonFragment.getActivity().getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        final int width = content.getWidth();
        final int height = content.getHeight();

        // create inflater
        final LayoutInflater inflater = (LayoutInflater) lessonFragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // set onclick listener for dismissing the tip view
        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };

        // inflate layout for tips view
        View popupLayout = inflater.inflate(R.layout.popup_jelly_tips, (ViewGroup) anchorView, false);
        // Tapping outside the content area closes the popup.
        popupLayout.setOnClickListener(dismissListener);
        // to prevent content view click to also trigger above listener
        popupLayout.findViewById(R.id.popup_content).setOnClickListener(null);

        // set dismiss listener on close view and got it button
        popupLayout.findViewById(R.id.dismis_popup).setOnClickListener(dismissListener);
        popupLayout.findViewById(R.id.tips_got_it_button).setOnClickListener(dismissListener);
        // Themes other than 1 and 2 keep the background set in the layout.
        if (CAUtility.getTheme() == 1) {
            // here is  a change for theme color
            popupLayout.findViewById(R.id.popup_content).setBackgroundColor(Color.parseColor("#45596c"));
        } else if (CAUtility.getTheme() == 2) {
            // here is a change for theme color
            popupLayout.findViewById(R.id.popup_content).setBackgroundColor(Color.parseColor("#eeeeee"));
        }

        // iterate through each tip and add it to layout
        LinearLayout tipsLayout = popupLayout.findViewById(R.id.tips_scroller);
        for (int i = 0; i < tips.length; i++) {
            tipsLayout.addView(createTipView(tips[i]));
        }
        // initialise popup window for view
        popupWindow = new PopupWindow(popupLayout, width, height, true);
    }

    /**
     * For returning a tip view
     */
    public final TextView createTipView(final String tip) {
        // Each tip is 22dp blue text with 20dp side margins and a 10dp top margin. Theme 1 then
        // overrides the colour to white.
        TextView textView = new TextView(lessonFragment.getActivity());
        textView.setText(tip);
        textView.setTextColor(ContextCompat.getColor(lessonFragment.getActivity(), R.color.ca_blue));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        //init LayoutParams
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = CAUtility.dpToPx(20, lessonFragment.getActivity());
        params.rightMargin = CAUtility.dpToPx(20, lessonFragment.getActivity());
        params.topMargin = CAUtility.dpToPx(10, lessonFragment.getActivity());

        textView.setLayoutParams(params);
        //checks theme if page is in night shift mode
        if (CAUtility.getTheme() == 1) {
            // here color is changed on basis of theme
            textView.setTextColor(Color.parseColor("#ffffff"));
        }
        return textView;
    }

    /**
     * Used for dismissing popup window
     */
    public void dismiss() {
        Log.i("TipTesting", "dismiss called");
        // popupWindow is never cleared, so each call notifies the listener again, and show() still
        // works after a dismiss.
        if (popupWindow != null) {
            popupWindow.dismiss();
            listener.onTipPopupClosed();
            // The listener has already been told. A failure here is only printed, and only in
            // debug mode.
            try {
                lessonFragment.setTipVisiblilty(false);
            } catch (Exception e) {
                if (CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Used for showing popup window
     */
    public void show() {
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }
}
