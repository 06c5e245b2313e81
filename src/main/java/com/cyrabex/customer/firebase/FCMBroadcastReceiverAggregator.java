/*
 * Rebuilds a RemoteMessage from each broadcast's extras and hands it to one handler. A CleverTap
 * message is only logged here. A SyneVik message is shown through RNSyneVikModule. Anything else
 * goes to the React Native Firebase superclass. Every Throwable raised during routing is logged
 * and swallowed, so nothing escapes onReceive.
 */
package com.cyrabex.customer.firebase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.Logger;
import com.deltacap019.rnhelpcrunch.RNSyneVikModule;
import com.google.firebase.messaging.RemoteMessage;

import io.invertase.firebase.messaging.ReactNativeFirebaseMessagingReceiver;

import java.util.Map;

/**
 * Sends each FCM broadcast to exactly one path, checked in order: CleverTap, SyneVik, then the
 * superclass.
 */
public class FCMBroadcastReceiverAggregator extends ReactNativeFirebaseMessagingReceiver {

    /**
     * Copies the data payload into a Bundle for CleverTap's getNotificationInfo. An empty payload
     * or any error gives false, which passes the message to the next check.
     */
    private boolean isCleverTapNotification(RemoteMessage message) {
        try {
            if (message.getData().size() > 0) {
                Bundle extras = new Bundle();
                for (Map.Entry<String, String> entry : message.getData().entrySet()) {
                    extras.putString(entry.getKey(), entry.getValue());
                }
                if (CleverTapAPI.getNotificationInfo(extras).fromCleverTap) {
                    Logger.d("FCMListenerServiceAggregator received notification from CleverTap: " + extras.toString());
                    return true;
                }
            }
        } catch (Throwable t) {
            Logger.d("Error parsing FCM message", t);
        }
        return false;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        RemoteMessage message = new RemoteMessage(intent.getExtras());
        try {
            if (isCleverTapNotification(message)) {
                Logger.d("CleverTap Notification");

            } else if(RNSyneVikModule.isSyneVikNotification(message)) {
                RNSyneVikModule.showNotification(message);
                Logger.d("SyneVik Notification");

            } else {
                super.onReceive(context, intent);
                Logger.d("Default Notification");
            }
        } catch (Throwable t) {
            Logger.d("Error parsing FCM message", t);
        }
    }
}
