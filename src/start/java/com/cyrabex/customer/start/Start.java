package com.cyrabex.customer.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The program's start here: runs {@link StartRun} under Robolectric, the app's host, which creates
 * the application from the manifest as Android would and then does the JS side's part.
 */
public final class Start {
    private Start() {
    }

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartRun.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "Start: done" : "Start: failed");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
