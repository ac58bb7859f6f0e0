/*
 * Holds one shared tracker, created on the first request and reused afterward, with a set of
 * listeners for application start and stop; this code only registers and unregisters them.
 */
package com.sylenex.helloenglish.live.app;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

final public class SessionTracker {
    public static SessionTracker instance;
    /**
     * A HashSet, so adding the same listener twice keeps one entry.
     */
    public Set<ApplicationEventListener> listeners = new HashSet<>();

    /**
     * The context argument is not used.
     */
    public SessionTracker(Context mContext) {
    }

    public static SessionTracker getSessionTracker(Context context) {
        if (instance == null) {
            instance = new SessionTracker(context);
        }
        return instance;
    }

    public void addApplicationEventListener(ApplicationEventListener listener) {
        listeners.add(listener);
    }

    public void removeApplicationEventListener(ApplicationEventListener listener) {
        listeners.remove(listener);
    }

    public interface ApplicationEventListener {
        void onStart();

        void onStop();
    }
}
