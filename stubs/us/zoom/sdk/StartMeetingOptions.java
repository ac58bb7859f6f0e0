// Stand-in for the Zoom SDK's StartMeetingOptions.
package us.zoom.sdk;

public class StartMeetingOptions extends MeetingOptions {
}
