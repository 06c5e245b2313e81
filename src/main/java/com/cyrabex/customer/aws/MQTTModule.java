/*
 * Exposes MQTT connection and topic operations to JavaScript under the "AWS_MQTT" native module
 * name. Each bridge method forwards to the MqttConnectionManager or MqttTopicManager singleton and
 * passes this module as the listener. Results come back through the listener callbacks, which pack
 * their strings into a map and emit them as device events. The event names are exported as
 * constants so the JavaScript side subscribes with exactly the same strings.
 */
package com.cyrabex.customer.aws;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.cyrabex.customer.aws.mqtt.MqttConnectionManager;
import com.cyrabex.customer.aws.mqtt.MqttListener;
import com.cyrabex.customer.aws.mqtt.MqttTopicManager;

import java.util.HashMap;
import java.util.Map;

public class MQTTModule extends ReactContextBaseJavaModule implements MqttListener {

    private static final String EVENT_CONNECTION_STATUS_CHANGED = "EVENT_CONNECTION_STATUS_CHANGED";
    private static final String EVENT_ON_MESSAGE_RECEIVED = "EVENT_ON_MESSAGE_RECEIVED";
    private static final String EVENT_ON_ERROR = "EVENT_ON_ERROR";

    public MQTTModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public Map<String, Object> getConstants() {
        // Each event name maps to itself, so JavaScript can read the names from the module's
        // constants.
        final Map<String, Object> constants = new HashMap<>();

        constants.put(EVENT_CONNECTION_STATUS_CHANGED, EVENT_CONNECTION_STATUS_CHANGED);
        constants.put(EVENT_ON_ERROR, EVENT_ON_ERROR);
        constants.put(EVENT_ON_MESSAGE_RECEIVED, EVENT_ON_MESSAGE_RECEIVED);

        return constants;
    }

    @Override
    public String getName() {
        return "AWS_MQTT";
    }

    @ReactMethod
    public void connect(String clientId, String accessKey, String secretKey, String accountEndPointPrefix) {
        // initialize must run before connect, because it sets the client ID and endpoint prefix
        // that the following connect call uses.
        MqttConnectionManager.getInstance().initialize(clientId, accountEndPointPrefix);
        MqttConnectionManager.getInstance().connect(accessKey, secretKey, this);
    }

    @ReactMethod
    public void disconnect() {
        MqttConnectionManager.getInstance().disconnect(this);
    }

    @Override
    public void onConnectionStatusChanged(String status) {
        WritableMap params = Arguments.createMap();
        // JavaScript reads the new status from the "STATUS" key of the event payload.
        params.putString("STATUS", status);

        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(EVENT_CONNECTION_STATUS_CHANGED, params);
    }

    @Override
    public void onMessageArrived(String message) {
        WritableMap params = Arguments.createMap();
        params.putString("MESSAGE", message);

        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(EVENT_ON_MESSAGE_RECEIVED, params);
    }

    @Override
    public void onError(String errorType, String errorMessage) {
        WritableMap params = Arguments.createMap();
        params.putString("ERROR", errorMessage);
        params.putString("ERROR_TYPE", errorType);

        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(EVENT_ON_ERROR, params);
    }

    /* TOPIC MANAGER */

    @ReactMethod
    public void subscribeToTopic(String topic) {
        MqttTopicManager.getInstance().subscribe(topic, this);
    }

    @ReactMethod
    public void unsubscribeFromTopic(String topic) {
        MqttTopicManager.getInstance().unsubscribe(topic, this);
    }

    @ReactMethod
    public void publishToTopic(String message, String topic) {
        // The message comes before the topic, which is the reverse of the order
        // MqttTopicManager.publish receives them.
        MqttTopicManager.getInstance().publish(message, topic, this);
    }

    @Override
    public void onError(String errorType, String topic, String errorMessage) {
        WritableMap params = Arguments.createMap();
        params.putString("TOPIC", topic);
        params.putString("ERROR", errorMessage);
        params.putString("ERROR_TYPE", errorType);

        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(EVENT_ON_ERROR, params);
    }
}
