package com.example.internet_speed_testing;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Replacement for the speed test library: on a thread of its own it downloads the file at the
 * URL, uploads the same bytes to it, and reports each speed in bytes per second to the listener.
 */
public class InternetSpeedBuilder {

    public interface OnEventInternetSpeedListener {
        void onDownloadProgress(int count, ProgressionModel progressionModel);

        void onUploadProgress(int count, ProgressionModel progressionModel);

        void onTotalProgress(int count, ProgressionModel progressionModel);
    }

    private OnEventInternetSpeedListener listener;

    // The listener is called on the measuring thread; callers post to their screen themselves.
    public InternetSpeedBuilder(Activity activity) {
    }

    public void setOnEventInternetSpeedListener(OnEventInternetSpeedListener listener) {
        this.listener = listener;
    }

    /**
     * Measures the given number of times; a run that fails is logged and reports nothing.
     */
    public void start(String url, int times) {
        new Thread(() -> {
            for (int i = 0; i < times; i++) {
                ProgressionModel model = new ProgressionModel();
                try {
                    long begin = System.nanoTime();
                    byte[] data = download(url);
                    model.downloadSpeed = perSecond(data.length, begin);
                    listener.onDownloadProgress(i, model);
                    begin = System.nanoTime();
                    upload(url, data);
                    model.uploadSpeed = perSecond(data.length, begin);
                    listener.onUploadProgress(i, model);
                    listener.onTotalProgress(i, model);
                } catch (IOException e) {
                    Log.w("InternetSpeedBuilder", e);
                }
            }
        }).start();
    }

    private static BigDecimal perSecond(long bytes, long beginNanos) {
        long nanos = Math.max(System.nanoTime() - beginNanos, 1);
        return BigDecimal.valueOf(bytes * 1_000_000_000d / nanos);
    }

    private static byte[] download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        } finally {
            connection.disconnect();
        }
    }

    private static void upload(String url, byte[] data) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setFixedLengthStreamingMode(data.length);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(data);
        }
        connection.getResponseCode();
        connection.disconnect();
    }
}
