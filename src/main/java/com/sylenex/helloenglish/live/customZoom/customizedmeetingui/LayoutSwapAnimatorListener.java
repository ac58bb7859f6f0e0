/*
 * Completes a swap between a full-screen view and a thumbnail view after an Animator ends. The
 * full view is sized to the activity's screen, and the thumbnail becomes a 100dp square inset 16dp
 * from the top and right; the content overlay gets the same inset. The activity's video state and
 * panels are then toggled according to which view is now full. Finally the thumbnail is moved to
 * the end of the container and faded in, and LayoutSwapAnimationListener finishes the swap.
 */
package com.sylenex.helloenglish.live.customZoom.customizedmeetingui;

import android.animation.Animator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import com.sylenex.helloenglish.live.R;

public class LayoutSwapAnimatorListener implements Animator.AnimatorListener {

    public final MyMeetingActivity activity;
    public final View thumbnailView;
    private final View fullView;
    private final RelativeLayout container;

    public LayoutSwapAnimatorListener(MyMeetingActivity activity, View full, View thumbnail, RelativeLayout container) {

        this.activity = activity;

        fullView = full;
        thumbnailView = thumbnail;
        this.container = container;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        RelativeLayout.LayoutParams lpFull = (RelativeLayout.LayoutParams) fullView.getLayoutParams();
        lpFull.height = activity.screenHeight;
        lpFull.width = activity.screenWidth;
        lpFull.topMargin = 0;
        lpFull.rightMargin = 0;
        fullView.setLayoutParams(lpFull);
        RelativeLayout.LayoutParams lpThumb = (RelativeLayout.LayoutParams) thumbnailView.getLayoutParams();
        // Sizes are scaled by density: at a density of 2.0 the thumbnail is 200 by 200 pixels,
        // with 32 pixel margins.
        lpThumb.height = (int) (100 * activity.displayMetrics.density);
        lpThumb.width = (int) (100 * activity.displayMetrics.density);
        int padding = (int) (16 * activity.displayMetrics.density);
        lpThumb.topMargin = padding;
        lpThumb.rightMargin = padding;
        thumbnailView.setLayoutParams(lpThumb);
        View contentOverlay=activity.findViewById(R.id.contentOverlay);
        RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)contentOverlay.getLayoutParams();
        lp.topMargin=(int)(16* activity.displayMetrics.density);
        lp.rightMargin=(int)(16* activity.displayMetrics.density);
        contentOverlay.setLayoutParams(lp);
        // When the full view is a RelativeLayout, isFullVideoEnabled is cleared, the video list is
        // hidden and the reload layout is shown, and the scroll button is refreshed only once
        // lessonLoaded is set. Otherwise the reverse applies, and the scroll button is also
        // hidden.
        if (fullView instanceof RelativeLayout) {
            activity.isFullVideoEnabled = false;
            MyMeetingActivity.getVideoListLayout(activity).setVisibility(View.GONE);
            activity.findViewById(R.id.reloadLayout).setVisibility(View.VISIBLE);
            if(activity.lessonLoaded) {
                MyMeetingActivity.updateScrollButtonStatic(activity);
            }
        } else {
            activity.isFullVideoEnabled = true;
            MyMeetingActivity.getVideoListLayout(activity).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.reloadLayout).setVisibility(View.GONE);
            activity.findViewById(R.id.scrollButton).setVisibility(View.GONE);

        }
        // The thumbnail must be the container's child at index 0. Removing it and adding it back
        // places it last in drawing order, above the full view, whereas a thumbnail still attached
        // to another parent would make addView throw.
        container.removeViewAt(0);
        container.addView(thumbnailView);
        AlphaAnimation animAlpha = new AlphaAnimation(0.0f, 1.0f);
        animAlpha.setDuration(1000);
        animAlpha.setAnimationListener(new LayoutSwapAnimationListener(this));
        thumbnailView.startAnimation(animAlpha);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
