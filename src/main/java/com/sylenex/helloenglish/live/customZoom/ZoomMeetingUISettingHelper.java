/*
 * Builds Zoom meeting option objects whose UI flags are all copied from one shared, mutable
 * StartMeetingOptions template. getMeetingOptions hands out the template object itself, so writing
 * to its fields changes what every later builder call produces. Options built earlier keep the
 * values that were copied when they were built.
 */
package com.sylenex.helloenglish.live.customZoom;

import us.zoom.sdk.InstantMeetingOptions;
import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.MeetingOptions;
import us.zoom.sdk.StartMeetingOptions;

public class ZoomMeetingUISettingHelper {
    public static StartMeetingOptions defaultOptions = new StartMeetingOptions();

    public static JoinMeetingOptions getJoinMeetingOptions() {
        JoinMeetingOptions meetingOptions = new JoinMeetingOptions();
        applySettings(meetingOptions);
        // no_audio is copied only for join options; applySettings does not touch it, so start and
        // instant options keep the value set by their own constructor.
        meetingOptions.no_audio = defaultOptions.no_audio;
        return meetingOptions;
    }

    public static InstantMeetingOptions getInstantMeetingOptions() {
        InstantMeetingOptions meetingOptions = new InstantMeetingOptions();
        applySettings(meetingOptions);
        return meetingOptions;
    }

    public static StartMeetingOptions getStartMeetingOptions() {
        StartMeetingOptions meetingOptions = new StartMeetingOptions();
        applySettings(meetingOptions);
        return meetingOptions;
    }

    /**
     * Overwrites the listed fields in place and returns the same object, so it works for any
     * MeetingOptions subtype. Fields not listed keep their constructor value, and a null argument
     * fails on the first assignment.
     */
    public static MeetingOptions applySettings(MeetingOptions options) {
        options.no_driving_mode = defaultOptions.no_driving_mode;
        options.no_invite = defaultOptions.no_invite;
        options.no_meeting_end_message = defaultOptions.no_meeting_end_message;
        options.no_titlebar = defaultOptions.no_titlebar;
        options.no_bottom_toolbar = defaultOptions.no_bottom_toolbar;
        options.no_dial_in_via_phone = defaultOptions.no_dial_in_via_phone;
        options.no_dial_out_to_phone = defaultOptions.no_dial_out_to_phone;
        options.no_disconnect_audio = defaultOptions.no_disconnect_audio;
        options.no_share = defaultOptions.no_share;
        options.invite_options = defaultOptions.invite_options;
        options.no_video = defaultOptions.no_video;
        options.meeting_views_options = defaultOptions.meeting_views_options;
        options.no_meeting_error_message = defaultOptions.no_meeting_error_message;
        options.participant_id = defaultOptions.participant_id;
        return options;
    }

    /**
     * Returns the shared template rather than a copy; changing its fields is how callers configure
     * the get…Options builders above.
     */
    public static StartMeetingOptions getMeetingOptions() {
        return defaultOptions;
    }
}
