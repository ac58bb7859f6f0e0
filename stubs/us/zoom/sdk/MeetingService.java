// Stand-in for the Zoom SDK's MeetingService: a join opens the meeting screen.
package us.zoom.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class MeetingService {
    MeetingService() {
    }

    /**
     * Starts MeetingSettingsHelper.customizedMeetingActivity when the customized meeting UI is
     * enabled, else MeetingActivity. Returns MeetingError.MEETING_ERROR_SUCCESS, or
     * MEETING_ERROR_INVALID_ARGUMENTS (nothing started) without a meeting number or the app's class.
     */
    public int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions options) {
        MeetingSettingsHelper settings = ZoomSDK.getInstance().getMeetingSettingsHelper();
        Class<? extends Activity> screen = settings.isCustomizedMeetingUIEnabled()
                ? MeetingSettingsHelper.customizedMeetingActivity : MeetingActivity.class;
        if (params == null || params.meetingNo == null || params.meetingNo.trim().isEmpty() || screen == null) {
            return MeetingError.MEETING_ERROR_INVALID_ARGUMENTS;
        }
        Intent intent = new Intent(context, screen);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return MeetingError.MEETING_ERROR_SUCCESS;
    }
}
