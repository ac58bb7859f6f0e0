/*
 * Receives connectivity broadcasts and starts a sync pass only when the device is online.
 */
package com.sylenex.helloenglish.live.common.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sylenex.helloenglish.live.common.CAUtility;

/**
 * When the connection returns, SyncService retries the URLs still queued.
 */
public class ConnectivityChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (CAUtility.isConnectedToInternet(context)) {
            // An empty Intent suffices; the service reads its queue from preferences.
            SyncService.enqueueWork(context, new Intent());
        }
    }
}
