/*
 * Stand-in for @react-native-firebase/messaging's service (an npm package, not a Maven one): a
 * served FirebaseMessagingService that hands each message on to the JS side's receiver path.
 */
package io.invertase.firebase.messaging;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class ReactNativeFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Intent intent = new Intent(ReactNativeFirebaseMessagingReceiver.ACTION);
        intent.setPackage(getPackageName());
        intent.putExtras(message.toIntent());
        sendBroadcast(intent);
    }
}
