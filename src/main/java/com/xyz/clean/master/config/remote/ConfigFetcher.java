/*
 * Fetches the remote config on the work thread with a plain GET and reads the whole body as UTF-8
 * text. RemoteConfig.update then parses and saves it. Any network, status or parse failure is
 * logged and dropped. The connection is disconnected on every path.
 */
package com.xyz.clean.master.config.remote;

import android.content.Context;
import android.util.Log;

import com.xyz.clean.master.R;
import com.zendanex.base.utils.ThreadHelper;

import org.json.JSONException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Gets the config JSON from the URL in the string resource config_url and hands it to
 * RemoteConfig; a failure leaves the config as it was.
 */
public class ConfigFetcher {

    public static void fetch(Context context) {
        // The task holds the application context instead of the caller's, so a queued fetch keeps
        // no activity alive.
        final Context appContext = context.getApplicationContext();
        // Read on the calling thread, before posting.
        final String configUrl = appContext.getString(R.string.config_url);
        ThreadHelper.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(configUrl).openConnection();
                    // Each stage gives up after 10 s without progress, so a stalled server can't
                    // hold the shared work thread forever.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // Any code other than 200, 204 included, counts as failure.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode());
                    }
                    StringBuilder json = new StringBuilder();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(connection.getInputStream(), "UTF-8"));
                    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                        // readLine strips line ends, so '\n' is added back; JSON parsing ignores
                        // it.
                        json.append(line).append('\n');
                    }
                    reader.close();
                    // A malformed body throws JSONException here and is caught below, so a bad
                    // download never replaces the saved config.
                    RemoteConfig.update(appContext, json.toString());
                } catch (IOException | JSONException e) {
                    Log.w("ConfigFetcher", "config not fetched from " + configUrl, e);
                } finally {
                    // Null when the URL or openConnection failed.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
