/*
 * Publishes, subscribes and unsubscribes topics on the manager held by MqttConnectionManager. If
 * that manager is null, each call reports ERROR_AWS_MQTT_INIT_FAILED and stops. All traffic uses
 * QoS 0. Incoming payloads are decoded as UTF-8 and passed to the listener given at subscribe
 * time. publish and unsubscribe report errors through the overload that carries the topic, while
 * subscribe packs the topic and the reason into a JSON array string.
 */
package com.cyrabex.customer.aws.mqtt;

import android.util.Log;

import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttNewMessageCallback;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MqttTopicManager {

    private static String logTag = "PIGGY_AWS_MQTT";
    private static MqttTopicManager instance = null;

    private MqttTopicManager() {}

    public static MqttTopicManager getInstance() {
        if (instance == null) {
            instance = new MqttTopicManager();
        }
        return instance;
    }

    public void publish(String message, String topic, MqttListener listener) {

        AWSIotMqttManager mqttManager = MqttConnectionManager.getInstance().getMqttManager();
        if (mqttManager == null) {
            listener.onError("ERROR_AWS_MQTT_INIT_FAILED", "AWSIoTDataManager is not initialized");
            return;
        }

        try {
            // Publish to the AWS IoT Core topic using the AWSIotMqttManager instance
            mqttManager.publishString(message, topic, AWSIotMqttQos.QOS0);

        } catch (Exception e) {
            listener.onError("ERROR_PUBLISH_TO_TOPIC_FAILED", topic, e.toString());
        }
    }

    public void subscribe(String topic, MqttListener listener) {

        try {
            AWSIotMqttManager mqttManager = MqttConnectionManager.getInstance().getMqttManager();
            if (mqttManager == null) {
                listener.onError("ERROR_AWS_MQTT_INIT_FAILED", "AWSIoTDataManager is not initialized");
                return;
            }

            // The callback passes on only the message text, not its topic, so one listener shared
            // by several subscriptions cannot tell their messages apart.
            mqttManager.subscribeToTopic(topic, AWSIotMqttQos.QOS0, new AWSIotMqttNewMessageCallback() {
                @Override
                public void onMessageArrived(final String topic, final byte[] data) {
                    try {

                        // UTF-8 is guaranteed on Java, so the catch below only logs. A message
                        // dropped there is never reported to the listener.
                        String message = new String(data, "UTF-8");
                        listener.onMessageArrived(message);
                        Log.d(logTag, "Message received: " + message);

                    } catch (UnsupportedEncodingException e) {
                        Log.e(logTag, "Message encoding error: ", e);
                    }
                }
            });

        } catch (Exception e) {
            // Example: topic a/b failing with exception text X gives a one-element array whose
            // object has topic a/b and failReason "[ SUBSCRIPTION_ERROR ] = X".
            JSONArray subscriptionFailureJsonArray = new JSONArray();
            JSONObject subscriptionFailureJson = createFailureJson(topic, "[ SUBSCRIPTION_ERROR ] = " + e.toString());
            subscriptionFailureJsonArray.put(subscriptionFailureJson);
            listener.onError("ERROR_SUBSCRIBE_TO_TOPIC_FAILED", subscriptionFailureJsonArray.toString());
        }

    }

    /**
     * If a put fails, the error is logged and the partly filled object is still returned.
     */
    private JSONObject createFailureJson(final String topic, final String failReason) {
        JSONObject json = new JSONObject();
        try {
            json.put("topic", topic);
            json.put("failReason", failReason);
        } catch (JSONException e) {
            Log.e(logTag, e.toString());
        }
        return json;
    }

    public void unsubscribe(String topic, MqttListener listener) {

        AWSIotMqttManager mqttManager = MqttConnectionManager.getInstance().getMqttManager();
        if (mqttManager == null) {
            listener.onError("ERROR_AWS_MQTT_INIT_FAILED", "AWSIoTDataManager is not initialized");
            return;
        }

        try {
            mqttManager.unsubscribeTopic(topic);

        } catch (Exception e) {
            listener.onError("ERROR_UNSUBSCRIBE_FROM_TOPIC_FAILED", topic, e.toString());
        }
    }
}
