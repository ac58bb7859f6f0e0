/*
 * Creates, once, a FirebaseApp named "secondary" from options built in code, and the Firestore and
 * Functions clients in this package are bound to it. getAppInstance uses double-checked locking on
 * the class. A null context creates nothing and returns null, so the next call tries again.
 */
package com.sylenex.helloenglish.live.CAFirestore;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

public class FirebaseAppInstance {
    public static FirebaseApp secondary;
    public static FirebaseApp getAppInstance (Context context) {
        if (secondary == null) {
            synchronized (FirebaseAppInstance.class) {
                if (secondary == null) {
                    FirebaseOptions options = buildOptions("YOUR_APPLICATION_ID",
                            "YOUR_DATABASE_URL",
                            "YOUR_API_KEY",
                            "YOUR_PROJECT_ID");
                    if(context != null) {
                        FirebaseApp.initializeApp(context, options, "secondary");
                        secondary = FirebaseApp.getInstance("secondary");
                    }
                }
            }
        }
        return secondary;
    }

    public static FirebaseOptions buildOptions(String appId, String dbUrl, String apiKey, String projecID) {
        return new FirebaseOptions.Builder()
                .setApplicationId(stripHashes(appId))
                .setApiKey(stripHashes(apiKey))
                .setDatabaseUrl(stripHashes(dbUrl))
                .setProjectId(stripHashes(projecID))
                .build();
    }

    /**
     * Removes every '#', so "ab#c#" becomes "abc". A null argument throws NullPointerException.
     */
    public static String stripHashes(String str) {
        return str.replaceAll("#", "");
    }
}
