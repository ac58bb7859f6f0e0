/*
 * Base activity that measures time spent in the foreground and reports it for a task. onResume
 * stamps lastResumeTime, and onPause calls sendEvent, which reports the interval only when the
 * public task_id and task_type fields hold valid strings.
 */
package com.sylenex.helloenglish.live.app;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.sylenex.helloenglish.live.common.CAUtility;

import java.util.Calendar;

public abstract class CAFragmentActivity extends FragmentActivity {
    public String task_id;
    public String task_type;
    public String task_org;
    /**
     * Milliseconds since the epoch, taken at the last resume or the last report.
     */
    public long lastResumeTime;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        sendEvent();
        super.onPause();
    }

    @Override
    public void onResume() {
        lastResumeTime = Calendar.getInstance().getTime().getTime();
        super.onResume();
    }

    public void runInBackground(Runnable runnable) {
        // Each call starts a new thread; nothing pools or tracks them.
        new Thread(runnable).start();
    }

    public void sendEvent() {
        if (CAUtility.isValidString(task_id) && CAUtility.isValidString(task_type)) {
            long currentTime = Calendar.getInstance().getTime().getTime();
            CAUtility.activitySpendTimeEvent(this, currentTime - lastResumeTime, lastResumeTime, currentTime,
                    task_type, task_id, task_org);
            // Restarting the clock after each report means a later report covers only the time
            // since this one. For example, resumed at 0, reported at 5000 and paused at 8000 gives
            // 5000, then 3000.
            lastResumeTime = Calendar.getInstance().getTime().getTime();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        try {
            super.setContentView(layoutResID);
        }
        catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
            // The exception is rethrown after logging, so a layout failure still reaches the
            // caller.
            throw e;
        }
        // On tablets, text sizes of the inflated views are adjusted once the layout is set.
        if (CAUtility.isTablet(getApplicationContext())) {
            CAUtility.setFontSizeToAllTextView(this, getWindow().getDecorView().findViewById(android.R.id.content));
        }
    }
}
