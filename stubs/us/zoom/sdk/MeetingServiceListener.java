// Stand-in for the Zoom SDK's MeetingServiceListener: told of each change of the meeting's status.
package us.zoom.sdk;

public interface MeetingServiceListener {
    void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode);
}
