/*
 * Holds one shared AWS IoT MQTT manager and drives its lifecycle. initialize builds it from a
 * client id and endpoint, connect opens a session with fixed keys, and disconnect closes it and
 * clears the field. MqttTopicManager reads the same manager through the package-private getter, so
 * topic calls work only between initialize and disconnect. Failures go to the caller's
 * MqttListener as error codes instead of being thrown.
 */
package com.cyrabex.customer.aws.mqtt;

import android.util.Log;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager;

public class MqttConnectionManager {

    private static MqttConnectionManager instance = null;

    private static String logTag = "PIGGY_AWS_MQTT";
    private AWSIotMqttManager mqttManager;

    private MqttConnectionManager() {}

    /**
     * Returns null before initialize and after a disconnect that completed normally; topic calls
     * check for that null.
     */
    AWSIotMqttManager getMqttManager() {
        return mqttManager;
    }

    public static MqttConnectionManager getInstance() {
        if (instance == null) {
            instance = new MqttConnectionManager();
        }
        return instance;
    }

    public void initialize(String clientId, String customerSpecificEndpointUrl) {
        // While a manager exists, a later call with another client id or endpoint is ignored;
        // disconnect first to switch.
        if (mqttManager == null) {
            this.mqttManager = new AWSIotMqttManager(clientId, customerSpecificEndpointUrl);
        }
    }

    public void connect(String accessKey, String secretKey, MqttListener listener) {

        if (mqttManager == null) {
            listener.onError("ERROR_AWS_MQTT_INIT_FAILED", "AWSIoTDataManager is not initialized");
            return;
        }

        try {

            // Create static credentials with the provided access key and secret key
            AWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            // The provider always returns the same keys, and refresh does nothing, so using new
            // keys takes a new connect call.
            AWSCredentialsProvider credentialsProvider = new AWSCredentialsProvider() {
                @Override
                public AWSCredentials getCredentials() {
                    return credentials;
                }
                @Override
                public void refresh() {
                }
            };

            // Connect to AWS IoT Core
            mqttManager.connect(credentialsProvider, new AWSIotMqttClientStatusCallback() {
                @Override
                public void onStatusChanged(final AWSIotMqttClientStatus status,
                                            final Throwable throwable) {
                    // Handle connection status changes
                    Log.d(logTag, "Connection Status: " + status);
                    // Only the status's string form reaches the listener, once for each change.
                    listener.onConnectionStatusChanged(String.valueOf(status));
                }
            });

        } catch (Exception e) {
            Log.e(logTag, "Connection error: ", e);
            listener.onError("ERROR_CONNECTION_FAILED", e.toString());
        }
    }

    public void disconnect(MqttListener listener) {

        if (mqttManager == null) {
            listener.onError("ERROR_AWS_MQTT_INIT_FAILED", "AWSIoTDataManager is not initialized");
            return;
        }

        try {
            mqttManager.disconnect();
            // Cleared only after disconnect returns, so initialize can build a new manager; if
            // disconnect throws, the old one stays.
            mqttManager = null;

        } catch (Exception e) {
            Log.e(logTag, "Disconnect error: ", e);
            listener.onError("ERROR_DISCONNECT_FAILED", e.toString());
        }
    }
}
