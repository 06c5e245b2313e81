/*
 * Runs one HTTP request off the main thread with fixed timeouts. It reads the response body as
 * UTF-8 text whatever the status code, and hands the text to the listener in onPostExecute
 * together with the tag. Any exception turns the result into null, so listeners have to handle a
 * null answer.
 */
package com.payu.socketverification.core;

import android.os.AsyncTask;

import com.payu.socketverification.bean.PayUNetworkAsyncTaskData;
import com.payu.socketverification.interfaces.PayuNetworkAsyncTaskInterface;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends one HTTP request in the background and hands the answer's text, with the request's tag,
 * to the listener on the main thread; a failed request answers null.
 */
public class PayUNetworkAsyncTask extends AsyncTask<PayUNetworkAsyncTaskData, Void, String> {

    private final PayuNetworkAsyncTaskInterface listener;
    private final String tag;

    public PayUNetworkAsyncTask(PayuNetworkAsyncTaskInterface listener, String tag) {
        this.listener = listener;
        this.tag = tag;
    }

    @Override
    protected String doInBackground(PayUNetworkAsyncTaskData... requests) {
        // Only the first request passed to execute is sent.
        PayUNetworkAsyncTaskData request = requests[0];
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setRequestMethod(request.getHttpMethod());
            // Connecting is given 10 seconds and each read 30 seconds; exceeding either one ends
            // in the catch and a null answer.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            // A body and its Content-Type header are written only when post data is set, so a
            // request with a null body sends no Content-Type.
            if (request.getPostData() != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.getContentType());
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.getPostData().getBytes(StandardCharsets.UTF_8));
                }
            }
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            // Status codes from 400 up are read from the error stream, so a 404 or 500 body still
            // comes back as text; a null error stream gives "".
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                byte[] buffer = new byte[4096];
                for (int n; in != null && (n = in.read(buffer)) > 0; ) text.write(buffer, 0, n);
            }
            return text.toString("UTF-8");
        } catch (Exception e) {
            // Any failure, whether a bad URL, a timeout or an I/O error, becomes a null answer
            // rather than an exception.
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String response) {
        // Runs on the main thread, so listeners may touch views directly.
        listener.onPayuNetworkAsyncTaskResponse(response, tag);
    }
}
