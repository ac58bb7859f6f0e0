/*
 * Receives Firebase Cloud Messaging callbacks. onMessageReceived copies each data entry into a
 * Bundle and passes it to handleMessageData, which logs an analytics event and then, only for
 * payloads whose "type" is "inAppChat", hands the Bundle to CAChatService as queued work.
 * onNewToken runs on its own and keeps the current token in preferences under "GCM_ID", with the
 * one it replaces under "OLD_GCM_ID".
 */
package com.sylenex.helloenglish.live.gcm;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.Events;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.live.CAChatService;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Iterator;
import java.util.Map;

public class CAFirebaseMessagingService extends FirebaseMessagingService
{
    public final void handleMessageData(Bundle bundle)
    {
        if (bundle == null)
            return;
        // getString with a default yields "other" when the key is missing, so the analytics event
        // always carries a notification type.
        String type = bundle.getString("broadcast_type", "other");
        // Analytics failures are caught and printed here, so the chat routing below still runs.
        try {

            FirebaseAnalytics mFirebaseAnalytics = Events.getFirebaseAnalyticsInstance();
            if (mFirebaseAnalytics != null) {
                Bundle analyticsBundle = new Bundle();
                // String.valueOf turns a missing "id" into the text "null" instead of a null
                // value.
                analyticsBundle.putString("notifId", String.valueOf(bundle.getString("id")));
                analyticsBundle.putString("notificationType", type);
                analyticsBundle.putString("notificationMode", "online");
                mFirebaseAnalytics.logEvent("HelplineMessageReceived_ID", analyticsBundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String logtag = "MyMessagingService";
        if(bundle.containsKey("type")){
            String messageType = bundle.getString("type");
            Log.i(logtag, "onMessageReceived type = "+messageType);
            // The match ignores case, so "INAPPCHAT" is routed too; any other type is only logged.
            if ("inAppChat".equalsIgnoreCase(messageType)) {
                Intent i = new Intent();
                // The whole payload is copied as extras, so the chat service receives every key,
                // not just "type".
                i.putExtras(bundle);
                CAChatService.enqueueWork(getApplicationContext(), i);
            }
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        String logtag = "MyMessagingService";
        Log.i(logtag, "onMessageReceived called");
        if(remoteMessage != null){
            Map<String, String> data = remoteMessage.getData();
            // A missing or empty data map skips handling, so no analytics event is logged for it.
            if(data != null && data.size()>0){
                Log.i(logtag, "data = "+data);
                Iterator<Map.Entry<String, String>> iterator = data.entrySet().iterator();
                Bundle bundle = new Bundle();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> item = iterator.next();
                    // Every value is stored as a String extra, whatever it encodes.
                    bundle.putString(item.getKey(),item.getValue());
                }
                handleMessageData(bundle);
            }

        }
    }

    @Override
    public void onNewToken(@NonNull String token)
    {
        super.onNewToken(token);
        if (CAUtility.isValidString(token)) {
            String previousGcmId = Preferences.get(getApplicationContext(), "GCM_ID", "");
            // A new value is written when no valid id is stored yet or when the token differs
            // ignoring case; receiving the same token again changes nothing.
            if (!CAUtility.isValidString(previousGcmId) || !token.equalsIgnoreCase(previousGcmId)) {
                // save the current gcm key as OLD_GCM_ID and update the current gcm id
                Preferences.put(getApplicationContext(), "OLD_GCM_ID", previousGcmId);
                Preferences.put(getApplicationContext(), "GCM_ID", token);
            }
        }
    }

    @Override
    public void onDeletedMessages()
    {
        super.onDeletedMessages();
    }
}
