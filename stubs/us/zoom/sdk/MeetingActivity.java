// Stand-in for the Zoom SDK's MeetingActivity: the SDK's meeting screen, with no video or sharing.
package us.zoom.sdk;

import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

public class MeetingActivity extends FragmentActivity {
    public void onStartShare() {
    }

    public void onStopShare() {
    }

    /** Nothing is shared, so there is no picture. */
    public Bitmap getShareBitmap() {
        return null;
    }
}
