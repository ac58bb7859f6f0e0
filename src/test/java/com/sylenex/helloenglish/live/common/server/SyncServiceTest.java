/*
 * Checks that URLs queued while offline are replayed by SyncService once connectivity returns. Two
 * requests are queued, one to a running local server and one to a server already stopped. A
 * connectivity broadcast must schedule the sync job, and running the service's work must deliver
 * the first request and keep only the second in the unsynced list.
 */
package com.sylenex.helloenglish.live.common.server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sylenex.helloenglish.live.common.preferences.Preferences;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import appserver.AppServerReplacement;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {
    private Context context;
    private AppServerReplacement server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Clears the cached preference store so each test starts from a fresh one.
        Preferences.currentPrefs = null;
        server = AppServerReplacement.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ArrayList<CAServerParameter> message(String text) {
        return new ArrayList<>(Collections.singletonList(new CAServerParameter("message", text)));
    }

    @Test
    public void whenConnectivityReturnsQueuedUrlsAreSyncedOrKeptWhenTheServerFails() throws Exception {
        // A server that is started and at once stopped leaves a home URL with nothing listening,
        // so a request to it fails.
        AppServerReplacement down = AppServerReplacement.start();
        down.stop();
        // This overload builds the URL from base, action and parameters; the call below queues a
        // URL already built by buildUrl.
        SyncService.updateUnsyncedUrls(context, server.homeUrl(), "logCrashReport", message("synced"), false);
        String failing = CAServerInterface.buildUrl(down.homeUrl(), "logCrashReport", message("kept"));
        SyncService.updateUnsyncedUrls(context, failing, false);

        // The broadcast is delivered on the main looper, so idling it lets the receiver run and
        // schedule the job.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        // The receiver must have scheduled job id 1047 with SyncService as its service.
        assertEquals(SyncService.class.getName(), scheduler.getPendingJob(1047).getService().getClassName());

        // Runs the queued work directly on this thread instead of waiting for the scheduler.
        Robolectric.buildService(SyncService.class).create().get().onHandleWork(new Intent());

        assertEquals(Collections.singletonList("synced"), server.crashReports);
        JSONArray left = SyncService.getUnsyncedUrls(context);
        assertEquals(1, left.length());
        // The failed request is kept as the exact string that was queued, so it can be replayed
        // unchanged later.
        assertEquals(failing, left.getString(0));
    }
}
