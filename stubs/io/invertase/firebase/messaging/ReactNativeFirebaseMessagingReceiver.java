/*
 * Stand-in for @react-native-firebase/messaging's receiver (an npm package, not a Maven one): it
 * keeps each message it receives for the JS side, which reads them in order.
 */
package io.invertase.firebase.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactNativeFirebaseMessagingReceiver extends BroadcastReceiver {
    static final String ACTION = "com.google.android.c2dm.intent.RECEIVE";
    private static final List<RemoteMessage> received = new CopyOnWriteArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getExtras() != null) received.add(new RemoteMessage(intent.getExtras()));
    }

    /** The messages handed to the JS side so far. */
    public static List<RemoteMessage> getReceived() {
        return received;
    }
}
