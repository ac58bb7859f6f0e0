// Stand-in for the Zoom SDK (a meeting service and device): no meeting server; a join reports the
// meeting as connecting to the MeetingService's listeners.
package us.zoom.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ZoomSDK {
    private static final ZoomSDK instance = new ZoomSDK();

    private final List<ZoomSDKAuthenticationListener> authenticationListeners = new ArrayList<>();
    private final MeetingService meetingService = new MeetingService();
    private final MeetingSettingsHelper meetingSettingsHelper = new MeetingSettingsHelper();
    private boolean initialized;

    private ZoomSDK() {
    }

    public static ZoomSDK getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** Null until the SDK is initialized. */
    public MeetingService getMeetingService() {
        return initialized ? meetingService : null;
    }

    public MeetingSettingsHelper getMeetingSettingsHelper() {
        return meetingSettingsHelper;
    }

    /** Kept for the SDK's sign-in events; the stand-in has no sign-in, so none is sent. */
    public void addAuthenticationListener(ZoomSDKAuthenticationListener listener) {
        authenticationListeners.add(listener);
    }
}
