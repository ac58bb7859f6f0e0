// Stand-in for the Zoom SDK's MeetingError: the results of a join.
package us.zoom.sdk;

public interface MeetingError {
    int MEETING_ERROR_SUCCESS = 0;
    int MEETING_ERROR_INVALID_ARGUMENTS = 99;
}
