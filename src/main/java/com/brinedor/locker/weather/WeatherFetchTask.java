/*
 * Runs a single HTTP GET on AsyncTask's worker thread, reads the whole body into memory, parses it
 * as one JSON object and passes that to the callback set before execute, together with the tag
 * from the second argument.
 */
package com.brinedor.locker.weather;

import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs a weather URL off the main thread and hands the JSON answer, or null on any failure, to the
 * callback on the main thread together with the request's tag. Run it as execute(url, tag).
 */
public class WeatherFetchTask extends AsyncTask<String, Void, JSONObject> {

    public interface ResultCallback {
        void onResult(JSONObject json, String requestTag);
    }

    private ResultCallback callback;
    /**
     * Written on the worker thread in doInBackground and read in onPostExecute, which AsyncTask
     * runs after it.
     */
    private String requestTag;

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        // execute needs both the URL and the tag; this read comes before the try, so it is not
        // covered by the catch below.
        requestTag = params[1];
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(params[0]).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status other than 200 gives null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                body.write(buffer, 0, count);
            }
            in.close();
            // A body that is not a JSON object, a timeout or a bad URL all throw and end in the
            // catch as null.
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                // Runs on every path, the early null return included.
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        if (callback != null) {
            callback.onResult(json, requestTag);
        }
    }
}
