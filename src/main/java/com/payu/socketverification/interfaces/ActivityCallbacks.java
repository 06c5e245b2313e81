/*
 * Lifecycle hooks a host activity forwards to the socket layer. Creation also hands over the
 * listener that receives payment events.
 */
package com.payu.socketverification.interfaces;

import android.app.Activity;

public interface ActivityCallbacks {

    void onActivityCreated(Activity activity, PayUSocketEventListener listener);

    void onActivityResume(Activity activity);

    void onActivityDestroyed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);
}
