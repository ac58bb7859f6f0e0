/*
 * Checks that the crash logger service delivers a URL-encoded crash message to a local replacement
 * of the app server, which records each report it receives in its crashReports list.
 */
package com.sylenex.helloenglish.live.common;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.URLEncoder;
import java.util.Collections;

import appserver.AppServerReplacement;

@RunWith(RobolectricTestRunner.class)
public class CrashLoggerServiceTest {
    private AppServerReplacement server;

    @Before
    public void setUp() throws Exception {
        server = AppServerReplacement.start();
        // SERVER is static, so each test points it at this run's local server before the service
        // is built.
        CrashLoggerService.SERVER = server.rootUrl();
        // Any AsyncTask the service starts then runs at once on the calling thread, so the report
        // has arrived when onHandleWork returns and the assertion reads it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void crashMessageReachesTheServer() throws Exception {
        String crash = "java.lang.IllegalStateException: no lesson\n\tat CALesson.onCreate(CALesson.java:80)";
        // The message goes in URL-encoded, yet the server must record the plain text, so the
        // encoding is undone on the way.
        Intent work = new Intent().putExtra(CrashLoggerService.EXTRA_LOG_CRASH_MESSAGE, URLEncoder.encode(crash, "UTF-8"));

        Robolectric.buildService(CrashLoggerService.class).create().get().onHandleWork(work);

        assertEquals(Collections.singletonList(crash), server.crashReports);
    }
}
