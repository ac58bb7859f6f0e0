/*
 * Subclasses the Zoom SDK's MeetingActivity and overrides creation, share start, share stop and
 * the share bitmap, each of which only delegates to the superclass.
 */
package com.sylenex.helloenglish.live.customZoom;

import android.graphics.Bitmap;
import android.os.Bundle;

import us.zoom.sdk.MeetingActivity;

public class CustomZoomUIActivity extends MeetingActivity {


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

    }

    @Override
    public void onStartShare() {
        super.onStartShare();
    }

    @Override
    public void onStopShare() {
        super.onStopShare();
    }

    @Override
    public Bitmap getShareBitmap() {
        return super.getShareBitmap();
    }
}
