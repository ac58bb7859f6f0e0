// Stand-in for the Zoom SDK's MeetingSettingsHelper: whether a join shows the app's own meeting screen.
package us.zoom.sdk;

import android.app.Activity;

public class MeetingSettingsHelper {
    /** The app's meeting screen; the app sets it before it enables the customized meeting UI. */
    public static Class<? extends Activity> customizedMeetingActivity;

    private boolean customizedMeetingUIEnabled;

    MeetingSettingsHelper() {
    }

    public void setCustomizedMeetingUIEnabled(boolean enabled) {
        customizedMeetingUIEnabled = enabled;
    }

    public boolean isCustomizedMeetingUIEnabled() {
        return customizedMeetingUIEnabled;
    }
}
