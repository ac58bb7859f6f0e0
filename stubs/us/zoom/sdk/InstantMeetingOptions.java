// Stand-in for the Zoom SDK's InstantMeetingOptions.
package us.zoom.sdk;

public class InstantMeetingOptions extends MeetingOptions {
}
