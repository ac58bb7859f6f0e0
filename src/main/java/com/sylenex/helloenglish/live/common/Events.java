/*
 * Lazily creates one FirebaseAnalytics instance from the application context and returns that same
 * instance on later calls.
 */
package com.sylenex.helloenglish.live.common;

import com.sylenex.helloenglish.live.app.CAApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

public class Events {

    public static FirebaseAnalytics firebaseAnalytics;

    public static FirebaseAnalytics getFirebaseAnalyticsInstance() {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(CAApplication.Companion.get());
        }
        return firebaseAnalytics;
    }
}
