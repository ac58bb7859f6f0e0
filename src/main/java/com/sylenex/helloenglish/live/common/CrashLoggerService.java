/*
 * Reports crash messages to a server by requesting home.php with a logCrashReport query that
 * carries the message. Work arrives either through enqueueWork, which queues an intent that
 * onHandleWork handles off the main thread, or through sendCrashMessage, which sends on an
 * AsyncTask. Both build the same address from SERVER, FILE_PATH and DEFAULT_QUERY and drop
 * failures, printing them only in debug mode. The message is appended unchanged, so it must
 * already be URL-encoded to form a valid query.
 */
package com.sylenex.helloenglish.live.common;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.core.app.CAJobIntentService;
import androidx.core.app.JobIntentService;

import com.sylenex.helloenglish.live.common.server.CAServerInterface;

public class CrashLoggerService extends CAJobIntentService {

    /** A setting, so the crash log can be pointed at another server. */
    public static String SERVER = "https://server.example/";
    public static final String FILE_PATH = "english-app/home.php";
    public static final String DEFAULT_QUERY = "function=logCrashReport&message=";
    public static final String EXTRA_LOG_CRASH_MESSAGE = "EXTRA_LOG_CRASH_MESSAGE";

    public static void enqueueWork(Context context, Intent work) {
        try {
            // JobIntentService needs the same job id for every enqueue of this class; a failed
            // enqueue is swallowed.
            JobIntentService.enqueueWork(context, CrashLoggerService.class, 1039, work);
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        String message = intent.getStringExtra(EXTRA_LOG_CRASH_MESSAGE);
        try {
            CAServerInterface.doSync(SERVER + FILE_PATH + "?" + DEFAULT_QUERY + message);
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
        }
    }

    public final void sendCrashMessage(String encodedStacktrace) {
        // The network call runs on a background thread, so this method can be called from the main
        // thread.
        new AsyncTask<String, Void, Void>() {

            @Override
            public Void doInBackground(String... encodedStacktraces) {
                try {
                    CAServerInterface.doSync(SERVER + FILE_PATH + "?" + DEFAULT_QUERY + encodedStacktraces[0]);
                } catch (Exception e) {
                    if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
                }
                return null;
            }
        }.execute(encodedStacktrace);

    }
}
