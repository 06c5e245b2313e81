package com.cyrabex.customer.start;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.synevik.library.core.SyneVik;
import com.synevik.server.ChatServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start's chat step: the chat-server stand-in is up before the application starts, whose onCreate
 * initializes the chat SDK against it; then what the SDK did: its states and the device it registered.
 */
public final class ChatStart {
    /** The credentials MainApplication initializes the chat SDK with. */
    public static final String ORGANIZATION = "YOUR_SYNEVIK_ORGANIZATION";
    public static final int APP_ID = 2;
    public static final String SECRET = "YOUR_SYNEVIK_SECRET";

    /** Runs before Robolectric creates the application: the server, and the setting that points the SDK at it. */
    public static ChatServer startServer(String secret) throws IOException {
        ChatServer server = new ChatServer(ORGANIZATION, APP_ID, secret);
        server.start();
        System.setProperty("synevik.server", server.url());
        return server;
    }

    /**
     * Idles the main looper, where the SDK runs, until the callback of RNSyneVikModule.initSDK has logged
     * the end of the SDK's initialization, and returns that line.
     */
    public static String awaitInitialization() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(SyneVik.TAG)) {
                if (item.msg.startsWith("SDK initializ")) return item.msg;
            }
        }
        throw new IllegalStateException("The chat SDK's initialization did not end");
    }

    /** The states the SDK broadcast on HC_STATE. */
    public static List<SyneVik.State> states(Application app) {
        List<SyneVik.State> states = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (SyneVik.STATE.equals(intent.getAction())) states.add((SyneVik.State) intent.getSerializableExtra(SyneVik.STATE_TYPE));
        }
        return states;
    }

    static void run(Application app, ChatServer server) throws Exception {
        System.out.println("Start: chat SDK: " + awaitInitialization());
        for (SyneVik.State state : states(app)) {
            System.out.println("Start: chat SDK state " + state);
        }
        System.out.println("Start: chat server registered device " + server.deviceIds());
    }
}
