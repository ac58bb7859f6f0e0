// Stand-in for the Zoom SDK's MeetingService: a join reports the meeting as connecting to the
// listeners a moment later, as the SDK does, and opens the SDK's own meeting screen unless the
// customized meeting UI is enabled.
package us.zoom.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MeetingService {
    private final List<MeetingServiceListener> listeners = new ArrayList<>();

    MeetingService() {
    }

    public void addListener(MeetingServiceListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MeetingServiceListener listener) {
        listeners.remove(listener);
    }

    /**
     * Starts MeetingActivity unless the customized meeting UI is enabled (then the app opens its own
     * screen), and reports MEETING_STATUS_CONNECTING to the listeners from the main looper. Returns
     * MeetingError.MEETING_ERROR_SUCCESS, or MEETING_ERROR_INVALID_ARGUMENTS (nothing started or
     * reported) without a meeting number.
     */
    public int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions options) {
        if (params == null || params.meetingNo == null || params.meetingNo.trim().isEmpty()) {
            return MeetingError.MEETING_ERROR_INVALID_ARGUMENTS;
        }
        if (!ZoomSDK.getInstance().getMeetingSettingsHelper().isCustomizedMeetingUIEnabled()) {
            Intent intent = new Intent(context, MeetingActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (MeetingServiceListener listener : new ArrayList<>(listeners)) {
                    listener.onMeetingStatusChanged(MeetingStatus.MEETING_STATUS_CONNECTING, MeetingError.MEETING_ERROR_SUCCESS, 0);
                }
            }
        });
        return MeetingError.MEETING_ERROR_SUCCESS;
    }
}
