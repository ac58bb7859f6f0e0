// Stand-in for the Zoom SDK's MeetingStatus: the meeting states the SDK reports to its listeners.
package us.zoom.sdk;

public enum MeetingStatus {
    MEETING_STATUS_CONNECTING
}
