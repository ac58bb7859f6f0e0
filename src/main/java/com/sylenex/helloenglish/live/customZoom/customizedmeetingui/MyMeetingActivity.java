package com.sylenex.helloenglish.live.customZoom.customizedmeetingui;

import android.util.DisplayMetrics;
import android.view.View;

import com.sylenex.helloenglish.live.app.CAFragmentActivity;
import com.sylenex.helloenglish.live.live.ChatFragment;

/**
 * The live class's meeting screen: the video panels, the live lesson and the chat.
 */
public class MyMeetingActivity extends CAFragmentActivity {
    public int screenWidth, screenHeight;
    public DisplayMetrics displayMetrics;
    public boolean isFullVideoEnabled;
    public boolean lessonLoaded;
    public String teacherHelloCode = "";
    public View videoListLayout;

    public static void enableOverlayDragStatic(MyMeetingActivity activity, View view) {
    }

    public static View getVideoListLayout(MyMeetingActivity activity) {
        return activity.videoListLayout;
    }

    public static void updateScrollButtonStatic(MyMeetingActivity activity) {
    }

    public String getLessonId() {
        return "";
    }

    public void hideChatLayout() {
    }

    public void showPersonalMessage(ChatFragment.ChatItem chatItem, int position) {
    }
}
