/*
 * Adapts socket library callbacks to the UI thread: each instance carries the verifier and an
 * EventType, and call posts an EventRunnable only while the activity is alive, otherwise dropping
 * the event.
 */
package com.payu.socketverification.socket;

final class SocketEventListener implements io.socket.emitter.Emitter.Listener {
    final int eventType;
    final UpiSocketVerifier socketListener;

    SocketEventListener(UpiSocketVerifier listener, int event) {
        this.socketListener = listener;
        this.eventType = event;
    }

    @Override
    public final void call(final Object... args) {
        if (socketListener.activity != null && !socketListener.activity.isFinishing() && !socketListener.activity.isDestroyed()) {
            socketListener.activity.runOnUiThread(new EventRunnable(this, args));
        }
    }
}
