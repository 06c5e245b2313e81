/*
 * Receives MQTT connection status, incoming message text, and error codes, optionally with a
 * topic.
 */
package com.cyrabex.customer.aws.mqtt;

public interface MqttListener {
    void onConnectionStatusChanged(String status);
    void onMessageArrived(String message);
    void onError(String errorCode, String errorMessage);
    void onError(String errorCode, String topic, String errorMessage);
}
