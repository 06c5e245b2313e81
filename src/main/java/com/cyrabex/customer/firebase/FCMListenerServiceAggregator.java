/*
 * Handles FCM messages that reach the messaging service, trying CleverTap first, then the SyneVik
 * check, then the superclass. A message counts as SyneVik when its data has non-empty chatId and
 * organization values. Such messages are logged and go no further, so the superclass never sees
 * them.
 */
package com.cyrabex.customer.firebase;

import android.os.Bundle;
import android.text.TextUtils;

import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.Logger;
import com.google.firebase.messaging.RemoteMessage;

import io.invertase.firebase.messaging.ReactNativeFirebaseMessagingService;

import java.util.Map;

/**
 * Same routing order as the broadcast receiver, but SyneVik messages are only logged here and
 * not shown.
 */
public class FCMListenerServiceAggregator extends ReactNativeFirebaseMessagingService {

  private boolean isCleverTapNotification(RemoteMessage message) {
    try {
      if (message.getData().size() > 0) {
        Bundle extras = new Bundle();
        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
          extras.putString(entry.getKey(), entry.getValue());
        }
        if (CleverTapAPI.getNotificationInfo(extras).fromCleverTap) {
          Logger.d("FCMListenerServiceAggregator received notification from CleverTap: " + extras.toString());
          // The check itself posts the notification. Calling it twice for one message would post
          // it twice.
          CleverTapAPI.createNotification(getApplicationContext(), extras);
          return true;
        }
      }
    } catch (Throwable t) {
      Logger.d("Error parsing FCM message", t);
    }
    return false;
  }

  /**
   * Example: data with chatId "5" and organization "7" matches. If either key is missing or empty,
   * the result is false and the message falls through to the superclass.
   */
  private boolean isSyneVikNotification(RemoteMessage message) {
    try {
      if (message.getData().size() > 0) {
        Bundle extras = new Bundle();
        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
          extras.putString(entry.getKey(), entry.getValue());
        }
        
        String chatId = extras.getString("chatId");
        String organizationId = extras.getString("organization");

        if ((!TextUtils.isEmpty(chatId)) && (!TextUtils.isEmpty(organizationId))) {
          Logger.d("FCMListenerServiceAggregator received notification from Help Crunch: " + extras.toString());
          return true;
        }
      }
    } catch (Throwable t) {
      Logger.d("Error parsing FCM message", t);
    }
    return false;
  }

  @Override
  public void onMessageReceived(RemoteMessage message) {
    try {
      if (isCleverTapNotification(message)) {
          Logger.d("CleverTap Notification");

      } else if(isSyneVikNotification(message)) {
          Logger.d("SyneVik Notification");

      } else {
          super.onMessageReceived(message);
          Logger.d("Default Notification");
      }
    } catch (Throwable t) {
      Logger.d("Error parsing FCM message", t);
    }
  }
}
