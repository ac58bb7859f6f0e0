/*
 * Keeps a persistent queue of request URLs that still need to reach the server, and replays them
 * in the background. Callers add or remove URLs through updateUnsyncedUrls, which stores the list
 * in preferences as a JSON array string. enqueueWork schedules onHandleWork, which walks that
 * list, calls doSync on each URL, and removes the URL once the response shows success or an error
 * that retrying will not change.
 */
package com.sylenex.helloenglish.live.Utils;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.CAJobIntentService;
import androidx.core.app.JobIntentService;

import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.common.server.CAServerInterface;
import com.sylenex.helloenglish.live.common.server.CAServerParameter;

import java.net.MalformedURLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncService extends CAJobIntentService {

    /**
     * Every enqueue for this service uses job id 1047, since JobIntentService expects one stable
     * id per service class; scheduling failures are swallowed and printed only in debug mode.
     */
    public static void enqueueWork(Context context, Intent intent) {
        try {
            JobIntentService.enqueueWork(context, SyncService.class, 1047, intent);
        }
        catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With nothing stored, the default is the text of an empty array, so the result is empty;
     * stored text that is not a JSON array raises JSONException.
     */
    public static JSONArray getUnsyncedUrls(Context context) throws JSONException {
        JSONArray urls = new JSONArray();
        return new JSONArray(Preferences.get(context, "UNSYNCED_URLS", urls.toString()));
    }

    /**
     * Synchronized on the class, so concurrent read-modify-write of the stored list through these
     * methods cannot lose updates. A null or empty url returns the current list without writing,
     * and adding appends even when the URL is already queued.
     */
    public synchronized static JSONArray updateUnsyncedUrls(Context context, String url, boolean remove)
            throws JSONException {
        JSONArray urls = getUnsyncedUrls(context);
        if (url == null || (url.length() == 0)) {
            return urls;
        }
        if (remove) {
            for (int idx = 0; idx < urls.length(); idx++) {
                if ((url.equals(urls.getString(idx)))) {
                    urls = CAUtility.removeObjectAtIndex(idx, urls);
                    // Stepping back re-checks this slot after the removal, so every copy of the
                    // url is dropped, including adjacent duplicates.
                    idx--;
                }
            }
        }
        else {
            urls.put(url);
        }

        Preferences.put(context, "UNSYNCED_URLS", urls.toString());

        return urls;
    }

    public synchronized static JSONArray updateUnsyncedUrls(Context context, String server, String api,
                                                            ArrayList<CAServerParameter> params, boolean remove)
            throws JSONException {
        // The URL is built from server, api and params, so the same arguments produce the same
        // string when it is later matched for removal.
        return updateUnsyncedUrls(context, CAServerInterface.buildUrl(server, api, params), remove);
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        try {
            // The loop walks a local snapshot; removals rewrite the preference without shifting
            // this loop's indexes.
            JSONArray urls = getUnsyncedUrls(this);
            for (int i = 0; i < urls.length(); i++) {

                String url = urls.getString(i);

                String response;
                JSONObject jo;
                // In failure case keep url in pref; else remove url from pref, no more sync required
                try {
                    response = CAServerInterface.doSync(url);
                    // No response leaves the URL queued for the next run.
                    if (response == null) {
                        continue;
                    }

                    try {
                        jo = new JSONObject(response);
                        // The response counts as success when a "success" key is present, whatever
                        // its value, or when status is "success" in any case. Otherwise an
                        // errorCode of 1 keeps the URL, while {"errorCode":5} removes it. Without
                        // errorCode, only "no data found", "already exists", or error text
                        // containing invalid in the listed casings (such as "Invalid token")
                        // removes it; any other error stays queued.
                        if (!jo.has("success") && !("success".equalsIgnoreCase(jo.optString("status")))) {
                            if (jo.has("errorCode")) {
                                if (jo.getInt("errorCode") != 1) {
                                    updateUnsyncedUrls(this, url, true);
                                }
                            }
                            else if (jo.has("error")) {
                                String error = jo.optString("error");
                                if ("no data found".equalsIgnoreCase(error)) {
                                    updateUnsyncedUrls(this, url, true);
                                }
                                else if ("already exists".equalsIgnoreCase(error)) {
                                    updateUnsyncedUrls(this, url, true);
                                }
                                else if (error.contains("invalid") || error.contains("inValid")
                                        || error.contains("Invalid") || error.contains("InValid")) {
                                    updateUnsyncedUrls(this, url, true);
                                }
                            }
                        }
                        else {
                            // Sync success so not keep in preference
                            updateUnsyncedUrls(this, url, true);
                        }
                    }
                    catch (Exception e) {
                        // A response that is not a JSON object leaves the URL queued.
                        if (CAUtility.isDebugModeOn) {
                            e.printStackTrace();
                        }
                    }
                }
                catch (MalformedURLException e) {
                    // A URL that cannot be parsed is dropped rather than retried.
                    updateUnsyncedUrls(this, url, true);
                }
                catch (Throwable t) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(t);
                    }
                }
            }
        }
        catch (Throwable t) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(t);
            }
        }
        finally {
            stopSelf();
        }
    }
}
