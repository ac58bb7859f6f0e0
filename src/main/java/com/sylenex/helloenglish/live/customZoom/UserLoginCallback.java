/*
 * Forwards Zoom SDK authentication events to any number of app listeners. One shared instance is
 * created lazily by getInstance, and the constructor registers it with the ZoomSDK singleton, so
 * every construction adds another receiver at the SDK. Callers then add or remove
 * ZoomDemoAuthenticationListener objects. Each SDK callback walks the list in insertion order and
 * passes the same event to every non-null entry.
 */
package com.sylenex.helloenglish.live.customZoom;

import java.util.ArrayList;
import java.util.Iterator;

import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKAuthenticationListener;

public class UserLoginCallback implements ZoomSDKAuthenticationListener {
    public static UserLoginCallback instance;
    public ArrayList<ZoomDemoAuthenticationListener> listeners =
            new ArrayList<ZoomDemoAuthenticationListener>();

    public UserLoginCallback() {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        zoomSDK.addAuthenticationListener(this);
    }

    /**
     * Synchronized so that two threads making the first call at the same time cannot both see null
     * and build two instances, each registered with the SDK.
     */
    public static synchronized UserLoginCallback getInstance() {
        if (instance == null) {
            instance = new UserLoginCallback();
        }

        return instance;
    }

    /**
     * Duplicates are rejected through equals-based contains, so a listener added twice is notified
     * once. A null is accepted the first time, because contains(null) is false until one is
     * stored.
     */
    public void addListener(ZoomDemoAuthenticationListener listener) {
        if(!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(ZoomDemoAuthenticationListener listener) {
        // Since addListener keeps entries unique, removing the first equal entry removes the
        // listener completely; an unknown listener leaves the list unchanged.
        this.listeners.remove(listener);
    }

    public void onZoomAuthIdentityExpired() {
        // A listener that adds or removes listeners from inside this callback changes the
        // ArrayList while it is being iterated, which can make the iterator throw
        // ConcurrentModificationException.
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            UserLoginCallback.ZoomDemoAuthenticationListener listener = (UserLoginCallback.ZoomDemoAuthenticationListener)iterator.next();
            // This skips the null entry that addListener can store.
            if(listener != null) {
                listener.onZoomAuthIdentityExpired();
            }
        }

    }

    public void onZoomIdentityExpired() {
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            UserLoginCallback.ZoomDemoAuthenticationListener listener = (UserLoginCallback.ZoomDemoAuthenticationListener)iterator.next();
            if(listener != null) {
                listener.onZoomIdentityExpired();
            }
        }

    }

    public void onZoomSDKLoginResult(long result) {
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            UserLoginCallback.ZoomDemoAuthenticationListener listener = (UserLoginCallback.ZoomDemoAuthenticationListener)iterator.next();
            if(listener != null) {
                // The SDK's result code is passed through unchanged to each listener.
                listener.onZoomSDKLoginResult(result);
            }
        }

    }

    public void onZoomSDKLogoutResult(long result) {
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            UserLoginCallback.ZoomDemoAuthenticationListener listener = (UserLoginCallback.ZoomDemoAuthenticationListener)iterator.next();
            if(listener != null) {
                listener.onZoomSDKLogoutResult(result);
            }
        }

    }

    /**
     * Declares the same four callbacks that the dispatch methods above forward, so app code can
     * receive them without registering with the SDK itself.
     */
    public static interface ZoomDemoAuthenticationListener {
        void onZoomSDKLoginResult(long result);

        void onZoomSDKLogoutResult(long result);

        void onZoomIdentityExpired();

        void onZoomAuthIdentityExpired();
    }
}
