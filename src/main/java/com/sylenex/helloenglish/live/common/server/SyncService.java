/*
 * Keeps a queue of request URLs still owed to the server, saved as a JSON array string in
 * preferences, and replays them as background work. updateUnsyncedUrls reads, changes and rewrites
 * the whole array; onHandleWork sends each queued URL through CAServerInterface.doSync and removes
 * those whose reply shows they are done or can never succeed, leaving the rest for the next run.
 */
package com.sylenex.helloenglish.live.common.server;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.CAJobIntentService;
import androidx.core.app.JobIntentService;

import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.preferences.Preferences;

import java.net.MalformedURLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncService extends CAJobIntentService {

    public static void enqueueWork(Context context, Intent work) {
        try {
            // Enqueue failures are swallowed and printed only in debug mode.
            JobIntentService.enqueueWork(context, SyncService.class, 1047, work);
        } catch (Exception ex) {
            if (CAUtility.isDebugModeOn) {
                ex.printStackTrace();
            }
        }
    }

    public static JSONArray getUnsyncedUrls(Context context) throws JSONException {
        JSONArray defaultArray = new JSONArray();
        // With nothing saved the default is an empty array, so a first run sees no URLs.
        return new JSONArray(Preferences.get(context, "UNSYNCED_URLS", defaultArray.toString()));
    }

    public synchronized static JSONArray updateUnsyncedUrls(Context context, String url, String accessToken, ArrayList<CAServerParameter> params, boolean remove) throws JSONException {
        return updateUnsyncedUrls(context, CAServerInterface.buildUrl(url, accessToken, params), remove);
    }

    /**
     * Both overloads lock the class, so the read-modify-write of the saved array is serialized
     * within this process; a null or empty URL returns the array without writing it.
     */
    public synchronized static JSONArray updateUnsyncedUrls(Context context, String url, boolean remove) throws JSONException {
        JSONArray array = getUnsyncedUrls(context);
        if (url == null || url.length() == 0) {
            return array;
        }
        if (remove) {
            // Walking backwards keeps unvisited indices valid after a removal, and every duplicate
            // of the URL is removed.
            for (int c = array.length() - 1; c >= 0; c --) {
                if (url.equals(array.getString(c))) {
                    array = CAUtility.removeObjectAtIndex(c, array);
                }
            }
        } else {
            // Adding does not check for duplicates, so the same URL can be queued twice.
            array.put(url);
        }
        Preferences.put(context, "UNSYNCED_URLS", array.toString());
        return array;
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        try {
            // This is a snapshot; removals below only rewrite preferences, so indices into this
            // array stay stable during the loop.
            JSONArray array = getUnsyncedUrls(this);
            for (int c = 0; c < array.length(); c++) {
                String url = array.getString(c);
                try {
                    String string = CAServerInterface.doSync(url);
                    if (string == null) {
                        // No reply leaves the URL queued for the next run.
                        continue;
                    }
                    // Check success
                    try {
                        JSONObject object = new JSONObject(string);
                        // Either a success key or a status equal to success, ignoring case, counts
                        // as done.
                        if (object.has("success") || "success".equalsIgnoreCase(object.optString("status"))) {
                            updateUnsyncedUrls(this, url, true);
                            try {
                                // For this form only, a success object with status true may carry
                                // a csfGroup that is saved for the user; errors here keep the
                                // removal.
                                if (url.contains("saveUserSchoolDataViaForm")) {
                                    JSONObject extraInformation = object.optJSONObject("success");
                                    if (extraInformation != null) {
                                        boolean result = extraInformation.optBoolean("status");
                                        if (result) {
                                            JSONObject arena = extraInformation.optJSONObject("extraInformation");
                                            if (arena != null) {
                                                String csfGroup = arena.optString("csfGroup");
                                                if (CAUtility.isValidString(csfGroup)) {
                                                    Preferences.put(getApplicationContext(), "USER_CSF_GROUP", csfGroup);
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                if (CAUtility.isDebugModeOn) ex.printStackTrace();
                            }
                        } else if (object.has("errorCode")) {
                            int errorCode = object.getInt("errorCode");
                            // Error code 1 keeps the URL for retry; any other code drops it.
                            if (errorCode != 1) {
                                updateUnsyncedUrls(this, url, true);
                            }
                        } else if (object.has("error")) {
                            String error = object.optString("error");
                            // These replies mean retrying cannot help, so the URL is dropped;
                            // other error texts keep it queued.
                            if ("no data found".equalsIgnoreCase(error) ||
                                    "already exists".equalsIgnoreCase(error) ||
                                    error.contains("invalid") ||
                                    error.contains("inValid") ||
                                    error.contains("Invalid") ||
                                    error.contains("InValid")) {
                                updateUnsyncedUrls(this, url, true);
                            }
                        }
                    } catch (Exception ex) {
                        // An unparsable reply also leaves the URL queued.
                        if (CAUtility.isDebugModeOn) ex.printStackTrace();
                    }
                } catch (MalformedURLException e) {
                    // A URL that cannot be parsed will never succeed, so it is removed.
                    updateUnsyncedUrls(this, url, true);
                } catch (Throwable ex) {
                    if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(ex);
                }
            }
        } catch (Throwable ex) {
            if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(ex);
        } finally {
            stopSelf();
        }
    }
}
