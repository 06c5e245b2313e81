package com.cyrabex.customer.start;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;

import standin.AwsIotCore;

/**
 * The start's AWS_MQTT step: the JS side's calls to the module, against the AWS IoT Core stand-in whose
 * endpoint build/hosts points at this machine, then the events that came back to JS.
 */
final class MqttStart {
    private static final String ENDPOINT = "local-ats.iot.ap-south-1.amazonaws.com";
    private static final String ACCESS_KEY = "AKIDCUSTOMERAPP";
    private static final String SECRET_KEY = "customer-app-secret-key";

    private MqttStart() {
    }

    static void run(Application app) throws Exception {
        // The app's own React Native host, with its packages.
        ReactNativeHost host = ((ReactApplication) app).getReactNativeHost();
        ReactInstanceManager react = host.getReactInstanceManager();
        ReactContext context = react.createReactContext();
        try (AwsIotCore iot = new AwsIotCore(ENDPOINT, ACCESS_KEY, SECRET_KEY)) {
            react.callNativeModule("AWS_MQTT", "publishToTopic", "too early", "orders/42");
            react.callNativeModule("AWS_MQTT", "connect", "customer-app", ACCESS_KEY, SECRET_KEY, ENDPOINT);
            await(context, "Connected");
            react.callNativeModule("AWS_MQTT", "subscribeToTopic", "orders/42");
            react.callNativeModule("AWS_MQTT", "publishToTopic", "{\"order\":42,\"status\":\"out for delivery\"}", "orders/42");
            await(context, "{\"order\":42,\"status\":\"out for delivery\"}");
            react.callNativeModule("AWS_MQTT", "unsubscribeFromTopic", "orders/42");
            react.callNativeModule("AWS_MQTT", "disconnect");
            await(context, "ConnectionLost");
        }
        for (ReactContext.JSCall call : context.getJSCalls()) {
            System.out.println("Start: AWS_MQTT event " + call.args[0] + " " + call.args[1]);
        }
    }

    /** Waits up to 20 s for an event to JS that carries this value. */
    private static void await(ReactContext context, String value) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            for (ReactContext.JSCall call : context.getJSCalls()) {
                if (((WritableMap) call.args[1]).toHashMap().containsValue(value)) {
                    return;
                }
            }
        }
        throw new IllegalStateException("No event with " + value + " came back: " + context.getJSCalls());
    }
}
