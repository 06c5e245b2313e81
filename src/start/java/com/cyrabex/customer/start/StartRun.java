package com.cyrabex.customer.start;

import android.app.Application;

import com.synevik.server.ChatServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * One run of the app under Robolectric: the application starts (its content providers first, as
 * Android does it: see AppEnvironment), then each step follows in order.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
    private static ChatServer chatServer;

    /** The servers that the application's onCreate reaches are up before Robolectric creates it. */
    @BeforeClass
    public static void startServers() throws Exception {
        chatServer = ChatStart.startServer(ChatStart.SECRET);
    }

    @AfterClass
    public static void stopServers() throws Exception {
        chatServer.shutdown();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Start: application " + app.getClass().getName() + " created");
        ChatStart.run(app, chatServer);
        ChatScreensStep.run(app, chatServer);
        MqttStart.run(app);
        CheckoutStep.run();
    }
}
