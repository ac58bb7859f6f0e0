package com.sylenex.helloenglish.live.zoom;

import android.content.Intent;
import android.os.Bundle;

import com.sylenex.helloenglish.live.CAFirestore.GoogleSignInActivity;
import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.app.CAFragmentActivity;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.customZoom.UserLoginCallback;
import com.sylenex.helloenglish.live.customZoom.ZoomMeetingUISettingHelper;
import com.sylenex.helloenglish.live.customZoom.customizedmeetingui.MyMeetingActivity;

import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomSDK;

/**
 * The launcher. A signed-in user joins the meeting whose id the deep links saved in
 * KEY_ZOOM_MEETING_ID; the meeting screen is MyMeetingActivity. Holds the title and description of
 * the live lesson that TitleSlide shows.
 */
public class MainActivity extends CAFragmentActivity implements UserLoginCallback.ZoomDemoAuthenticationListener, MeetingServiceListener {
    public static final int REQUEST_SIGN_IN = 9002;
    public static String lessonTitle;
    public static String lessonDescription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        UserLoginCallback.getInstance().addListener(this);
        if (Preferences.get(this, "IsLoggedIn", false)) {
            joinMeeting();
        } else {
            // GoogleSignInActivity answers RESULT_OK once the user is signed in.
            startActivityForResult(new Intent(this, GoogleSignInActivity.class), REQUEST_SIGN_IN);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SIGN_IN) {
            if (resultCode == RESULT_OK) {
                joinMeeting();
            } else {
                finish();
            }
        }
    }

    /**
     * Without a saved meeting id the launcher stays on its message; the launcher stays open until
     * the SDK reports the joined meeting as connecting.
     */
    public void joinMeeting() {
        String meetingNo = Preferences.get(this, "KEY_ZOOM_MEETING_ID", "").trim();
        if (!CAUtility.isValidString(meetingNo)) {
            return;
        }
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        if (!zoomSDK.isInitialized()) {
            zoomSDK.initialize(getApplicationContext());
        }
        zoomSDK.getMeetingSettingsHelper().setCustomizedMeetingUIEnabled(true);
        zoomSDK.getMeetingService().addListener(this);

        JoinMeetingParams params = new JoinMeetingParams();
        params.meetingNo = meetingNo;
        params.displayName = CAUtility.getName();
        zoomSDK.getMeetingService().joinMeetingWithParams(this, params,
                ZoomMeetingUISettingHelper.getJoinMeetingOptions());
    }

    /**
     * With the customized meeting UI the SDK shows no screen: the launcher opens MyMeetingActivity
     * and closes.
     */
    @Override
    public void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode) {
        if (meetingStatus == MeetingStatus.MEETING_STATUS_CONNECTING) {
            startActivity(new Intent(this, MyMeetingActivity.class));
            finish();
        }
    }

    @Override
    public void onDestroy() {
        UserLoginCallback.getInstance().removeListener(this);
        MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
        if (meetingService != null) {
            meetingService.removeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onZoomSDKLoginResult(long result) {
        // A Zoom sign-in that succeeds while the launcher is open retries the join.
        if (result == 0 && !isFinishing()) {
            joinMeeting();
        }
    }

    @Override
    public void onZoomSDKLogoutResult(long result) {
    }

    @Override
    public void onZoomIdentityExpired() {
    }

    @Override
    public void onZoomAuthIdentityExpired() {
    }
}
