// Stand-in for the Zoom SDK's JoinMeetingOptions.
package us.zoom.sdk;

public class JoinMeetingOptions extends MeetingOptions {
}
