package com.payu.india.Tasks;

import android.os.AsyncTask;

import com.payu.india.Model.g;
import com.payu.india.Model.k;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the checkout maker's core library: posts one web-service command (the request's
 * post data) to the payment server and parses its JSON answer; the answer reaches the listener on
 * the main thread. A failed connection or a malformed answer becomes a FAILURE answer.
 */
public abstract class CommandTask extends AsyncTask<g, Void, k> {

    @Override
    protected k doInBackground(g... requests) {
        try {
            return new k(new JSONObject(post(com.payu.india.Payu.a_2.getCommandUrl(), requests[0].a())));
        } catch (IOException | JSONException e) {
            return k.failure(e.toString());
        }
    }

    /** Posts a form body and returns the answer's text. */
    public static String post(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; in != null && (n = in.read(buffer)) > 0; ) text.write(buffer, 0, n);
        connection.disconnect();
        return text.toString("UTF-8");
    }
}
